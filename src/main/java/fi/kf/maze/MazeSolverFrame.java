/*
 * Builds the application's main window. The constructor creates a Maze, a MazeAgent over it and a
 * MazeSolverPanel that shows both, and then builds a menu bar whose items all report back to this
 * frame. Plain menu items reach actionPerformed, which picks a branch by event source or by
 * command string and then forwards the request to the panel or to one of the agent's solvers, or
 * opens a dialog. Checkbox items reach itemStateChanged, and changeSolver keeps the two solver
 * checkboxes in step with the solver the agent uses. With a parent applet, the file items and the
 * File menu are left out, a demo menu is added, and closing the window hides it instead of ending
 * the process.
 */
package fi.kf.maze;

import fi.kf.nn.MNNOptionsDialog;
import fi.kf.util.Utils;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Main frame of the BIMM maze solver application.
 * The frame consists of a menubar and a MazeSolverPanel embedded inside
 * this frame. The frame provides the role of a container for the MazeSolverPanel.
 */
public class MazeSolverFrame extends Frame implements ActionListener, WindowListener, ItemListener {
    // Strings containing the names of menu items which require special handling:
    public static final String MAZE_PROPERTIES_CMD = "Maze properties";
    /**
     * Each label is also the item's action command, since AWT falls back to the label when no
     * command is set. actionPerformed matches these strings for items that setupMenus keeps only
     * in local variables.
     */
    public static final String ITERATE_STEPS_CMD   = "Iterate steps";
    public static final String ITERATE_GOAL_CMD    = "Iterate to goal";
    public static final String BIMM_AGENT_CMD      = "BIMM agent";
    public static final String QLEARN_AGENT_CMD    = "Q-learning agent";
    public static final String QBIMM_SEARCH_CMD    = "Find optimal path with Q-BIMM...";
    public static final String Q_AGENT_OPTIONS_CMD = "Q-agent options...";


    // Menu items containing actions:
    MenuItem     printItem;          // file menu
    /**
     * These fields are compared by identity with the event source in actionPerformed, so each must
     * hold the very item that was added to a menu.
     */
    MenuItem     exitItem;
    MenuItem     newMazeItem;        // maze menu
    MenuItem     openMazeItem;
    MenuItem     saveMazeItem;
    MenuItem     resetMazeItem;
    MenuItem     moveStartPtItem;
    MenuItem     moveEndPtItem;
    MenuItem     addEndPtItem;
    /**
     * Checkbox items send ItemEvents, so setupMenus registers them with itemStateChanged.
     */
    CheckboxMenuItem bimmAgentItem;  // objects of the Agent menu
    CheckboxMenuItem qlearnAgentItem;
    MenuItem     goToGoalItem;
    MenuItem     findOptimalByMultiAgents;
    MenuItem     findOptimalPathItem;
    MenuItem     newNNItem;          // BIMM menu items
    /**
     * openNNItem and saveNNItem are created only outside applet mode and stay null otherwise.
     * Comparing an event source with null never matches, so their branches simply never run.
     */
    MenuItem     openNNItem;
    MenuItem     saveNNItem;
    MenuItem     copySTMtoLTMitem;
    MenuItem     resetNN_STMitem;
    CheckboxMenuItem exploreModeItem;
    MenuItem     nnetOptionsItem;
    MenuItem     newQActorItem;
    MenuItem     suttonBartoMazeItem;
    MenuItem     aboutItem;

    // main components
    MazeSolverPanel mazePanel;        // MazePanel object which provides the controls and the maze drawing canvas
    /**
     * Handed to the agent at construction. Later replacements go through MazeSolverPanel.setMaze
     * to the agent and never update this field, so the agent is the place to ask for the current
     * maze.
     */
    private Maze maze;           // stores maze data
    private MazeAgent agent;
    private Applet parentApplet = null;
    /**
     * Set once in the constructor from parentApplet being non-null. It must be set before
     * setupMenus runs, because setupMenus reads it to decide which menus and items to add.
     */
    private boolean isApplet    = false;

