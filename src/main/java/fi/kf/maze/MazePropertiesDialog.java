/*
 * Modal dialog that shows the maze's stochasticity rate in a text field and writes it back on OK.
 * OK parses the text with Double.parseDouble and hides the dialog; Cancel only hides it.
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
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MazePropertiesDialog extends Dialog implements ActionListener {
	private Maze maze;
	private TextField stochasticityFld = new TextField();
	private Button okBtn = new Button("OK");
	private Button cancelBtn = new Button("Cancel");	
	public MazePropertiesDialog(Frame parent, Maze maze) {
		super(parent, "Maze properties", true);
		this.maze = maze;
		Panel p = new Panel();
		p.setLayout(new GridLayout(1, 2));
		p.add(new Label("Stochasticity rate:"));
		p.add(stochasticityFld);
		stochasticityFld.setText(""+maze.getStochasticity());
		Panel buttonPanel= new Panel();
		buttonPanel.setLayout(new FlowLayout());
		okBtn.addActionListener(this);
		buttonPanel.add(okBtn);
		cancelBtn.addActionListener(this);
		buttonPanel.add(cancelBtn);
		setLayout(new BorderLayout());
		add(p);
		add(buttonPanel, BorderLayout.SOUTH);
		pack();
	}
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == okBtn) {
			// Text that parseDouble rejects throws NumberFormatException before setVisible runs,
			// so the dialog stays open and the maze keeps its old value.
			maze.setStochasticity(Double.parseDouble(stochasticityFld.getText()));
			setVisible(false);
		} else if (source == cancelBtn) {
			setVisible(false);
		}
	}
}
