/*
 * Holds one mine field: a list of circular mines, a start point, a goal point with a small hit
 * radius and a copy of the layout bounds. layoutMines must run before isMineHit, and both points
 * must be set before their getters or isAtGoal are used. save writes the whole object graph with
 * Java serialization, and open reads it back, accepting only the listed classes.
 */
package fi.kf.minefield;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * A mine field, holding mines, starting and goal points 
 * and information concerning their size and positions.
 *
 */
public class MineField implements Serializable
{
    public final static int MIN_MINE_RADIUS = 3;
    public final static int MAX_MINE_RADIUS = 8;

    /**
     * Side length in pixels of the squares drawn for start and goal; paint centres them with width
     * / 2, which for 11 is 5, so each square spans 5 pixels either side of the point.
     */
    public final static int START_PT_WIDTH = 11;
    public final static int GOAL_PT_WIDTH = 11;


    protected int mineFieldXorigin = 0;
    protected int mineFieldYorigin = 0;
    protected int mineFieldWidth = 0;
    protected int mineFieldHeight = 0;

    // for random mine creation:
    protected int minMineRadius = MIN_MINE_RADIUS;
    protected int maxMineRadius = MAX_MINE_RADIUS;

    /**
     * Holds Mine objects only; null until layoutMines runs, which paint tolerates but isMineHit
     * does not.
     */
    protected Vector mines;

    protected Rectangle mineFieldBounds;

    /**
     * Goal zone radius: a point counts as arrived when its centre is at most 3 pixels from the
     * goal.
     */
    public final static int GOAL_HIT_RADIUS = 3;

    protected RadiusPoint2D startPoint;
    protected RadiusPoint2D goalPoint;

    // classes that make up a stored mine field:
    private static final List FILE_CLASS_NAMES = Arrays.asList(new String[] {
                      "fi.kf.minefield.MineField", "fi.kf.minefield.Mine",
                      "fi.kf.minefield.RadiusPoint2D", "java.awt.geom.Point2D$Double",
                      "java.awt.Rectangle", "java.util.Vector", "[Ljava.lang.Object;"});
    


    /**
     * Open the mine field file at the path specified and load
     * the mine field from the file.
     */
    public static MineField open(String filePath)
    {
        MineField mf = null;

        try (FileInputStream fis = new FileInputStream(filePath))
        {
            ObjectInputStream ois = new ObjectInputStream(fis)
            {
                // Called for each class description in the stream, including superclasses, so a
                // class outside the list stops reading with an InvalidClassException before that
                // class is loaded.
                protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException
                {
                    if (!FILE_CLASS_NAMES.contains(desc.getName()))
                        throw new InvalidClassException(desc.getName(),
                                                        "Not part of a mine field");
                    return super.resolveClass(desc);
                }

                protected Class resolveProxyClass(String[] interfaces)
                    throws IOException, ClassNotFoundException
                {
                    throw new InvalidClassException("Proxy classes are not part of a mine field");
                }
            };

            mf = (MineField)ois.readObject();
        }
        catch (IOException ioe)
        {
            // InvalidClassException is an IOException, so a rejected class is reported as a read
            // error; every failure path leaves mf null, which is what callers check for.
            System.out.println("Error reading file " + filePath);
        }
        catch (ClassNotFoundException cnfe)
        {
            System.out.println("Error: File contents are not of right format!");
        }

        return mf;
    }


    public MineField()
    {
    }


    /**
     * Layout mines randomly within the bounds specified.
     * @param nbrMines number of mines to generate
     * @param bounds rectangle defining the playfield area within which mines
     *               will be placed.
     */
    public void layoutMines(int nbrMines, Rectangle bounds)
    {
        // Replaces any previous mines; the bounds are copied so later changes to the caller's
        // rectangle do not alter the stored bounds.
        mines = new Vector(nbrMines);
        mineFieldBounds = new Rectangle(bounds);
        int x, y, radius;

        for (int i = 0; i < nbrMines; i++)
        {
            x = bounds.x + (int)(Math.random() * bounds.width);
            y = bounds.y + (int)(Math.random() * bounds.height);
            // Radius is 3 plus a whole number from 0 to 4, so 3 to 7; e.g. a random value of 0.9
            // gives 3 + 4 = 7.
            radius = MIN_MINE_RADIUS + (int)(Math.random() * 5);
            mines.addElement(new Mine(x, y, radius));
        }
    }



    public Point2D getStartPoint()
    {
        // Returns a new integer Point, so fractions are dropped: (12.7, 5.2) gives (12, 5), and
        // callers cannot change the stored start through it.
        return new Point((int)startPoint.getX(), (int)startPoint.getY());
    }


    public void setStartPoint(Point2D pt)
    {
        startPoint = new RadiusPoint2D(pt);
    }


    public Point2D getGoalPoint()
    {
        return new Point((int)goalPoint.getX(), (int)goalPoint.getY());
    }


    public void setGoalPoint(Point2D pt)
    {
        goalPoint = new RadiusPoint2D(pt, GOAL_HIT_RADIUS);
    }


    public boolean isMineHit(RadiusPoint2D pt)
    {
        // Stops at the first mine whose radius reaches the point's centre; the point's own radius
        // is not considered, and an empty list gives false.
        Enumeration e = mines.elements();
        Mine mine;
        while (e.hasMoreElements())
        {
            mine = (Mine)e.nextElement();
            if (mine.isHit(pt))
                return true;
        }
        return false;
    }


    public boolean isAtGoal(RadiusPoint2D pt)
    {
        return goalPoint.isInside(pt);
    }


    public void paint(Graphics g)
    {
        // paint all mines in black:
        if (mines != null)
        {
            g.setColor(Color.black);

            for (int i = 0; i < mines.size(); i++)
                ((Mine)mines.elementAt(i)).paint(g);
        }

        if (startPoint != null)
        {
            // paint the start point as an orange filled square:
            g.setColor(Color.orange);
            g.fillRect((int)startPoint.x - START_PT_WIDTH / 2,
                       (int)startPoint.y - START_PT_WIDTH / 2,
                       START_PT_WIDTH, START_PT_WIDTH);
        }

        if (goalPoint != null)
        {
            // paint the goal as a green filled square:
            g.setColor(Color.green);
            g.fillRect((int)goalPoint.x - GOAL_PT_WIDTH / 2,
                       (int)goalPoint.y - GOAL_PT_WIDTH / 2,
                       GOAL_PT_WIDTH, GOAL_PT_WIDTH);
        }
    }



    /**
     * Save this mine field to file at path given.
     */
    public synchronized void save(String filePath)
    {
        try (FileOutputStream fos = new FileOutputStream(filePath))
        {
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            oos.writeObject(this);
            oos.flush();
        }
        catch (IOException ioe)
        {
            // Errors are printed, not thrown, so the caller cannot tell a failed save from a
            // successful one.
            System.out.println("Error writing file " + filePath);
        }
    }



} // end of class MineField
