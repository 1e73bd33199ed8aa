package fi.kf.nn;

import fi.kf.util.Utils;

import java.util.List;
import java.util.Vector;

/**
 * Simple Q-learning actor keeping a Q matrix of actions and stimuli.
 */
public class QActor {

	/**
	 * Mutable defaults read only when an instance is created; changing them affects later
	 * instances only.
	 */
	public static double LEARN_RATE = 0.1;
	public static double DISCOUNT_RATE = 0.95;
	public static double EXPLORE_RATE = 0.1;
	
	/** N learning rate */
	private double learnRate = LEARN_RATE;
	/** Gamma discount factor */
	private double discountRate = DISCOUNT_RATE;
	/** Epsilon learning probability to move to look for a better path instead of doing the best known option */
	private double exploreRate = EXPLORE_RATE;

	/** Q matrix size [actions][stimulus] that keeps track of experiences */
	double Q[][];

	/**
	 * -1 means no stimulus or action has been seen yet.
	 */
	int previousStimulus = -1;
	int stimulus = -1;
	int action = -1;
	int bestAction = 0;
	double reward = 0;
	
	private List stimulusIdentifications = new Vector();
	
	/**
	 * Creates a new QActor with random initial Q values.
	 */
	public QActor(int actions, int stimulus) {
		Q = new double[actions][stimulus];
		Utils.setRandomValues(Q, 1.0);
		// The unnamed stimuli take the first list places, so a list index is always a Q column.
		((Vector)stimulusIdentifications).setSize(stimulus);
	}
	
	public double getLearnRate() {
		return learnRate;
	}

	public void setLearnRate(double learnRate) {
		this.learnRate = learnRate;
	}

	public double getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(double discountRate) {
		this.discountRate = discountRate;
	}

	public double getExploreRate() {
		return exploreRate;
	}

	public void setExploreRate(double exploreRate) {
		this.exploreRate = exploreRate;
	}
	
	public int getNbrActions() {
		return Q.length;
	}
	
	public void train(Object stimulusIdentification, double immediateReward) {
		int stimulusIndex = stimulusIdentifications.indexOf(stimulusIdentification);
		if (stimulusIndex >= 0) train(stimulusIndex, immediateReward);
	}
	
	/**
	 * Trains the Q model by giving it an immediate reward for earlier action.
	 * @param stimulus Index of new stimulus
	 * @param immediateReward Value of immediate reward for current action
	 */
	public void train(int stimulus, double immediateReward) {
		// previousStimulus shifts at every call, also when the action left the state as it was.
		// After getAction(s) and then train(s', r), the update lands on Q[action][s].
		previousStimulus = this.stimulus;
		if (stimulus != this.stimulus) {
			this.stimulus = stimulus;
			bestAction = getMaxAction(stimulus);
		}
		reward = immediateReward;
		// Needs action set by an earlier getAction. Example: rate 0.1, gamma 0.95, reward 1,
		// Q[best][s'] = 2 and old value 0 gives an increase of 0.29.
		if (previousStimulus >= 0) {
			Q[action][previousStimulus] += learnRate * (reward + discountRate * Q[bestAction][stimulus] - Q[action][previousStimulus]);
		}
	}
	
	public int getAction(Object stimulusIdentification) {
		int stimulusIndex = stimulusIdentifications.indexOf(stimulusIdentification);
		if (stimulusIndex >= 0) return getAction(stimulusIndex);
		else return -1;
	}
	
	public int getAction(int stimulusIndex) {
		if (stimulusIndex != stimulus) {
			previousStimulus = stimulus;
			stimulus = stimulusIndex;
		}
		bestAction = getMaxAction(stimulus);
		// Explores with probability exploreRate; the random action may equal the best one.
		if (Math.random() > exploreRate) {
			action = bestAction;
		} else {
			action = (int)(Math.random()*Q.length);
		}
		return action;
	}
	
	public int getMaxAction(Object stimulusIdentification) {
		int stimulusIndex = stimulusIdentifications.indexOf(stimulusIdentification);
		if (stimulusIndex >= 0) return getMaxAction(stimulusIndex);
		else return -1;
	}

	/**
	 * Same tie and -1000 floor rules as the net's getMaxAction.
	 */
	public int getMaxAction(int stimulus) {
		double bestReward = -1000;
		int actCount = 0;
		int[] bestActions = new int[Q.length];
		for (int act_i = 0; act_i < Q.length; act_i++) {
			if (Q[act_i][stimulus] > bestReward) {
				bestReward = Q[act_i][stimulus];
				actCount = 1;
				bestActions[0] = act_i;
			} else if (Q[act_i][stimulus] == bestReward) {
				bestActions[actCount] = act_i;
				actCount++;
			}
		}
		int nextAct;
		if (actCount > 1) {
			nextAct = bestActions[(int)(Math.random()*actCount)];
		} else {
			nextAct = bestActions[0];
		}
		return nextAct;
	}
	
    public synchronized void addStimulus(Object stimulusIdentification) {
		if (stimulusIdentification != null && stimulusIdentifications.contains(stimulusIdentification)) {
			return;
		}
		int s, a;
		// Reads Q[0], so at least one action must exist. The new column starts at 0.
		int s1 = Q[0].length, s2 = s1+1;
		int as = Q.length;
		double newQ[][] = new double[as][s2];
		for (a = 0; a < as; a++) {
			for (s = 0; s < s1; s++) {
				newQ[a][s] = Q[a][s];
			}
			newQ[a][s] = 0d;
		}
		Q = newQ;
		stimulusIdentifications.add(stimulusIdentification);
	}
}
