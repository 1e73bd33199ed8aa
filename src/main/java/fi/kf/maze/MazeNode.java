/*
 * Holds one node of a maze graph: its cell location, the owning maze, an optional identifier and
 * which of the four directions are open. Location is copied on the way in and on the way out, so a
 * caller cannot change a node through a Point it holds. Open directions can be read and set either
 * by flag or by direction code, and getNbrDirections counts them; MazeDisplayPanel uses that count
 * to drop straight-passage nodes. Equality and hashing go by maze ID and identifier.
 */
package fi.kf.maze;

import java.awt.Point;
import java.io.Serializable;
import java.util.Objects;

public class MazeNode implements Serializable {
	
	// The value the class had before hashCode was added, so that saved mazes still open.
	private static final long serialVersionUID = -5760445758749303862L;
	
	protected Maze maze;
	protected boolean wayNorth, waySouth, wayEast, wayWest;
	protected Point location;
	/**
	 * Set only by the seven-argument constructor or by setIdentifier; equals requires it to be
	 * non-null on the node it is called on.
	 */
	protected Object identifier;
	
	public MazeNode(Maze maze, Point location, boolean wayNorth, boolean waySouth, boolean wayEast, boolean wayWest) {
		this.maze = maze;
		this.wayNorth = wayNorth;
		this.waySouth = waySouth;
		this.wayEast = wayEast;
		this.wayWest = wayWest;
		this.location = new Point(location);
	}
	
	public MazeNode(Maze maze, Point location, boolean wayNorth, boolean waySouth, boolean wayEast, boolean wayWest, Object identifier) {
		this(maze, location, wayNorth, waySouth, wayEast, wayWest);
		this.identifier = identifier;
	}
	
	public Maze getMaze() {
		return maze;
	}
	
	public void setMaze(Maze maze) {
		this.maze = maze;
	}
	
	public Point getLocation() {
		return new Point(location);
	}
	
	public void setLocation(Point p) {
		location.setLocation(p);
	}
	
	public boolean getCanGoNorth() {
		return wayNorth;
	}
	
	public boolean getCanGoSouth() {
		return waySouth;
	}
	
	public boolean getCanGoEast() {
		return wayEast;
	}
	
	public boolean getCanGoWest() {
		return wayWest;
	}
	
	public void setCanGoNorth(boolean c) {
		wayNorth= c;
	}
	
	public void setCanGoSouth(boolean c) {
		waySouth = c;
	}
	
	public void setCanGoEast(boolean c) {
		wayEast = c;
	}
	
	public void setCanGoWest(boolean c) {
		wayWest = c;
	}
	
	// Directions: 0 north, 1 south, 2 east, 3 west
	public boolean isPossibleDirection(int direction) {
		switch(direction) {
			case Maze.NORTH : return wayNorth;
			case Maze.SOUTH : return waySouth;
			case Maze.EAST : return wayEast;
			case Maze.WEST : return wayWest;
		}
		// Codes other than the four directions report no way.
		return false;
	}
	
	/**
	 * An unknown code leaves all flags unchanged.
	 */
	public void setPossibleDirection(int direction, boolean flag) {
		switch(direction) {
			case Maze.NORTH : wayNorth = flag;
												break;
			case Maze.SOUTH : waySouth = flag;
												break;
			case Maze.EAST : wayEast = flag;
												break;
			case Maze.WEST : wayWest = flag;
												break;
		}
	}
	
	public Object getIdentifier() {
		return identifier;
	}
	
	public void setIdentifier(Object identifier) {
		this.identifier = identifier;
	}
	
	/**
	 * Counts the open directions, from 0 to 4.
	 */
	public int getNbrDirections() {
		int nbr = 0;
		if (wayNorth)
			nbr++;
		if (waySouth)
			nbr++;
		if (wayEast)
			nbr++;
		if (wayWest)
			nbr++;
		return nbr;
	}
	
	/**
	 * Equality depends only on the maze ID and identifier, not on location or flags. It throws if
	 * this node's identifier is null. hashCode follows it, so equal nodes meet in hashed sets.
	 */
	public boolean equals(Object n) {
		// A null argument is rejected first, and instanceof is tested before the cast.
		if (n == null || !(n instanceof MazeNode) || !maze.getID().equals(((MazeNode)n).getMaze().getID()) ||
			!identifier.equals(((MazeNode)n).getIdentifier()))
			return false;
		return true;
	}

	public int hashCode() {
		return Objects.hash(maze.getID(), identifier);
	}

}
