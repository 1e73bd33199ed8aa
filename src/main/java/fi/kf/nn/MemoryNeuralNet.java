package fi.kf.nn;

import fi.kf.util.Utils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

/**
 * Actions are the rows and stimuli the columns of both stmW and ltmW. An action value is the sum
 * over stimuli of (STM weight + alpha * LTM weight) * stimulus value.
 */
public class MemoryNeuralNet implements Serializable {

    /** No time decay is applied to stimulus at each time step */
    public static final int NO_TIME_DECAY = 0;
    
    /** All stimulus values are set to zero at next time step */
    public static final int ZERO_AT_NEXT_STEP_TIME_DECAY = 1;
    
    /** stepTime() has no effect. Time step effects are encoded to the single active stimulus */
    public static final int SINGLE_ACTIVE_STIMULUS_TIME_DECAY = 2;

    public static final int DEFAULT_EXPL_RUN_STEP_LIMIT = 5000;
    
    /** Value to use to indicate in LTM that a stimulus has never been seen from the corresponding action */
    public static final double NO_CONNECTION_VALUE = Double.NEGATIVE_INFINITY;

    /** stimulus activity values */
    private double[] stimulusValues;

    /** action activity values */
    private double[] actionValues;

    /** short term weights, as stmW[actionIndex][stimulusIndex] */
    private double[][] stmW;

    /** long term weights, as ltmW[actionIndex][stimulusIndex] */
    private double[][] ltmW;

    /**
     * Counts calls to addSTMtoLTM.
     */
    private int longTermMemoryInstances = 0;

    /**
     * Is used to counter the effect of the long term memory in the model. LTM
     * value for action(i) = SUM_i_size(action * lts_weight(i)) * alpha
     */
    protected double longTermMemoryActivationRatio = 1.0;

    /**
     * An initial reward to use in all episodes, or 0 for no episode reward.
     */
    protected double episodeReward = 1.0d;

    /**
     * Probability of exploration in e-greedy exploration in topological Q-learner.
     */
    protected double greedyEpsilon = 0;

    /**
     * Step limit to use in exploration run (when Q model gets trained)
     */
    protected int explorationRunStepLimit = DEFAULT_EXPL_RUN_STEP_LIMIT;
    
    /** N learning rate */
    protected double qLearnRate = 0.1d;
    
    /** Gamma discount factor */
    protected double qDiscountRate = 0.95d;
    
    /** Epsilon learning probability to move to look for a better path instead of doing the best known option */
    protected double qExploreRate = 0.1d;

    
    private Vector stimulusIdentifications = new Vector();
    
    private double stimulusDecayFactor = 1.0d;
    private double shortTermMemoryLearningFactor = 1.0d;
    private double longTermMemoryLearningFactor = 0.0d;
    private boolean autoTrainAfterEvaluate = true;
    /**
     * Starts as NO_TIME_DECAY.
     */
    private int timeDecayPolicy = NO_TIME_DECAY;

    /**
     * Gap kept between the adjusted action and the lowest (SLAP) or highest (SHAP) other action.
     */
    private double lowestPriorityMargin = 0.1;
    
    public MemoryNeuralNet() {
        this(new Vector());
    }
            
    /**
     * No actions exist yet; setNbrActions or addAction must run before evaluate has anything to
     * score.
     */
    public MemoryNeuralNet(Vector stimulusIdentifications) {
        this.stimulusIdentifications = stimulusIdentifications;
        stimulusValues = new double[stimulusIdentifications.size()];
        actionValues = new double[0];
        stmW = new double[0][0];
        ltmW = new double[0][0];
    }

    public double getLongTermMemoryActivationRatio() {
        return longTermMemoryActivationRatio;
    }

    public void setLongTermMemoryActivationRatio(double longTermMemoryActivationRatio) {
        this.longTermMemoryActivationRatio = longTermMemoryActivationRatio;
    }

    public int getNbrStimulus() {
        return stimulusValues.length;
    }

    public int getNbrActions() {
        return actionValues.length;
    }

