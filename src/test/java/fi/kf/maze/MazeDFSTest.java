/*
 * Checks Maze.generate through a breadth-first walk over canGoDirection from the start point. The
 * distances helper is also used by MazeSolverAppletTest.
 */
package fi.kf.maze;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class MazeDFSTest {

    /**
     * These are the (dx, dy) steps for direction indices 0 to 3 as this test uses them: +y, -y,
     * +x, -x.
     */
    static final int[][] STEP = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}};

    /** Steps from the start point to each cell the maze lets the agent reach. */
    static Map<Point, Integer> distances(Maze maze) {
        // The map is both the result and the visited set. Breadth-first order means the first
        // distance stored for a cell is its shortest.
        Map<Point, Integer> dist = new HashMap<>();
        ArrayDeque<Point> todo = new ArrayDeque<>();
        dist.put(maze.getStartPoint(), 0);
        todo.add(maze.getStartPoint());
        while (!todo.isEmpty()) {
            Point p = todo.poll();
            for (int dir = 0; dir < 4; dir++) {
                Point next = new Point(p.x + STEP[dir][0], p.y + STEP[dir][1]);
                if (maze.canGoDirection(dir, p) && !dist.containsKey(next)) {
                    dist.put(next, dist.get(p) + 1);
                    todo.add(next);
                }
            }
        }
        return dist;
    }

    @Test
    public void generatesAPerfectMazeOfRowsAndColumnsFromCornerToCorner() {
        // 4 rows along y and 7 columns along x give maximum coordinates of 6 and 3.
        Maze maze = Maze.generate(new Dimension(4, 7));
        assertEquals(new Rectangle(0, 0, 6, 3), maze.getKnownMazeBounds());
        assertEquals(new Point(0, 0), maze.getStartPoint());
        assertEquals(1, maze.getNbrEndPoints());
        assertEquals(new Point(6, 3), maze.getEndPoint(0));

        Map<Point, Integer> reached = distances(maze);
        // All 4 * 7 = 28 cells are reached.
        assertEquals(28, reached.size());
        int passages = 0;
        for (Point p : reached.keySet()) {
            assertTrue(p + " lies outside", p.x >= 0 && p.x < 7 && p.y >= 0 && p.y < 4);
            for (int dir = 0; dir < 4; dir++)
                if (maze.canGoDirection(dir, p)) passages++;
        }
        // a perfect maze: every passage is seen from both its cells, one path between any two
        assertEquals(2 * 27, passages);
    }

    @Test
    public void sizeZeroGivesAMazeWithoutNodes() {
        assertEquals(0, Maze.generate(new Dimension(0, 0)).getNbrNodes());
        // With zero rows the maze is expected to have no nodes at all.
        assertEquals(0, Maze.generate(new Dimension(0, 5)).getNbrNodes());
    }
}
