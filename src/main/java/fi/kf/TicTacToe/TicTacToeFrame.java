package fi.kf.TicTacToe;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/** This is the main frame for the TicTacToe game.
 *
 */

public class TicTacToeFrame extends JFrame 
                            implements WindowListener, ActionListener {

  protected final static String CMD_NEW_GAME = "New Game";
  protected final static String CMD_EXIT = "Exit";

  // The game is encapsulated in this object.
  private TicTacToeGame game; 
  
  /** Constructor of the frame. */
  public TicTacToeFrame() {
    // The board is built before the menus, and the final pack sizes the frame for both.
    cmdNewGame();
    setupMenus();
    addWindowListener(this);
    pack();
  }

  /** (Re)starts the game. */
  public void cmdNewGame() {
    // Each new game gets a new model object. The old cases still report to the old game, so they
    // are all removed and nine new cases are wired to this one.
    game = new TicTacToeGame(this);
    getContentPane().removeAll();
    
    JPanel p = new JPanel();
    p.setLayout(new GridLayout(3,3));
    // GridLayout fills left to right, top to bottom, so identifier = row*3 + column; the centre is
    // 4.
    for (int i = 0; i < 9; i++)
      p.add(new TicTacToeCase(i,game));
    
    getContentPane().add(p);
    
    // pack resizes the frame to the new board, and repaint draws the replaced contents.
    pack();
    getContentPane().repaint();
  }

  /** Starts the program. */
  public static void main(String [] args) {
    TicTacToeFrame t = new TicTacToeFrame();
    t.show();
  }
  
  /** Window activated. Not used. */
  public void windowActivated(WindowEvent e) {}
  /** Window closed. Not used. */
  public void windowClosed(WindowEvent e) {}
  /** User closing the window. */
  public void windowClosing(WindowEvent e) {
    // Closing the window ends the whole program.
    System.exit(0);
  }
  /** Window deactivated. Not used. */
  public void windowDeactivated(WindowEvent e) {}
  /** Window deiconified. Not used. */
  public void windowDeiconified(WindowEvent e) {}
  /** Window iconified. Not used. */
  public void windowIconified(WindowEvent e) {}
  /** Window opened. Not used. */
  public void windowOpened(WindowEvent e) {}
  /** Action performed. */
  public void actionPerformed(ActionEvent e) {
    // A JMenuItem's default action command is its text, so these constants are both the menu
    // labels and the commands matched here.
    String s = e.getActionCommand();
    if (s.equals(CMD_NEW_GAME))
      cmdNewGame();
    else if (s.equals(CMD_EXIT))
      System.exit(0);
  }

  /** Set up the menus. 
   * Should be called from the constructor. */
  private void setupMenus() {
    JMenuBar mb = new JMenuBar();
    JMenu menuFile = new JMenu();
    menuFile.setText("File");
    mb.add(menuFile);
    JMenuItem newGame = new JMenuItem(CMD_NEW_GAME);
    newGame.addActionListener(this);
    menuFile.add(newGame);
    menuFile.addSeparator();
    JMenuItem exit = new JMenuItem(CMD_EXIT);
    exit.addActionListener(this);
    menuFile.add(exit);
    
    setJMenuBar(mb);
  }
  
}