    /**
     * Replaces all action values and both weight matrices with zeros; the stimuli are kept.
     */
    public void setNbrActions(int nbrActions) {
        actionValues = new double[nbrActions];
        stmW = new double[nbrActions][getNbrStimulus()];
        ltmW = new double[nbrActions][getNbrStimulus()];
    }

    public void randomizeStmW(double randomizedValueAmount) {
        Utils.setRandomValues(stmW, randomizedValueAmount);
    }
    
    public double getStimulusValue(int index) {
        return stimulusValues[index];
    }

    public void setStimulusValue(Object stimulusIdentification, double value) {
        // Under this policy every stimulus is cleared first, even when the identification is
        // unknown and nothing is set afterwards.
        if (timeDecayPolicy == SINGLE_ACTIVE_STIMULUS_TIME_DECAY) {
            for (int i = 0; i < stimulusValues.length; i++) {
                stimulusValues[i] = 0;
            }
        }
        int index = stimulusIdentifications.indexOf(stimulusIdentification);
        if (index >= 0) {
            stimulusValues[index] = value;
        }
    }

    public double[] getStimulusValues() {
        return Utils.cloneArray(stimulusValues);
    }

    public double getActionValue(int index) {
        return actionValues[index];
    }

    public void setActionValue(int index, double value) {
        actionValues[index] = value;
    }

    public double[] getActionValues() {
        return Utils.cloneArray(actionValues);
    }

    public void setActionValues(double[] actionValues) {
        // Stores the given array itself. evaluate reads stmW[a] for every index of it, so its
        // length must not exceed the number of STM rows.
        this.actionValues = actionValues;
    }

    public boolean getAutoTrainAfterEvaluate() {
        return autoTrainAfterEvaluate;
    }

    public void setAutoTrainAfterEvaluate(boolean autoTrainAfterEvaluate) {
        this.autoTrainAfterEvaluate = autoTrainAfterEvaluate;
    }

    public int getTimeDecayPolicy() {
        return timeDecayPolicy;
    }

    public void setTimeDecayPolicy(int timeDecayPolicy) {
        this.timeDecayPolicy = timeDecayPolicy;
    }
    
    public double[] getShortTermActionWeights(int actionIndex) {
        return Utils.cloneArray(stmW[actionIndex]);
    }
    
    public double[] getShortTermStimulusWeights(int stimulusIndex) {
        double[] stIW = new double[actionValues.length];
        for (int i = 0; i < actionValues.length; i++) {
            stIW[i] = stmW[i][stimulusIndex];
        }
        return stIW;
    }
    
    public void setShortTermMemoryWeight(int stimulusIndex, int actionIndex, double value) {
        stmW[actionIndex][stimulusIndex] = value;
    }
    
    public int getNbrLongTermMemoryInstances() {
        return longTermMemoryInstances;
    }

    public double getEpisodeReward() {
        return episodeReward;
    }

    public void setEpisodeReward(double episodeReward) {
        this.episodeReward = episodeReward;
    }

    public double getGreedyEpsilon() {
        return greedyEpsilon;
    }

    public void setGreedyEpsilon(double greedyEpsilon) {
        this.greedyEpsilon = greedyEpsilon;
    }

    public int getExplorationRunStepLimit() {
        return explorationRunStepLimit;
    }

    public void setExplorationRunStepLimit(int explorationRunStepLimit) {
        this.explorationRunStepLimit = explorationRunStepLimit;
    }

    public double getQLearnRate() {
        return qLearnRate;
    }

    public void setQLearnRate(double qLearnRate) {
        this.qLearnRate = qLearnRate;
    }

    public void resetStimulusValues() {
        for (int s = 0; s < stimulusValues.length; s++) {
            stimulusValues[s] = 0.0;
        }
    }
    public void setSTMtoZero() {
        for (int a = 0; a < stmW.length; a++) {
            for (int s = 0; s < stmW[a].length; s++) {
                stmW[a][s] = 0.0;
            }
        }
    }

