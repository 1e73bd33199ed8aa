/*
 * Modal dialog that calls the solver panel's stepForward up to a typed number of times and reports
 * how many steps were taken. A step is taken only while the maze is not at the goal, so a run can
 * end early; the display is updated once, after the loop.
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

    /** Dialog that makes the maze agent move
in a maze for a given number of 
steps. Stops stepping when the goal is reached. 
*/
class StepRunnerDialog extends Dialog implements ActionListener {
    
    public StepRunnerDialog(Frame parent, MazeAgent mazeAgent, MazeSolverPanel mazeSolverPanel){
        super(parent,"Given number of steps or until goal",true);
        agent = mazeAgent;
	this.mazeSolverPanel = mazeSolverPanel;
        Panel textFieldP = new Panel();
        textFieldP.setLayout(new GridLayout(1,2));
        textFieldP.add(new Label("Number of steps:"));
        textFieldP.add(nbrImprovementRunsField);
        Panel statusPnl = new Panel();
        statusPnl.setLayout(new BorderLayout());
        statusPnl.add(new Label("Search status:"),BorderLayout.NORTH);
        Panel statusPnl2 = new Panel();
        statusPnl2.setLayout(new GridLayout(1,2));
        statusPnl2.add(new Label("Step number:"));
        stepCountField.setEditable(false);
        statusPnl2.add(stepCountField);
        statusPnl.add(statusField);
        statusPnl.add(statusPnl2,BorderLayout.NORTH);
        Panel btnPanel = new Panel();
        btnPanel.setLayout(new FlowLayout());
        runBtn.addActionListener(this);
        btnPanel.add(runBtn,BorderLayout.SOUTH);
        closeBtn.addActionListener(this);
        btnPanel.add(closeBtn);
        setLayout(new BorderLayout());
        add(textFieldP,BorderLayout.NORTH);
        add(statusPnl);
        add(btnPanel,BorderLayout.SOUTH);
        pack();
        }

    public void actionPerformed(ActionEvent e){
        int i;
        // stepCount and totalSteps count the same steps and both restart at zero on each press.
        int stepCount = 0;
        Object source = e.getSource();
        if (source == runBtn){
 	    // Text that is not an integer throws before any step; zero or a negative count takes no
 	    // step and reports 0.
 	    int pathCnt = Integer.parseInt(nbrImprovementRunsField.getText());
 	    int totalSteps = 0;
            statusField.setText("");
            // The maze is fetched from the agent on each press, so a maze set on the agent after
            // the dialog was built is the one checked.
            Maze maze = agent.getMaze();
            for (i=0; i < pathCnt; i++){
		// The loop still runs pathCnt times, but no step is taken once the goal is reached.
		// Example: 10 steps requested with the goal reached after 4 shows 4 in both the step field
		// and the total.
		if (!maze.isAtGoal()) {            
		    mazeSolverPanel.stepForward();
		    stepCount++;
		    totalSteps++;
                    stepCountField.setText(""+stepCount);
		    }
		}
	    statusField.setText("Total number of steps: "+
		totalSteps + "\n");        
            mazeSolverPanel.updateDisplay();
           } else if (source == closeBtn) {
                setVisible(false);
               }
            }
         
    MazeAgent agent;
    private TextField nbrImprovementRunsField = new TextField();
    private TextField stepCountField = new TextField();
    private TextArea statusField = new TextArea();
    private Button runBtn = new Button("Run!");
    private Button closeBtn = new Button("Close");
    private MazeSolverPanel mazeSolverPanel;
    private int MAX_STATUS_UPDATE_STEPS = 10;
    
    }
