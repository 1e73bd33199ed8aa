/*
 * Checks QActor's Q-learning with exploration turned off. Q is indexed [action][state], so state 0
 * rates actions 0 and 1 at 0 and -1, and its best action is 0.
 */
package fi.kf.nn;

import static org.junit.Assert.*;

import org.junit.Test;

public class QActorTest {

    @Test
    public void trainMovesTheTakenActionTowardRewardPlusDiscountedBestNextValue() {
        QActor actor = new QActor(2, 2);
        actor.setExploreRate(0);
        actor.Q = new double[][] {{0, 2}, {-1, 1}};
        assertEquals(0, actor.getAction(0));
        // train takes the next state and the reward and updates the pair last chosen by getAction,
        // using rate 0.1, discount 0.95 and a best next value of max(2, 1) = 2.
        actor.train(1, 1.0);
        // 0.1 * (1 + 0.95 * 2 - 0)
        assertEquals(0.29, actor.Q[0][0], 1e-12);
        assertEquals(-1, actor.Q[1][0], 0);
    }

    @Test
    public void anActionThatLeavesTheStateAsItWasUpdatesThatState() {
        QActor actor = new QActor(2, 2);
        actor.setExploreRate(0);
        actor.Q = new double[][] {{0, 2}, {-1, 1}};
        actor.getAction(0);
        actor.train(1, 0.0);
        assertEquals(0, actor.getAction(1));
        actor.train(1, 1.0);
        // 0.1 * (0 + 0.95 * 2 - 0), then 2 + 0.1 * (1 + 0.95 * 2 - 2)
        assertEquals(0.19, actor.Q[0][0], 1e-12);
        assertEquals(2.09, actor.Q[0][1], 1e-12);
    }

    @Test
    public void aStimulusAddedAfterUnnamedOnesReadsItsOwnColumn() {
        QActor actor = new QActor(2, 1);
        actor.Q = new double[][] {{5}, {0}};
        // The new stimulus becomes state column 1, where action 1 is then set to 3 and outranks
        // the preference of state 0 for action 0.
        actor.addStimulus("a");
        actor.Q[1][1] = 3;
        assertEquals(1, actor.getMaxAction("a"));
    }
}
