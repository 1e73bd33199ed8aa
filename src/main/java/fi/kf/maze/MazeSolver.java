/*
 * Declares what a maze-solving agent offers: stepping through and solving its maze, a memory
 * neural net that can be replaced, saved and opened, an explore mode, and a known flag for each
 * node.
 */
package fi.kf.maze;

import fi.kf.nn.MemoryNeuralNet;

import java.awt.Point;

public interface MazeSolver {
	public Point stepForward(); // Step with current direction.
	public void goalReached();
	public boolean goToGoal(); // Go to solution. Return success status of operation.
	public Maze getMaze(); 
	public void setMaze(Maze maze);
	public void addToLongTermMemory();
	public void setNewNeuralNet();
	public void resetSolver();
	public MemoryNeuralNet getNeuralNet();
	public void makeCurrentSolutionPreferential();
	public void setNeuralNet(MemoryNeuralNet n);
	public void saveNeuralNet(String fileName);
	public void openNeuralNet(String fileName);
	public boolean isExploreMode();
	public void setExploreMode(boolean flag);
	public boolean getIsKnown(MazeNode node);
	public void setIsKnown(MazeNode node, boolean flag);
}
