/*
 * Starts the applet's init, finds the frame it shows, checks the menu labels and loads a fixed
 * maze through a menu item. It checks the maze's layout by breadth-first distances, then closes
 * the frame.
 */
package fi.kf.maze;

import static org.junit.Assert.*;

import fi.kf.Gui;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.util.Map;
import org.junit.Test;

public class MazeSolverAppletTest {

    @Test
    public void initOpensTheFrameInAppletModeWithTheSuttonBartoMaze() throws Exception {
        new MazeSolverApplet().init();
        MazeSolverFrame frame = null;
        // The last showing MazeSolverFrame found is taken.
        for (Frame f : Frame.getFrames())
            if (f instanceof MazeSolverFrame && f.isShowing()) frame = (MazeSolverFrame)f;
        String menus = "";
        for (int m = 0; m < frame.getMenuBar().getMenuCount(); m++)
            menus += frame.getMenuBar().getMenu(m).getLabel() + ",";
        assertEquals("Maze,Agent,BIMM,Q-learning,Applet Demonstration,Help,", menus);

        Gui.choose(frame.suttonBartoMazeItem);
        Maze maze = frame.mazePanel.getMaze();
        assertEquals(new Point(0, 3), maze.getStartPoint());
        assertEquals(new Point(8, 5), maze.getEndPoint(0));
        Map<Point, Integer> dist = MazeDFSTest.distances(maze);
        // A 9 by 6 grid has 54 cells; minus 7 blocked cells, 47 are reachable.
        assertEquals(9 * 6 - 7, dist.size());
        for (int[] blocked : new int[][] {{2, 1}, {2, 2}, {2, 3}, {5, 4}, {7, 0}, {7, 1}, {7, 2}})
            assertFalse(dist.containsKey(new Point(blocked[0], 5 - blocked[1])));
        // The shortest path from (0,3) to the goal (8,5) takes 14 steps.
        assertEquals(14, (int)dist.get(new Point(8, 5)));

        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        // In applet mode closing hides the frame instead of ending the JVM, which is why the test
        // can go on to this check.
        assertFalse(frame.isShowing());
        frame.dispose();
    }
}