    /**
     * Standalone constructor used by main. Without a parent applet the frame gets the full menus
     * and exits the JVM when closed.
     */
    public MazeSolverFrame() {
        this(null);
    }

    /**
     * Order matters here: the agent needs the maze, and the panel needs the agent. setupMenus must
     * run last because its final changeSolver call resets and redraws through mazePanel.
     */
    public MazeSolverFrame(Applet parent) {
        super("MazeSolver");
        this.parentApplet = parent;
        if(parent != null)
            isApplet = true;

        setLayout(new BorderLayout());

        // create maze, maze solvers and the GUI
        maze      = new Maze();
        agent     = new MazeAgent(maze);
        mazePanel = new MazeSolverPanel(this, agent);
        add(mazePanel);

        // add menus to the frame
        setupMenus(); 

        // The frame handles its own window events; only windowClosing does any work.
        addWindowListener(this);
    }

    /**
     *  Creates the menus to the window and adds action listeners to menu components
     */
    public void setupMenus() {
        // The menu bar is built locally and installed with setMenuBar only after every menu is
        // filled.
        MenuBar  mbar = new MenuBar();
        Menu     fileMenu, mazeMenu, neuralNetMenu, helpMenu;
        Menu     agentMenu;
        Menu     qlearnMenu;
        Menu     appletDemoMenu;
        
        // ========================== FILE MENU =============================
        fileMenu = new Menu("File");
        printItem  = new MenuItem("Print");
        exitItem   = new MenuItem("Exit");

        fileMenu.add(printItem);
        printItem.addActionListener(this);
        fileMenu.addSeparator();
        fileMenu.add(exitItem);
        exitItem.addActionListener(this);

        // ========================== MAZE MENU =============================
        mazeMenu = new Menu("Maze");
        newMazeItem   = new MenuItem("New Maze");   //to genarate a new maze configuration
        openMazeItem  = new MenuItem("Open Maze");  //to open a saved maze configuration
        saveMazeItem  = new MenuItem("Save Maze");  //to save the current maze configuration
        resetMazeItem = new MenuItem("Reset");      //to reset the maze to its original condition/configuration
        moveStartPtItem = new MenuItem("Move start point");
        moveEndPtItem = new MenuItem("Move end point");
        addEndPtItem  = new MenuItem("Add end point");
        // Add items to maze menu and set their event listeners:
        mazeMenu.add(newMazeItem);
        newMazeItem.addActionListener(this);
        // The open and save items are always constructed, so their fields are never null. In
        // applet mode they are just not added and never fire.
        if(!isApplet) {
            mazeMenu.add(openMazeItem);
            openMazeItem.addActionListener(this);
            mazeMenu.add(saveMazeItem);
            saveMazeItem.addActionListener(this);
        }
        mazeMenu.addSeparator();
        mazeMenu.add(resetMazeItem);
        resetMazeItem.addActionListener(this);
        mazeMenu.addSeparator();
        mazeMenu.add(moveStartPtItem);
        moveStartPtItem.addActionListener(this);
        mazeMenu.add(moveEndPtItem);
        moveEndPtItem.addActionListener(this);
        mazeMenu.add(addEndPtItem);
        addEndPtItem.addActionListener(this);
        mazeMenu.addSeparator();
        MenuItem mazePropertiesItem = new MenuItem(MAZE_PROPERTIES_CMD);
        mazeMenu.add(mazePropertiesItem);
        mazePropertiesItem.addActionListener(this);

        // ========================= AGENT MENU ===========================
        agentMenu       = new Menu("Agent");
        bimmAgentItem = new CheckboxMenuItem(BIMM_AGENT_CMD);
        qlearnAgentItem = new CheckboxMenuItem(QLEARN_AGENT_CMD);

        goToGoalItem = new MenuItem("Go to goal");
        // The checkbox's state is passed directly to agent.setExploreMode by both event handlers.
        exploreModeItem = new CheckboxMenuItem("Exploitation mode");

        agentMenu.add(goToGoalItem);
        goToGoalItem.addActionListener(this);
        MenuItem iterSteps = new MenuItem(ITERATE_STEPS_CMD);
        agentMenu.add(iterSteps);
        iterSteps.addActionListener(this);
        MenuItem iterGoal = new MenuItem(ITERATE_GOAL_CMD);
        agentMenu.add(iterGoal);
        iterGoal.addActionListener(this);
        agentMenu.addSeparator();
        agentMenu.add(bimmAgentItem);
        bimmAgentItem.addItemListener(this);
        agentMenu.add(qlearnAgentItem);
        qlearnAgentItem.addItemListener(this);
        agentMenu.addSeparator();
        agentMenu.add(exploreModeItem);
        exploreModeItem.addItemListener(this);
        // Registered as both an item and an action listener. Each handler passes the checkbox's
        // current state, so the agent gets the same value whichever event arrives.
        exploreModeItem.addActionListener(this);

        // ========================= BIMM MENU ==========================
        neuralNetMenu  = new Menu("BIMM");
        newNNItem  = new MenuItem("New Neural Net");
        neuralNetMenu.add(newNNItem);
        newNNItem.addActionListener(this);

        // These items exist only outside applet mode, which leaves openNNItem and saveNNItem null
        // in an applet.
        if(!isApplet) {
            openNNItem = new MenuItem("Open Neural Net");
            neuralNetMenu.add(openNNItem);
            openNNItem.addActionListener(this);

            saveNNItem = new MenuItem("Save Neural Net");
            neuralNetMenu.add(saveNNItem);
            saveNNItem.addActionListener(this);
        }

        neuralNetMenu.addSeparator();
        findOptimalByMultiAgents  = new MenuItem("Find optimal path by multiple agents...");
        neuralNetMenu.add(findOptimalByMultiAgents);
        findOptimalByMultiAgents.addActionListener(this);
        findOptimalPathItem  = new MenuItem("Find optimal path by exploring agent...");
        neuralNetMenu.add(findOptimalPathItem);
        findOptimalPathItem.addActionListener(this);
        // No field keeps this item, so actionPerformed recognises it by its QBIMM_SEARCH_CMD
        // command string.
        MenuItem qbimmSearch = new MenuItem(QBIMM_SEARCH_CMD);
        qbimmSearch.addActionListener(this);
        neuralNetMenu.add(qbimmSearch);

        neuralNetMenu.addSeparator();
        copySTMtoLTMitem  = new MenuItem("Copy STM as instance in LTM");
        neuralNetMenu.add(copySTMtoLTMitem);
        copySTMtoLTMitem.addActionListener(this);
        resetNN_STMitem  = new MenuItem("Reset Short Term Memory");
        neuralNetMenu.add(resetNN_STMitem);
        resetNN_STMitem.addActionListener(this);

        neuralNetMenu.addSeparator();
        nnetOptionsItem  = new MenuItem("Options...");
        neuralNetMenu.add(nnetOptionsItem);
        nnetOptionsItem.addActionListener(this);

        // ========================= Q-learning MENU ==========================
        qlearnMenu = new Menu("Q-learning");
        newQActorItem = new MenuItem("New Actor");
        qlearnMenu.add(newQActorItem);
        newQActorItem.addActionListener(this);
        qlearnMenu.addSeparator();
        MenuItem qAgentOptions = new MenuItem(Q_AGENT_OPTIONS_CMD);
        qlearnMenu.add(qAgentOptions);
        qAgentOptions.addActionListener(this);
        
        // ========================= APPLET DEMO MENU ==========================
        appletDemoMenu = new Menu("Applet Demonstration");
        suttonBartoMazeItem =  new MenuItem("Sutton&Barto Maze");
        appletDemoMenu.add(suttonBartoMazeItem);
        suttonBartoMazeItem.addActionListener(this);

        // ========================== HELP MENU ==========================
        helpMenu  = new Menu("Help");
        aboutItem  = new MenuItem("About");
        helpMenu.add(aboutItem);
        aboutItem.addActionListener(this);

        // ============================================================
        // Add menus in the menu bar
        if(!isApplet)
            mbar.add(fileMenu);
        mbar.add(mazeMenu);
        mbar.add(agentMenu);
        mbar.add(neuralNetMenu);
        mbar.add(qlearnMenu);
        // The demo menu loads its maze from a classpath resource, so it is offered only under an
        // applet.
        if(isApplet)
            mbar.add(appletDemoMenu);
        mbar.add(helpMenu);
        // The final changeSolver call sets the solver checkboxes and resets the maze, so the menu
        // bar must be in place before it.
        setMenuBar(mbar);

        // sync agent menu checkbutton state with the agent's solver state:
        changeSolver(agent.getMazeSolver());
    }

