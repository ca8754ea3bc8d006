package com.cytavel.userbundle.business.credit.home.model.entity;

import java.io.Serializable;

/** The user's credit score and the date it was worked out. */
public class NewCreditInfo implements Serializable {
    private int totalCreditPoint;
    private String bzDate;

    public int getTotalCreditPoint() {
        return totalCreditPoint;
    }

    public void setTotalCreditPoint(int totalCreditPoint) {
        this.totalCreditPoint = totalCreditPoint;
    }

    public String getBzDate() {
        return bzDate;
    }

    public void setBzDate(String bzDate) {
        this.bzDate = bzDate;
    }
}