	/**
	 * Call when leaving current state to new random state (sets random STM 
	 * and stimulus 0).
	 */
    public void resetShortTermMemory() {
        resetStimulusValues();
        for (int a = 0; a < stmW.length; a++) {
            for (int s = 0; s < stmW[a].length; s++) {
                stmW[a][s] = Math.random();
            }
        }
    }

    /**
     * Returns -1 when there are no actions. Ties are broken uniformly at random, e.g. values [2,
     * 5, 5] return 1 or 2 with probability 1/2 each.
     */
    public int getWinningActionIndex() {
        if (actionValues.length == 0) return -1;
        int bestActions[] = new int[actionValues.length];
        int actCount = 1;
        int actPos = 0;
        double maxValue = actionValues[0];
        for (int i = 1; i < actionValues.length; i++) {
            if (actionValues[i] > maxValue) {
                actCount = 1;
                actPos = 0;
                maxValue = actionValues[i];
                bestActions[actPos] = i;
            } else if (actionValues[i] == maxValue) {
                actCount++;
                bestActions[++actPos] = i;
            }
        }
        if (actCount > 1) {
            return bestActions[(int)(Math.random()*actCount)];
        }
        return bestActions[0];
    }

	/**
	 * Get index of action that has given rank. If no such action (rank too big) returns -1;
	 * So winner rank=1, second best=2, and so on. Zero or negative ranks will
	 * throw error when getting the sorted action values. 
	 */
	public int getActionIndexForRank(int rank) {
		// Ranks above getNbrActions() return -1, so ranks 1 to getNbrActions() are resolved.
		if (rank > getNbrActions()) return -1;
		double avs[] = getActionValues();
		Arrays.sort(avs);
		// Rank 1 takes the largest value. For values [3, 7, 5], rank 2 gives 5 and index 2. Tied
		// actions all resolve to the first index holding the value.
		double rankValue = avs[avs.length-rank];
		int index = 0;
		while (index < actionValues.length) {
			if (actionValues[index] == rankValue) return index;
			index++;
		}
		return index;
	}

	public Object findStimulus(Object stimulus) {
		int index = stimulusIdentifications.indexOf(stimulus);
		if (index >= 0) return stimulusIdentifications.elementAt(index);
		else return null;
	}
	
    public synchronized void addStimulus(Object stimulusIdentification) {
        addStimulus(stimulusIdentification, new double[getNbrActions()]);
    }
    
	/**
	 * A non-null identification that is already known is ignored; null is not checked for
	 * duplicates. weights must have at least getNbrActions() entries, one per action, for the new
	 * column.
	 */
	public synchronized void addStimulus(Object stimulusIdentification, double weights[]) {
		if (stimulusIdentification != null && stimulusIdentifications.contains(stimulusIdentification)) {
			return;
		}
		int s, a;
		int s1 = getNbrStimulus(), s2 = s1+1;
		int as = getNbrActions();
		double newArr[] = new double[s2];
		double newW[][] = new double[as][s2];
		for (s = 0; s < s1; s++) {
			newArr[s] = stimulusValues[s];
		}
		for (a = 0; a < as; a++) {
			for (s = 0; s < s1; s++) {
				newW[a][s] = stmW[a][s];
			}
			newW[a][s] = weights[a];
		}
		stimulusValues = newArr;
		// stmW is replaced before the LTM loop because that loop pads LTM rows up to the new STM
		// row lengths, filling with zeros.
		stmW = newW;
		// change ltmW matrix (lengths of ltmW[] may be less than stmW[] if 
		// stimulus was added earlier than action(s) and contained previous 
		// action(s) only).
		for (a = 0; a < ltmW.length; a++) {
			if (ltmW[a].length < stmW[a].length) {
				double newLtmW[] = new double[stmW[a].length];
				for (s = 0; s < ltmW[a].length; s++) {
					newLtmW[s] = ltmW[a][s];
				}
				ltmW[a] = newLtmW;
			}
		}
		// Appended last so its list position equals the new column index s1.
		stimulusIdentifications.add(stimulusIdentification);
	}

