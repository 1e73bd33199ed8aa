/*
 * Drives MineFieldFrame through its menu items and mouse clicks, and checks the field, the solver
 * and the status lines it shows. Gui.choose fires a menu item, and Gui.useFile gives the file that
 * the next save or open works on. pixel renders the panel off-screen so that tests can read its
 * colours. aimLeftOfGoal sets the solver's heading and net weights so that a single step shows
 * whether a turn is punished.
 */
package fi.kf.minefield;

import static org.junit.Assert.*;

import fi.kf.Gui;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import org.junit.Test;

public class MineFieldFrameTest {

    /**
     * JUnit creates a new test instance for each method, so each test starts with its own frame
     * and its own random field.
     */
    private MineFieldFrame frame = new MineFieldFrame();

    private Color pixel(int x, int y) {
        // The image has the panel's own 400x300 size, so image coordinates match panel
        // coordinates.
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        frame.mfPanel.paint(img.getGraphics());
        return new Color(img.getRGB(x, y));
    }

    @Test
    public void startsWithRandomFieldStartGoalAndStatus() {
        assertEquals(400, frame.mfPanel.getWidth());
        assertEquals(300, frame.mfPanel.getHeight());
        assertEquals(20, frame.mineField.mines.size());
        assertEquals(Color.orange, pixel(6, 6));
        assertEquals(Color.green, pixel(386, 286));
        assertEquals("Agent at (10,10), steps in episode: 0", frame.statusField1.getText());
        assertTrue(frame.statusField2.getText().startsWith("Distance to goal: 472, angle to goal"));
    }

    @Test
    public void newMakesAnotherFieldWithAgentAtStart() {
        MineField old = frame.mineField;
        // One step is taken first, so that the check that New puts the agent back at (10,10) with
        // 0 steps proves something.
        Gui.choose(frame.stepMenuItem);
        Gui.choose(frame.newMineFieldMI);
        assertNotSame(old, frame.mineField);
        assertSame(frame.mineField, frame.mineFieldSolver.getMineField());
        assertEquals(20, frame.mineField.mines.size());
        assertEquals(new Point(10, 10), frame.mineFieldSolver.getAgentPosition());
        assertEquals(0, frame.mineFieldSolver.getNbrEpisodeSteps());
    }

    @Test
    public void saveThenOpenBringsTheFieldBackAndABadFileKeepsIt() throws Exception {
        File file = File.createTempFile("field", ".mf");
        MineField saved = frame.mineField;
        Gui.useFile(file);
        Gui.choose(frame.saveMineFieldMI);
        Gui.choose(frame.newMineFieldMI);
        Gui.useFile(file);
        Gui.choose(frame.openMineFieldMI);
        // Opening builds a new MineField equal to the saved one and hands it to the solver.
        assertNotSame(saved, frame.mineField);
        assertEquals(saved.mines, frame.mineField.mines);
        assertEquals(saved.getStartPoint(), frame.mineField.getStartPoint());
        assertEquals(saved.getGoalPoint(), frame.mineField.getGoalPoint());
        assertSame(frame.mineField, frame.mineFieldSolver.getMineField());

        MineField current = frame.mineField;
        File bad = File.createTempFile("notafield", ".mf");
        // Text that is not a saved field makes the open fail and leaves the current field in
        // place.
        try (FileWriter w = new FileWriter(bad)) { w.write("not a mine field"); }
        Gui.useFile(bad);
        Gui.choose(frame.openMineFieldMI);
        assertSame(current, frame.mineField);
    }

    @Test
    public void resetPutsAgentBackAndKeepsTheNet() {
        String distanceAtStart = frame.statusField2.getText();
        Gui.choose(frame.stepMenuItem);
        Gui.choose(frame.stepMenuItem);
        double[] weights = frame.mineFieldSolver.nnet.getShortTermActionWeights(0);
        Gui.choose(frame.resetMineFieldMI);
        assertEquals(new Point(10, 10), frame.mineFieldSolver.getAgentPosition());
        assertEquals(0, frame.mineFieldSolver.getNbrEpisodeSteps());
        // The first 22 characters are "Distance to goal: 472,", so only the distance is compared
        // and the angle text is left out.
        assertEquals(distanceAtStart.substring(0, 22), frame.statusField2.getText().substring(0, 22));
        // Reset moves only the agent; the learned weights for action 0 stay as they were.
        assertArrayEquals(weights, frame.mineFieldSolver.nnet.getShortTermActionWeights(0), 0);
    }

