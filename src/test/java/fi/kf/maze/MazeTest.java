/*
 * Checks how Maze answers movement queries on a small hand-built corridor: which ways a cell
 * opens, which node lies next in a direction, how stepForward moves and counts steps, and when an
 * end point counts as the goal. Each test builds a fresh maze through corridor(), which calls
 * resetMaze only once the nodes and the end point are in place.
 */
package fi.kf.maze;

import static org.junit.Assert.*;

import java.awt.Point;
import org.junit.Test;

public class MazeTest {

    /** A corridor from (0,0) to (3,0) with nodes only at its dead ends. */
    private Maze corridor() {
        Maze maze = new Maze();
        // (0,0) and (1,2) set the third flag and (3,0) sets the fourth; the tests read these as
        // east and west openings.
        maze.addNode(new MazeNode(maze, new Point(0, 0), false, false, true, false));
        maze.addNode(new MazeNode(maze, new Point(3, 0), false, false, false, true));
        maze.addNode(new MazeNode(maze, new Point(1, 2), false, false, true, false));
        maze.setEndPoint(0, new Point(3, 0));
        maze.resetMaze();
        return maze;
    }

    @Test
    public void cellsWithoutNodesReadTheirWaysFromTheNearestNodes() {
        Maze maze = corridor();
        Point inside = new Point(1, 0);
        assertTrue(maze.canGoEast(inside));
        assertTrue(maze.canGoWest(new Point(2, 0)));
        assertFalse(maze.canGoNorth(inside));
        assertFalse(maze.canGoSouth(inside));
        assertTrue(maze.canGoDirection(Maze.EAST, inside));
        // The next node east of (1,0) is (3,0), two cells on, because (2,0) holds no node.
        assertEquals(new Point(3, 0), maze.getNextInDirection(inside, Maze.EAST).getLocation());
        assertEquals(new Point(0, 0), maze.getNextInDirection(inside, Maze.WEST).getLocation());
        // (1,2) lies north but does not open south
        assertNull(maze.getNextInDirection(inside, Maze.NORTH));
    }

    @Test
    public void stepForwardFollowsTheCorridorAndCountsABlockedStep() {
        Maze maze = corridor();
        maze.setDirection(Maze.WEST);
        // The position starts at (0,0), so this west step is blocked but still counted.
        maze.stepForward();
        assertEquals(new Point(0, 0), maze.getCurrentPosition());
        assertEquals(1, maze.getNbrOfSteps());
        maze.setDirection(Maze.EAST);
        maze.stepForward();
        maze.stepForward();
        assertFalse(maze.isAtGoal());
        maze.stepForward();
        assertEquals(new Point(3, 0), maze.getCurrentPosition());
        assertTrue(maze.isAtGoal());
    }

    @Test
    public void anyEndPointIsTheGoal() {
        Maze maze = corridor();
        maze.addEndPoint(new Point(1, 0));
        maze.setDirection(Maze.EAST);
        maze.stepForward();
        assertTrue(maze.isAtGoal());
    }
}
