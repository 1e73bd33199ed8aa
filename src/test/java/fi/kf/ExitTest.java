/*
 * The test runs each of three programs in a child JVM whose main method is this class, once
 * choosing Exit and once closing the window, and expects exit code 0. The child starts the
 * program, then acts on every frame on the event thread. It sleeps, and ends with code 3 only if
 * the program has not already ended the JVM.
 */
package fi.kf;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import org.junit.Test;

/** File > Exit and the close box end each program: each runs in a JVM of its own. */
public class ExitTest {

    /** Starts the program by its main, then chooses Exit or closes the window; exits 3 if it lives on. */
    public static void main(String[] args) throws Exception {
        // Casting to Object passes the empty array as the single argument instead of spreading it
        // as varargs.
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object)new String[0]);
        // This gives the program time to show its frames before they are looked up.
        Thread.sleep(1500);
        EventQueue.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                if (args[1].equals("close"))
                    f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
                else if (f instanceof JFrame)
                    ((JMenuItem)((JFrame)f).getJMenuBar().getMenu(0).getMenuComponent(2)).doClick();
                else
                    Gui.choose(Gui.item(f.getMenuBar(), "Exit"));
            }
        });
        // If the program called System.exit while this thread slept, the next line never runs.
        Thread.sleep(3000);
        System.exit(3);
    }

    private int run(String program, String how) throws Exception {
        // The child uses the same java binary and class path as the test JVM, and its output goes
        // to a log file.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), ExitTest.class.getName(), program, how)
                .redirectOutput(new File("target/exit-test.log")).redirectErrorStream(true).start();
        // waitFor returns false if the child is still running after 60 seconds.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return p.exitValue();
    }

    @Test
    public void exitAndTheCloseBoxEndEachProgram() throws Exception {
        for (String program : new String[] {"fi.kf.TicTacToe.TicTacToeFrame",
                "fi.kf.minefield.MineFieldFrame", "fi.kf.maze.MazeSolverFrame"}) {
            assertEquals(program + " Exit", 0, run(program, "exit"));
            assertEquals(program + " close box", 0, run(program, "close"));
        }
    }
}
