package fi.kf.TicTacToe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/** TicTacToeGame class is the 'model' part of
 * the TicTacToe application.
 *
 */

class TicTacToeGame implements ActionListener {

  // Players
  public static int PLAYER_ONE = 1;
  public static int PLAYER_TWO = 2;

  // The frame
  private TicTacToeFrame myFrame;
  
  // Who is making the move this turn
  private int whoseTurn = PLAYER_ONE;
  
  // Is the game on
  private boolean isPlaying = true;
  
  // The actual game board.
  private int gameSituation[] = new int[9];
  
  /** Constructor of the TicTacToeGame object. */
  public TicTacToeGame(TicTacToeFrame f) {
    myFrame = f;
  }
  
  /** Returns is the game playing? */
  public boolean getIsPlaying() {
    return isPlaying;
  }
  
  /** Sets is the game playing? */
  public void setIsPlaying(boolean b) {
    isPlaying = b;
  }

  /** Tells that an action was performed. */
  public void actionPerformed(ActionEvent e) {
    // After a win, presses are ignored until the frame creates a new game object.
    if (!isPlaying)
      return;
    
    if (e.getSource() instanceof TicTacToeCase) {
      TicTacToeCase pressedCase = (TicTacToeCase)e.getSource();
      
      int index = pressedCase.getIdentifier();
      
      // Of course if empty, then update
      if (gameSituation[index] == 0) {
        // Set the proper player
        if (whoseTurn == PLAYER_ONE) {
          gameSituation[index] = PLAYER_ONE;
          pressedCase.setMark(TicTacToeCase.X_MARK);
        } else {
          gameSituation[index] = PLAYER_TWO;
          pressedCase.setMark(TicTacToeCase.O_MARK);
        }

        // now check if you have a winner...
        if (checkWin()) {
          setIsPlaying(false);
          String title = "Player "+whoseTurn+" wins!";
          String text = title + " Play new game?";
          // On "yes" the frame replaces this game. On "no" the board stays frozen. Only a line of
          // three ends play; a full board without one leaves isPlaying true.
          if (JOptionPane.showConfirmDialog(myFrame, text, title,
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            myFrame.cmdNewGame();
        }
        
        // next players turn
        whoseTurn = (whoseTurn == PLAYER_ONE) ? PLAYER_TWO : PLAYER_ONE;
        
      } // empty case
    }
  }
  
  /** Checks if the game has a winner. */
  private boolean checkWin() {
    // Checks the eight lines: three rows, three columns and two diagonals. The > 0 tests keep a
    // line of three empty cells (0,0,0) from counting as a win.
    if (gameSituation[0] > 0 &&
        gameSituation[1] > 0 &&
        gameSituation[2] > 0 &&
        gameSituation[0] == gameSituation[1] && 
        gameSituation[1] == gameSituation[2])
      return true;
      
    if (gameSituation[3] > 0 &&
        gameSituation[4] > 0 &&
        gameSituation[5] > 0 &&
        gameSituation[3] == gameSituation[4] && 
        gameSituation[4] == gameSituation[5])
      return true;
      
    if (gameSituation[6] > 0 &&
        gameSituation[7] > 0 &&
        gameSituation[8] > 0 &&
        gameSituation[6] == gameSituation[7] && 
        gameSituation[7] == gameSituation[8])
      return true;

    if (gameSituation[0] > 0 &&
        gameSituation[3] > 0 &&
        gameSituation[6] > 0 &&
        gameSituation[0] == gameSituation[3] && 
        gameSituation[3] == gameSituation[6])
      return true;
      
    if (gameSituation[1] > 0 &&
        gameSituation[4] > 0 &&
        gameSituation[7] > 0 &&
        gameSituation[1] == gameSituation[4] && 
        gameSituation[4] == gameSituation[7])
      return true;
      
    if (gameSituation[2] > 0 &&
        gameSituation[5] > 0 &&
        gameSituation[8] > 0 &&
        gameSituation[2] == gameSituation[5] && 
        gameSituation[5] == gameSituation[8])
      return true;

    if (gameSituation[0] > 0 &&
        gameSituation[4] > 0 &&
        gameSituation[8] > 0 &&
        gameSituation[0] == gameSituation[4] && 
        gameSituation[4] == gameSituation[8])
      return true;

    if (gameSituation[2] > 0 &&
        gameSituation[4] > 0 &&
        gameSituation[6] > 0 &&
        gameSituation[2] == gameSituation[4] && 
        gameSituation[4] == gameSituation[6])
      return true;

    return false;
  }
  
}