    public synchronized void addAction() {
        addAction(new double[getNbrStimulus()]);
    }

	/**
	 * The given array becomes the new STM row itself, so its length should equal getNbrStimulus().
	 * Existing rows are reused, not copied.
	 */
	public synchronized void addAction(double weights[]) {
		int i;
		int as = getNbrActions();
		int as2 = as+1;
		double newArr[] = new double[as2];
		double newW[][] = new double[as2][];
		for (i = 0; i < as; i++) {
			newArr[i] = actionValues[i];
			newW[i] = stmW[i];
		}
		newW[i] = weights;
		actionValues = newArr;
		stmW = newW;
		if (stmW.length > ltmW.length) {
			double newLtmW[][] = new double[stmW.length][];
			for (i = 0; i < ltmW.length; i++) {
				newLtmW[i] = ltmW[i];
			}
			// New LTM rows start at zero with the same length as their STM row.
			for (; i < stmW.length; i++) {
				newLtmW[i] = new double[stmW[i].length];
			}
			ltmW = newLtmW;
		}
	}

	/**
	 * Returns stimulus weights or null if stimulus does not exist.
	 */
	public synchronized double[] getStimulusWeights(Object stimulusIdentification) {
		double result[] = null;
		int index = stimulusIdentifications.indexOf(stimulusIdentification);
		if (index >= 0) {
			result = new double[getNbrActions()];
			for (int i = 0; i < result.length; i++) {
				result[i] = stmW[i][index];
			}
		}
		return result;
	}

	/**
	 * Replaces existing stimulus weight values. If stimulus does not exist yet new stimulus will be created 
	 * using given initial weights.
	 */
	public synchronized void replaceStimulusWeights(Object stimulusIdentification, double weights[]) {
		int index = stimulusIdentifications.indexOf(stimulusIdentification);
		if (index >= 0) {
			for (int i = 0; i < getNbrActions(); i++) {
				stmW[i][index] = weights[i];
			}
		} else {
			addStimulus(stimulusIdentification, weights);
		}
	}
	
	
    /**
     * Action values are recomputed from zero. Example with alpha 1, stimuli [1, 0], stmW[a] =
     * [0.5, 0] and ltmW[a] = [2, 0]: the value is 0.5 + 2 = 2.5.
     */
    public synchronized void evaluate() {
        int a, s;
        for (a = 0; a < actionValues.length; a++) {
            actionValues[a] = 0;
            for (s = 0; s < stmW[a].length; s++) {
                actionValues[a] += stmW[a][s] * stimulusValues[s];
            }
        }
        for (a = 0; a < ltmW.length; a++) {
            for (s = 0; s < ltmW[a].length; s++) {
                actionValues[a] += ltmW[a][s] * longTermMemoryActivationRatio * stimulusValues[s];
            }
        }
    }
    
    /**
     * An unknown identification gives index -1, which the int overload ignores.
     */
    public void doQlearning(Object oldStimulus, Object newStimulus, int action, double reward) {
        doQlearning(stimulusIdentifications.indexOf(oldStimulus), stimulusIdentifications.indexOf(newStimulus), action, reward);
    }

	/**
	 * Updates the LTM weight of the given action and new stimulus using the Q Learning rule.
	 */
	public void doQlearning(int stimulus, int newStimulus, int action, double reward) {
		if (stimulus < 0 || newStimulus < 0 || action < 0) return;
		int nextAct = getMaxAction(stimulus);
		if (newStimulus >= 0) {
			// Updates ltmW[action][newStimulus], using as target the weight of the best action at
			// the current stimulus. With rate 0.1, gamma 0.95, reward 1, target 2 and old weight
			// 0, the weight grows by 0.1 * (1 + 1.9 - 0) = 0.29.
			ltmW[action][newStimulus] += qLearnRate * (reward + qDiscountRate * ltmW[nextAct][stimulus] - ltmW[action][newStimulus]);			
		}
	}
	
