package fi.kf.maze;

import fi.kf.nn.MemoryNeuralNet;

import java.awt.Point;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

    /** This class uses a MemoryNeuralNet as its maze exploration and solving strategy.
    Neural net nodes are activated by maze nodes.
*/
public class NeuralMazeSolver extends AbstractMazeSolver {
    
    /** Creates a MazeSolver and connects it to the specified Maze
     */
    public NeuralMazeSolver(Maze m) {
        super();
        setMaze(m);
        setNewNeuralNet();
    }

    /** Returns the memory neural net used by this solver.
    */
    public synchronized MemoryNeuralNet getNeuralNet() {
        return nnet;
    }
    
    /** Sets the neural net used by this solver.
    */
    public synchronized void setNeuralNet(MemoryNeuralNet mnet) {
        nnet = mnet;
        resetSolver();
        }
    
    /** Returns true if the solver uses Q-learning.
    */
    public boolean getUseQLearning(){ 
        return useQLearning;
        }
    
    /** Sets whether the solver uses Q-learning.
    */    
    public void setUseQLearning(boolean ql){
        useQLearning = ql;
        }
    
    /** Creates a new memory neural net to be used by this solver.
    <p>
    The net is created with 4 actions (North, East, South, West)
    and time decay policy.
    */
    public void setNewNeuralNet(){
        nnet = new MemoryNeuralNet();
        nnet.setNbrActions(4);            // north, south, east, west
        nnet.setTimeDecayPolicy(MemoryNeuralNet.ZERO_AT_NEXT_STEP_TIME_DECAY);
        resetSolver();
        }

    /** Resets the neural net's short-term memory and forgets all seen nodes.
    */
    public void resetSolver(){
        nnet.resetShortTermMemory();
        knownNodes.clear();
        prevNode = null;
        lastAction = -1;
        }
    
    
    /** Makes the solver go from the maze's start to its goal.
    
    Has a maximum limit of actor steps. Returns false if the 
    limit was reached without finding the goal.
    */
    public boolean goToGoal(){
        for (int i = 0; i < nnet.getExplorationRunStepLimit() && !maze.isAtGoal(); i++){
            stepForward();
        }
        return maze.isAtGoal();
        }
      
    /** Reinforces the neural net's long-term memory with
    the goal-reaching maze trajectory.
    */
    public void goalReached(){
        nnet.goalReachedReinforcement(maze.getTrajectory());
        }
        
    /** Reinforces the neural net's long-term memory with
    the maze trajectory.
    */ 
    public synchronized void makeCurrentSolutionPreferential(){
        nnet.makeCurrentSolutionPreferential(maze.getTrajectory());
        }
  
    /** Steps forward once in the maze and returns 
    the actor's location. The step is carried
    out according to the BIMM or Q-BIMM strategy.
    <p>
    Note that this method will throw a NullPointerException 
    if no maze has been associated with the actor. It is up 
    to the client to guarantee concurrency by synchronizing this method.
    */ 
    public Point stepForward() {
        int prevAction=0;
        MazeNode n = maze.getNodeAtCurrentLocation();
        if (n != null){
            prevNode = n;
            if (!exploreMode){
                if (!knownNodes.contains(n)){
                    initStimulusFromMazeNode(n);
                    }
                }
            nnet.setStimulusValue(n,1.0);       // feed next stimulus
            nnet.evaluate();                    // evaluate next stimulus -> action
            
            // inhibit the action leading back the way we came
            prevAction = Maze.getOppositeDirection(maze.getDirection());    
                                                // get opposite to current direction
            int winningActionIndex = nnet.getWinningActionIndex();
            if (!exploreMode){
                if (prevAction != Maze.NO_DIRECTION) {
                    nnet.doSLAP(prevAction);
                    }
                }
            if (!exploreMode && knownNodes.contains(n) && winningActionIndex != prevAction) {
                nnet.doSLAP(winningActionIndex);   // inhibit action
                }
            int direction;
            if (n.getNbrDirections() > 0){
                do {
                    nnet.evaluate();
                    direction = nnet.getWinningActionIndex();
                    maze.setDirection(direction);
                    if (!n.isPossibleDirection(direction)) {    // inhibited
                        nnet.doSLAP(direction);
                        }
                } while (!n.isPossibleDirection(direction)); 
            } else {
                direction = (int)(Math.random()*nnet.getNbrActions());
                maze.setDirection(direction);
                }
            lastAction = direction;
            knownNodes.add(n);
            }
        maze.stepForward();
          
        if (useQLearning){
            MazeNode cn = maze.getNodeAtCurrentLocation();
            if (prevNode != null && cn != null && lastAction >= 0){
                if (!knownNodes.contains(cn)){
                    nnet.addStimulus(cn);
                    }
                if (!exploreMode) {
                    double reward = 0.0;
                    if (maze.isAtGoal()){
                        reward = nnet.getEpisodeReward();
                        }
                    nnet.doQlearning(cn,prevNode,lastAction,reward);
                    }
                prevNode = cn;
                }
            }
        nnet.stepTime();
        
        return new Point(maze.getCurrentPosition());
        }
    
    /** Trains the neural net's long-term memory with
    its current short-term memory.
    */ 
    public synchronized void addToLongTermMemory(){
        nnet.addSTMtoLTM();
        }

    /** Reads a neural net from file.
     */
    public void openNeuralNet(String fileName){
        try (FileInputStream  fin = new FileInputStream(fileName)) {
            ObjectInputStream objIn = new ObjectInputStream(fin);
            nnet = (MemoryNeuralNet)objIn.readObject();
            // The nodes seen so far are not in the new net; each is set up in it when met again.
            knownNodes.clear();
            } catch (IOException e) {
                System.out.println("Error reading file "+fileName);
                } catch (ClassNotFoundException e) {
                        System.out.println("Error: File contents are not of right format!");
                        }
        }

    /** Writes the neural net to file.*/
    public void saveNeuralNet(String fileName) {
        try (FileOutputStream  fOut = new FileOutputStream(fileName)) {
            ObjectOutputStream objOut = new ObjectOutputStream(fOut);
            objOut.writeObject(nnet);
            objOut.flush();
            } catch (IOException e){
                    System.out.println("Error writing file " + fileName);
                    }
        }
    
    /**
    * Sets up the stimulus of a MazeNode in the neural net
    * with random connection weights.
    */
    protected void initStimulusFromMazeNode(MazeNode n){
                double[] initweights = new double[4];
                for (int j = 0; j < initweights.length; j++)
                    initweights[j] = Math.random();
                if (nnet.findStimulus(n) == null){
                    nnet.addStimulus(n, initweights);
                } else {
                    nnet.replaceStimulusWeights(n, initweights);
                    }
        }

    private MemoryNeuralNet nnet;
    private MazeNode prevNode = null;
    private int lastAction = -1;
    private boolean useQLearning = false;
	
    }
