package fi.kf.TicTacToe;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/** The TicTacToeCase is used for a game board case
 * for the TicTacToe game.
 *
 */

class TicTacToeCase extends JComponent implements MouseListener {

  // States of a case
  public static int NO_MARK = 0;
  public static int X_MARK = 1;
  public static int O_MARK = 2;
  
  // Images to draw for X and O.
  private static Image xImage = null;
  private static Image oImage = null;
  
  // Which case is this? 
  private int identifier;

  // Who is told when the case is pressed.
  private ActionListener listener;
  
  // What is the state of the case.
  private int mark = NO_MARK;
  
  
  /** Constructor of a game board case. */
  public TicTacToeCase(int iden, ActionListener l) {
    identifier = iden;
    listener = l;
    addMouseListener(this);

    Toolkit t = getToolkit();
    
    // The images are static and shared by every case, so only the first case built loads them and
    // later cases reuse them.
    if (TicTacToeCase.xImage == null) {
      TicTacToeCase.xImage = t.getImage("cross.gif");
      // Starts loading the image in the background, with this case as observer so it is repainted
      // when the data arrives.
      prepareImage(TicTacToeCase.xImage, this);
    }

    if (TicTacToeCase.oImage == null) {
      TicTacToeCase.oImage = t.getImage("not.gif");
      prepareImage(TicTacToeCase.oImage, this);
    }

  }
  
  /** Returns the identifier of this case. */
  public int getIdentifier() {
    return identifier;
  }
  
  /** Returns the preferred size. */
  public Dimension getPreferredSize() {
    // With 40 by 40 cases, the 3 by 3 board packs to 120 by 120 pixels.
    return new Dimension(40,40);
  }
  
  /** Changes the mark of this case... */
  public void setMark(int m) {
    // The value is not checked; a mark other than X_MARK or O_MARK draws only the border.
    mark = m;
    repaint();
  }

  /** Repaints this component. */
  public void paint(Graphics g) {
    Dimension d = getSize();
    g.drawRect(0,0,d.width,d.height);

    if (mark == X_MARK) {
      if (xImage != null && (checkImage(xImage, this) & ERROR) == 0)
        g.drawImage(xImage, 0, 0, d.width, d.height, this);
      else {
        // Without an image, or when its file could not be read, X is drawn as the two diagonals of
        // the case.
        g.drawLine(0,0,d.width,d.height);
        g.drawLine(d.width,0,0,d.height);
      }
    }
    else if (mark == O_MARK) {
      if (oImage != null && (checkImage(oImage, this) & ERROR) == 0)
        g.drawImage(oImage, 0, 0, d.width, d.height, this);
      else
        g.drawOval(0,0,d.width,d.height);
    }
  }

  /** Tells that the mouse was clicked. 
   * Does nothing. */
  public void mouseClicked(MouseEvent e) {
  
  }

  /** Tells that the mouse entered this component.
   * Does nothing. */
  public void mouseEntered(MouseEvent e) {
  
  }

  /** Tells that the mouse exited this component.
   * Does nothing. */
  public void mouseExited(MouseEvent e) {
  
  }

  /** Tells that the mouse was pressed. */
  public void mousePressed(MouseEvent e) {
    // Fires on press, not on click. Both the event id and the command carry the identifier, e.g.
    // case 4 sends id 4 and command "4". With no listener, presses are ignored.
    if (listener != null)
      listener.actionPerformed(new ActionEvent(this,identifier,""+identifier));
  }

  /** Tells that the mouse was released. 
   * Does nothing. */
  public void mouseReleased(MouseEvent e) {
  
  }
  
}
