/*
 * Modal dialog that runs one agent through the maze a user-given number of times and reports step
 * totals. Each run resets solver and maze, then on reaching the goal makes that solution
 * preferential and adds it to long-term memory, so later runs can build on earlier ones. The best
 * step count and the running total since the dialog was built persist across clicks of Run; the
 * per-click sum does not.
 */
package fi.kf.maze;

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

class EpisodeRunnerDialog extends Dialog implements ActionListener {

	private int MAX_STATUS_UPDATE_STEPS = 10;

	private TextField nbrImprovementRunsField =
		new TextField();
	private TextField runCountField = new TextField();
	private TextArea statusField = new TextArea();

	private Button runBtn = new Button("Run!");
	private Button closeBtn = new Button("Close");

	MazeAgent agent;
	private MazeSolverPanel mazeSolverPanel; // to get display update done...

	private int totalNbrSameAgentRuns;

	private int minExploitationSteps;
	private int nbrBestExplorationInstances;
	private double improvedEpisodeReward;
	private double defaultEpisodeReward;
	private double cumulativeEpisodeReward;

	public EpisodeRunnerDialog(
			Frame callingFrame,
			MazeAgent mazeAgent,
			MazeSolverPanel mazeSolverPanel) {
		super(callingFrame, "Run multiple episodes to goal", true);
		agent = mazeAgent;
		this.mazeSolverPanel = mazeSolverPanel;
		Panel inputPanel = new Panel();
		inputPanel.setLayout(new GridLayout(1, 2));
		inputPanel.add(new Label("Number of runs:"));
		inputPanel.add(nbrImprovementRunsField);
		Panel statusPanel = new Panel();
		statusPanel.setLayout(new BorderLayout());
		statusPanel.add(new Label("Search status:"), "North");
		Panel runCountPanel = new Panel();
		runCountPanel.setLayout(new GridLayout(1, 2));
		runCountPanel.add(new Label("Run number:"));
		runCountField.setEditable(false);
		runCountPanel.add(runCountField);
		statusPanel.add(statusField);
		statusPanel.add(runCountPanel, "North");
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout());
		runBtn.addActionListener(this);
		buttonPanel.add(runBtn, "South");
		closeBtn.addActionListener(this);
		buttonPanel.add(closeBtn);
		setLayout(new BorderLayout());
		add(inputPanel, "North");
		add(statusPanel);
		add(buttonPanel, "South");
		// These counters live as long as the dialog, not one click; minExploitationSteps starts at
		// Integer.MAX_VALUE so the first successful run always sets it.
		totalNbrSameAgentRuns = 0;
		minExploitationSteps = Integer.MAX_VALUE;
		nbrBestExplorationInstances = 1;
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == runBtn) {
			// Integer.parseInt throws NumberFormatException for empty or non-integer text, so no
			// run starts; zero or a negative number runs the loop no times.
			int nbrRuns = Integer.parseInt(nbrImprovementRunsField.getText());
			int sumExploitationSteps = 0;
			statusField.setText("");
			for (int exploitationRun = 0;
					 exploitationRun < nbrRuns;
					 exploitationRun++) {
				agent.resetSolver();
				agent.getMaze().resetMaze();
				runCountField.setText("" + (exploitationRun + 1));
				// Runs that fail to reach the goal add nothing to any counter. Example: steps 40,
				// 35 and 50 give a sum of 125 and a best of 35, unless an earlier click already
				// got lower.
				if (agent.goToGoal()) {
					agent.makeCurrentSolutionPreferential();
					agent.addToLongTermMemory();
					int nbrSteps = agent.getMaze().getNbrOfSteps();
					sumExploitationSteps += nbrSteps;
					totalNbrSameAgentRuns += nbrSteps;
					System.out.print(nbrSteps + " ");
					if (nbrSteps < minExploitationSteps) {
						minExploitationSteps = nbrSteps;
					}
				}
			}
			// present search status
			statusField.setText("Best run " +
													minExploitationSteps + " steps.\n" +
													"Total number of steps: " +
													sumExploitationSteps + "\n" +
													"Total number of steps " +
													"since the beginning: " +
													totalNbrSameAgentRuns);
			System.out.println();
			// The panel is refreshed once after all runs, so it shows only the final state.
			mazeSolverPanel.updateDisplay();
			return;
		}
		if (src == closeBtn) {
			setVisible(false);
			return;
		}
	}
}
