package fi.kf.maze;

import fi.kf.nn.MemoryNeuralNet;
import fi.kf.nn.QActor;

import java.awt.Point;

    /** An actor for Q-learning maze solver.
    Neural net nodes are activated by maze nodes.
*/
public class QMazeSolver extends AbstractMazeSolver {
    
    /** Creates a MazeSolver and connects it to the specified Maze
     */
    public QMazeSolver(Maze m) {
        super();
        setMaze(m);
        setNewNeuralNet();
    }

    /**
    * Returns the solver's actor (only valid if Q-learning)
    */
    public QActor getActor(){
	return actor;
	}
    
    /** Does nothing.
    */
    public void resetSolver(){
        }

    
    
    /** Makes the solver go from the maze's current location to its goal.
    
    Steps until the goal is reached.
    */
    public boolean goToGoal(){
        while (!maze.isAtGoal()) {
            stepForward();
            }
        if (maze.isAtGoal()) goalReached();
        return maze.isAtGoal();
    }
      
    /** Does nothing.
    */
    public void goalReached(){
        }
        
    /** (Not used)*/ 
    public void makeCurrentSolutionPreferential(){
        }
  
    /** Steps forward once in the maze and returns 
    the actor's location. The step is carried
    out according to the Q strategy.
    <p>
    No learning steps are done if the net is in exploration mode.
    <p>
    Note that this method will throw a NullPointerException 
    if no maze has been associated with the actor. It is up 
    to the client to guarantee concurrency by synchronizing this method.
    */ 
    public Point stepForward() {
	MazeNode curNode = maze.getNodeAtCurrentLocation();
	if (curNode != null) {
	    if (!knownNodes.contains(curNode)){
		actor.addStimulus(curNode);
		}
	    int direction;
 	    if (curNode.getNbrDirections() > 0){
		do {
		    if (exploreMode)
			direction = actor.getMaxAction(curNode);
		    else
			direction = actor.getAction(curNode);
		    if (curNode.isPossibleDirection(direction)) break;
		    // The greedy choice would repeat itself, so a best action into a wall gives way to a
		    // random open direction.
		    if (exploreMode) {
			direction = maze.getRandomDirection(curNode);
			break;
			}
		    } while (true);
		maze.setDirection(direction);
	        } else {
		    direction = (int)(Math.random()*actor.getNbrActions());
		    maze.setDirection(direction);
		    }
	    }
	maze.stepForward();
	
	MazeNode nextNode = maze.getNodeAtCurrentLocation();
	if (nextNode != null) {
	    if (!knownNodes.contains(nextNode)){
		actor.addStimulus(nextNode);
	        }
	    if (!exploreMode){
		if (maze.isAtGoal()){
		    actor.train(nextNode,1.0);
		    }
		else {
		    actor.train(nextNode,0.0);
		    }
	        }
	    }
        return new Point(maze.getCurrentPosition());
        }
    

    /** Not used*/
    public void addToLongTermMemory(){
        }

    
    /** Returns null */
    public MemoryNeuralNet getNeuralNet(){
        return null;
        }
    
    /** Sets a new neural net*/
    public void setNewNeuralNet(){
        actor = new QActor(4,0);
        }

    /** Does nothing*/
    public void setNeuralNet(MemoryNeuralNet nnet){
        }

    /** Does nothing*/
    public void saveNeuralNet(String fileName) {
        }
        
    /** Does nothing*/
    public void openNeuralNet(String fileName){
	}

    private QCritic critic;
    private QActor actor;
    }
