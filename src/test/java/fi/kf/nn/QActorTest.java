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
        actor.train(1, 1.0);
        // 0.1 * (1 + 0.95 * 2 - 0)
        assertEquals(0.29, actor.Q[0][0], 1e-12);
        assertEquals(-1, actor.Q[1][0], 0);
    }
}
