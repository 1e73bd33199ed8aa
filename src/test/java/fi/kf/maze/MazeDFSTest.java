package fi.kf.maze;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class MazeDFSTest {

    private static final int[][] STEP = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}};

    @Test
    public void generatesAPerfectMazeOfRowsAndColumnsFromCornerToCorner() {
        Maze maze = Maze.generate(new Dimension(4, 7));
        assertEquals(new Rectangle(0, 0, 6, 3), maze.getKnownMazeBounds());
        assertEquals(new Point(0, 0), maze.getStartPoint());
        assertEquals(1, maze.getNbrEndPoints());
        assertEquals(new Point(6, 3), maze.getEndPoint(0));

        Set<Point> reached = new HashSet<>();
        ArrayDeque<Point> todo = new ArrayDeque<>();
        todo.add(maze.getStartPoint());
        reached.add(maze.getStartPoint());
        int passages = 0;
        while (!todo.isEmpty()) {
            Point p = todo.poll();
            for (int dir = 0; dir < 4; dir++) {
                if (!maze.canGoDirection(dir, p)) continue;
                passages++;
                Point next = new Point(p.x + STEP[dir][0], p.y + STEP[dir][1]);
                assertTrue(next + " lies outside", next.x >= 0 && next.x < 7 && next.y >= 0 && next.y < 4);
                if (reached.add(next)) todo.add(next);
            }
        }
        assertEquals(28, reached.size());
        // a perfect maze: every passage is seen from both its cells, one path between any two
        assertEquals(2 * 27, passages);
    }

    @Test
    public void sizeZeroGivesAMazeWithoutNodes() {
        assertEquals(0, Maze.generate(new Dimension(0, 0)).getNbrNodes());
        assertEquals(0, Maze.generate(new Dimension(0, 5)).getNbrNodes());
    }
}
