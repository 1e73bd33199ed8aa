/*
 * Builds a modal dialog that edits four tuning values of a MemoryNeuralNet: LTM activation ratio,
 * episode reward, greedy epsilon and exploration step limit. The constructor copies each current
 * value into a text field once, so the fields show the net's state at construction time. Pressing
 * OK parses every field and writes it back through the matching setter before hiding the dialog,
 * while Cancel hides it without touching the net.
 */
package fi.kf.nn;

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

public class MNNOptionsDialog
    extends Dialog
    implements ActionListener {

    private MemoryNeuralNet nnet;

    private TextField ltmInfluenceFactorField = new TextField();
    private TextField episodeRewardField = new TextField();
    private TextField greedyEpsilonField = new TextField();
    private TextField explRunStepLimitField = new TextField();

    private Button okBtn = new Button("OK");
    private Button cancelBtn = new Button("Cancel");

    public MNNOptionsDialog(Frame parent, MemoryNeuralNet nnet) {
        // Being modal, showing this dialog blocks the caller until OK or Cancel hides it.
        super(parent, "Neural Net parameters", true);
        this.nnet = nnet;

        Panel paramPanel = new Panel();
        // Four rows of label and field pairs, filled left to right in the order added.
        paramPanel.setLayout(new GridLayout(4, 2));
        paramPanel.add(new Label("Alpha value (LTM influence factor):"));
        paramPanel.add(ltmInfluenceFactorField);

        paramPanel.add(new Label("Episode reward:"));
        paramPanel.add(episodeRewardField);

        paramPanel.add(new Label("Epsilon in e-greedy exploration:"));
        paramPanel.add(greedyEpsilonField);

        paramPanel.add(new Label("Exploration run step limit:"));
        paramPanel.add(explRunStepLimitField);

		ltmInfluenceFactorField.setText(nnet.getLongTermMemoryActivationRatio() + "");
		episodeRewardField.setText(nnet.getEpisodeReward() + "");
		greedyEpsilonField.setText(nnet.getGreedyEpsilon() + "");
		explRunStepLimitField.setText(nnet.getExplorationRunStepLimit() + "");
		
        Panel btnPanel = new Panel();
        btnPanel.setLayout(new FlowLayout());
		okBtn.addActionListener(this);
		btnPanel.add(okBtn);
		cancelBtn.addActionListener(this);
		btnPanel.add(cancelBtn);

        setLayout(new BorderLayout());
        // Without a constraint the parameter panel takes the BorderLayout centre.
        add(paramPanel);
        add(btnPanel, BorderLayout.SOUTH);
        pack();
    }

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == okBtn) {
			// Fields are parsed and applied one at a time, so a non-numeric entry throws
			// NumberFormatException after the earlier values were already set, and the dialog
			// stays open.
			nnet.setLongTermMemoryActivationRatio(Double.parseDouble(ltmInfluenceFactorField.getText()));
			nnet.setEpisodeReward(Double.parseDouble(episodeRewardField.getText()));
			nnet.setGreedyEpsilon(Double.parseDouble(greedyEpsilonField.getText()));
			nnet.setExplorationRunStepLimit(Integer.parseInt(explRunStepLimitField.getText()));
			setVisible(false);
		} else if (source == cancelBtn) {
			setVisible(false);
		}
	}
    
}
