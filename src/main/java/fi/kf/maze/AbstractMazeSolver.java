package fi.kf.maze;

import java.util.HashSet;
import java.util.Set;

/**
 * Superclass for maze solvers... Contains getMaze() and setMaze() methods.
 * @see MazeSolver
 */


public abstract class AbstractMazeSolver implements MazeSolver {

	/**
	 * The maze to get the info from...
	 * @see fi.kf.maze.Maze
	 */
	protected Maze maze;

	/**
	 * Is this agent looking for the "shortcuts" right now?
	 */
	protected boolean exploreMode = false;

	/**
	 * Set of MazeNode 'location descriptions' that this agent has been before...
	 */
	protected Set knownNodes = new HashSet();

	/**
	 * Returns the maze.
	 * @see #setMaze
	 * @return fi.kf.maze.Maze
	 */
	public synchronized Maze getMaze() {
		// Only the maze accessors synchronize on this; exploreMode and knownNodes do not.
		return maze;
	}

	/**
	 * Sets the maze.
	 * @param newMaze
	 */

	public synchronized void setMaze(Maze newMaze) {
		maze = newMaze;
	}

	/**
	 * Is the evaluator program looking for the shortcuts?
	 * @return boolean
	 * @see #setExploreMode(boolean)
	 */

	public boolean isExploreMode() {
		return exploreMode;
	}

	/**
	 * Sets if the evaluator program is looking for the shortcuts?
	 * @see #isExploreMode()
	 * @param exploreMode
	 */

	public void setExploreMode(boolean exploreMode) {
		this.exploreMode = exploreMode;
	}

	/**
	 * Returns if the agent has already been in this maze node?
	 * @param nodeToCheck
	 * @return boolean
	 */

	public boolean getIsKnown(MazeNode nodeToCheck) {

		// Membership is decided by the set, through MazeNode's equals and hashCode.
		return knownNodes.contains(nodeToCheck);

	}

	/**
	 * Informs the agent if it has been somewhere before.
	 * @param nodeToCheck
	 * @param newIsKnown
	 */

	public void setIsKnown(MazeNode nodeToCheck, boolean newIsKnown) {

		// Adding a node that is already known, or removing one that is not, leaves the set
		// unchanged.
		if (newIsKnown)
			knownNodes.add(nodeToCheck);
		else
			knownNodes.remove(nodeToCheck);

	}

}
