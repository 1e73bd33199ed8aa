package fi.kf.maze;

import fi.kf.util.Utils;

import java.applet.Applet;

/**
 * The applet a browser's applet host starts: it opens the MazeSolver frame in applet mode.
 */
public class MazeSolverApplet extends Applet {

    public void init() {
        MazeSolverFrame f = new MazeSolverFrame(this);
        f.pack();
        Utils.centerOnScreen(f);
        f.setVisible(true);
    }
}
