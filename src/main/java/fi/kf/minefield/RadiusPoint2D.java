package fi.kf.minefield;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 
 * A 2-D point with a radius.
 *
 * Used for defining the boundary of zones like goal and start 
 * points, and for mines.
 *
 */
public class RadiusPoint2D extends Point2D.Double implements Serializable
{
    /**
     * With radius 0, only an exactly equal point counts as inside.
     */
    protected double radius = 0.0;


    /**
     * A default (0.0, 0.0, 0.0) point.
     */
    public RadiusPoint2D()
    {
    }


    /**
     * A point from this awt Point.
     * (Radius is set to 0.0.)
     */
    public RadiusPoint2D(Point pt)
    {
        // The Point's int coordinates become doubles.
        this(pt.x, pt.y);
    }


    /**
     * A point located at the specified Point2D.
     * (Radius is set to 0.0.)
     */
    public RadiusPoint2D(Point2D pt)
    {
        this(pt.getX(), pt.getY());
    }


    /**
     * A point from the specified coordinates.
     * (Radius is set to 0.0.)
     */
    public RadiusPoint2D(double x, double y)
    {
        super(x, y);
    }


    /**
     * A point from the specified Point2D to the specified radius.
     */
    public RadiusPoint2D(Point2D pt, double radius)
    {
        this(pt.getX(), pt.getY(), radius);
    }


    /**
     * A point from the specified coordinates 
     * to the specified radius.
     */
    public RadiusPoint2D(double x, double y, double radius)
    {
        super(x, y);
        this.radius = radius;
    }


    /**
     * Is pt located inside this RadiusPoint2D?
     */
    public boolean isInside(RadiusPoint2D pt)
    {
        // Only this point's radius counts; pt's own radius is ignored. The boundary is inside: a
        // distance equal to the radius returns true.
        if (distance(pt) <= radius)
            return true;
        else
            return false;
    }


    // ***********  Override java.io.Serializable read & write methods  *************
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        // First, we update the point location according to the object data:
        x = in.readDouble();
        y = in.readDouble();

        // Next we read the radius:
        radius = in.readDouble();
    }


    /**
     * The order x, y, radius must match readObject exactly; changing it makes previously saved
     * files read wrongly.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // First, save the point location:
        out.writeDouble(getX());
        out.writeDouble(getY());

        // Next save the radius:
        out.writeDouble(radius);
    }


} // end of class RadiusPoint2D
