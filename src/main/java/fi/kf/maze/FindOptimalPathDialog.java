/*
 * Runs repeated solving episodes of the agent's BIMM solver from a non-modal dialog and reports
 * the best step count. Button clicks go through actionPerformed to one of three actions. The
 * improvement search resets the maze and solver before each episode, then calls goToGoal. When an
 * episode's step count ties or beats the best so far, it commits the run with goalReached and
 * addToLongTermMemory. Statistics carry over between clicks while the solver keeps the same neural
 * net object. doNewNN swaps in a new net, which restarts them, and doAgentRuns repeats new net
 * plus search for the requested number of agents.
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

class FindOptimalPathDialog
   extends Dialog
   implements ActionListener
{

   private int
   MAX_STATUS_UPDATE_STEPS = 10;

   private TextField
   nbrImprovementRunsField = new TextField ();

   private TextField
   stmLtmRateFld = new TextField ();

   private TextField
   runCountField = new TextField ();

   private TextField
   agentRunsField = new TextField ();

   private TextArea
   statusField = new TextArea ();

   private Button
   findByImprovementsOnlyBtn = new Button ("Find by storing improvements only!"),
   newNNBtn = new Button ("New BIMM agent"),
   agentRunBtn = new Button ("Go!"),
   closeBtn = new Button ("Close");

   private MazeAgent
   agent;

   private MazeSolver
   mazeSolver;

   private MazeSolverPanel
   mazeSolverPanel;

   /**
    * Holds the net that the statistics below belong to; it is compared by reference to detect that
    * the solver's net was replaced.
    */
   private MemoryNeuralNet
   netUsed;

   /**
    * These accumulate across button presses while netUsed stays the same net.
    * totalNbrSameAgentRuns sums the steps of successful episodes only.
    */
   private int
   totalNbrSameAgentEpisodes,
   totalNbrSameAgentRuns,
   minExploitationSteps,
   nbrBestExplorationInstances;

   private double
   improvedEpisodeReward,
   defaultEpisodeReward,
   cumulativeEpisodeReward;


public
FindOptimalPathDialog (final Frame parentFrame, MazeAgent agent, MazeSolverPanel mazeSolverPanel)
   {
   super (parentFrame, "Find optimal path by exploring agent", false); // not modal

   this.agent = agent;
   // Always uses the BIMM solver, whichever solver the agent currently has active.
   mazeSolver = agent.getBimmMazeSolver ();
   this.mazeSolverPanel = mazeSolverPanel;

   Panel
   closePanel = new Panel (),
   paramsPanel = new Panel ();

   paramsPanel.setLayout (new GridLayout (2, 2));

   // initializing parameters with current values:

   paramsPanel.add (new Label ("Number of episodes:"));
   paramsPanel.add (nbrImprovementRunsField);

   paramsPanel.add (new Label ("LTM/STM rate:"));
   paramsPanel.add (stmLtmRateFld);
   // Only this field is prefilled, with the net's current ratio; the episode and agent-count
   // fields start empty.
   stmLtmRateFld.setText (""+mazeSolver.getNeuralNet ().getLongTermMemoryActivationRatio ());

   Panel statusPanel = new Panel ();
   statusPanel.setLayout (new BorderLayout ());
   statusPanel.add (new Label ("Search status:"), BorderLayout.NORTH);
   Panel runPanel = new Panel ();
   runPanel.setLayout (new GridLayout (1, 2));
   runPanel.add (new Label ("Run number:"));
   runCountField.setEditable (false);
   runPanel.add (runCountField);
   statusPanel.add (statusField);
   statusPanel.add (runPanel, BorderLayout.NORTH);

   closePanel.setLayout (new FlowLayout ());
   findByImprovementsOnlyBtn.addActionListener (this);
   closePanel.add (findByImprovementsOnlyBtn, BorderLayout.SOUTH);
   newNNBtn.addActionListener (this);
   closePanel.add (newNNBtn);
   closePanel.add (new Label ("Run with #agents:"));
   closePanel.add (agentRunsField);
   agentRunBtn.addActionListener (this);
   closePanel.add (agentRunBtn);
   closeBtn.addActionListener (this);
   closePanel.add (closeBtn);

   setLayout (new BorderLayout ());
   add (paramsPanel, BorderLayout.NORTH);
   add (statusPanel);
   add (closePanel, BorderLayout.SOUTH);

   pack ();
   }