    private void click(int x, int y) {
        // Sends a single click, with count 1, at panel coordinates (x, y) straight to the panel's
        // listeners.
        frame.mfPanel.dispatchEvent(new MouseEvent(frame.mfPanel, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
    }

    @Test
    public void moveStartAndEndPointWithAClick() {
        Gui.choose(frame.moveStartPtMI);
        assertEquals("Click at new start position", frame.statusField1.getText());
        // After the menu choice the panel takes the next click as the new start, and the status
        // line returns to the agent report.
        click(100, 120);
        assertEquals(new Point(100, 120), frame.mineField.getStartPoint());
        assertTrue(frame.statusField1.getText().startsWith("Agent at"));
        Gui.choose(frame.moveEndPtMI);
        assertEquals("Click at new goal position", frame.statusField1.getText());
        click(200, 220);
        assertEquals(new Point(200, 220), frame.mineField.getGoalPoint());
    }

    /** Turns the agent 0.5 rad left of the goal, with the net choosing the given action. */
    static void aimLeftOfGoal(MineFieldSolver solver, int action) {
        // Keeps deltaAngle equal to agentDirection minus the goal direction. With agentDirection
        // 1.0 and deltaAngle 0.2 the goal lies at 0.8, so the agent turns to 0.3 and deltaAngle
        // becomes -0.5.
        double goalDirection = solver.agentDirection - solver.deltaAngle;
        solver.agentDirection = goalDirection - 0.5;
        solver.deltaAngle = -0.5;
        solver.nnet.setShortTermMemoryWeight(0, action, 100);
    }

    @Test
    public void oneStepMovesFivePixelsDrawsTrailAndSlapsATurnAway() {
        MineFieldSolver solver = frame.mineFieldSolver;
        aimLeftOfGoal(solver, MineFieldSolver.RIGHT);
        Gui.choose(frame.stepMenuItem);
        // A step covers 5 pixels from the start at (10,10), whatever the heading.
        assertEquals(5.0, solver.getAgentPosition().distance(10, 10), 1e-9);
        assertTrue(frame.statusField1.getText().endsWith("steps in episode: 1"));
        // The agent is left of the goal, so a right turn is punished and the weight of 100 drops.
        assertTrue(solver.nnet.getShortTermActionWeights(MineFieldSolver.RIGHT)[0] < 100);

        Gui.choose(frame.stepMenuItem);
        // After a second step, the first recorded trajectory point is painted green as trail.
        Point first = (Point)solver.trajectory.elementAt(0);
        assertEquals(Color.green, pixel(first.x, first.y));
    }

    @Test
    public void aTurnTowardTheGoalIsNotSlapped() {
        MineFieldSolver solver = frame.mineFieldSolver;
        aimLeftOfGoal(solver, MineFieldSolver.LEFT);
        // A left turn points the agent toward the goal, so the step must leave the LEFT weights
        // untouched.
        double[] weights = solver.nnet.getShortTermActionWeights(MineFieldSolver.LEFT);
        Gui.choose(frame.stepMenuItem);
        assertArrayEquals(weights, solver.nnet.getShortTermActionWeights(MineFieldSolver.LEFT), 0);
    }

    @Test(timeout = 60000)
    public void goToGoalStepsUntilAtGoal() {
        Gui.choose(frame.goGoalMenuItem);
        assertTrue(frame.mineField.isAtGoal(frame.mineFieldSolver.getAgentPosition()));
        assertTrue(frame.mineFieldSolver.getNbrEpisodeSteps() > 70);
        // an agent that does not get there gives up at the net's run step limit
        Gui.choose(frame.resetMineFieldMI);
        // With the limit cut to 3 after the reset, goToGoal stops after exactly 3 steps of the new
        // episode.
        frame.mineFieldSolver.nnet.setExplorationRunStepLimit(3);
        Gui.choose(frame.goGoalMenuItem);
        assertEquals(3, frame.mineFieldSolver.getNbrEpisodeSteps());
    }
}
