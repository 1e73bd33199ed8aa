/*
 * Builds a modal dialog with two centred text labels on top, a 64 by 64 AnimComponent in the
 * middle and an OK button below, then packs it to those preferred sizes. Pressing OK stops the
 * animation and disposes the dialog, so a caller blocked on showing it goes on.
 */
package fi.kf.maze;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help > About: the program's name and the animation of AnimComponent.
 */
class AboutDialog extends Dialog implements ActionListener {

	private AnimComponent anim = new AnimComponent();
	private Button okBtn = new Button("OK");

	public AboutDialog(Frame parent) {
		// The true makes the dialog modal: the caller of setVisible(true) waits until dispose().
		super(parent, "About MazeSolver", true);
		Panel textPanel = new Panel();
		textPanel.setLayout(new GridLayout(2, 1));
		textPanel.add(new Label("MazeSolver", Label.CENTER));
		textPanel.add(new Label("the BIMM maze solver", Label.CENTER));
		Panel animPanel = new Panel();
		animPanel.setLayout(new FlowLayout());
		anim.setPreferredSize(new Dimension(64, 64));
		animPanel.add(anim);
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new FlowLayout());
		okBtn.addActionListener(this);
		buttonPanel.add(okBtn);
		setLayout(new BorderLayout());
		add(textPanel, BorderLayout.NORTH);
		add(animPanel);
		add(buttonPanel, BorderLayout.SOUTH);
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okBtn) {
			// The animation is stopped before the dialog is disposed.
			anim.stop();
			dispose();
		}
	}
}
