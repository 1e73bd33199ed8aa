package fi.kf.maze;

import fi.kf.nn.QActor;

// Critic for Q maze solver
public class QCritic {
    
    public QCritic(QActor act){
	actor = act;
	}

    public double getRewardValue(int rewardCondition){
	return 0;
	}
    
    private QActor actor;
	    
   }
