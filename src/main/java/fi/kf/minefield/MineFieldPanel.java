package fi.kf.minefield;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Displays the mine field and other 'terrain' objects 
 * relevant to the agent's actions.
 *
 * @see   MineFieldFrame
 *
 */
public class MineFieldPanel extends Component
{
    protected MineFieldFrame parentFrame;

    public final static int MINEFIELD_PANEL_INIT_WIDTH = 400;
    public final static int MINEFIELD_PANEL_INIT_HEIGHT = 300;

    private boolean isMovingStartPt = false;
    private boolean isMovingGoalPt = false;


    /**
     * Constructor.
     * @param frame MineFieldFrame instance to which this panel 
     *        is added.
     */
    public MineFieldPanel(MineFieldFrame frame)
    {
        parentFrame = frame;
        this.setBackground(Color.white);
    }


    /**
     * Return the preferred size.
     * @return the preferred size
     */
    public Dimension getPreferredSize()
    {
        // The frame's pack() uses this size, and the first mine field is laid out to it.
        return new Dimension(MINEFIELD_PANEL_INIT_WIDTH, 
                             MINEFIELD_PANEL_INIT_HEIGHT);
    }



    /**
     * Paint the mine field and the agent with its trajectory
     * to this component.
     * @param g  graphics object
     */
    public void paint(Graphics g)
    {
        // These guards cover painting before the frame has created its solver and field.
        if (getSize() == null)
            return;

        MineFieldSolver mineFldSlv = parentFrame.getMineFieldSolver();
        if (mineFldSlv == null)
            return;

        MineField mineFld = mineFldSlv.getMineField();
        if (mineFld == null)
            return;

        mineFld.paint(g);
        // The trajectory and agent are drawn after the field, so they appear on top of the mines.
        mineFldSlv.drawTrajectory(g);
    }

    
} // end of class MineFieldPanel
