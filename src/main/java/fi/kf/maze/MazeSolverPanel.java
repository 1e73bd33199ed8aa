/*
 * Holds the maze canvas in a scroll pane, with Step, At goal! and Add crossroad buttons above and
 * a status line below, and links the frame's menu commands to the shared MazeAgent. The maze is
 * reached through the agent, so a maze loaded, generated or reset here is the one the active
 * solver works on. After changes that can move or resize the drawing, the methods recompute the
 * canvas bounds, invalidate the canvas and revalidate the scroll pane. Most of them then rebuild
 * the status text, which shows the solver type and the step count.
 */
package fi.kf.maze;

import fi.kf.util.Utils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;

/**
 * A panel which contains the controls and the maze drawing canvas MazeDisplayPanel
 */
public class MazeSolverPanel extends Panel implements ActionListener {
    /**
     * Used as the owner of the dialogs and packed by updateDisplay, so the window can resize to
     * fit the maze.
     */
    private Frame            myFrame;
    private Button           stepBtn;
    private Button           addCrsRoadBtn;
    private Button           atGoalBtn;
    private MazeDisplayPanel mazeCanvas;
    private ScrollPane       mazeCanvasSP;
    private TextField        statusTextField;
    private MazeAgent        agent;

    public MazeSolverPanel(Frame parent, MazeAgent agent) {
        statusTextField = new TextField();

        myFrame    = parent;
        this.agent = agent;

        Maze maze = agent.getMaze();

        // The text field takes the panel's background colour so it reads like a status label.
        statusTextField.setBackground(getBackground());
        // The first text shows only the step count. updateStatusText adds the solver name and any
        // mode the first time it runs.
        statusTextField.setText("Steps: " + maze.getNbrOfSteps());

        // create step button
        stepBtn = new Button("Step");
        stepBtn.addActionListener(this);

        // 'At goal' button
        atGoalBtn = new Button("At goal!");
        atGoalBtn.addActionListener(this);

        // 'Add crossroad' button
        addCrsRoadBtn = new Button("Add crossroad");
        addCrsRoadBtn.addActionListener(this);

        // pack the buttons in a Panel with FlowLayout
        Panel buttonPanel =  new Panel();
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(stepBtn);
        buttonPanel.add(atGoalBtn);
        buttonPanel.add(addCrsRoadBtn);

        // create canvas for drawing the maze
        mazeCanvas   = new MazeDisplayPanel(this, agent);

        mazeCanvasSP = new ScrollPane();
        mazeCanvasSP.setBackground(Color.white);
        // The viewport asks for 480 by 150 pixels; a larger canvas scrolls inside it.
        mazeCanvasSP.setPreferredSize(new Dimension(480, 150));
        mazeCanvasSP.add(mazeCanvas);

        setLayout(new BorderLayout());
        add(mazeCanvasSP);
        add(buttonPanel, BorderLayout.NORTH);
        add(statusTextField, BorderLayout.SOUTH);
    }

    /**
     * @return maze display panel where the actual maze is drawn
     */
    public MazeDisplayPanel getMazeCanvas() {
        return mazeCanvas;
    }

    public Maze getMaze() {
        return agent.getMaze();
    }

    /**
     * Only hands the maze to the agent. Callers such as the frame's New Maze action follow with
     * resetMaze to reset and draw it.
     */
    public void setMaze(Maze maze) {
        agent.setMaze(maze);
    }

    /**
     * Each of these mode setters refreshes the status line, but only the moving-start-point mode
     * appears in its text.
     */
    public void setMovingStartPt(boolean state) {
        mazeCanvas.setMovingStartPt(state);
        updateStatusText();
    }

    public void setMovingEndPt(boolean state) {
        mazeCanvas.setMovingEndPt(state);
        updateStatusText();
    }

    public void setAddingEndPt(boolean state) {
        mazeCanvas.setAddingEndPt(state);
        updateStatusText();
    }

    public void actionPerformed(ActionEvent ev) {
        Object source =  ev.getSource();

        if(source == stepBtn) {
            // calculate the next direction
            stepForward();

        } else if(source == addCrsRoadBtn) {
            Maze  maze    = agent.getMaze();
            // The dialog receives a one-element array holding the direction opposite the maze's
            // current heading from Maze.getOppositeDirection.
            AddNodeDialog dlg =  new AddNodeDialog(myFrame, new int[] {Maze.getOppositeDirection(maze.getDirection())});
            Utils.centerOnScreen(dlg);
            dlg.show();

            // The new node sits at the current position with the exits ticked in the dialog. It is
            // added both to the maze and to the trajectory.
            MazeNode prevNode =  new MazeNode(maze, maze.getCurrentPosition(),
                dlg.getGoNorth(), dlg.getGoSouth(), dlg.getGoEast(), dlg.getGoWest());
            maze.addNode(prevNode);

            maze.addToTrajectory(prevNode);
            // The dialog is disposed only after the node has read all four choices from it.
            dlg.dispose();

            mazeCanvas.repaint();

        } else if(source == atGoalBtn) {
            // Marks the goal on the active solver, then shows the goal dialog, which also resets
            // short-term memory.
            agent.getMazeSolver().goalReached();
            showAtGoalDlg();
        } else if((ev.getActionCommand()).equals("StoreLTM")) {

        }
    }

