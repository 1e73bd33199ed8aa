/*
 * Builds the application window: a mine field panel above two read-only status lines, with menus
 * whose commands all arrive in actionPerformed. The frame owns the current MineField and one
 * MineFieldSolver whose net survives field changes. Moving the start or goal only raises a flag;
 * the next click on the panel completes the move. After each command or click the status lines are
 * rebuilt from the solver's state.
 */
package fi.kf.minefield;

import fi.kf.util.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

/**
 * The main app window.
 *
 * @see   MineFieldPanel
 *
 */
public class MineFieldFrame extends Frame
                           implements ActionListener, MouseListener 
{
    protected Menu fileMenu = new Menu("File");
    protected Menu mineFieldMenu = new Menu("Mine Field");
    protected Menu nnMenu = new Menu("Neural Net");
    protected Menu helpMenu = new Menu("Help");

    protected MenuItem exitMenuItem = new MenuItem("Exit");

    protected MenuItem newMineFieldMI = new MenuItem("New");
    protected MenuItem openMineFieldMI = new MenuItem("Open");
    protected MenuItem saveMineFieldMI = new MenuItem("Save");
    protected MenuItem resetMineFieldMI = new MenuItem("Reset");
    protected MenuItem moveStartPtMI = new MenuItem("Move start point");
    protected MenuItem moveEndPtMI = new MenuItem("Move end point");

    protected MenuItem stepMenuItem = new MenuItem("Go one step", 
                                                   new MenuShortcut(KeyEvent.VK_G));
    protected MenuItem goGoalMenuItem = new MenuItem("Go to goal", 
                                                     new MenuShortcut(KeyEvent.VK_R));

    /**
     * Replaced by New and Open; each replacement must also be passed to the solver through
     * setMineField so both refer to the same field.
     */
    protected MineField mineField;
    protected MineFieldSolver mineFieldSolver;

    protected MineFieldPanel mfPanel;

    protected TextField statusField1 = new TextField("");
    protected TextField statusField2 = new TextField("");


    // For toggling moving start and goal points:
    protected boolean isMovingStartPt = false;
    /**
     * Each flag stays set from its menu command until the next click on the panel, and
     * updateStatusText shows a prompt instead of agent data while either is set.
     */
    protected boolean isMovingEndPt = false;




    /**
     * Application entry point method.
     */

    public static void main(String[] args)
    {
        MineFieldFrame mineFrame = new MineFieldFrame();
        Utils.centerOnScreen(mineFrame);
        mineFrame.setVisible(true);
    }



    /**
     * Constructor.
     */
    public MineFieldFrame()
    {
        super("Mine Field Navigator");
        setupMenus();

        statusField1.setEditable(false);
        statusField2.setEditable(false);
        setLayout(new BorderLayout());
        mfPanel = new MineFieldPanel(this);
        mfPanel.addMouseListener(this);
        add(mfPanel);

        Panel statusPanel = new Panel();
        statusPanel.setLayout(new GridLayout(2, 1));
        statusPanel.add(statusField1);
        statusPanel.add(statusField2);

        add(statusPanel, "South");


        // pack must run before the field is built: until the frame is laid out the panel's size is
        // zero, and afterwards it is the panel's preferred 400 by 300.
        pack();
        addWindowListener(new ExitOnCloseAdapter());
        // The field comes before the solver because the solver's constructor resets the agent to
        // the field's start point; until then getMineFieldSolver returns null, which the panel's
        // paint checks for.
        mineField = createNewMineField(mfPanel.getSize());
        mineFieldSolver = new MineFieldSolver(mineField);
        updateStatusText();
    }


    public MineFieldSolver getMineFieldSolver()
    {
        return mineFieldSolver;
    }



    /**
     * Implement ActionListener interface.
     */
    public void actionPerformed(ActionEvent ae)
    {
        Object ae_source = ae.getSource();

        if (ae_source == newMineFieldMI)
        {
            // A fresh random field sized to the panel's current size; setMineField puts the agent
            // back at its start but keeps the trained net.
            mineField = createNewMineField(mfPanel.getSize());
            mineFieldSolver.setMineField(mineField);
            mfPanel.repaint();
        }
        else if (ae_source == openMineFieldMI)
        {
            // show blocks until the dialog is closed; getFile is null when the user cancels, so
            // nothing is opened then.
            FileDialog openDlg = new FileDialog(this, "Open Maze", FileDialog.LOAD);
            openDlg.show();
            if (openDlg.getFile() != null)
            {
                // open prints a message and returns null on any read or format error, which the
                // check below relies on.
                MineField openedField = MineField.open(openDlg.getDirectory() + openDlg.getFile());
                // keep the current field if the file could not be read:
                if (openedField != null)
                {
                    mineField = openedField;
                    mineFieldSolver.setMineField(mineField);
                    mfPanel.repaint();
                    pack();
                }
            }
        }
        else if (ae_source == saveMineFieldMI)
        {
            FileDialog saveDlg = new FileDialog(this, "Save Maze As...", FileDialog.SAVE);
            saveDlg.show();
            if (saveDlg.getFile() != null)
                mineField.save(saveDlg.getDirectory() + saveDlg.getFile());
        }
        else if (ae_source == resetMineFieldMI)
        {
            // Only the agent goes back to the start, with a new random heading and an empty
            // trajectory; mines, start, goal and net stay as they are.
            mineFieldSolver.reset();
            mfPanel.repaint();
        }
        else if (ae_source == moveStartPtMI)
        {
            // Only arms the move; mouseClicked places the point. Choosing both commands before
            // clicking moves start and goal to the same spot.
            isMovingStartPt = true;
        }
        else if (ae_source == moveEndPtMI)
        {
            isMovingEndPt = true;
        }
        else if (ae_source == stepMenuItem)
        {
            // One step: the net picks a turn, the agent moves five pixels and doSLAP may be
            // called; a mine hit is only printed and does not end the episode.
            mineFieldSolver.stepForward();
            mfPanel.repaint();
        }
        else if (ae_source == goGoalMenuItem)
        {
            // Runs on the event thread, so the queued repaints are only processed after the loop
            // returns. Like the maze agents, it gives up after the net's run step limit.
            int steps = 0;
            // isAtGoal is tested first, so reaching the goal stops the loop without counting;
            // steps++ compares before incrementing, so with a limit of 100 at most 100 steps run.
            // Mine hits do not stop the run.
            while (!mineField.isAtGoal(mineFieldSolver.getAgentPosition())
                   && steps++ < mineFieldSolver.nnet.getExplorationRunStepLimit())
            {
                mineFieldSolver.stepForward();
                mfPanel.repaint();
            }
        }
        else if (ae_source == exitMenuItem)
        {
            System.exit(0);
        }

        // Runs after every command, so a cancelled dialog or an armed move also refreshes the
        // status lines.
        updateStatusText();
    }



    /**
     * Set the text to be displayed in the upper 
     * application status field.
     * @param status text to be displayed
     */
    public void setStatusText(String status)
    {
        statusField1.setText(status);
    }


    /**
     * Update both application status fields.
     */
    public void updateStatusText()
    {
        if (isMovingStartPt)
        {
            statusField1.setText("Click at new start position");
            statusField2.setText("");
        }
        else if (isMovingEndPt)
        {
            statusField1.setText("Click at new goal position");
            statusField2.setText("");
        }
        else
        {
            // Distance and angle are the solver's values from its last step or reset, so after the
            // goal is moved they still refer to the old goal until the agent next steps or is
            // reset.
            Point2D agentPos = mineFieldSolver.getAgentPosition();
            int epLength = mineFieldSolver.getNbrEpisodeSteps();

            String statusText = "Agent at (" + (int)agentPos.getX() + ","
                             + (int)agentPos.getY() + ")";

            statusText += ", steps in episode: " + epLength;

            statusField1.setText(statusText);

            // At most three fraction digits, rounded, in the default locale's format: 0.174532
            // shows as 0.175.
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(3);

            statusText = "Distance to goal: " 
                         + (int)mineFieldSolver.getDistanceToGoal()
                         + ", angle to goal (radians): " +
                         nf.format(mineFieldSolver.getAngleToGoal());

            statusField2.setText(statusText);
        }
    }



    // **********  Implements MouseListener  **********************************

    /**
     * Invoked when the mouse button has been clicked (pressed
     * and released) on a component.
     */
    public void mouseClicked(MouseEvent e)
    {
        if (e.getSource() == mfPanel)
        {
            if (isMovingStartPt)
            {
                // The click point becomes the start with radius 0; the agent itself only moves
                // there at the next reset or new field.
                mineField.setStartPoint(e.getPoint());
                isMovingStartPt = false;
            }
            if (isMovingEndPt)
            {
                // The goal gets the fixed hit radius of 3, so the agent must end a step within 3
                // pixels of this click to count as arrived.
                mineField.setGoalPoint(e.getPoint());
                isMovingEndPt = false;
            }

            mfPanel.repaint();
            updateStatusText();
        }
    }


    /**
     * Invoked when the mouse enters a component.
     */
    public void mouseEntered(MouseEvent e)
    {
    }


    /**
     * Invoked when the mouse exits a component.
     */
    public void mouseExited(MouseEvent e)
    {
    }


    /**
     * Invoked when a mouse button has been pressed on a component.
     */
    public void mousePressed(MouseEvent e)
    {
    }


    /**
     * Invoked when a mouse button has been released on a component.
     */
    public void mouseReleased(MouseEvent e)
    {
    }



    /**
     * Create a new mine field with randomly placed mines,
     * fitted to the field size given.
     */
    protected MineField createNewMineField(Dimension fieldSize)
    {
        MineField mf = new MineField();
        // Twenty mines in a band 50 pixels in from each side edge, covering the full height. For a
        // 400 by 300 panel centres fall at x 50 to 349; with radii of at most 7 no mine reaches
        // the start at x 10 or the goal at x 390.
        mf.layoutMines(20, new Rectangle(50, 0, fieldSize.width - 100, 
                                         fieldSize.height));
        mf.setStartPoint(new Point(10, 10));
        mf.setGoalPoint(new Point(fieldSize.width - 10, fieldSize.height - 10));

        return mf;
    }


    /**
     * Set up the menu bar and the "File", "Mine Field", "Neural Net" 
     * and "Help" menus.
     */
    private void setupMenus()
    {
        MenuBar menuBar = new MenuBar();
        menuBar.add(fileMenu);
        menuBar.add(mineFieldMenu);
        menuBar.add(nnMenu);
        menuBar.add(helpMenu);

        setMenuBar(menuBar);

        // Populate "File" menu with "Exit" menu item:
        exitMenuItem.addActionListener(this);
        fileMenu.add(exitMenuItem);

        // Populate "Mine Field" menu:
        newMineFieldMI.addActionListener(this);
        mineFieldMenu.add(newMineFieldMI);

        openMineFieldMI.addActionListener(this);
        mineFieldMenu.add(openMineFieldMI);
        saveMineFieldMI.addActionListener(this);
        mineFieldMenu.add(saveMineFieldMI);
        mineFieldMenu.addSeparator();
        resetMineFieldMI.addActionListener(this);
        mineFieldMenu.add(resetMineFieldMI);
        mineFieldMenu.addSeparator();

        moveStartPtMI.addActionListener(this);
        mineFieldMenu.add(moveStartPtMI);
        moveEndPtMI.addActionListener(this);
        mineFieldMenu.add(moveEndPtMI);

        // Populate "Neural Net" menu:
        stepMenuItem.addActionListener(this);
        nnMenu.add(stepMenuItem);
        goGoalMenuItem.addActionListener(this);
        nnMenu.add(goGoalMenuItem);

    }



} // end of class MineFieldFrame
