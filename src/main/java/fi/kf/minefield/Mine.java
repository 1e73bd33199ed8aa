/*
 * A circular mine: isHit is true when a point's centre lies within radius, and paint fills that
 * circle in the current colour.
 */
package fi.kf.minefield;

import java.awt.Graphics;

/**
 * A mine.
 *
 */
public class Mine extends RadiusPoint2D
{

    public Mine(int x, int y, int radius)
    {
        super(x, y, radius);
    }

    public boolean isHit(RadiusPoint2D pt)
    {
        return isInside(pt);
    }

    public void paint(Graphics g)
    {
        g.fillOval((int)(x - radius), (int)(y - radius),
                   (int)(2*radius), (int)(2*radius));
    }

} // end of class Mine