    /**
     * Listener for menu items:
     */
    public void actionPerformed(ActionEvent ev) {
        // Items held in fields are matched by identity with the source, and items created as
        // locals by their command string. The first matching branch wins, so each event triggers
        // at most one action.
        Object source =  ev.getSource();
        String cmd    =  ev.getActionCommand();
        
        // The dialog's choices are read right after setVisible returns, so this code relies on the
        // dialog blocking until the user closes it.
        if(source == newMazeItem) {
            // create a new maze configuration/layout
            NewMazeDialog dlg = new NewMazeDialog(this);
            Utils.centerOnComponent(dlg, this);
            dlg.setVisible(true);
            if(dlg.getGenerateMaze()) {
                int nbrRows = dlg.getNbrRows();
                int nbrColumns = dlg.getNbrColumns();
                // Rows become the Dimension's width and columns its height. For example, 5 rows by
                // 8 columns is passed to Maze.generate as Dimension(5, 8).
                mazePanel.setMaze(Maze.generate(new Dimension(nbrRows, nbrColumns)));
            } else if(dlg.getCreateEmptyMaze()) {
                mazePanel.setMaze(new Maze());
            }
            // This runs even when the user chose neither option, so cancelling the dialog still
            // resets the current maze.
            mazePanel.resetMaze();

        } else if(source == saveMazeItem) {
            // display a dialog to put in a name of the maze file to be saved in
            FileDialog fileDlg = new FileDialog(this, "Save Maze As...", FileDialog.SAVE);
            // getFile returns null when the user cancels, so nothing is saved. Otherwise the full
            // path is the directory string followed by the file name.
            fileDlg.show();
            if(fileDlg.getFile() != null) {
                mazePanel.saveMaze(fileDlg.getDirectory() + fileDlg.getFile());
            }
        } else if(source == openMazeItem) {
            // display a dialog to select the maze file to be loaded
            FileDialog fileDlg = new FileDialog(this, "Open Maze", FileDialog.LOAD);
            fileDlg.show();
            if(fileDlg.getFile() != null) {
                mazePanel.openMaze(fileDlg.getDirectory() + fileDlg.getFile());
            }
        } else if(source == resetMazeItem) {
            //reset everything to the original state
            agent.resetSolver();
            mazePanel.resetMaze();
        } else if(source == moveStartPtItem) {
            mazePanel.setMovingStartPt(true);
        } else if(source == moveEndPtItem) {
            mazePanel.setMovingEndPt(true);
        } else if(source == addEndPtItem) {
            mazePanel.setAddingEndPt(true);
        } else if(cmd.equals(MAZE_PROPERTIES_CMD)) {
            // The dialog gets the maze the agent currently holds, read through the panel, not the
            // frame's own maze field.
            MazePropertiesDialog dlg = new MazePropertiesDialog(this, mazePanel.getMaze());
            Utils.centerOnComponent(dlg, this);
            dlg.setVisible(true);            
        } else if(source == resetNN_STMitem) {
            mazePanel.resetNNShortTermMemory();
        } else if(source == newNNItem) {
            // The BIMM solver gets a fresh network, and the maze is reset so the new network
            // starts from the start point.
            agent.getBimmMazeSolver().setNewNeuralNet();
            mazePanel.resetMaze();
        } else if(source == saveNNItem) {
            FileDialog fileDlg = new FileDialog(this, "Save Neural Net As...", FileDialog.SAVE);
            fileDlg.show();
            if(fileDlg.getFile() != null) {
                // Saving and loading the network go through the BIMM solver even when the
                // Q-learning solver is active.
                agent.getBimmMazeSolver().saveNeuralNet(fileDlg.getDirectory() + fileDlg.getFile());
            }
        } else if(source == openNNItem) {
            FileDialog fileDlg = new FileDialog(this, "Open Neural Net", FileDialog.LOAD);
            fileDlg.show();
            if(fileDlg.getFile() != null) {
                agent.getBimmMazeSolver().openNeuralNet(fileDlg.getDirectory() + fileDlg.getFile());
            }
        } else if(source == goToGoalItem) {
            // goToGoal repaints and shows the goal dialog only when the agent reports reaching the
            // goal. updateDisplay then re-lays out the canvas and refreshes the status line either
            // way.
            mazePanel.goToGoal();
            mazePanel.updateDisplay();

        } else if(cmd.equals(ITERATE_STEPS_CMD)) {
            // The step dialog gets both the agent and the panel, so it can advance the agent and
            // refresh the display itself.
            StepRunnerDialog stepRunnerDlg = new StepRunnerDialog(this, agent, mazePanel);
            Utils.centerOnComponent(stepRunnerDlg, this);
            stepRunnerDlg.setVisible(true);
        } else if(cmd == ITERATE_GOAL_CMD)  {
            EpisodeRunnerDialog episodeRunnerDlg = new EpisodeRunnerDialog(this, agent, mazePanel);
            Utils.centerOnComponent(episodeRunnerDlg, this);
            episodeRunnerDlg.setVisible(true);

        } else if(source == findOptimalByMultiAgents) {
            FindOptimalMultiAgents dlg = new FindOptimalMultiAgents(this, agent, mazePanel);
            Utils.centerOnComponent(dlg, this);
            dlg.setVisible(true);
        } else if(source == findOptimalPathItem) {
            FindOptimalPathDialog dlg = new FindOptimalPathDialog(this, agent, mazePanel);
            Utils.centerOnComponent(dlg, this);
            dlg.setVisible(true);
        } else if(cmd == QBIMM_SEARCH_CMD) {
            QbimmSearchDlg dlg = new QbimmSearchDlg(this, agent, mazePanel);
            Utils.centerOnComponent(dlg, this);
            dlg.setVisible(true);
        } else if(source == copySTMtoLTMitem) {
            // Adds the BIMM solver's current short-term memory to its long-term memory as one
            // instance.
            agent.getBimmMazeSolver().addToLongTermMemory();

        } else if(source == exploreModeItem) {
            // This handles the action path of the explore checkbox; itemStateChanged handles the
            // item path with the same call.
            agent.setExploreMode(exploreModeItem.getState());
        } else if(source == nnetOptionsItem) {
            // The options dialog edits the BIMM solver's network object directly.
            MNNOptionsDialog nnOptionsDlg = new MNNOptionsDialog(this, agent.getBimmMazeSolver().getNeuralNet());
            Utils.centerOnComponent(nnOptionsDlg, this);
            nnOptionsDlg.setVisible(true);

        } else if(source == newQActorItem) {
            // The New Actor item replaces the Q-learning solver's network and then resets the
            // maze, just as New Neural Net does for BIMM.
            agent.getQMazeSolver().setNewNeuralNet();
            mazePanel.resetMaze();
        } else if(cmd == Q_AGENT_OPTIONS_CMD) {
            QAgentOptionDlg qAgentDlg = new QAgentOptionDlg(this, agent);
            Utils.centerOnComponent(qAgentDlg, this);
            qAgentDlg.setVisible(true);

        } else if(source == suttonBartoMazeItem) {
            // Loads a bundled maze through the URL overload of openMaze, which installs the maze
            // without resetting it. The resetMaze call afterwards restarts it and redraws.
            mazePanel.openMaze(this.getClass().getResource("/SuttonBartoEx9_5.maz"));
            mazePanel.resetMaze();
        } else if(source == aboutItem) {
            AboutDialog abtDlg = new AboutDialog(this);
            abtDlg.setVisible(true);
        } else if(source == printItem) {
            // getPrintJob returns null when the user cancels the print dialog, so nothing is
            // printed then.
            PrintJob printJob = getToolkit().getPrintJob(this, "MazeSolver", null);
            if(printJob != null) {
                Graphics g = printJob.getGraphics();
                // Only the maze canvas is printed, not the buttons or the status line.
                mazePanel.getMazeCanvas().print(g);
                // The page's Graphics is disposed before end, so the page is finished before the
                // job is closed.
                g.dispose();
                printJob.end();
            }
        } else if(source == exitItem) {
            // Ends the JVM. This item is reachable only outside applets, because the File menu is
            // not added in applet mode.
            System.exit(0);
        }
    }

