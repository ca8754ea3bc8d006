package com.cytavel.userbundle.business.credit.history.model.entity;

import java.io.Serializable;

/** The credit score of one day: the day's note, the score, and its change from the day before. */
public class NewCredit implements Serializable {
    private String slogan;
    private String bzDate;
    private int sumCreditScore;
    private int sumCreditScoreChange;

    public String getSlogan() {
        return slogan;
    }

    public String getBzDate() {
        return bzDate;
    }

    public int getSumCreditScore() {
        return sumCreditScore;
    }

    public int getSumCreditScoreChange() {
        return sumCreditScoreChange;
    }
}
