package fi.kf.maze;

import fi.kf.util.Utils;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Stack;

/**
 * Random perfect maze made by depth-first search: every cell can be reached from every other by
 * exactly one path. The size is given as (rows, columns), the way NewMazeDialog's caller hands it
 * over: rows run along y and columns along x.
 */
public class MazeDFS {

	private int rows, columns;

	/** open[x][y][direction], directions coded as in Maze */
	private boolean[][][] open;

	public MazeDFS(Dimension mazeSize) {
		rows = mazeSize.width;
		columns = mazeSize.height;
		open = new boolean[columns][rows][4];
		if (rows > 0 && columns > 0)
			carve();
	}

	/**
	 * Walks from (0,0) to a random unvisited neighbour, opening the wall between, and backs up
	 * where no unvisited neighbour is left.
	 */
	private void carve() {
		boolean[][] visited = new boolean[columns][rows];
		Stack path = new Stack();
		path.push(new Point(0, 0));
		visited[0][0] = true;
		while (!path.isEmpty()) {
			Point cell = (Point)path.peek();
			int[] choices = new int[4];
			int nbrChoices = 0;
			for (int direction = 0; direction < 4; direction++) {
				Point next = getNeighbour(cell, direction);
				if (next.x >= 0 && next.x < columns && next.y >= 0 && next.y < rows && !visited[next.x][next.y])
					choices[nbrChoices++] = direction;
			}
			if (nbrChoices == 0) {
				path.pop();
				continue;
			}
			int direction = choices[Utils.randomInt(nbrChoices)];
			Point next = getNeighbour(cell, direction);
			open[cell.x][cell.y][direction] = true;
			open[next.x][next.y][Maze.getOppositeDirection(direction)] = true;
			visited[next.x][next.y] = true;
			path.push(next);
		}
	}

	private static Point getNeighbour(Point cell, int direction) {
		switch (direction) {
			case Maze.NORTH : return new Point(cell.x, cell.y+1);
			case Maze.SOUTH : return new Point(cell.x, cell.y-1);
			case Maze.EAST : return new Point(cell.x+1, cell.y);
			default : return new Point(cell.x-1, cell.y);
		}
	}

	/**
	 * Start point at (0,0), the end point at the opposite corner. Cells that only continue
	 * straight on get no node, as in MazeDisplayPanel's editor.
	 */
	public Maze convertToMaze() {
		Maze maze = new Maze();
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				boolean[] way = open[x][y];
				MazeNode node = new MazeNode(maze, new Point(x, y), way[Maze.NORTH], way[Maze.SOUTH], way[Maze.EAST], way[Maze.WEST]);
				boolean straight = node.getNbrDirections() == 2 &&
					((node.getCanGoNorth() && node.getCanGoSouth()) || (node.getCanGoEast() && node.getCanGoWest()));
				if (!straight)
					maze.addNode(node);
			}
		}
		if (rows > 0 && columns > 0)
			maze.setEndPoint(0, new Point(columns-1, rows-1));
		maze.resetMaze();
		return maze;
	}
}
