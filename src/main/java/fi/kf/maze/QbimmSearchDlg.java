/*
 * Non-modal dialog that runs repeated Q-learning episodes with the agent's neural maze solver and
 * reports step statistics. Find runs the typed number of episodes, New gives the solver a new net,
 * and Go repeats new net plus search for a typed number of agents. Statistics spanning several
 * searches are kept per net: each search compares the solver's net with the one it last used and
 * zeroes them when the object differs.
 */
package fi.kf.maze;

import fi.kf.nn.MemoryNeuralNet;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    /** Dialog to do Q-BIMM search. Has fields
    for number of search runs, and results.
   */
class QbimmSearchDlg extends Dialog implements ActionListener {
    
    /**
     * The agent's BIMM solver must be a NeuralMazeSolver for this cast. The parameter fields are
     * filled from the net present now and not refreshed when the net is replaced; each search
     * copies whatever they hold into the current net.
     */
    public QbimmSearchDlg(Frame parent, MazeAgent mazeAgent, MazeSolverPanel theMazeSolverPanel){
        super(parent,"Find optimal path by Q-BIMM",false);
	agent = mazeAgent;
	mazeSolver = (NeuralMazeSolver)agent.getBimmMazeSolver();
	mazeSolverPanel = theMazeSolverPanel;
        Panel tfp = new Panel();
        tfp.setLayout(new GridLayout(3,2));
        tfp.add(new Label("Number of runs:"));
        tfp.add(nbrImprovementRunsField);
	tfp.add(new Label("STM/LTM ratio:"));
	tfp.add(stmLtmRateFld);
	stmLtmRateFld.setText(""+mazeSolver.getNeuralNet().getLongTermMemoryActivationRatio());
	tfp.add(new Label("Q learning rate:"));
	tfp.add(qLearningRateFld);
	qLearningRateFld.setText(""+mazeSolver.getNeuralNet().getQLearnRate());
        Panel statusPanel = new Panel();
        statusPanel.setLayout(new BorderLayout());
        statusPanel.add(new Label("Search status:"),BorderLayout.NORTH);
        Panel subStatusPnl = new Panel();
        subStatusPnl.setLayout(new GridLayout(1,2));
        subStatusPnl.add(new Label("Run number:"));
        runCountField.setEditable(false);
        subStatusPnl.add(runCountField);
        statusPanel.add(statusField);
        statusPanel.add(subStatusPnl,BorderLayout.NORTH);
        Panel btnPanel = new Panel();
        btnPanel.setLayout(new FlowLayout());
        findBtn.addActionListener(this);
        btnPanel.add(findBtn);
	newNNBtn.addActionListener(this);
        btnPanel.add(newNNBtn);
	btnPanel.add(new Label("Run with #agents:"));
	btnPanel.add(agentRunsField);
	agentRunBtn.addActionListener(this);
        btnPanel.add(agentRunBtn);
        closeBtn.addActionListener(this);
        btnPanel.add(closeBtn);
        setLayout(new BorderLayout());
        add(tfp,BorderLayout.NORTH);
        add(statusPanel);
        add(btnPanel,BorderLayout.SOUTH);
        pack();
        }
        
    public void actionPerformed(ActionEvent e){
        Object source = e.getSource();
        if (source == findBtn){	    
	    doQlearnSearch();
        } else if (source == newNNBtn){
	    doNewNN();
	} else if (source == agentRunBtn){
	    doAgentRuns();
	} else if (source == closeBtn) {
	    setVisible(false);
	   }
        }
    