    public void windowOpened(WindowEvent ev) {
    }

    /**
     * A standalone frame ends the process. Under an applet it only hides itself, so the applet can
     * show it again.
     */
    public void windowClosing(WindowEvent ev) {
        if(!isApplet)
            System.exit(0);
        else
            setVisible(false);
    }

    public void windowClosed(WindowEvent ev) {
    }

    public void windowIconified(WindowEvent ev) {
    }

    public void windowDeiconified(WindowEvent ev) {
    }

    public void windowActivated(WindowEvent ev) {
    }

    public void windowDeactivated(WindowEvent ev) {
    }

    /**
     * Listener for checkbox menu items, which use ItemListener instead of ActionListener.
     */
    public void itemStateChanged(ItemEvent ev) {
        // Clicking a solver checkbox always calls changeSolver, which forces the two boxes into
        // opposite states. Unchecking the active solver's box therefore just checks it again.
        Object source =  ev.getSource();

        if(source == exploreModeItem) {
            agent.setExploreMode(exploreModeItem.getState());
        } else if(source == bimmAgentItem) {
            changeSolver(agent.getBimmMazeSolver());
        } else if(source == qlearnAgentItem) {
            changeSolver(agent.getQMazeSolver());
        }
    }

    /**
     * The agent is switched first. If the solver is neither of the agent's two solvers, the
     * checkboxes keep their states. Either way the maze is reset and redrawn, so switching solvers
     * discards the current run.
     */
    protected void changeSolver(MazeSolver solver) {
        agent.setMazeSolver(solver);
        if(solver == agent.getBimmMazeSolver()) {
            bimmAgentItem.setState(true);
            qlearnAgentItem.setState(false);
        } else if(solver == agent.getQMazeSolver()) {
            bimmAgentItem.setState(false);
            qlearnAgentItem.setState(true);
        }
        mazePanel.resetMaze();
        mazePanel.updateDisplay();
    }

    /**
     * pack runs before centerOnScreen so the frame's final size is known when its position is
     * computed.
     */
    public static void main(String[] args) {
        MazeSolverFrame f =  new MazeSolverFrame();
        f.pack();
        Utils.centerOnScreen(f);
        f.setVisible(true);
    }
}
