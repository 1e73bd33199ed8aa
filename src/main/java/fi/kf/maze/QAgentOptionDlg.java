/*
 * Modal dialog that shows and edits the learning rate, discount rate and exploration epsilon of
 * the Q-learning actor behind a maze agent. The constructor looks up the actor once and fills the
 * fields from it; OK parses the fields and writes them straight back to that actor, while Cancel
 * only hides the dialog.
 */
package fi.kf.maze;

import fi.kf.nn.QActor;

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

    /** Dialog for selecting Q-learning agent parameters.
*/
public class QAgentOptionDlg extends Dialog implements ActionListener {
    
    public QAgentOptionDlg(Frame parent, MazeAgent mazeAgent){
        super(parent,"Neural Net parameters",true);
        agent = mazeAgent;
        Panel tfp = new Panel();
        tfp.setLayout(new GridLayout(4,2));
        tfp.add(new Label("Learning rate:"));
        tfp.add(learnRateField);
        tfp.add(new Label("Discount rate:"));
        tfp.add(discountRateField);
        tfp.add(new Label("Epsilon in e-greedy exploration:"));
        tfp.add(greedyEpsilonField);
        // The agent's Q solver must be a QMazeSolver or this cast throws ClassCastException. The
        // actor is fetched only here, and QMazeSolver.setNewNeuralNet replaces its actor, so after
        // that call this dialog still shows and changes the earlier actor.
        mazeSolver = (QMazeSolver)agent.getQMazeSolver();
        actor = mazeSolver.getActor();
        learnRateField.setText(""+actor.getLearnRate());
        discountRateField.setText(""+actor.getDiscountRate());
        greedyEpsilonField.setText(""+actor.getExploreRate());
        Panel btnPanel = new Panel();
        btnPanel.setLayout(new FlowLayout());
        okBtn.addActionListener(this);
        btnPanel.add(okBtn);
        cancelBtn.addActionListener(this);
        btnPanel.add(cancelBtn);
        setLayout(new BorderLayout());
        add(tfp);
        add(btnPanel,"South");
        pack();
        }
        
    public void actionPerformed(ActionEvent e){
        Object source = e.getSource();
        if (source == okBtn){
            // Each value is parsed and set before the next one is parsed, so if the discount text
            // is not a number, parseDouble throws after the learning rate has already changed, and
            // the dialog stays open.
            actor.setLearnRate(Double.parseDouble(learnRateField.getText()));
            actor.setDiscountRate(Double.parseDouble(discountRateField.getText()));
            actor.setExploreRate(Double.parseDouble(greedyEpsilonField.getText()));
            setVisible(false);
        } else if (source == cancelBtn){
            setVisible(false);
           }
        }
        
    private MazeAgent agent;
    private QMazeSolver mazeSolver;
    private QActor actor;
    private TextField learnRateField = new TextField();
    private TextField discountRateField = new TextField();
    private TextField greedyEpsilonField = new TextField();
    private TextField explRunStepLimitField = new TextField();
    private Button okBtn = new Button("OK");
    private Button cancelBtn = new Button("Cancel");
    }
