/*
 * Checks how MemoryNeuralNet turns stimuli into action values and how its learning calls change
 * them. It covers long-term memory scaled by an activation ratio, random tie breaking, SLAP
 * punishment, the reward on reaching the goal, and stimulus decay per time step. The net helper
 * gives two stimuli, "a" at index 0 and "b" at index 1, and the requested number of actions.
 */
package fi.kf.nn;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import org.junit.Test;

public class MemoryNeuralNetTest {

    private MemoryNeuralNet net(int actions) {
        Vector stimuli = new Vector();
        stimuli.add("a");
        stimuli.add("b");
        MemoryNeuralNet net = new MemoryNeuralNet(stimuli);
        net.setNbrActions(actions);
        return net;
    }

    @Test
    public void evaluateAddsShortAndAlphaWeightedLongTermMemory() {
        MemoryNeuralNet net = net(2);
        net.setShortTermMemoryWeight(0, 0, 2);
        net.addSTMtoLTM();
        net.setShortTermMemoryWeight(0, 0, 0.5);
        net.setStimulusValue("a", 1);
        net.evaluate();
        // A short-term 0.5 plus a long-term 2 at the default ratio gives 2.5; at ratio 0.5 it
        // becomes 0.5 + 0.5 * 2 = 1.5.
        assertEquals(2.5, net.getActionValue(0), 1e-12);
        assertEquals(0, net.getActionValue(1), 1e-12);
        net.setLongTermMemoryActivationRatio(0.5);
        net.evaluate();
        assertEquals(1.5, net.getActionValue(0), 1e-12);
    }

    @Test
    public void winningActionBreaksTiesAtRandomAndIsMinusOneWithoutActions() {
        assertEquals(-1, new MemoryNeuralNet().getWinningActionIndex());
        MemoryNeuralNet net = net(3);
        net.setActionValues(new double[] {2, 5, 5});
        Set<Integer> winners = new HashSet<>();
        // 200 draws make it all but certain that both tied actions 1 and 2 appear, while action 0
        // never wins.
        for (int i = 0; i < 200; i++) winners.add(net.getWinningActionIndex());
        assertEquals(Set.of(1, 2), winners);
    }

    @Test
    public void slapPutsThePunishedActionBelowTheOthers() {
        MemoryNeuralNet net = net(2);
        net.setShortTermMemoryWeight(0, 0, 4);
        net.setShortTermMemoryWeight(0, 1, 1);
        net.setStimulusValue("a", 1);
        net.evaluate();
        assertEquals(0, net.getWinningActionIndex());
        net.doSLAP(0);
        net.evaluate();
        // SLAP lowers action 0 from 4 to 0.9, just under action 1's value of 1, so the winner
        // changes.
        assertEquals(0.9, net.getActionValue(0), 1e-12);
        assertEquals(1, net.getWinningActionIndex());
    }

    @Test
    public void goalReachedRewardsEachStimulusWinnerInLongTermMemory() {
        MemoryNeuralNet net = net(2);
        net.setShortTermMemoryWeight(0, 1, 1); // "a" -> action 1
        net.setShortTermMemoryWeight(1, 0, 1); // "b" -> action 0
        net.setEpisodeReward(3);
        net.goalReachedReinforcement();
        // Short-term weights are cleared so that the values below come from long-term memory
        // alone, where the reward 3 landed on each stimulus's winning action.
        net.setSTMtoZero();
        net.resetStimulusValues();
        net.setStimulusValue("a", 1);
        net.evaluate();
        assertArrayEquals(new double[] {0, 3}, net.getActionValues(), 1e-12);
        net.resetStimulusValues();
        net.setStimulusValue("b", 1);
        net.evaluate();
        assertArrayEquals(new double[] {3, 0}, net.getActionValues(), 1e-12);
    }

    @Test
    public void stepTimeKeepsStimuliWithoutDecayAndClearsThemUnderZeroAtNextStep() {
        MemoryNeuralNet net = net(2);
        net.setTimeDecayPolicy(MemoryNeuralNet.NO_TIME_DECAY);
        net.setStimulusValue("a", 0.5);
        net.stepTime();
        assertEquals(0.5, net.getStimulusValue(0), 0);
        net.setTimeDecayPolicy(MemoryNeuralNet.ZERO_AT_NEXT_STEP_TIME_DECAY);
        net.stepTime();
        assertEquals(0, net.getStimulusValue(0), 0);
    }
}