public void
actionPerformed (ActionEvent ev)
{
// Dispatch is by object identity of the pressed button.
Object eventSource = ev.getSource ();
if (eventSource == findByImprovementsOnlyBtn)
   doGraduallyImprovingAgent ();
else if (eventSource == newNNBtn)
   doNewNN ();
else if (eventSource == agentRunBtn)
   doAgentRuns ();
else if (eventSource == closeBtn)
   setVisible (false);
}



// read parameters from input:

private void
doGraduallyImprovingAgent ()
{
// An empty or non-numeric field makes parseInt throw NumberFormatException, so the handler stops
// before any episode runs.
int
nbrIterations = Integer.parseInt (nbrImprovementRunsField.getText ()),
totalNbrExploitSteps = 0;

// On the first call netUsed is null, so this branch always runs once and initialises the
// statistics.
if (netUsed != mazeSolver.getNeuralNet ()) // NN has changed: must reset stats...
   {
   System.out.println ("Net has changed!");
   netUsed = mazeSolver.getNeuralNet ();
   totalNbrSameAgentEpisodes = 0;
   totalNbrSameAgentRuns = 0;
   // MAX_VALUE guarantees the first successful episode counts as an improvement and is stored.
   minExploitationSteps = Integer.MAX_VALUE;
   improvedEpisodeReward = netUsed.getEpisodeReward ();
   cumulativeEpisodeReward = improvedEpisodeReward;
   nbrBestExplorationInstances = 1;
   }

// The ratio is applied to the net before every batch, so edits in the field take effect on the
// next click.
netUsed.setLongTermMemoryActivationRatio (Double.parseDouble (stmLtmRateFld.getText ()));

statusField.setText ("");
for (int i=0; i<nbrIterations; i++)
   {
   runCountField.setText (""+(i+1));

   // persistent learning...

   mazeSolver.getMaze ().resetMaze ();
   mazeSolver.resetSolver ();
   // Episodes where goToGoal returns false add nothing to the totals and store nothing.
   if (mazeSolver.goToGoal ())
      {
      int nbrExploreSteps = mazeSolver.getMaze ().getNbrOfSteps ();
      totalNbrExploitSteps += nbrExploreSteps;
      totalNbrSameAgentEpisodes++;
      totalNbrSameAgentRuns += nbrExploreSteps;
      System.out.print (nbrExploreSteps+" ");
      // Because of <=, ties are stored too: with a best of 40, a 45-step episode is skipped, and a
      // 40- or 38-step episode is stored, making 38 the new best.
      if (nbrExploreSteps <= minExploitationSteps) // only better solutions
         {
         // goalReached is called before addToLongTermMemory, so the run is closed before it is
         // copied to long-term memory.
         mazeSolver.goalReached ();
         mazeSolver.addToLongTermMemory ();
         minExploitationSteps = nbrExploreSteps;
         }
      statusField.setText (
         "Search by storing improved solutions only.\n"+
         "Best exploitation run "+minExploitationSteps+
         " steps.\n"+
         "Total number of steps for this search: "+totalNbrExploitSteps+"\n"+
         "Total number of episodes: "+
         totalNbrSameAgentEpisodes+
         " ("+totalNbrSameAgentRuns+" steps)");
      }
   // The second reset after each episode leaves the maze and solver at the start for the next
   // iteration.
   mazeSolver.getMaze ().resetMaze ();
   mazeSolver.resetSolver ();
   }
System.out.println ();
// This final run's steps are neither counted nor stored; it only positions the solver before the
// panel is redrawn.
mazeSolver.goToGoal (); // last time, just to set the start & goal cells right!
mazeSolverPanel.updateDisplay ();
}



//**************************************************************************************

private void
doNewNN ()
{
// Replacing the net makes the next search see a different net than netUsed, so its statistics
// restart.
mazeSolver.setNewNeuralNet (); // starting new experiment with a new neural net
mazeSolverPanel.resetMaze ();
}



//**************************************************************************************

private void
doAgentRuns ()
{
int
nbrRuns = Integer.parseInt (agentRunsField.getText ());

// Each agent gets a fresh net and a full improvement search; the field counts down the agents
// left, e.g. 3, 2, 1, 0 for nbrRuns 3.
for (int i=0; i<nbrRuns; i++)
   {
   doNewNN ();
   doGraduallyImprovingAgent ();
   agentRunsField.setText (""+(nbrRuns-i-1));
   }
// Restores the requested count so the button can be pressed again with the same value.
agentRunsField.setText (""+nbrRuns);
}


}
