/*
 * Modal dialog shown when a solver reaches the goal: it reports the maze's step count and offers
 * to close or to store the solver's short-term memory into its long-term memory.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AtGoalDialog extends Dialog 
  implements ActionListener {

  private MazeSolver mazeSolver;

  private Label 
    nbrStepsLabel = new Label();
	private Button closeBtn = new Button("Close");
	private Button addToLTMbtn = new Button("Add STM to LTM");
	
	
	public AtGoalDialog(Frame callingFrame, MazeSolver solver) {
	  super(callingFrame,"Success!",true);
	  
    mazeSolver = solver;
    
    // The count is read once here, so the label keeps the value from when the dialog was built.
    nbrStepsLabel.setText(""+solver.getMaze().getNbrOfSteps());
		Panel feedbackPanel = new Panel();
		feedbackPanel.setLayout(new GridLayout(1,2));
		feedbackPanel.add(new Label("Total number of steps: "));
		feedbackPanel.add(nbrStepsLabel);
		
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout());
		closeBtn.addActionListener(this);
		addToLTMbtn.addActionListener(this);
    buttonPanel.add(closeBtn);
    buttonPanel.add(addToLTMbtn);
    
    setLayout(new BorderLayout());
    add(feedbackPanel);
    add(buttonPanel,"South");
    
    pack();
	}
	
	/**
	 * Add STM to LTM leaves the dialog open and calls addToLongTermMemory on every press, so
	 * repeated presses call it again.
	 */
	public void actionPerformed(ActionEvent e) {
	  Object src = e.getSource();
	  if (src == closeBtn)
	    hide();
	  else if (src == addToLTMbtn)
	    mazeSolver.addToLongTermMemory();
	}
	
}
