/*
 * Non-modal dialog that searches for a good neural net by trying many fresh agents on the same
 * maze. For each agent it installs a new net, runs an exploration episode to the goal, then resets
 * maze and solver and runs an exploitation episode with what was learnt. The net with the fewest
 * exploitation steps is kept, and after the loop it is reinstalled and run once more.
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

class FindOptimalMultiAgents extends Dialog implements ActionListener {
	
	private int MAX_STATUS_UPDATE_STEPS = 10;
	
	private TextField nbrAgentsField = 
		new TextField();
	private TextField runCountField = new TextField();
	private TextArea statusField = new TextArea();
		
	private Button findByMultipleAgentsBtn = new Button("Find with multiple agents!");
	private Button closeBtn = new Button("Close");
	
	MazeSolver mazeSolver;
	private MazeSolverPanel mazeSolverPanel; // to get display update done...
	
	public FindOptimalMultiAgents(
		Frame callingFrame, 
		MazeSolver solver,
		MazeSolverPanel mazeSolverPanel
	) {
		super(callingFrame,"Find optimal path by multiple agents",false);
		mazeSolver = solver;	
		this.mazeSolverPanel = mazeSolverPanel;
		Panel inputPanel = new Panel();
		inputPanel.setLayout(new BorderLayout());
		inputPanel.setLayout(new GridLayout(1,2));
		inputPanel.add(new Label("Number of agents:"));
		inputPanel.add(nbrAgentsField);
		Panel statusPanel = new Panel();
		statusPanel.setLayout(new BorderLayout());
		statusPanel.add(new Label("Search status:"),"North");
		Panel runCountPanel = new Panel();
		runCountPanel.setLayout(new GridLayout(1,2));
		runCountPanel.add(new Label("Run number:"));
		runCountPanel.add(runCountField);
		runCountField.setEditable(false);
		statusPanel.add(statusField);
		statusPanel.add(runCountPanel,"North");
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout());
		findByMultipleAgentsBtn.addActionListener(this);
		buttonPanel.add(findByMultipleAgentsBtn);
		closeBtn.addActionListener(this);
		buttonPanel.add(closeBtn);
		setLayout(new BorderLayout());
		add(inputPanel,"North");
		add(statusPanel);
		add(buttonPanel,"South");
		pack();
	}
	
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == findByMultipleAgentsBtn) {
			// Integer.parseInt throws NumberFormatException for empty or non-integer text; zero or
			// negative gives no agent runs. The best-so-far values are local, so each click starts
			// a fresh search.
			int nbrAgents = Integer.parseInt(nbrAgentsField.getText());
			int sumFirstRunSteps = 0;
			int minExploitationSteps = Integer.MAX_VALUE;
			int maxExplorationStepsWithThatExploitation = 0;
			MemoryNeuralNet bestNeuralNet = null;
			statusField.setText("");
			for (int setOfAgents = 0; setOfAgents < nbrAgents; setOfAgents++) {
				int nbrSteps;
				runCountField.setText(""+(setOfAgents+1));
				mazeSolver.setNewNeuralNet();
				mazeSolver.getMaze().resetMaze();
				if (mazeSolver.goToGoal()) {
					// Only agents that reach the goal in exploration get an exploitation run and a
					// status update; failed ones go straight to the reset at the end of the loop.
					mazeSolver.goalReached();
					nbrSteps = mazeSolver.getMaze().getNbrOfSteps();
					sumFirstRunSteps += nbrSteps;
					// print info about first run
					System.out.println("exploration_steps: " + nbrSteps);
					// reset maze, run the result again (exploitation run)
					mazeSolver.getMaze().resetMaze();
					mazeSolver.resetSolver();
					
					if (mazeSolver.goToGoal()) {
						int stepsInExploitation = mazeSolver.getMaze().getNbrOfSteps();
						System.out.println("exploitation_steps: " + stepsInExploitation);
						// Fewer exploitation steps win; on a tie the agent that explored longer
						// wins. Example: A explores 120 and exploits in 30, B explores 150 and
						// exploits in 30, so B replaces A; C exploiting in 28 then replaces B
						// whatever its exploration count.
						if ( (stepsInExploitation < minExploitationSteps) ||
									((stepsInExploitation == minExploitationSteps) && 
									 (nbrSteps > maxExplorationStepsWithThatExploitation))
							 ) {
						 	minExploitationSteps = stepsInExploitation;
						 	maxExplorationStepsWithThatExploitation = nbrSteps;
						 	bestNeuralNet = mazeSolver.getNeuralNet();
						 }
					}
					// print status
					statusField.setText(
						"Search by multiple agents:\n" +
						"Number of agent runs: " + (setOfAgents+1) + "\n" +
						"Best exploitation run " + minExploitationSteps + " steps\n" +
						"Maximal exploration steps for best exploitation run: " + 
						maxExplorationStepsWithThatExploitation +
						"\nTotal number of exploration steps: " + 
						sumFirstRunSteps 
						);
				} // if mazeSolver.goToGoal (i.e. agent success in initial exploration)
				// reset maze for the next agent
				mazeSolver.getMaze().resetMaze();
				mazeSolver.resetSolver();
			} // for
			// If no agent finished both episodes, bestNeuralNet stays null and the final goToGoal
			// runs with whatever net the last agent left installed.
			if (bestNeuralNet != null) {
				mazeSolver.setNeuralNet(bestNeuralNet);
				mazeSolver.getMaze().resetMaze();
			}
			// This final run leaves the maze in the state that the updateDisplay call then shows.
			mazeSolver.goToGoal();
			mazeSolverPanel.updateDisplay();
			return;
		}
		if (src == closeBtn) {
			setVisible(false);
			return;
		}
	}
}