	/**
	 * Ties are picked at random. Weights below -1000, including NO_CONNECTION_VALUE, never win; if
	 * every weight is below -1000, action 0 is returned.
	 */
	public int getMaxAction(int stimulus) {
		double bestReward = -1000;
		int actCount = 0;
		int[] bestActions = new int[ltmW.length];
		for (int act_i = 0; act_i < ltmW.length; act_i++) {
			if (ltmW[act_i][stimulus] > bestReward) {
				bestReward = ltmW[act_i][stimulus];
				actCount = 1;
				bestActions[0] = act_i;
			} else if (ltmW[act_i][stimulus] == bestReward) {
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

	
    /**
     * Hebbian update from the action values as last computed or set, so evaluate normally runs
     * first.
     */
    public void train() {
        for (int a = 0; a < stmW.length; a++) {
            for (int s = 0; s < stmW[a].length; s++) {
                    stmW[a][s] += shortTermMemoryLearningFactor * actionValues[a] * stimulusValues[s];
            }
        }
    }

    /**
     * Call when moving to next time step, causes time decay to stimulus values.
     */
    public void stepTime() {
        for (int s = 0; s < stimulusValues.length; s++) {
            stimulusValues[s] = decayValue(s, stimulusValues[s]);
        }
    }
    
    protected double decayValue(int stimulus, double value) {
        switch(timeDecayPolicy) {
            case NO_TIME_DECAY : return value;
            // Zeroing at the next step, and any unknown policy, clears every stimulus at stepTime.
            case ZERO_AT_NEXT_STEP_TIME_DECAY : return 0d;
            case SINGLE_ACTIVE_STIMULUS_TIME_DECAY : return value;
            default : return 0d;
        }
    }
    
    /**
     * Activates each stimulus alone at 1.0 and adds episodeReward to the LTM weight of its winning
     * action. Needs at least one action, otherwise the winner index is -1.
     */
    public synchronized void goalReachedReinforcement() {
        resetStimulusValues();
        for (int s = 0; s < getNbrStimulus(); s++) {
            if (s > 0) stimulusValues[s-1] = 0;
            stimulusValues[s] = 1.0;
            evaluate();
            int winningActionIndex = getWinningActionIndex();
            ltmW[winningActionIndex][s] += episodeReward;
        }
    }

    public synchronized void goalReachedReinforcement(Vector newStimulusIdentifications) {
        // Duplicates are dropped, so each stimulus is rewarded once per call. Each pass changes
        // only its own LTM column, so set iteration order does not affect the result.
        HashSet stimuli = new HashSet(newStimulusIdentifications);
        Object[] stimArr = stimuli.toArray();
        for (int s = 0; s < stimArr.length; s++) {
            int index = stimulusIdentifications.indexOf(stimArr[s]);
            if (index < 0) continue;
            resetStimulusValues();
            stimulusValues[index] = 1.0;
            evaluate();
            int winningActionIndex = getWinningActionIndex();
            // The last processed stimulus is left active after the call.
            ltmW[winningActionIndex][index] += episodeReward;
        }
    }
    
    public void neutralReinforcement() {
        // no-op
    }

    public synchronized void doSLAP() {
        doSLAP(getWinningActionIndex());
    }
    
    /**
		Simultaneous LTM Activation and STM Prominence (SLAP).
	 * Modifies STM weights to reduce the activity level of a selected output
	 * so that it is below the lowest value of any other action. <br>
	 * Note: an action can be performed also when some other stimulus is active
	 * (e.g. many different cats can enter the memory from front view)
	 */
    public synchronized void doSLAP(int action) {
        // Example: actions [4, 1], margin 0.1, action 0: minAct 0.9 and diff 3.1. One stimulus at
        // 1 with STM 4 and LTM 0 gives adjust 1, so STM becomes 0.9 and the action re-evaluates to
        // 0.9, below 1.
        double minAct = Utils.getSmallestValue(actionValues) - lowestPriorityMargin;
        double actAct = actionValues[action];
        double diff = actAct - minAct;
        double adjust;
        for (int s = 0; s < stimulusValues.length; s++) {
            if (stimulusValues[s] > 0 && stmW[action][s] != NO_CONNECTION_VALUE) {
                // Each active stimulus takes its share of the action value. With active stimuli at
                // 1 the shares sum to 1, so the value drops by exactly diff; actAct must be
                // nonzero.
                adjust = (stmW[action][s] + longTermMemoryActivationRatio * ltmW[action][s]) * stimulusValues[s] / actAct;
                stmW[action][s] -= adjust * diff;
            }
        }
    }

    /**
     * Mirror of doSLAP: raises the action to the largest action value plus the margin.
     */
    public synchronized void doSHAP(int action) {
        double maxAct = Utils.getBiggestValue(actionValues) + lowestPriorityMargin;
        double actAct = actionValues[action];
        double diff = maxAct - actAct;
        double adjust;
        for (int s = 0; s < stimulusValues.length; s++) {
            if (stimulusValues[s] > 0 && stmW[action][s] != NO_CONNECTION_VALUE) {
                adjust = (stmW[action][s] + longTermMemoryActivationRatio * ltmW[action][s]) * stimulusValues[s] / actAct;
                stmW[action][s] += adjust*diff;
            }
        }
    }
    
    /**
     * Call when agent moves to an action-stimulus state that has just been experienced as a (non-fatal) disaster.
     * Default implementation does nothing. To implement disaster memory weakening subclass and override this.
     */
  	public void actionToDisasterStateReinforcement() {
        // no-op
  	}
  	
  	public void actionToDisasterStateReinforcement(int action) {
        // no-op
  	}
  	
  	
    
    /**
     * Iterates over LTM dimensions; every LTM row is at least as long as its STM row after
     * addStimulus and addAction.
     */
    public synchronized void addSTMtoLTM() {
        for (int a = 0; a < ltmW.length; a++) {
            for (int s = 0; s < ltmW[a].length; s++) {
                ltmW[a][s] += stmW[a][s];
            }
        }
        longTermMemoryInstances++;
    }
    
    /**
     * For each given stimulus active alone, sets the long term memory weight of the winning action
     * to the biggest long term memory weight of that stimulus.
     */
    public synchronized void makeCurrentSolutionPreferential(Vector stimuli) {
        HashSet stims = new HashSet(stimuli);
        Object relevantStims[] = stims.toArray();
        for (int s = 0; s < relevantStims.length; s++) {
            int stimIndex = stimulusIdentifications.indexOf(relevantStims[s]);
            if (stimIndex < 0) continue;
            resetStimulusValues();
            stimulusValues[stimIndex] = 1d;
            evaluate();
            int winningActionIndex = getWinningActionIndex();
            double oldLtw[] = new double[ltmW.length];
            for (int lt = 0; lt < oldLtw.length; lt++) {
                oldLtw[lt] = ltmW[lt][stimIndex];
            }
            double bestValue = Utils.getBiggestValue(oldLtw);
            ltmW[winningActionIndex][stimIndex] = bestValue;
        }
    }

    public String toString() {
        String result = "";
        result += "Number of stimulus: " + getNbrStimulus() + "\n";
        result += "Number of actions: " + getNbrActions() + "\n";
        result += "Stimulus values: \n";
        for (int i = 0; i < stimulusValues.length; i++) {
            result += stimulusValues[i] + " ";
        }
        result += "\n";
        result += "Action values: \n";
        for (int i = 0; i < actionValues.length; i++) {
            result += actionValues[i] + " ";
        }
        result += "\n";
        result += "Short term memory weights: \n";
        // Only STM weights are printed, not LTM weights.
        result += Utils.doubleArrayToString(stmW);
        result += "Number of instances in long term memory: " + getNbrLongTermMemoryInstances() + "\n";
        return result;
    }
    
    private double[] getStimulusWeights(int stimulusIndex) {
        double[] stwArr = new double[stmW.length];
        for (int i = 0; i < stwArr.length; i++) {
            stwArr[i] = stmW[i][stimulusIndex];
        }
        return stwArr;
    }

    
}
