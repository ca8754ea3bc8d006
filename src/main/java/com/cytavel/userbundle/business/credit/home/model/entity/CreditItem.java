package com.cytavel.userbundle.business.credit.home.model.entity;

import java.io.Serializable;

/** One change of the credit score: the rule it followed, when, and by how much ([scoreType] 1 up, 2 down). */
public class CreditItem implements Serializable {
    public static final int SCORE_TYPE_ADD = 1;
    public static final int SCORE_TYPE_REDUCE = 2;

    private String rule;
    private long eventTime;
    private int score;
    private int scoreType;

    public String getRule() {
        return rule;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getScore() {
        return score;
    }

    public int getScoreType() {
        return scoreType;
    }
}