    /**
    * Runs the given number of Q-learning episodes from the maze start
    * and shows the step statistics of the runs that reached the goal.
    */
    private void doQlearnSearch(){
 	int pathCnt = Integer.parseInt(nbrImprovementRunsField.getText());
	int nbrSteps = 0;
	int totalSteps = 0;
	// netUsed starts null, so the first search always takes this branch and sets
	// minExploitationSteps before it is compared below.
	if (netUsed != mazeSolver.getNeuralNet()) {
	    System.out.println("Net has changed!");
	    netUsed = mazeSolver.getNeuralNet();
	    totalNbrSameAgentEpisodes = 0;
	    totalNbrSameAgentRuns = 0;
	    minExploitationSteps = Integer.MAX_VALUE;
	    nbrBestExplorationInstances = 1;
	    }
	statusField.setText("");
	netUsed.setLongTermMemoryActivationRatio(Double.parseDouble(stmLtmRateFld.getText()));
	netUsed.setQLearnRate(Double.parseDouble(qLearningRateFld.getText()));
	// Q-learning is forced on for these episodes and the earlier setting is put back after the
	// loop.
	prevUsedQlearning = mazeSolver.getUseQLearning();
	mazeSolver.setUseQLearning(true);
        for (int i = 0; i < pathCnt; i++){
	    runCountField.setText(""+(i+1));
	    // Each episode starts from the maze start with cleared short-term memory and known nodes;
	    // goToGoal stops at the net's step limit, and an episode that misses the goal adds nothing
	    // to the statistics.
	    mazeSolver.getMaze().resetMaze();
    	    mazeSolver.resetSolver();
	    if (mazeSolver.goToGoal()){
    	        nbrSteps = mazeSolver.getMaze().getNbrOfSteps();
		// Example: episodes reaching the goal in 40, 25 and 30 steps give best 25, search total 95
		// and 3 episodes; a later search on the same net reaching it in 20 gives best 20 and
		// search total 20, but 4 episodes of 115 steps, since totalSteps is local while the
		// episode totals are fields.
		if (nbrSteps <= minExploitationSteps) 
    		    minExploitationSteps = nbrSteps;
		totalSteps += nbrSteps;
		totalNbrSameAgentEpisodes++;
		totalNbrSameAgentRuns += nbrSteps;
		System.out.print(nbrSteps+" ");
   		statusField.setText("Q-BIMM search.\nBest exploitation run "+
		    minExploitationSteps + " steps.\n"+
		    "Total number of steps for this search: "+
		    totalSteps + "\n" +
		    "Total number of episodes: "+totalNbrSameAgentEpisodes+" (" +
		    totalNbrSameAgentRuns + " steps)");        
		}
            }
	System.out.println();
	mazeSolverPanel.updateDisplay();
	mazeSolver.setUseQLearning(prevUsedQlearning);
        }
	
    /**
    * Creates a new neural net for the agent.
    */
    private void doNewNN(){
	// The new net is a different object from netUsed, so the next search zeroes the statistics.
	mazeSolver.setNewNeuralNet();
	mazeSolverPanel.resetMaze();
	}
	
    /**
    * Runs a given number of Q-BIMM search sessions with different agents.
    */
    private void doAgentRuns(){
	int nbrRuns = Integer.parseInt(agentRunsField.getText());
 	// Each agent gets its own new net and so its own statistics. The field counts down the agents
 	// still to run, so 3 shows 2, 1, 0, and it is then set back to 3 so Go can be pressed again.
 	for (int i = 0; i < nbrRuns; i++){
	    doNewNN();
	    doQlearnSearch();
	    agentRunsField.setText(""+(nbrRuns-i-1));
	    }
	agentRunsField.setText(""+nbrRuns);
	}
        
    private int MAX_STATUS_UPDATE_STEPS = 10;
    private TextField nbrImprovementRunsField = new TextField();
    private TextField runCountField = new TextField();
    private TextField stmLtmRateFld = new TextField();
    private TextField qLearningRateFld = new TextField();
    private TextField agentRunsField = new TextField();
    private TextArea statusField = new TextArea();
    private Button findBtn = new Button("Find by Q-BIMM!");
    private Button newNNBtn = new Button("New BIMM agent");
    private Button agentRunBtn = new Button("Go!");
    private Button closeBtn = new Button("Close");
    private MazeAgent agent;
    private NeuralMazeSolver mazeSolver;
    private MazeSolverPanel mazeSolverPanel;
    private MemoryNeuralNet netUsed;
    private int totalNbrSameAgentEpisodes;
    private int totalNbrSameAgentRuns;
    private int minExploitationSteps;
    private int nbrBestExplorationInstances;
    private boolean prevUsedQlearning = false;
    }
