/*
 * Modal dialog that lets the user tick which of the four directions, north, south, east and west,
 * a maze node opens to. Either constructor lays out the checkboxes above an OK button; the second
 * then pre-ticks boxes from direction codes. Because the dialog is modal, the caller shows it and,
 * once OK or the window close hides it, reads the choices through the getGo methods.
 */
package fi.kf.maze;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class AddNodeDialog extends Dialog implements
	WindowListener, ActionListener {


	/**
	 * The trailing spaces widen this label; the one-column grid gives every row the same width, so
	 * the whole column of boxes is at least this wide.
	 */
	private Checkbox northCB = new Checkbox("North              ");
	private Checkbox southCB = new Checkbox("South");
	private Checkbox eastCB = new Checkbox("East");
	private Checkbox westCB = new Checkbox("West");
	
	private Button okButton = new Button("OK");
	
	public AddNodeDialog(Frame parentFrame) {
	
		super(parentFrame,"Add maze node",true);
		
		Panel dirPanel = new Panel();
		dirPanel.setLayout(new GridLayout(4,1));
		dirPanel.add(northCB);
		dirPanel.add(southCB);
		dirPanel.add(eastCB);
		dirPanel.add(westCB);
		setLayout(new BorderLayout());
		add(dirPanel);

		Panel okPanel = new Panel();
		okPanel.setLayout(new FlowLayout());
		okPanel.add(okButton);
		okButton.addActionListener(this);
		add(okPanel,"South");
		
		addWindowListener(this);
		pack();

	}
	
	/**
	 * Ticks the box for each Maze direction code in directions; codes that match no case are
	 * skipped and repeats tick the same box again. An empty array leaves every box unticked.
	 */
	public AddNodeDialog(Frame parentFrame, int [] directions) {
		
		this(parentFrame);
		
		for (int i = 0; i < directions.length; i++) 
			switch (directions[i]) {
				case Maze.NORTH: 
					northCB.setState(true); break;
				case Maze.SOUTH: 
					southCB.setState(true); break;
				case Maze.EAST: 
					eastCB.setState(true); break;
				case Maze.WEST: 
					westCB.setState(true); break;
			}
		
	}	
	
	public boolean getGoNorth() {
		return northCB.getState();
	}
	public boolean getGoSouth() {
		return southCB.getState();
	}
	public boolean getGoEast() {
		return eastCB.getState();
	}
	public boolean getGoWest() {
		return westCB.getState();
	}

	public void setGoNorth(boolean goNorth) {
		northCB.setState(goNorth);
	}
	public void setGoSouth(boolean goSouth) {
		southCB.setState(goSouth);
	}
	public void setGoEast(boolean goEast) {
		eastCB.setState(goEast);
	}
	public void setGoWest(boolean goWest) {
		westCB.setState(goWest);
	}
	
	public void windowOpened(WindowEvent e) {}
	/**
	 * Closing the window only hides the dialog, just as OK does, so the ticked states stay
	 * readable afterwards.
	 */
	public void windowClosing(WindowEvent e) {
		hide();
	}
	public void windowClosed(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton)
			hide();
	}
}