    public void openMaze(URL url) {
        // The try-with-resources closes the underlying stream. The ObjectInputStream built on it
        // is closed implicitly when that stream is closed.
        try (DataInputStream fStream  =  new DataInputStream(url.openStream())) {
            ObjectInputStream  objStream  =  new ObjectInputStream(fStream);
            Maze               mz         =  (Maze)objStream.readObject();
            agent.setMaze(mz);
        } catch(IOException ioe) {
            System.out.println("Error reading URL " + url);
        } catch(ClassNotFoundException cfe) {
            System.out.println("Error: File contents are not of right format!");
        }

        // These calls run even after a read error, re-laying out whatever maze the agent holds.
        // Unlike the file overload, nothing here calls resetMaze.
        mazeCanvas.updateMazeBounds();
        mazeCanvas.invalidate();
        mazeCanvasSP.validate();
    }

    public void openMaze(String fileName) {
        try (FileInputStream fStream  =  new FileInputStream(fileName)) {
            ObjectInputStream  objStream  =  new ObjectInputStream(fStream);
            Maze               mz             =  (Maze)objStream.readObject();
            agent.setMaze(mz);
            // Only a maze that was read is reset and shown; on an error the current one stays.
            resetMaze();
        } catch(IOException ioe) {
            System.out.println("Error reading file " + fileName);
        } catch(ClassNotFoundException cfe) {
            System.out.println("Error: File contents are not of right format!");
        }
    }

    public void saveMaze(String fileName) {
        try (FileOutputStream fStream  =  new FileOutputStream(fileName)) {
            ObjectOutputStream objStream  =  new ObjectOutputStream(fStream);
            // Writes the maze held by the active solver, not agent.getMaze().
            objStream.writeObject(agent.getMazeSolver().getMaze());
            // The ObjectOutputStream buffers its output and is not in the try header, so flush is
            // needed before the file stream closes.
            objStream.flush();
        } catch(IOException ioe) {
            // Write errors are only printed to standard output; the caller gets no signal.
            System.out.println("Error writing file " + fileName);
        }
    }

    public void goToGoal() {
        // The goal handling and the dialog run only when the agent reports that it reached the
        // goal.
        if(agent.goToGoal()) {
            agent.goalReached();
            mazeCanvas.repaint();
            showAtGoalDlg();
        }
    }

    public void updateDisplay() {
        mazeCanvas.updateMazeBounds();
        // Packing lets the frame grow or shrink to the canvas's new preferred size before the
        // scroll pane is revalidated.
        myFrame.pack();
        mazeCanvas.invalidate();
        mazeCanvasSP.validate();
        mazeCanvas.repaint();
        updateStatusText();
    }

    /**
     * Reset maze to its original state/configuration
     */
    public void resetMaze() {
        // Resets the maze the agent currently holds, then re-lays out, repaints and updates the
        // status line.
        agent.getMaze().resetMaze();
        updateDisplay();
    }

    public void resetNNShortTermMemory() {
        agent.resetSolver();
    }

    protected void stepForward() {
        // The agent makes one move. The canvas bounds are recomputed because the drawn area can
        // change with the move.
        agent.stepForward();

        mazeCanvas.updateMazeBounds();
        mazeCanvas.invalidate();
        mazeCanvasSP.validate();
        updateStatusText();
    }

    protected void showAtGoalDlg() {
        AtGoalDialog atGoalDlg =  new AtGoalDialog(myFrame, agent);
        Utils.centerOnScreen(atGoalDlg);
        atGoalDlg.show();
        atGoalDlg.dispose();
        // Short-term memory is cleared only after the goal dialog has been closed and disposed.
        resetNNShortTermMemory();
    }

    public void updateStatusText() {
        // The text is built from the parts that apply. For example, the BIMM solver after 12 steps
        // gives "BIMM, Steps: 12", and moving the start point with the Q-learning solver gives
        // "Moving start point. Q-learning, Steps: 3".
        String status =  "";
        if(mazeCanvas.isMovingStartPt())
            status += "Moving start point. ";
        if(agent.getMazeSolver() == agent.getBimmMazeSolver())
            status += "BIMM, ";
        else if(agent.getMazeSolver() == agent.getQMazeSolver())
            status += "Q-learning, ";
        status += "Steps: " + agent.getMaze().getNbrOfSteps();
        statusTextField.setText(status);
    }
}
