package fi.kf.maze;

import fi.kf.util.Utils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * This is the standard maze implementation that relies on a linear or graph-like
 * structure of connections of cells, as opposed to a simple matrix-like
 * representation of the contents of the maze.
 */
public
class Maze
   implements Serializable
{

   /**
    * NORTH moves to y+1 and SOUTH to y-1. Positions are integer grid points; nodes sit only at
    * some of them.
    */
   public static final int
   NO_DIRECTION = -1,
   NORTH = 0,
   SOUTH = 1,
   EAST = 2,
   WEST = 3;

   protected String
   mazeID;

   protected Point
   startPt;

   protected List
   endPoints;

   protected Vector
   mazeNodes = new Vector (); // covers a part of the existing maze

   protected Rectangle
   knownMazeBounds = new Rectangle (0, 0, 0, 0); // only adds what's known when exploring maze

   protected Vector
   trajectory = new Vector (); // start ... current pos.

   protected Point
   currentPosition;

   protected int
   currentDirection = NO_DIRECTION,
   nbrOfSteps = 0;

   protected double
   stochasticity = 0.0;


//***********************************************************************************

public static Maze
generate (Dimension mazeSize)
   {
   return new MazeDFS (mazeSize).convertToMaze ();
   }


/**
 * Any value other than the four directions, including NO_DIRECTION, maps to NO_DIRECTION.
 */
public static int
getOppositeDirection (int direction)
{
switch (direction)
   {
   case NORTH:
      return SOUTH;

   case SOUTH:
      return NORTH;

   case EAST:
      return WEST;

   case WEST:
      return EAST;

    default:
      return NO_DIRECTION;
   }
}


//**********************************************************************************

public
Maze ()
{
// The ID is random, not derived from the maze contents.
mazeID = ""+Utils.randomInt (Integer.MAX_VALUE);

startPt = new Point (0, 0);
endPoints = new Vector (1);
endPoints.add (new Point (0, 0));

// The field initializers have already created the trajectory, so the reset can clear it. The reset
// also sets currentPosition before any step.
resetMaze ();
}



public String
getID ()
{
return mazeID;
}



public void
setID (String newID)
{
mazeID = newID;
}



public Point
getStartPoint ()
{
// Returns a copy, so moving currentPosition never moves the start point.
return new Point (startPt);
}



public void
setStartPoint (Point newStartPt)
{
startPt = newStartPt;
}



public Point
getEndPoint (int index)
{
return new Point ((Point)endPoints.get (index));
}



public void
setEndPoint (int index, Point newEndPt)
{
endPoints.set (index, newEndPt);
}



public void
addEndPoint (Point newEndPt)
{
endPoints.add (newEndPt);
}



public int
getNbrEndPoints ()
{
return endPoints.size ();
}



// Note that each new node has to be named!!!

public Vector
getMazeNodes ()
{
return mazeNodes;
}



public int
getNbrNodes ()
{
return mazeNodes.size ();
}



public double
getStochasticity ()
{
return stochasticity;
}



public void
setStochasticity (double newStochasticity)
{
stochasticity = newStochasticity;
}



// THE ADT MAZE (OR ITS COMPONENTS) SHOULD MAINTAIN THE CONSISTENCY, THAT IS,
// MAKE SURE ALL REFERENCES TO ANY SPECIFIED NODE POINT TO THE SAME ONE...! :

public MazeNode
getNodeAtCurrentLocation ()
{
return getNodeAtLocation (currentPosition);
}



public MazeNode
getNodeAtLocation (Point pt)
{
// Linear scan; returns the first node whose location equals pt, or null.
for (int i=0; i<getNbrNodes (); i++)
   {
   MazeNode node = (MazeNode)mazeNodes.elementAt (i);
   if (node.getLocation ().equals (pt))
      return node;
   }
return null;
}



/**
 * Adds the node, replacing any node already at its location, and returns it.
 */
public MazeNode
addNode (MazeNode newNode)
{
MazeNode oldNode;
int oldNodeInd = -1;

// The identifier is the node count before the add: fresh nodes get "0", "1", and so on.
newNode.setIdentifier (""+getNbrNodes ());
if ((oldNode = getNodeAtLocation (newNode.getLocation ())) == null)
   mazeNodes.add (newNode);
else // node already exists at this location: replace...
   {
   oldNodeInd = mazeNodes.indexOf (oldNode);
   // The replacement keeps the old node's index in the list and its identifier.
   newNode.setIdentifier (oldNode.getIdentifier ());
   mazeNodes.setElementAt (newNode, oldNodeInd);
   }
addToKnownMazeBounds (newNode.getLocation ());
return newNode;
}



public void
removeNode (MazeNode deletedNode)
{
mazeNodes.removeElement (deletedNode);
}



public boolean
inKnownMazeBounds (Point pt) // has agent yet traveled in area containing pt?
{
Rectangle mazeBounds = getKnownMazeBounds ();
// Rectangle.contains excludes the right and bottom edges, so a point that only reached the bounds
// via add would test as outside. Widening by one counts it. The bounds object is a copy, so the
// field is not changed.
mazeBounds.setSize ((int)mazeBounds.getWidth ()+1, (int)mazeBounds.getHeight ()+1);
return mazeBounds.contains (pt);
}



public Rectangle
getKnownMazeBounds ()
{
return new Rectangle (knownMazeBounds);
}



public void
addToKnownMazeBounds (Point pt)
{
knownMazeBounds.add (pt);
}



/**
 * Uses the node at the point, or else the nearest node in that direction.
 */
public boolean
canGoNorth (Point p)
{
MazeNode node = getNodeAtLocation (p);
if (node != null)
   return node.getCanGoNorth ();
MazeNode nextNode = getNextNode (p, NORTH);
if (nextNode != null)
   return nextNode.getCanGoSouth ();
return false;
}



public boolean
canGoSouth (Point p)
{
MazeNode node = getNodeAtLocation (p);
if (node != null)
   return node.getCanGoSouth ();
MazeNode nextNode = getNextNode (p, SOUTH);
if (nextNode != null)
   return nextNode.getCanGoNorth ();
return false;
}



public boolean
canGoEast (Point p)
{
MazeNode node = getNodeAtLocation (p);
if (node != null)
   return node.getCanGoEast ();
MazeNode nextNode = getNextNode (p, EAST);
if (nextNode != null)
   return nextNode.getCanGoWest ();
return false;
}



public boolean
canGoWest (Point p)
{
MazeNode node = getNodeAtLocation (p);
if (node != null)
   return node.getCanGoWest ();
MazeNode nextNode = getNextNode (p, WEST);
if (nextNode != null)
   return nextNode.getCanGoEast ();
return false;
}



/**
 * Uses the node at the point, or else the nearest node in that direction.
 */
public boolean
canGoDirection (int dir, Point p)
{
MazeNode node = getNodeAtLocation (p);
if (node != null)
   return node.isPossibleDirection (dir);
MazeNode nextNode = getNextNode (p, dir);
if (nextNode != null)
   return nextNode.isPossibleDirection (getOppositeDirection (dir));
return false;
}



// ASSUMES THAT NODES ARE ON A SIMPLE X AND Y-LINE...

public MazeNode
getNextInDirection (MazeNode node, int direction)
{
return getNextInDirection (node.getLocation (), direction);
}


/**
 * Nearest node on the same column or row in the given direction that opens back toward pt, or
 * null. Equal distances keep the earlier node. Example: from (2,3) NORTH with nodes at (2,5) and
 * (2,7), the result is (2,5).
 */
public MazeNode
getNextInDirection (Point pt, int direction)
{
int i = 0,
   dist = Integer.MAX_VALUE,
   tmpDist = 0;
MazeNode otherNode = null,
   node = null;
Point p;

for (i=0; i<mazeNodes.size (); i++)
   {
   otherNode = (MazeNode)mazeNodes.elementAt (i);
   p = otherNode.getLocation ();
   if (p.equals (pt)) // node at starting point
      continue;
   switch (direction)
      {
      case NORTH:
         if (otherNode.getCanGoSouth () && pt.x == p.x && pt.y < p.y && (p.y-pt.y) < dist)
            {
            node = otherNode;
            tmpDist = (p.y-pt.y);
            }
         break;

      case SOUTH:
         if (otherNode.getCanGoNorth () && pt.x == p.x && pt.y > p.y && (pt.y-p.y) < dist)
            {
            node = otherNode;
            tmpDist = (pt.y-p.y);
            }
         break;

      case EAST:
         if (otherNode.getCanGoWest () && pt.y == p.y && pt.x < p.x && (p.x-pt.x) < dist)
            {
            node = otherNode;
            tmpDist = (p.x-pt.x);
            }
         break;

      case WEST:
         if (otherNode.getCanGoEast () && pt.y == p.y && pt.x > p.x && (pt.x-p.x) < dist)
            {
            node = otherNode;
            tmpDist = (pt.x-p.x);
            }
          break;
      }
   if (node != null) // found a node in correct direction
      dist = tmpDist;
   }
return node;
}



// ASSUMES THAT NODES ARE ON A SIMPLE X AND Y-LINE...

public MazeNode
getNextNode (Point pt, int direction)
{
int i = 0,
   dist = Integer.MAX_VALUE,
   tmpDist = 0;
MazeNode otherNode = null,
   node = null;
Point p;

for (i=0; i<mazeNodes.size (); i++)
   {
   otherNode = (MazeNode)mazeNodes.elementAt (i);
   p = otherNode.getLocation ();
   if (p.equals (pt)) // node at starting point
      continue;
   switch (direction)
      {
      case NORTH:
         if (pt.x == p.x && pt.y < p.y && (p.y-pt.y) < dist)
            {
            node = otherNode;
            tmpDist = (p.y-pt.y);
            }
         break;

      case SOUTH:
         if (pt.x == p.x && pt.y > p.y && (pt.y-p.y) < dist)
            {
            node = otherNode;
            tmpDist = (pt.y-p.y);
            }
         break;

      case EAST:
         if (pt.y == p.y && pt.x < p.x && (p.x-pt.x) < dist)
            {
            node = otherNode;
            tmpDist = (p.x-pt.x);
            }
         break;

      case WEST:
         if (pt.y == p.y && pt.x > p.x && (pt.x-p.x) < dist)
            {
            node = otherNode;
            tmpDist = (pt.x-p.x);
            }
          break;
      }
   if (node != null) // found a node in correct direction
      dist = tmpDist;
   }
return node;
}



public int
getDirection ()
{
return currentDirection;
}



public void
setDirection (int newDirection)
{
currentDirection = newDirection;
}



public Point
getCurrentPosition ()
{
// Lazily defaults to the start point. Both getter and setter copy, so callers cannot move the
// position through a shared Point.
if (currentPosition == null)
   currentPosition = getStartPoint ();
return new Point (currentPosition);
}



public void
setCurrentPosition (Point newpos)
{
currentPosition = new Point (newpos);
}



public int
getNbrOfSteps ()
{
return nbrOfSteps;
}


public void
setNbrOfSteps (int nbrSteps)
{
nbrOfSteps = nbrSteps;
}



public void
addToTrajectory (MazeNode node)
{
trajectory.add (node);
}



public int
getNbrTrajectoryNodes ()
{
return (trajectory == null) ? 0 : trajectory.size ();
}



public void
stepForward ()
{
MazeNode node;

if (getNodeAtCurrentLocation () != null && stochasticity > 0)
   {
   if (Math.random () < stochasticity)
      {
      currentDirection = (int)(4*Math.random ());
      }
   }

if (canGoDirection (currentDirection, currentPosition))
   {
   switch (currentDirection)
     {
     case NORTH:
        currentPosition.translate (0, +1);
        break;

     case SOUTH:
        currentPosition.translate (0, -1);
        break;

     case EAST:
        currentPosition.translate (+1, 0);
        break;

     case WEST:
        currentPosition.translate (-1, 0);
        break;
     }
   }
if ((node = getNodeAtCurrentLocation ()) != null)
   trajectory.add (node);
// A step counts even when the move was blocked and the position did not change.
nbrOfSteps++;
addToKnownMazeBounds (currentPosition);
}



public boolean
isAtGoal ()
{
// Reaching any one of the end points counts as the goal.
for (int i=0; i<getNbrEndPoints (); i++)
   {
   if (currentPosition.equals (getEndPoint (i)))
      return true;
   }
return false;
}



public void
resetMaze ()
{
currentPosition = getStartPoint ();
trajectory.clear (); // start ... current pos.
currentDirection = NO_DIRECTION;
nbrOfSteps = 0;

MazeNode startNode = getNodeAtLocation (currentPosition);
// The trajectory begins with the start node only if one exists at the start point.
if (startNode != null) // could be a dead end...
   trajectory.addElement (startNode);
}



public Vector
getTrajectory ()
{
// Returns the live vector; changes by the caller affect the maze.
return trajectory;
}



public Point
getTrajectoryLocation (int i)
{
return new Point (((MazeNode)trajectory.elementAt (i)).getLocation ());
}



// Picks a random direction that the node allows.

protected int
getRandomDirection (MazeNode node)
{
// The node must allow at least one direction, or this loop never ends. Each direction is drawn
// with probability 1/4 and redrawn if closed.
int dir = NO_DIRECTION;

while (dir < 0)
   {
   double rand = Math.random ();
   if (rand < 0.25)
      if (node.getCanGoNorth ()) dir = NORTH;
   if (rand >= 0.25 && rand < 0.50)
      if (node.getCanGoSouth ()) dir = SOUTH;
   if (rand >= 0.50 && rand < 0.75)
      if (node.getCanGoEast ()) dir = EAST;
   if (rand >= 0.75)
      if (node.getCanGoWest ()) dir = WEST;
   }

return dir;
}


}
