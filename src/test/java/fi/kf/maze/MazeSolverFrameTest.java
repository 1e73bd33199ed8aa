/*
 * Drives a new MazeSolverFrame in each test through menu choices, button presses, canvas clicks
 * and dialog answers, and checks the maze, the agent and its neural nets. The agent comes from the
 * frame's private field by reflection, and the status text from the first TextField. A modal
 * dialog's answer is registered through Gui.answer before the choice or press that opens it,
 * because the opening call blocks until the answer closes the dialog.
 */
package fi.kf.maze;

import static org.junit.Assert.*;

import fi.kf.Gui;
import fi.kf.nn.MNNOptionsDialog;
import fi.kf.nn.MemoryNeuralNet;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JDialog;
import org.junit.Test;

public class MazeSolverFrameTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own frame.
     */
    private MazeSolverFrame frame = new MazeSolverFrame();

    private MazeAgent agent() throws Exception {
        // The field is read again on each call, so the agent the frame holds at that moment is
        // returned.
        Field f = MazeSolverFrame.class.getDeclaredField("agent");
        f.setAccessible(true);
        return (MazeAgent)f.get(frame);
    }

    private Maze maze() {
        return frame.mazePanel.getMaze();
    }

    private String status() {
        // The first TextField in component order is taken to be the status line.
        return Gui.all(frame, TextField.class).get(0).getText();
    }

    /** Chooses the menu item and fills the modal dialog's text fields in order, then presses the button. */
    private void fill(String item, Class<? extends Dialog> type, String button, String... values) {
        // The answer is registered before the choice that opens the dialog. Fields beyond the
        // values given keep their text: one value sets only the first field.
        Gui.answer(type, d -> {
            List<TextField> fields = Gui.all(d, TextField.class);
            for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
            Gui.press(Gui.button(d, button));
        });
        Gui.choose(Gui.item(frame.getMenuBar(), item));
    }

    private Maze generate(int rows, int columns) {
        // The rows come before the columns, both typed as text.
        fill("New Maze", NewMazeDialog.class, "Generate maze", "" + rows, "" + columns);
        return maze();
    }

    /** Answers the "Success!" dialog, pressing the buttons given, and returns its step count. */
    private String[] answerSuccess(String... buttons) {
        String[] steps = new String[1];
        Gui.answer(AtGoalDialog.class, d -> {
            assertEquals("Success!", d.getTitle());
            // The label at index 1 is read as the step count.
            steps[0] = Gui.all(d, Label.class).get(1).getText();
            for (String b : buttons) Gui.press(Gui.button(d, b));
        });
        return steps;
    }

    private <T extends Window> T showing(Class<T> type) {
        // This returns the first showing window of the type. It is for dialogs that do not block
        // the call that opened them.
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing()) return type.cast(w);
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    private void click(Point mazePt, int dx, int dy) {
        MazeDisplayPanel canvas = frame.mazePanel.getMazeCanvas();
        // The dx and dy offsets move the click away from the cell's mapped point. For example,
        // (4,0) hits the cell's east side.
        Point p = canvas.toPanelCoord(mazePt);
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, p.x + dx, p.y + dy, 1, false));
    }

    private void select(CheckboxMenuItem item, boolean state) {
        // setState by itself fires no ItemEvent, so the event is dispatched too, to reach the
        // frame's listener.
        item.setState(state);
        item.dispatchEvent(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    private MemoryNeuralNet bimmNet() throws Exception {
        return agent().getBimmMazeSolver().getNeuralNet();
    }

    @Test
    public void startsWithButtonsCanvasAndStatus() {
        // All three buttons must share the Step button's panel.
        for (String label : new String[] {"Step", "At goal!", "Add crossroad"})
            assertSame(Gui.button(frame, "Step").getParent(), Gui.button(frame, label).getParent());
        assertEquals(1, Gui.all(frame, MazeDisplayPanel.class).size());
        assertTrue(Gui.all(frame, ScrollPane.class).get(0).getHeight() > 0);
        assertEquals("BIMM, Steps: 0", status());
    }

    @Test
    public void newMazeGeneratesEmptiesOrCancels() {
        Maze maze = generate(4, 7);
        assertEquals(new Rectangle(0, 0, 6, 3), maze.getKnownMazeBounds());
        assertEquals(new Point(6, 3), maze.getEndPoint(0));
        // Cancel keeps the very same Maze object.
        fill("New Maze", NewMazeDialog.class, "Cancel");
        assertSame(maze, maze());
        // Empty maze replaces it with a new maze that has no nodes.
        fill("New Maze", NewMazeDialog.class, "Empty maze");
        assertNotSame(maze, maze());
        assertEquals(0, maze().getNbrNodes());
        assertTrue(generate(4, 7).getNbrNodes() > 0);
        // Non-numeric rows are expected to give an empty maze instead of an error.
        fill("New Maze", NewMazeDialog.class, "Generate maze", "four", "7");
        assertEquals(0, maze().getNbrNodes());
    }

    @Test
    public void saveMazeThenOpenBringsItBack() throws Exception {
        Maze saved = generate(3, 5);
        // One step before saving makes the start node known, which is checked after reopening.
        Gui.press(Gui.button(frame, "Step"));
        File file = File.createTempFile("maze", ".maz");
        Gui.useFile(file);
        Gui.choose(frame.saveMazeItem);
        fill("New Maze", NewMazeDialog.class, "Empty maze");
        Gui.useFile(file);
        Gui.choose(frame.openMazeItem);
        assertEquals(saved.getID(), maze().getID());
        assertEquals(saved.getNbrNodes(), maze().getNbrNodes());
        assertEquals(saved.getEndPoint(0), maze().getEndPoint(0));
        // Opening must also hand the new maze to the BIMM solver.
        assertSame(maze(), agent().getBimmMazeSolver().getMaze());
        // the start node, met before the save, is known in the maze that came back
        assertTrue(agent().getIsKnown(maze().getNodeAtLocation(maze().getStartPoint())));
    }

    @Test
    public void resetPutsTheAgentBackAtTheStart() {
        generate(4, 7);
        Gui.press(Gui.button(frame, "Step"));
        Gui.press(Gui.button(frame, "Step"));
        Gui.choose(frame.resetMazeItem);
        assertEquals(maze().getStartPoint(), maze().getCurrentPosition());
        assertEquals("BIMM, Steps: 0", status());
    }

    @Test
    public void movesStartAndEndPointsAndAddsAnEndPointWithAClick() {
        generate(4, 7);
        Gui.choose(frame.moveStartPtItem);
        // While a point is being moved, the status carries a prefix that the click removes.
        assertEquals("Moving start point. BIMM, Steps: 0", status());
        click(new Point(2, 1), 0, 0);
        assertEquals(new Point(2, 1), maze().getStartPoint());
        assertEquals("BIMM, Steps: 0", status());
        Gui.choose(frame.moveEndPtItem);
        click(new Point(5, 2), 0, 0);
        assertEquals(new Point(5, 2), maze().getEndPoint(0));
        Gui.choose(frame.addEndPtItem);
        // A new end point is appended after the existing one, at index 1.
        click(new Point(6, 0), 0, 0);
        assertEquals(2, maze().getNbrEndPoints());
        assertEquals(new Point(6, 0), maze().getEndPoint(1));
    }

    @Test
    public void clickOnACellSideOpensAndClosesThatWall() {
        generate(4, 7);
        Point cell = new Point(0, 0), east = new Point(1, 0);
        boolean open = maze().canGoEast(cell);
        // Four pixels right of the cell's point toggle its east wall, and the neighbour's west
        // wall changes with it.
        click(cell, 4, 0);
        assertEquals(!open, maze().canGoEast(cell));
        assertEquals(!open, maze().canGoWest(east));
        click(cell, 4, 0);
        assertEquals(open, maze().canGoEast(cell));
        assertEquals(open, maze().canGoWest(east));
        // the east side of cell (-1,0), left of the maze, is the west wall of (0,0)
        assertFalse(maze().canGoWest(cell));
        // Clicking the east side of (-1,0) opens the west wall of (0,0).
        click(new Point(-1, 0), 4, 0);
        assertTrue(maze().canGoWest(cell));
    }

    @Test
    public void mazePropertiesSetTheStochasticityAndIgnoreANonNumber() {
        fill(MazeSolverFrame.MAZE_PROPERTIES_CMD, MazePropertiesDialog.class, "OK", "0.25");
        assertEquals(0.25, maze().getStochasticity(), 0);
        // A non-number makes the OK press throw NumberFormatException out of the dispatch. Cancel
        // then closes the dialog, and the stochasticity stays at 0.25.
        Gui.answer(MazePropertiesDialog.class, d -> {
            Gui.all(d, TextField.class).get(0).setText("lots");
            try {
                Gui.press(Gui.button(d, "OK"));
                fail();
            } catch (NumberFormatException e) {
                Gui.press(Gui.button(d, "Cancel"));
            }
        });
        Gui.choose(Gui.item(frame.getMenuBar(), MazeSolverFrame.MAZE_PROPERTIES_CMD));
        assertEquals(0.25, maze().getStochasticity(), 0);
    }

    @Test
    public void stepAndAtGoalRewardAndStoreShortTermMemory() throws Exception {
        generate(4, 7);
        Gui.press(Gui.button(frame, "Step"));
        assertEquals(1, maze().getNbrOfSteps());
        assertEquals("BIMM, Steps: 1", status());
        // The answer is set before At goal!, which opens the Success dialog. Storing short-term
        // memory there gives one long-term instance.
        String[] steps = answerSuccess("Add STM to LTM", "Close");
        Gui.press(Gui.button(frame, "At goal!"));
        assertEquals("1", steps[0]);
        assertEquals(1, bimmNet().getNbrLongTermMemoryInstances());
    }

    @Test
    public void addCrossroadMakesANodeOfTheChosenDirections() {
        fill("New Maze", NewMazeDialog.class, "Empty maze");
        // In this dialog checkboxes 0 and 2 turn out as north and east in the node checked below.
        Gui.answer(AddNodeDialog.class, d -> {
            List<Checkbox> boxes = Gui.all(d, Checkbox.class);
            boxes.get(0).setState(true);
            boxes.get(2).setState(true);
            Gui.press(Gui.button(d, "OK"));
        });
        Gui.press(Gui.button(frame, "Add crossroad"));
        MazeNode node = maze().getNodeAtLocation(new Point(0, 0));
        assertTrue(node.getCanGoNorth() && node.getCanGoEast());
        assertFalse(node.getCanGoSouth() || node.getCanGoWest());
        // The new node is added to the trajectory as well as to the maze.
        assertTrue(maze().getTrajectory().contains(node));
    }

    @Test
    public void goToGoalReachesTheEndAndShowsSuccess() {
        generate(5, 6);
        String[] steps = answerSuccess("Close");
        Gui.choose(frame.goToGoalItem);
        assertTrue(maze().isAtGoal());
        // The count the dialog shows equals the maze's own step count.
        assertEquals("" + maze().getNbrOfSteps(), steps[0]);
    }

    @Test
    public void iterateStepsRunsTheGivenStepsAndStopsAtTheGoal() {
        generate(4, 7);
        // First 3 steps are run, then up to 100000. The run is expected to stop at the goal, well
        // under 5000 steps in all.
        for (String n : new String[] {"3", "100000"}) {
            // Each iteration's lambda captures its own n.
            Gui.answer(StepRunnerDialog.class, d -> {
                Gui.all(d, TextField.class).get(0).setText(n);
                Gui.press(Gui.button(d, "Run!"));
                Gui.press(Gui.button(d, "Close"));
            });
            Gui.choose(Gui.item(frame.getMenuBar(), MazeSolverFrame.ITERATE_STEPS_CMD));
            if (n.equals("3")) assertEquals(3, maze().getNbrOfSteps());
        }
        assertTrue(maze().isAtGoal());
        assertTrue(maze().getNbrOfSteps() < 5000);
    }

    @Test
    public void iterateToGoalRunsEpisodesAndShowsTheBest() throws Exception {
        generate(4, 7);
        String[] result = new String[1];
        Gui.answer(EpisodeRunnerDialog.class, d -> {
            Gui.all(d, TextField.class).get(0).setText("3");
            Gui.press(Gui.button(d, "Run!"));
            result[0] = Gui.all(d, TextArea.class).get(0).getText();
            Gui.press(Gui.button(d, "Close"));
        });
        Gui.choose(Gui.item(frame.getMenuBar(), MazeSolverFrame.ITERATE_GOAL_CMD));
        // (?s) lets "." match newlines, so the text after the two counted lines can span lines.
        assertTrue(result[0], result[0].matches("(?s)Best run \\d+ steps.\nTotal number of steps: \\d+\n.*"));
        // Each of the 3 episodes leaves one long-term memory instance.
        assertEquals(3, bimmNet().getNbrLongTermMemoryInstances());
    }

    @Test
    public void agentMenuSwitchesBetweenBimmAndQLearning() throws Exception {
        select(frame.qlearnAgentItem, true);
        // Choosing Q-learning makes it the active solver, unchecks the BIMM item and changes the
        // status prefix.
        assertSame(agent().getQMazeSolver(), agent().getMazeSolver());
        assertFalse(frame.bimmAgentItem.getState());
        assertEquals("Q-learning, Steps: 0", status());
        select(frame.bimmAgentItem, true);
        assertSame(agent().getBimmMazeSolver(), agent().getMazeSolver());
        assertFalse(frame.qlearnAgentItem.getState());
        assertEquals("BIMM, Steps: 0", status());
    }

    @Test
    public void exploitationModeStepsWithoutLearning() throws Exception {
        generate(4, 7);
        // With this item checked a step adds no stimulus to the net. Unchecked, after a reset, one
        // step does.
        select(frame.exploreModeItem, true);
        assertTrue(agent().isExploreMode());
        Gui.press(Gui.button(frame, "Step"));
        assertEquals(0, bimmNet().getNbrStimulus());
        select(frame.exploreModeItem, false);
        Gui.choose(frame.resetMazeItem);
        Gui.press(Gui.button(frame, "Step"));
        assertTrue(bimmNet().getNbrStimulus() > 0);
    }

    /**
     * A two-cell corridor runs east from (0,0) to the goal at (1,0). The Q agent takes one step
     * there, then the east wall is closed and the north one opened. With the mode item checked the
     * next step must go to (0,1). The timeout fails the test if Step never returns.
     */
    @Test(timeout = 20000)
    public void exploitingQAgentTakesAnOpenWayWhenItsBestOneIsWalledUp() throws Exception {
        Maze corridor = new Maze();
        corridor.addNode(new MazeNode(corridor, new Point(0, 0), false, false, true, false));
        corridor.addNode(new MazeNode(corridor, new Point(1, 0), false, false, false, true));
        corridor.setEndPoint(0, new Point(1, 0));
        frame.mazePanel.setMaze(corridor);
        select(frame.qlearnAgentItem, true);
        Gui.press(Gui.button(frame, "Step"));
        Gui.choose(frame.resetMazeItem);
        click(new Point(0, 0), 4, 0);
        click(new Point(0, 0), 0, -4);
        select(frame.exploreModeItem, true);
        Gui.press(Gui.button(frame, "Step"));
        assertEquals(new Point(0, 1), maze().getCurrentPosition());
    }

    @Test
    public void newSaveAndOpenNeuralNet() throws Exception {
        generate(4, 7);
        answerSuccess("Add STM to LTM", "Close");
        Gui.choose(frame.goToGoalItem);
        // The net's text before saving is compared with the net that is reopened later.
        String saved = bimmNet().toString();
        File file = File.createTempFile("net", ".nn");
        Gui.useFile(file);
        Gui.choose(frame.saveNNItem);
        MemoryNeuralNet old = bimmNet();
        Gui.choose(frame.newNNItem);
        assertNotSame(old, bimmNet());
        // A new net starts with no stimuli.
        assertEquals(0, bimmNet().getNbrStimulus());
        Gui.useFile(file);
        Gui.choose(frame.openNNItem);
        assertEquals(saved, bimmNet().toString());
        assertNotNull(bimmNet().findStimulus(maze().getNodeAtLocation(maze().getStartPoint())));
    }

    @Test
    public void findOptimalPathByMultipleAgentsKeepsTheBestNet() throws Exception {
        generate(4, 7);
        MemoryNeuralNet first = bimmNet();
        Gui.choose(frame.findOptimalByMultiAgents);
        // This dialog is found after choose returns, so it does not block the choice.
        FindOptimalMultiAgents d = showing(FindOptimalMultiAgents.class);
        Gui.all(d, TextField.class).get(0).setText("3");
        Gui.press(Gui.button(d, "Find with multiple agents!"));
        String status = Gui.all(d, TextArea.class).get(0).getText();
        assertTrue(status, status.contains("Number of agent runs: 3\nBest exploitation run "));
        // After the runs the frame holds a different net.
        assertNotSame(first, bimmNet());
        assertTrue(maze().isAtGoal());
        Gui.press(Gui.button(d, "Close"));
    }

    /** Runs a search dialog's three buttons: search, new agent, runs with #agents. */
    private void searchDialog(Dialog d, String findButton, String statusStart) throws Exception {
        List<TextField> fields = Gui.all(d, TextField.class);
        fields.get(0).setText("3");
        Gui.press(Gui.button(d, findButton));
        String status = Gui.all(d, TextArea.class).get(0).getText();
        assertTrue(status, status.startsWith(statusStart));
        MemoryNeuralNet net = bimmNet();
        Gui.press(Gui.button(d, "New BIMM agent"));
        assertNotSame(net, bimmNet());
        // The last TextField holds the number of agents, and it must still read 2 after Go!.
        TextField agents = fields.get(fields.size() - 1);
        agents.setText("2");
        Gui.press(Gui.button(d, "Go!"));
        assertEquals("2", agents.getText());
        assertTrue(bimmNet().getNbrStimulus() > 0);
        Gui.press(Gui.button(d, "Close"));
    }

    @Test
    public void findOptimalPathByExploringAgent() throws Exception {
        generate(4, 7);
        Gui.choose(frame.findOptimalPathItem);
        FindOptimalPathDialog d = showing(FindOptimalPathDialog.class);
        // This search stores long-term memory instances in the net.
        searchDialog(d, "Find by storing improvements only!", "Search by storing improved solutions only.\nBest exploitation run ");
        assertTrue(bimmNet().getNbrLongTermMemoryInstances() > 0);
    }

    @Test
    public void findOptimalPathWithQBimm() throws Exception {
        generate(4, 7);
        Gui.choose(Gui.item(frame.getMenuBar(), MazeSolverFrame.QBIMM_SEARCH_CMD));
        searchDialog(showing(QbimmSearchDlg.class), "Find by Q-BIMM!", "Q-BIMM search.\nBest exploitation run ");
        // After the Q-BIMM search the BIMM solver is left without Q-learning.
        assertFalse(((NeuralMazeSolver)agent().getBimmMazeSolver()).getUseQLearning());
    }

    @Test
    public void copyStmToLtmAndResetShortTermMemory() throws Exception {
        generate(4, 7);
        Gui.press(Gui.button(frame, "Step"));
        Gui.choose(frame.copySTMtoLTMitem);
        // Copying after one step gives exactly one long-term instance.
        assertEquals(1, bimmNet().getNbrLongTermMemoryInstances());
        double[] stm = bimmNet().getShortTermStimulusWeights(0);
        Gui.choose(frame.resetNN_STMitem);
        // Resetting short-term memory changes stimulus 0's weights.
        assertFalse(Arrays.equals(stm, bimmNet().getShortTermStimulusWeights(0)));
    }

    @Test
    public void bimmOptionsSetTheNetAlsoWhileTheQAgentIsActive() throws Exception {
        // The four fields are, in order, the long-term activation ratio, episode reward, greedy
        // epsilon and exploration step limit.
        fill("Options...", MNNOptionsDialog.class, "OK", "0.5", "2.0", "0.1", "300");
        assertEquals(0.5, bimmNet().getLongTermMemoryActivationRatio(), 0);
        assertEquals(2.0, bimmNet().getEpisodeReward(), 0);
        assertEquals(0.1, bimmNet().getGreedyEpsilon(), 0);
        assertEquals(300, bimmNet().getExplorationRunStepLimit());
        select(frame.qlearnAgentItem, true);
        // With the Q agent active, the options still reach the BIMM net; only the first field is
        // changed.
        fill("Options...", MNNOptionsDialog.class, "OK", "0.7");
        assertEquals(0.7, bimmNet().getLongTermMemoryActivationRatio(), 0);
    }

    @Test
    public void qLearningNewActorAndOptions() throws Exception {
        QMazeSolver solver = (QMazeSolver)agent().getQMazeSolver();
        Object actor = solver.getActor();
        Gui.choose(frame.newQActorItem);
        assertNotSame(actor, solver.getActor());
        // The three fields are, in order, the learn, discount and explore rates of the Q actor.
        fill(MazeSolverFrame.Q_AGENT_OPTIONS_CMD, QAgentOptionDlg.class, "OK", "0.5", "0.8", "0.2");
        assertEquals(0.5, solver.getActor().getLearnRate(), 0);
        assertEquals(0.8, solver.getActor().getDiscountRate(), 0);
        assertEquals(0.2, solver.getActor().getExploreRate(), 0);
    }

    @Test
    public void printEndsWithoutPrintingWhenNoPrinterIsChosen() {
        boolean[] asked = new boolean[1];
        // The print dialog is a Swing JDialog, closed by whichever of OK or Cancel is found first.
        // The flag shows that it appeared.
        Gui.answer(JDialog.class, d -> {
            asked[0] = true;
            for (JButton b : Gui.all(d.getContentPane(), JButton.class))
                if (b.getText().equals("OK") || b.getText().equals("Cancel")) {
                    b.doClick();
                    return;
                }
        });
        Gui.choose(frame.printItem);
        assertTrue(asked[0]);
    }

    private static int[] frameOf(AnimComponent anim) {
        // 64 by 64 matches the preferred size AboutDialog gives the animation.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        anim.paint(img.getGraphics());
        return img.getRGB(0, 0, 64, 64, null, 0, 64);
    }

    @Test
    public void aboutShowsTheAnimationUntilOk() throws Exception {
        Set<String> frames = new HashSet<>();
        AboutDialog[] shown = new AboutDialog[1];
        Gui.answer(AboutDialog.class, d -> {
            shown[0] = d;
            AnimComponent anim = Gui.all(d, AnimComponent.class).get(0);
            // Thirty snapshots 50 ms apart span about 1.5 s. At least three distinct pictures show
            // that the animation moves while the dialog is up.
            for (int i = 0; i < 30; i++) {
                frames.add(Arrays.toString(frameOf(anim)));
                try { Thread.sleep(50); } catch (InterruptedException e) { }
            }
            Gui.press(Gui.button(d, "OK"));
        });
        Gui.choose(frame.aboutItem);
        // OK must have closed the dialog.
        assertFalse(shown[0].isShowing());
        assertTrue(frames.size() >= 3);
    }
}
