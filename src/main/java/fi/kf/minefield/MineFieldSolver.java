package fi.kf.minefield;

import fi.kf.nn.MemoryNeuralNet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

/**
 * Zombie brain that is trying to navigate from start 
 * to goal point in a mine field.
 *
 * @see   MineField
 *
 */
public class MineFieldSolver
{

    public final static int AGENT_SIZE = 5;

    // the discrete forward/left/right turning angles (5 discrete angles):

    public final static double FORWARD_ANGLE = 0.0;               // straight ahead

    public final static double SLIGHT_LEFT_ANGLE = -Math.PI / 18;  // 10 deg left  -0.1745
    public final static double SLIGHT_RIGHT_ANGLE = Math.PI / 18;  // 10 deg right  0.1745
    public final static double LEFT_ANGLE = -Math.PI / 9;          // 20 deg left  -0.3491
    public final static double RIGHT_ANGLE = Math.PI / 9;          // 20 deg right  0.3491


    // Action indices:
    public final static int NO_DIRECTION = -1;
    public final static int FORWARD = 0;
    public final static int SLIGHT_LEFT = 1;
    public final static int SLIGHT_RIGHT = 2;
    public final static int LEFT = 3;
    public final static int RIGHT = 4;


    // The action (movement) labels, in action index order:
    public static String[] actionLabels = new String[] {
                      "straight", "slight left", "slight right", "left", "right"};


    /**
     * Stimulus labels.
     */
    public static String[] stimulusLabels = new String[] {
                              "left deviation", "straight forward", 
                              "right deviation"};


    // Turning angles, in action index order:
    public static double[] directions = new double[] {FORWARD_ANGLE, SLIGHT_LEFT_ANGLE,
                                                      SLIGHT_RIGHT_ANGLE, LEFT_ANGLE,
                                                      RIGHT_ANGLE};


    protected MemoryNeuralNet nnet;


    protected MineField mineField;


    protected Vector trajectory;


    // current position:
    protected RadiusPoint2D agentPosition = new RadiusPoint2D();
    protected double agentDirection;     // in radians
    protected double agentSpeed = AGENT_SIZE;


    protected double deltaAngle;    // deviation from goal direction, in radians
    protected double distanceToGoal;



    /**
     * Constructor.
     */
    public MineFieldSolver(MineField mineField)
    {
        setMineField(mineField);
        setNewNeuralNet();
    }


    public MineField getMineField()
    {
        return mineField;
    }


    public void setMineField(MineField mineField)
    {
        this.mineField = mineField;
        // reset also recomputes distance and angle from the new start point.
        reset();
    }


    /**
     * Start over with an empty neural net.
     */
    public synchronized void setNewNeuralNet()
    {
        Vector stimLabels = new Vector(stimulusLabels.length);
        for (int i = 0; i < stimulusLabels.length; i++)
            stimLabels.addElement(stimulusLabels[i]);

        nnet = new MemoryNeuralNet(stimLabels);

        // The winning index selects a turning angle from directions.
        nnet.setNbrActions(directions.length);
        nnet.randomizeStmW(1.0);

        nnet.setTimeDecayPolicy(MemoryNeuralNet.ZERO_AT_NEXT_STEP_TIME_DECAY);

        reset();
    }



    public RadiusPoint2D getAgentPosition()
    {
        return agentPosition;
    }


    /**
     * Return the number steps the agent has made.
     */
    public int getNbrEpisodeSteps()
    {
        return trajectory.size();
    }



    /**
     * Return the current distance to goal,
     * that's the exact distance variable used in calculating
     * stimuli values.
     */
    public double getDistanceToGoal()
    {
        return distanceToGoal;
    }


    /**
     * Return the current angle (in radians) between agent's movement
     * direction and direction of goal.
     */
    public double getAngleToGoal()
    {
        return deltaAngle;
    }



    /**
     * Return the agent to the starting point
     * (keeps the tuned NeuralNet intact).
     */
    public void reset()
    {
        // Precondition: mineField is set and has a start point.
        agentPosition = new RadiusPoint2D(mineField.getStartPoint());

        // random start direction:
        agentDirection = Math.random() * 2 * Math.PI - Math.PI;

        trajectory = new Vector();
        updateState();
    }



