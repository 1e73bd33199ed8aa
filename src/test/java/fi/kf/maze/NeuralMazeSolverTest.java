/*
 * Checks that goToGoal on a generated 8x8 maze succeeds within the net's exploration step limit,
 * and that after a reset with the limit cut to 3 it returns false after exactly 3 steps.
 */
package fi.kf.maze;

import static org.junit.Assert.*;

import java.awt.Dimension;
import org.junit.Test;

public class NeuralMazeSolverTest {

    @Test
    public void goToGoalReachesTheGoalWithinTheStepLimitOrGivesUpAtIt() {
        Maze maze = Maze.generate(new Dimension(8, 8));
        NeuralMazeSolver solver = new NeuralMazeSolver(maze);
        assertTrue(solver.goToGoal());
        assertTrue(maze.getNbrOfSteps() <= solver.getNeuralNet().getExplorationRunStepLimit());

        maze.resetMaze();
        solver.resetSolver();
        solver.getNeuralNet().setExplorationRunStepLimit(3);
        assertFalse(solver.goToGoal());
        assertEquals(3, maze.getNbrOfSteps());
    }
}
