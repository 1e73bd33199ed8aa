/*
 * Wraps a maze with two solvers, a neural BIMM solver and a Q solver, keeping one of them active
 * (BIMM at construction). Solver calls are forwarded to the active solver only, while setMaze
 * hands the new maze to both so switching solvers keeps them on the same maze.
 */
package fi.kf.maze;

import fi.kf.nn.MemoryNeuralNet;

import java.awt.Point;

public class MazeAgent
   implements MazeSolver
{

private Maze
maze;

private MazeSolver
   mazeSolver, bimmSolver, qSolver;


//*********************************************************************************

public
MazeAgent (Maze maze)
{
this.maze = maze;

bimmSolver = new NeuralMazeSolver (maze);
qSolver = new QMazeSolver (maze);

mazeSolver = bimmSolver;
}



public MazeSolver
getMazeSolver ()
{
 return mazeSolver;
}



public MazeSolver
getBimmMazeSolver ()
{
 return bimmSolver;
}



public MazeSolver
getQMazeSolver ()
{
 return qSolver;
}



/**
 * Any solver may be installed; addToLongTermMemory checks it by reference against bimmSolver.
 */
public void
setMazeSolver (MazeSolver theMazeSolver)
{
mazeSolver = theMazeSolver;
}



public Maze
getMaze ()
{
return maze;
}



public synchronized void
setMaze (Maze newMaze)
{
maze = newMaze;
bimmSolver.setMaze (newMaze);
qSolver.setMaze (newMaze);
}



public Point
stepForward ()
{
return mazeSolver.stepForward ();
}


public boolean
goToGoal ()
{
return mazeSolver.goToGoal ();
}



public void
goalReached ()
{
mazeSolver.goalReached ();
}



public void
addToLongTermMemory ()
{
 // When the active solver is not the BIMM one, this call does nothing.
 if (mazeSolver == bimmSolver)
    bimmSolver.addToLongTermMemory ();
}



public boolean
getIsKnown (MazeNode node)
{
return mazeSolver.getIsKnown (node);
}



public MemoryNeuralNet
getNeuralNet ()
{
return mazeSolver.getNeuralNet ();
}



public void
makeCurrentSolutionPreferential ()
{
mazeSolver.makeCurrentSolutionPreferential ();
}



public void
openNeuralNet (String fileName)
{
mazeSolver.openNeuralNet (fileName);
}



public void
resetSolver ()
{
mazeSolver.resetSolver ();
}


public void
saveNeuralNet (String fileName)
{
mazeSolver.saveNeuralNet (fileName);
}



public boolean
isExploreMode ()
{
return mazeSolver.isExploreMode ();
}



public void
setExploreMode (boolean mode)
{
mazeSolver.setExploreMode (mode);
}



public void
setIsKnown (MazeNode node, boolean state)
{
mazeSolver.setIsKnown (node, state);
}



public void
setNeuralNet (MemoryNeuralNet nn)
{
mazeSolver.setNeuralNet (nn);
}



public void
setNewNeuralNet ()
{
mazeSolver.setNewNeuralNet ();
}


}