    /**
     * Move the agent to the next position and update the neural net.
     */
    public void stepForward()
    {
        // record old state variables:
        double distanceToGoalOld = distanceToGoal;
        double deltaAngleOld = deltaAngle;

        // current deviation from agent's movement vector to goal (0.0 is good):
        // Left deviation, scaled by Pi:

        if (deltaAngle < 0.0)
            nnet.setStimulusValue(stimulusLabels[0], 
                                  -deltaAngle / Math.PI);
        else
            nnet.setStimulusValue(stimulusLabels[0], 0.0);

        // Straight forward, 1.0 is good:
        if (Math.abs(deltaAngle) < SLIGHT_RIGHT_ANGLE)
            nnet.setStimulusValue(stimulusLabels[1], 
                                  1.0 - Math.abs(deltaAngle) / SLIGHT_RIGHT_ANGLE);
        else
            nnet.setStimulusValue(stimulusLabels[1], 0.0);

        // Right deviation, scaled by Pi:
        if (deltaAngle > 0.0)
            nnet.setStimulusValue(stimulusLabels[2],
                                  deltaAngle / Math.PI);
        else
            nnet.setStimulusValue(stimulusLabels[2], 0.0);
        


        System.out.print("Stimulus values: ");
        for (int i = 0; i < stimulusLabels.length; i++)
            System.out.print(nnet.getStimulusValue(i) + " ");
        System.out.println();



        // Evaluate the neural net and carry out the winning action:

        nnet.evaluate();
        int winningAction = nnet.getWinningActionIndex();
        // directions must stay in action index order: index 3 (LEFT) maps to -Pi/9.
        double dir = directions[winningAction];

        System.out.println("Direction:" + dir);


        // A left action has a negative angle, so subtracting it increases the direction, which is
        // counter-clockwise on screen.
        agentDirection -= dir;
        // ensure agentDirection always normalized to [-Pi, Pi]:
        agentDirection = normalizeRadians(agentDirection);
        // The speed equals AGENT_SIZE, so each step moves 5 pixels.
        agentPosition.x += Math.cos(agentDirection) * agentSpeed;
        // compensate for inverted y-axis:
        agentPosition.y -= Math.sin(agentDirection) * agentSpeed;
        // Points are truncated to integers. The vector's size is the episode step count.
        trajectory.add(new Point((int)agentPosition.x, (int)agentPosition.y));

        // Hitting a mine or the goal is only logged; the agent keeps moving.
        if (mineField.isMineHit(agentPosition))
        {
            System.out.println("Mine hit!");
        }

        if (mineField.isAtGoal(agentPosition))
        {
            System.out.println("At goal!");
        }

        // recalculate all state variables:
        updateState();


        // Give a SLAP if the deviation from the goal direction exceeds
        // half of a slight turn and has grown during this step:

        if (Math.abs(deltaAngle) > SLIGHT_RIGHT_ANGLE / 2.0)
        {
            if (Math.abs(deltaAngleOld) < Math.abs(deltaAngle))
            {
                System.out.println("SLAP!");
                // Punishes the action just taken in this step.
                nnet.doSLAP(winningAction);
            }
        }  
    }



    /**
     * Draw line strips for the trajectory and a circle
     * for current agent position to the graphics object.
     */
    public void drawTrajectory(Graphics g)
    {
        Point priorPt, pt;

        // At least two points are needed to draw a segment.
        if (trajectory.size() > 1)
        {
            g.setColor(Color.green);
            priorPt = (Point)trajectory.elementAt(0);
            for (int i = 1; i < trajectory.size(); i++)
            {
                pt = (Point)trajectory.elementAt(i);
                g.drawLine(priorPt.x, priorPt.y, 
                           pt.x, pt.y);
                priorPt = pt;
            }
        }

        // draw the agent:
        g.setColor(Color.blue);
        g.fillOval((int)agentPosition.x - AGENT_SIZE / 2, 
                   (int)agentPosition.y - AGENT_SIZE / 2, 
                   AGENT_SIZE, AGENT_SIZE);
    }



    /**
     * Recalculate all state variables, i.e. such globals as
     * the distance from current position to goal, the current
     * angle between agent's movement direction and goal, etc.
     */
    private void updateState()
    {
        distanceToGoal = agentPosition.distance(mineField.goalPoint);

        // Direction from pos towards goal (in unit circle coordinates):
        double deltaPhiGoal = Math.acos((mineField.goalPoint.x - agentPosition.x) / distanceToGoal);

        // if y-coordinate of goal point is higher than that of current position,
        // deltaPhiGoal is negative, because y-axis is inverted:
        if (mineField.goalPoint.y > agentPosition.y)
            deltaPhiGoal = -deltaPhiGoal;


        // The angle between agent's current direction and the goal:
        deltaAngle = normalizeRadians(agentDirection - deltaPhiGoal);

        System.out.println("distanceToGoal: " + distanceToGoal 
                           + ", direction deviation: " + deltaAngle);
    }



    /**
     * "Normalize" angle (in radians) so that the value to be returned is
     * the abbreviated equivalent of the angle given, in the range [-Pi, Pi]
     * (negative angle means "turn left", positive means "turn right").
     */
    private double normalizeRadians(double dir)
    {
        double retDir = dir;

        // Only one turn is added or subtracted, so the input must be within one turn of the range;
        // e.g. 3.5 becomes about -2.78. The result lies in (-Pi, Pi].
        if (retDir > Math.PI)
        {
            retDir -= (2 * Math.PI);
        }
        if (retDir <= -Math.PI)
        {
            retDir += (2 * Math.PI);
        }

        return retDir;
    }



} // end of class MineFieldSolver
