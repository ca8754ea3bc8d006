/*
 * Carries a withdrawal request for the "user.account.withdraw" method, holding the aliPay account,
 * its id, the name and the amount. These are set through setters that can be chained. It declares
 * String as the class of its response data.
 */
package com.cytavel.balance.business.cash.model.api;

import com.cytavel.balance.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped rather than failing Jackson mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WithdrawSubmitRequest extends UserMustLoginApiRequest<String> {

    private String aliPayAccount;

    private String aliPayAccountId;

    private String aliPayName;

    /**
     * Stays 0 unless setAmount is called.
     */
    private double amount;

    public WithdrawSubmitRequest() {
        super("user.account.withdraw");
    }

    public String getAliPayAccount() {
        return this.aliPayAccount;
    }

    public String getAliPayAccountId() {
        return this.aliPayAccountId;
    }

    public String getAliPayName() {
        return this.aliPayName;
    }

    public double getAmount() {
        return this.amount;
    }

    @Override
    public Class<String> getDataClazz() {
        return String.class;
    }

    /**
     * Each setter returns this, so a request can be built in one chain, such as new
     * WithdrawSubmitRequest().setAmount(10).setAliPayName(name).
     */
    public WithdrawSubmitRequest setAliPayAccount(String aliPayAccount) {
        this.aliPayAccount = aliPayAccount;
        return this;
    }

    public WithdrawSubmitRequest setAliPayAccountId(String aliPayAccountId) {
        this.aliPayAccountId = aliPayAccountId;
        return this;
    }

    public WithdrawSubmitRequest setAliPayName(String aliPayName) {
        this.aliPayName = aliPayName;
        return this;
    }

    public WithdrawSubmitRequest setAmount(double amount) {
        this.amount = amount;
        return this;
    }
}
