/*
 * Exercises TicTacToeFrame through mouse presses on its nine TicTacToeCase components. The board
 * is read by painting each case into a white image and testing two pixels. Win dialogs are
 * answered through Gui.answer, which is registered before the moves because the modal dialog
 * blocks the winning press.
 */
package fi.kf.TicTacToe;

import static org.junit.Assert.*;

import fi.kf.Gui;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import org.junit.Test;

public class TicTacToeFrameTest {

    private TicTacToeFrame frame = new TicTacToeFrame();

    private List<TicTacToeCase> cases() {
        // The cases come in component-tree order. The win tests treat that order as row-major:
        // 0,1,2 is a row, 1,4,7 a column and 2,4,6 a diagonal.
        return Gui.all(frame.getContentPane(), TicTacToeCase.class);
    }

    private void press(int index) {
        TicTacToeCase c = cases().get(index);
        // This sends a single press at (20,20) inside the case.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 20, 1, false));
    }

    /** "X", "O" or "" as the case draws itself: the cross's centre or the ring's top is dark. */
    private String mark(int index) throws InterruptedException {
        TicTacToeCase c = cases().get(index);
        // Both image files are loaded and awaited first, so painting does not catch them
        // half-loaded.
        MediaTracker tracker = new MediaTracker(c);
        tracker.addImage(Toolkit.getDefaultToolkit().getImage("cross.gif"), 0);
        tracker.addImage(Toolkit.getDefaultToolkit().getImage("not.gif"), 0);
        tracker.waitForAll();
        Dimension d = c.getSize();
        BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, d.width, d.height);
        // On a white background with a black pen, any black pixel comes from the mark.
        g.setColor(Color.black);
        c.paint(g);
        // The mask drops alpha, so 0 means pure black. For an 80-pixel case the centre pixel is
        // (40,40).
        if ((img.getRGB(d.width / 2, d.height / 2) & 0xffffff) == 0) return "X";
        // This row is 7/40 of the height down; for an 80-pixel-high case it is y = 14.
        if ((img.getRGB(d.width / 2, d.height * 7 / 40) & 0xffffff) == 0) return "O";
        return "";
    }

    private String board() throws InterruptedException {
        String s = "";
        // Empty cases show as ".", so the string always has nine characters.
        for (int i = 0; i < 9; i++) s += mark(i).isEmpty() ? "." : mark(i);
        return s;
    }

    @Test
    public void clicksMarkXThenOAndAMarkedCaseStaysAsItIs() throws Exception {
        assertEquals(".........", board());
        // The second press on 4 must leave the X there. The press on 0 then gets O, and 1 gets X,
        // because turns alternate only on accepted presses.
        press(4);
        press(4);
        press(0);
        assertEquals("O...X....", board());
        press(1);
        assertEquals("OX..X....", board());
    }

    @Test
    public void withoutItsImageFileXIsDrawnAsTwoLines() throws Exception {
        // Reflection swaps the static xImage for an image whose file does not exist. The tracker
        // waits until loading has ended in error, so the test sees the two-line fallback.
        Field x = TicTacToeCase.class.getDeclaredField("xImage");
        x.setAccessible(true);
        Object cross = x.get(null);
        Image absent = Toolkit.getDefaultToolkit().getImage("absent.gif");
        MediaTracker tracker = new MediaTracker(cases().get(0));
        tracker.addImage(absent, 0);
        tracker.waitForAll();
        x.set(null, absent);
        try {
            press(4);
            assertEquals("....X....", board());
        } finally {
            // The static field is restored, so later tests in the same JVM see the real cross
            // again.
            x.set(null, cross);
        }
    }

    /** Plays the moves; the last one wins and the confirm dialog is answered. */
    private String win(String answer, int... moves) throws Exception {
        // A one-element array lets the answering lambda hand the label text back.
        String[] message = new String[1];
        Gui.answer(JDialog.class, d -> {
            for (JLabel l : Gui.all(d, JLabel.class))
                if (l.getText() != null && l.getText().contains("wins")) message[0] = l.getText();
            for (JButton b : Gui.all(d, JButton.class))
                if (b.getText().equals(answer)) b.doClick();
        });
        for (int m : moves) press(m);
        return message[0];
    }

    @Test
    public void aLineOfThreeWinsAndAsksForANewGame() throws Exception {
        // X takes 0,1,2 and O takes 3,4; answering Yes clears the board.
        assertEquals("Player 1 wins! Play new game?", win("Yes", 0, 3, 1, 4, 2));
        assertEquals(".........", board());
        // O completes 1,4,7.
        assertEquals("Player 2 wins! Play new game?", win("Yes", 0, 1, 3, 4, 8, 7));
        assertEquals(".........", board());
        // X completes the diagonal 2,4,6; answering No leaves the board as it was.
        assertEquals("Player 1 wins! Play new game?", win("No", 2, 0, 4, 1, 6));
        assertEquals("OOX.X.X..", board());
        // After a finished game is kept, a further press marks nothing.
        press(8);
        assertEquals("OOX.X.X..", board());
    }

    @Test
    public void newGameClearsTheBoard() throws Exception {
        press(0);
        press(8);
        // The first item of the first menu is the one expected to start a new game.
        frame.getJMenuBar().getMenu(0).getItem(0).doClick();
        assertEquals(".........", board());
        press(8);
        assertEquals("........X", board());
    }
}
