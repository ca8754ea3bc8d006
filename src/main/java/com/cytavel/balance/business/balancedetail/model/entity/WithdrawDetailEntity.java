/*
 * Withdraw detail reply deserialized with unknown properties ignored. It holds account details,
 * amount and daily-count limits, a rule link, an error code and message, audit data and an
 * optional Tips block. The account, amount, rule and times setters return this so calls can be
 * chained, while subCode and subMessage are public fields. A missing JSON field keeps the Java
 * default: null for strings, 0 for times and false for checkNeedCollectUserInfo.
 */
package com.cytavel.balance.business.balancedetail.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WithdrawDetailEntity implements Serializable {


  /**
   * String constants in the same form as subCode, so a check against them compares with equals
   * rather than ==.
   */
  public static final String SUB_625 = "625";
  public static final String SUB_626 = "626";

  private String aliPayAccount;
  private String aliPayAccountId;//支付宝账户
  private String aliPayName;//支付宝账户所有者真实姓名
  private String firstSixOfIdCard;
  /**
   * 账户证件类型
   */
  private String certificateType;
  private String giveAmount;//赠送金额
  /**
   * An int, so a reply without this field reads as 0.
   */
  private int times; //当日提现次数限制
  private String maxAmount;//最大可提现金额
  private String ruleUrl;//提现规则地址

  /**
   * Public fields, read and written directly rather than through accessors like the rest.
   */
  public String subCode;//提现错误码
  public String subMessage;//提现错误信息

  /**
   * Shares its name with the flag taken by UserWithdrawCheckCertUtil.checkCertification, where
   * true shows the fill-info dialog even for an authenticated user.
   */
  private boolean checkNeedCollectUserInfo;//提现是否仍然需要采集用户信息
  private String auditInfo;//提现需要人审的原因
  private String auditURL;//提现人审完成前往采集用户信息打开的h5

  private Tips tips;

  /**
   * An inner, non-static class, so each Tips holds a reference to its entity; unlike
   * BalanceDetailEntity.Tips it has no iconUrl or overtimeSeconds.
   */
  public class Tips implements Serializable {

    private String action;
    private String actionColor;
    private String actionUrl;
    private String message;

    public String getAction() {
      return action;
    }

    public String getActionColor() {
      return actionColor;
    }

    public String getActionUrl() {
      return actionUrl;
    }

    public String getMessage() {
      return message;
    }

    public void setAction(String action) {
      this.action = action;
    }

    public void setActionColor(String actionColor) {
      this.actionColor = actionColor;
    }

    public void setActionUrl(String actionUrl) {
      this.actionUrl = actionUrl;
    }

    public void setMessage(String message) {
      this.message = message;
    }
  }

  private String settleAmount;


  public String getAliPayAccount() {
    return aliPayAccount;
  }

  public String getAliPayAccountId() {
    return aliPayAccountId;
  }

  public String getAliPayName() {
    return aliPayName;
  }

  public String getAuditInfo() {
    return auditInfo;
  }

  public String getAuditURL() {
    return auditURL;
  }

  public String getCertificateType() {
    return certificateType;
  }

  public String getFirstSixOfIdCard() {
    return firstSixOfIdCard;
  }

  public String getGiveAmount() {
    return giveAmount;
  }

  public String getMaxAmount() {
    return maxAmount;
  }

  public String getRuleUrl() {
    return ruleUrl;
  }

  public String getSettleAmount() {
    return settleAmount;
  }

  public int getTimes() {
    return times;
  }

  public Tips getTips() {
    return tips;
  }

  public boolean isCheckNeedCollectUserInfo() {
    return checkNeedCollectUserInfo;
  }

  /**
   * Chainable setters return this. For example, new
   * WithdrawDetailEntity().setMaxAmount(m).setTimes(3) yields one entity with both fields set,
   * whereas the void setters such as setAuditInfo end a chain.
   */
  public WithdrawDetailEntity setAliPayAccount(String aliPayAccount) {
    this.aliPayAccount = aliPayAccount;
    return this;
  }

  public WithdrawDetailEntity setAliPayAccountId(String aliPayAccountId) {
    this.aliPayAccountId = aliPayAccountId;
    return this;
  }

  public WithdrawDetailEntity setAliPayName(String aliPayName) {
    this.aliPayName = aliPayName;
    return this;
  }

  public void setAuditInfo(String auditInfo) {
    this.auditInfo = auditInfo;
  }

  public void setAuditURL(String auditURL) {
    this.auditURL = auditURL;
  }

  public void setCertificateType(String certificateType) {
    this.certificateType = certificateType;
  }

  public void setCheckNeedCollectUserInfo(boolean checkNeedCollectUserInfo) {
    this.checkNeedCollectUserInfo = checkNeedCollectUserInfo;
  }

  public void setFirstSixOfIdCard(String firstSixOfIdCard) {
    this.firstSixOfIdCard = firstSixOfIdCard;
  }

  public WithdrawDetailEntity setGiveAmount(String giveAmount) {
    this.giveAmount = giveAmount;
    return this;
  }

  public WithdrawDetailEntity setMaxAmount(String maxAmount) {
    this.maxAmount = maxAmount;
    return this;
  }

  public WithdrawDetailEntity setRuleUrl(String ruleUrl) {
    this.ruleUrl = ruleUrl;
    return this;
  }

  public void setSettleAmount(String settleAmount) {
    this.settleAmount = settleAmount;
  }

  public WithdrawDetailEntity setTimes(int times) {
    this.times = times;
    return this;
  }

  public void setTips(Tips tips) {
    this.tips = tips;
  }
}
