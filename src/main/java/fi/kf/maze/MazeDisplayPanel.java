/*
 * Draws the maze a MazeAgent has built so far and lets the user edit it with the mouse. Maze cells
 * are mazeScale pixels wide, the maze's y axis points up, and paintOrigin is the panel pixel of
 * cell (0,0); every drawing and hit-test routine converts through it. paint double-buffers several
 * layers: start and end markers, walls from drawMaze, the trajectory, and the current position
 * with arrows for open directions. mouseClicked either toggles a passage on the clicked side of a
 * cell or, when one of the three mode flags is set, places the start or an end point and reports
 * back through parentPanel.
 */
package fi.kf.maze;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class MazeDisplayPanel
	extends Component
	implements ComponentListener, MouseListener {

	/**
	 * Pixels per maze cell; a cell's centre is the point toPanelCoord returns, and its walls lie
	 * mazeScale/2 pixels to either side.
	 */
	private static final int mazeScale = 10;
	private static final int mazeXMargin = 20;
	private static final int mazeYMargin = 20;
	/**
	 * Number of one-pixel lines drawn side by side for each wall; the loops in drawMazeNode and
	 * drawConnection step one pixel inward per unit.
	 */
	private static final int mazeWallThickness = 1;
	private Rectangle mazeBounds;
	/**
	 * Panel pixel where maze cell (0,0) is centred. It is created on the first getPreferredSize
	 * call, which the constructor makes, and updateMazeBounds only ever moves it right or down.
	 */
	private Point paintOrigin;
	private MazeSolverPanel parentPanel;
	private MazeAgent agent;
	/**
	 * Mouse mode flags. With all three false a click edits passages; otherwise mouseClicked places
	 * the start point, moves end point 0 or adds an end point, in that order of precedence.
	 */
	private boolean movingStartPt = false;
	private boolean movingEndPt = false;
	private boolean addingEndPt = false;
	
	public MazeDisplayPanel(MazeSolverPanel parent, MazeAgent agent) {
		parentPanel = parent;
		this.agent = agent;
		setBackground(Color.white);
		// This call also creates paintOrigin at (50, 50) and runs updateMazeBounds, so agent must
		// already be assigned, since both read its maze.
		Dimension size = getPreferredSize();
		mazeBounds = new Rectangle(0, 0, size.width, size.height);
		addComponentListener(this);
		addMouseListener(this);
	}
	
	/**
	 * On the first call it sets up paintOrigin and returns a fixed 300x100. Later calls size the
	 * panel so it reaches the rightmost and lowest known cell plus a margin.
	 */
	public Dimension getPreferredSize() {
		Rectangle bounds = agent.getMaze().getKnownMazeBounds();
		if (paintOrigin == null) {
			paintOrigin = new Point(50, 50);
			updateMazeBounds();
			return new Dimension(300, 100);
		} else {
			// Width reaches cell x = bounds.x+bounds.width, and height reaches cell y = bounds.y
			// below the origin; e.g. origin (40, 70) with bounds x -2, y -3, width 5 gives
			// 40+3*10+20 = 90 by 70+3*10+20 = 120.
			return new Dimension(paintOrigin.x+(bounds.width+bounds.x)*mazeScale+mazeXMargin, paintOrigin.y+(-bounds.y)*mazeScale+mazeYMargin);
		}
	}

	public boolean isMovingStartPt() {
		return movingStartPt;
	}

	public void setMovingStartPt(boolean b) {
		movingStartPt = b;
	}

	public boolean isMovingEndPt() {
		return movingEndPt;
	}

	public void setMovingEndPt(boolean b) {
		movingEndPt = b;
	}

	public boolean isAddingEndPt() {
		return addingEndPt;
	}

	public void setAddingEndPt(boolean b) {
		addingEndPt = b;
	}

	/**
	 * Shifts paintOrigin so the leftmost and topmost known cells sit at least a margin inside the
	 * panel, then repaints. It never moves the origin back, so the drawing does not jump when the
	 * bounds shrink.
	 */
	public void updateMazeBounds() {
		Rectangle bounds = agent.getMaze().getKnownMazeBounds();
		// E.g. bounds.x = -2 needs origin.x of at least 20+20 = 40, so cell x -2 lands at pixel
		// 20.
		if (paintOrigin.x < -(bounds.x*mazeScale)+mazeXMargin)
			paintOrigin.x = -(bounds.x*mazeScale)+mazeXMargin;
		// Maze y grows upward, so the top row, bounds.y+bounds.height, must stay a margin below
		// the panel's top edge.
		if (paintOrigin.y < (bounds.height+bounds.y)*mazeScale+mazeYMargin)
			paintOrigin.y = (bounds.height+bounds.y)*mazeScale+mazeYMargin;
		repaint();
	}
	
	/**
	 * Draws into an offscreen image sized by getPreferredSize and copies it to the screen in one
	 * step; later layers paint over earlier ones.
	 */
	public void paint(Graphics g) {
		Maze maze = agent.getMaze();
		Dimension bounds = getPreferredSize();
		Image offscreen = createImage(bounds.width, bounds.height);
		Graphics screen = g;
		g = offscreen.getGraphics();
		if (paintOrigin == null)
			return;
		// Markers are 9-pixel squares centred on the cell: -9/2 truncates to -4, so a marker
		// covers centre-4 to centre+4.
		int markerSize = 9, markerBasePos = -markerSize/2;
		g.setColor(Color.orange);
		Point temp = toPanelCoord(maze.getStartPoint());
		g.fillRect(temp.x+markerBasePos, temp.y+markerBasePos, markerSize, markerSize);
		g.setColor(Color.green);
		for (int i = 0; i < maze.getNbrEndPoints(); i++) {
			temp = toPanelCoord(maze.getEndPoint(i));
			g.fillRect(temp.x+markerBasePos, temp.y+markerBasePos, markerSize, markerSize);
		}
		g.setColor(Color.black);
		drawMaze(g);
		// Links the current position, which may lie between nodes, to the node behind it.
		drawToCurrPos(g, maze.getCurrentPosition(), maze.getDirection(), maze.getMazeNodes());
		Point currPos = maze.getCurrentPosition(), currPaintPos = toPanelCoord(currPos);
		// The trajectory is a green polyline through each stored location, converted as in
		// toPanelCoord, and ends at the current position.
		if (maze.getNbrTrajectoryNodes() > 0) {
			Point p1, p2;
			p1 = maze.getTrajectoryLocation(0);
			p1.x = paintOrigin.x+p1.x*mazeScale;
			p1.y = paintOrigin.y-p1.y*mazeScale;
			g.setColor(Color.green);
			for (int i = 1; i < maze.getNbrTrajectoryNodes(); i++) {
				p2 = maze.getTrajectoryLocation(i);
				p2.x = paintOrigin.x+p2.x*mazeScale;
				p2.y = paintOrigin.y-p2.y*mazeScale;
				g.drawLine(p1.x, p1.y, p2.x, p2.y);
				p1 = p2;
			}
			g.drawLine(p1.x, p1.y, currPaintPos.x, currPaintPos.y);
		}
		g.setColor(Color.blue);
		g.fillOval(currPaintPos.x-3, currPaintPos.y-3, 7, 7);
		g.setColor(Color.red);
		// A red arrow marks each direction that is open from the current cell.
		if (maze.canGoDirection(Maze.NORTH, currPos))
			drawArrow(g, currPaintPos.x, currPaintPos.y, Maze.NORTH);
		if (maze.canGoDirection(Maze.SOUTH, currPos)) 
			drawArrow(g, currPaintPos.x, currPaintPos.y, Maze.SOUTH);
		if (maze.canGoDirection(Maze.EAST, currPos)) 
			drawArrow(g, currPaintPos.x, currPaintPos.y, Maze.EAST);
		if (maze.canGoDirection(Maze.WEST, currPos)) 
			drawArrow(g, currPaintPos.x, currPaintPos.y, Maze.WEST);
		screen.drawImage(offscreen, 0, 0, this);
		g.dispose();
	}
	
	public void componentResized(ComponentEvent evt) {
		if (evt.getSource() == this) {
			if (paintOrigin == null) {
				Dimension bounds = getSize();
				paintOrigin = new Point(bounds.width/2, bounds.height/2);
			}
		}
	}
	
	public void componentMoved(ComponentEvent evt) {
	}
	
	public void componentShown(ComponentEvent evt) {
	}
	
	public void componentHidden(ComponentEvent evt) {
	}
	
	public void mouseClicked(MouseEvent evt) {
		Maze maze = agent.getMaze();
		// A click on a cell side toggles the passage between that cell and its neighbour: an open
		// side is closed and a closed one is opened.
		if (!movingStartPt && !movingEndPt && !addingEndPt) { // Editing maze
			int direction = 0;
			Point paintPos = new Point(evt.getX(), evt.getY()),
				cellPt = toMazeCoord(paintPos),
				neighbourPt = new Point(cellPt);
			boolean deletePath = false;
			// getCellPart picks the side nearest the click. The neighbour is the cell across that
			// side, and deletePath is set when that passage is already open.
			switch (getCellPart(paintPos)) {
				case Maze.NORTH : direction = Maze.NORTH;
									neighbourPt.translate(0, 1);
									if (maze.canGoNorth(cellPt))
										deletePath = true;
									break;
				case Maze.SOUTH : direction = Maze.SOUTH;
									neighbourPt.translate(0, -1);
									if (maze.canGoSouth(cellPt))
										deletePath = true;
									break;
				case Maze.EAST : direction = Maze.EAST;
									neighbourPt.translate(1, 0);
									if (maze.canGoEast(cellPt))
										deletePath = true;
									break;
				case Maze.WEST : direction = Maze.WEST;
									neighbourPt.translate(-1, 0);
									if (maze.canGoWest(cellPt))
										deletePath = true;
									break;
			}
			MazeNode cellNode, neighbourNode;
			cellNode = maze.getNodeAtLocation(cellPt);
			neighbourNode = maze.getNodeAtLocation(neighbourPt);
			// Add point to graph, if it would be a passage 
			if (!deletePath) {
				// Opening is limited to cells inside the known maze bounds. A missing node is
				// created from the directions the maze already reports at that point.
				if (maze.inKnownMazeBounds(cellPt)) {
					if (cellNode == null) {
						cellNode = maze.addNode(new MazeNode(maze, cellPt, maze.canGoNorth(cellPt), maze.canGoSouth(cellPt), 
							maze.canGoEast(cellPt), maze.canGoWest(cellPt)));	
					}
					// Both ends get the flag: the cell opens toward the neighbour, and the
					// neighbour opens in the opposite direction.
					cellNode.setPossibleDirection(direction, true);
					// Each edited node is passed to the agent as not known, so the agent treats
					// the changed cell as unexplored.
					agent.setIsKnown(cellNode, false);
				}
				
				if (maze.inKnownMazeBounds(neighbourPt)) {
					if (neighbourNode == null) {
						neighbourNode = maze.addNode(new MazeNode(maze, neighbourPt, maze.canGoNorth(neighbourPt), 
							maze.canGoSouth(neighbourPt), maze.canGoEast(neighbourPt), maze.canGoWest(neighbourPt)));
					}
					neighbourNode.setPossibleDirection(Maze.getOppositeDirection(direction), true);
					agent.setIsKnown(neighbourNode, false);
				}
			} else {
				// Add point to graph, if it is necessary for representation a passage which may exist 
				// in unexplored part of maze.
				if (cellNode == null) {
					cellNode = maze.addNode(new MazeNode(maze, cellPt, maze.canGoNorth(cellPt), maze.canGoSouth(cellPt), 
						maze.canGoEast(cellPt), maze.canGoWest(cellPt)));
				}
				// Closing creates nodes on both sides even outside the known bounds, because each
				// node must keep its other openings.
				cellNode.setPossibleDirection(direction, false);
				agent.setIsKnown(cellNode, false);
				// A node left with exactly two opposite openings is a straight stretch of passage
				// and is removed from the graph; e.g. a node open north, south and east becomes
				// one after its east side closes.
				if (cellNode.getNbrDirections() == 2 &&
					((cellNode.getCanGoNorth() && cellNode.getCanGoSouth()) || 
					(cellNode.getCanGoEast() && cellNode.getCanGoWest()))) {
					maze.removeNode(cellNode);
				}					
				
				if (neighbourNode == null) {
					neighbourNode = maze.addNode(new MazeNode(maze, neighbourPt, maze.canGoNorth(neighbourPt),
						 maze.canGoSouth(neighbourPt), maze.canGoEast(neighbourPt), maze.canGoWest(neighbourPt)));
				}
				neighbourNode.setPossibleDirection(Maze.getOppositeDirection(direction), false);
				agent.setIsKnown(neighbourNode, false);
				if (neighbourNode.getNbrDirections() == 2 && 
					((neighbourNode.getCanGoNorth() && neighbourNode.getCanGoSouth()) || 
					(neighbourNode.getCanGoEast() && neighbourNode.getCanGoWest()))) {
					maze.removeNode(neighbourNode);
				}
			}
		} else { // Moving start or end point
			Point clickPt = toMazeCoord(new Point(evt.getX(), evt.getY()));
			Rectangle bounds = maze.getKnownMazeBounds();
			// Rectangle.contains excludes the right and bottom edges, so width and height grow by
			// one to accept clicks on the last column and row.
			bounds.setSize((int)bounds.getWidth()+1, (int)bounds.getHeight()+1); 
			if (bounds.contains(clickPt)) 
				if (movingStartPt) {
					maze.setStartPoint(clickPt);
					parentPanel.setMovingStartPt(false);
				}	else if (movingEndPt) {
					maze.setEndPoint(0, clickPt);
					parentPanel.setMovingEndPt(false);
				} else {
					maze.addEndPoint(clickPt);
					parentPanel.setAddingEndPt(false);
				}
		}
		repaint();
	}
	
	public void mousePressed(MouseEvent evt) {
	}
	
	public void mouseReleased(MouseEvent evt) {
	}
	
	public void mouseEntered(MouseEvent evt) {
	}
	
	public void mouseExited(MouseEvent evt) {
	}

	/**
	 * Maze y grows upward while panel y grows downward; e.g. origin (50, 50) and cell (2, 3) give
	 * pixel (70, 20).
	 */
	protected Point toPanelCoord(Point mazePt) {
		return new Point(paintOrigin.x+mazePt.x*mazeScale, paintOrigin.y-mazePt.y*mazeScale);
	}
	
	/**
	 * Inverse of toPanelCoord, rounding to the cell whose centre is nearest. Shifting by half a
	 * cell makes each cell cover pixels centre-5 to centre+4.
	 */
	protected Point toMazeCoord(Point panelPt) {
		int halfScale = mazeScale/2;
		int x; 
		x = -(paintOrigin.x-halfScale-panelPt.x);
		// Integer division truncates toward zero, so negative offsets are moved down by one cell
		// less a pixel first.
		if (x < 0) x = x-mazeScale+1;
		// E.g. origin.x 50 and pixel 44 give x = -1, which becomes -10, and -10/10 = -1; pixel 46
		// gives 1/10 = 0.
		x = x/mazeScale;
		int y;
		// y is measured upward, so pixel rows below origin.y+5 map to negative cells.
		y = paintOrigin.y+halfScale-panelPt.y;
		if (y < 0) y = y-mazeScale+1;
		y = y/mazeScale;
		return new Point(x, y);
	}
	
	/**
	 * Returns the click's offset inside its cell, 0 to mazeScale-1 on each axis, with y counted up
	 * from the cell's bottom edge. floorMod keeps the offset non-negative for cells left of or
	 * below the origin.
	 */
	protected Point getMazeCellCoord(Point panelPt) {
		int halfScale = mazeScale/2, x, y;
		x = Math.floorMod(panelPt.x-paintOrigin.x+halfScale, mazeScale);
		y = Math.floorMod(paintOrigin.y+halfScale-panelPt.y, mazeScale);
		return new Point(x, y);
	}
	
	/**
	 * Splits the cell along its two diagonals into four triangles and returns the side whose
	 * triangle holds the click; e.g. offset (5, 9) gives NORTH and (9, 5) gives EAST.
	 */
	protected int getCellPart(Point panelPt) {
		Point cellPt = getMazeCellCoord(panelPt);
		int halfScale = mazeScale/2;
		if ((cellPt.x >= halfScale && cellPt.y >= halfScale &&
			cellPt.y >= cellPt.x) ||
			(cellPt.x < halfScale && cellPt.y >= halfScale &&
			cellPt.y >= -cellPt.x+mazeScale)) 
			return Maze.NORTH;
		else if ((cellPt.x < halfScale && cellPt.y < halfScale &&
			cellPt.y < cellPt.x) ||
			(cellPt.x >= halfScale && cellPt.y < halfScale &&
			cellPt.y < -cellPt.x+mazeScale)) 
			return Maze.SOUTH;
		else if ((cellPt.x >= halfScale && cellPt.y >= halfScale &&
			cellPt.y < cellPt.x) ||
			(cellPt.x >= halfScale && cellPt.y < halfScale &&
			cellPt.y >= -cellPt.x+mazeScale)) 
			return Maze.EAST;
		else if ((cellPt.x < halfScale && cellPt.y < halfScale &&
			cellPt.y >= cellPt.x) ||
			(cellPt.x < halfScale && cellPt.y >= halfScale &&
			cellPt.y < -cellPt.x+mazeScale)) 
			return Maze.WEST;
		return Maze.NORTH;
	}
	
	/**
	 * Draws a 7-pixel line from the centre with a two-line arrowhead at its tip; a code other than
	 * the four directions draws nothing.
	 */
	protected void drawArrow(Graphics g, int centerX, int centerY, int arrowDirection) {
		switch (arrowDirection) {
			case Maze.NORTH : g.drawLine(centerX, centerY, centerX, centerY-7);
												g.drawLine(centerX, centerY-7, centerX+2, centerY-5);
												g.drawLine(centerX, centerY-7, centerX-2, centerY-5);
												break;
			case Maze.SOUTH : g.drawLine(centerX, centerY, centerX, centerY+7);
												g.drawLine(centerX, centerY+7, centerX+2, centerY+5);
												g.drawLine(centerX, centerY+7, centerX-2, centerY+5);
												break;
			case Maze.EAST : g.drawLine(centerX, centerY, centerX+7, centerY);
												g.drawLine(centerX+7, centerY, centerX+5, centerY+2);
												g.drawLine(centerX+7, centerY, centerX+5, centerY-2);
												break;
			case Maze.WEST : g.drawLine(centerX, centerY, centerX-7, centerY);
												g.drawLine(centerX-7, centerY, centerX-5, centerY+2);
												g.drawLine(centerX-7, centerY, centerX-5, centerY-2);
		}
	}
	
	/**
	 * Walks from the current position against the heading to the nearest node and draws the
	 * corridor walls between the two. If no node lies that way, nothing is drawn.
	 */
	protected void drawToCurrPos(Graphics g, Point currPos, int direction, Vector graphNodesVect) {
		direction = Maze.getOppositeDirection(direction);
		MazeNode neighbour = agent.getMaze().getNextInDirection(currPos, direction);
		if (neighbour == null) return;
 		drawConnection(g, neighbour.getLocation(), currPos);
	}
	
	/**
	 * For each node in the graph, draws the node's cell and then the corridor walls to its
	 * neighbours.
	 */
	protected void drawMaze(Graphics g) {
		Maze maze = agent.getMaze();
		Vector graphNodesVect = maze.getMazeNodes();
		MazeNode current, neighbour;
		for (int i = 0; i < graphNodesVect.size(); i++) {
			current = (MazeNode)graphNodesVect.elementAt(i);
			drawMazeNode(g, current);
			// A connection is drawn only from the node with the lower index, so each corridor is
			// drawn once. A neighbour absent from the vector gets index -1 and is skipped.
			if (current.getCanGoNorth() && (neighbour=maze.getNextInDirection(current, Maze.NORTH)) != null && graphNodesVect.indexOf(neighbour) > i) 
				drawConnection(g, current, neighbour);
			if (current.getCanGoSouth() && (neighbour=maze.getNextInDirection(current, Maze.SOUTH)) != null && graphNodesVect.indexOf(neighbour) > i) 
				drawConnection(g, current, neighbour);
			if (current.getCanGoEast() && (neighbour=maze.getNextInDirection(current, Maze.EAST)) != null && graphNodesVect.indexOf(neighbour) > i) 
				drawConnection(g, current, neighbour);
			if (current.getCanGoWest() && (neighbour=maze.getNextInDirection(current, Maze.WEST)) != null && graphNodesVect.indexOf(neighbour) > i) 
				drawConnection(g, current, neighbour);
		}
	}
	
	/**
	 * getLocation returns a copy, so converting it in place to panel pixels leaves the node
	 * unchanged.
	 */
	protected void drawMazeNode(Graphics g, MazeNode node) {
		Point paintPt = node.getLocation();
		paintPt.x = paintOrigin.x+paintPt.x*mazeScale;
		paintPt.y = paintOrigin.y-paintPt.y*mazeScale;
		int halfScale = mazeScale/2;
		// drawRect with width mazeScale spans mazeScale+1 pixels, from centre-5 to centre+5.
		for (int i = 0; i < mazeWallThickness; i++)
			g.drawRect(paintPt.x-halfScale+i, paintPt.y-halfScale+i, mazeScale-i*2, mazeScale-i*2);
		Color col = g.getColor();
		// Open sides are erased in the background colour from centre-4 to centre+4, leaving the
		// four corner pixels as wall ends.
		g.setColor(getBackground());
		if (node.getCanGoNorth())
			for (int i = 0; i < mazeWallThickness; i++)
				g.drawLine(paintPt.x-halfScale+1, paintPt.y-halfScale+i, paintPt.x+halfScale-2+1, paintPt.y-halfScale+i);
		if (node.getCanGoSouth())
			for (int i = 0; i < mazeWallThickness; i++)
				g.drawLine(paintPt.x-halfScale+1, paintPt.y+halfScale-i, paintPt.x+halfScale-2+1, paintPt.y+halfScale-i);
		if (node.getCanGoEast())
			for (int i = 0; i < mazeWallThickness; i++)
				g.drawLine(paintPt.x+halfScale-i, paintPt.y-halfScale+1, paintPt.x+halfScale-i, paintPt.y+halfScale-2+1);
		if (node.getCanGoWest())
			for (int i = 0; i < mazeWallThickness; i++)
				g.drawLine(paintPt.x-halfScale+i, paintPt.y-halfScale+1, paintPt.x-halfScale+i, paintPt.y+halfScale-2+1);
		// Restoring the caller's colour keeps the walls drawn after this node black.
		g.setColor(col);
	}
	
	protected void drawConnection(Graphics g, MazeNode beginNode, MazeNode endNode) {
		drawConnection(g, beginNode.getLocation(), endNode.getLocation());
	}
	
	/**
	 * Draws the two parallel walls of a straight corridor from the edge of the begin cell to the
	 * edge of the end cell. Both points are converted to panel pixels in place. Points that share
	 * neither a row nor a column draw nothing.
	 */
	protected void drawConnection(Graphics g, Point beginPt, Point endPt) {
		int halfScale = mazeScale/2;
		beginPt.x = paintOrigin.x+beginPt.x*mazeScale;
		beginPt.y = paintOrigin.y-beginPt.y*mazeScale;
		endPt.x = paintOrigin.x+endPt.x*mazeScale;
		endPt.y = paintOrigin.y-endPt.y*mazeScale;
		// E.g. cells (0, 0) and (0, 3) with origin (50, 50) become y 50 and 20; after the swap the
		// walls run from y 25 to 45 at x 45 and 55.
		if (beginPt.x == endPt.x) { // If north-south connection
			if (beginPt.y > endPt.y) { // begin must be above end
				int temp = beginPt.y;
				beginPt.y = endPt.y;
				endPt.y = temp; 
			}
			for (int i = 0; i < mazeWallThickness; i++)
				g.drawLine(beginPt.x-halfScale+i, beginPt.y+halfScale, beginPt.x-halfScale+i, endPt.y-halfScale);
			for (int i = 0; i < mazeWallThickness; i++)
				g.drawLine(beginPt.x+halfScale-i, beginPt.y+halfScale, beginPt.x+halfScale-i, endPt.y-halfScale);
		} else if (beginPt.y == endPt.y) { // If east-west connection
			if (beginPt.x > endPt.x) {	// begin must be left of end
				int temp = beginPt.x;
				beginPt.x = endPt.x;
				endPt.x = temp; 
			}
			for (int i = 0; i < mazeWallThickness; i++)
				g.drawLine(beginPt.x+halfScale, beginPt.y-halfScale+i, endPt.x-halfScale, beginPt.y-halfScale+i);
			for (int i = 0; i < mazeWallThickness; i++)
				g.drawLine(beginPt.x+halfScale, beginPt.y+halfScale-i, endPt.x-halfScale, beginPt.y+halfScale-i);
		}
	}

}
