package com.cytavel.allpay.paycomponent.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One pay channel of the cashier: its code and name, icons and tags, the balance (for the
 * balance channel), Huabei instalment plans, sub-channels (e.g. the banks of the digital
 * currency wallet) and whether it can be paid together with an auto-debit signing.
 */
public class PayTypeBean implements Serializable, MultiItemEntity {

    public static final int PAY_TYPE_ITEM = 1;

    private String channelCode;
    /** The channel code of paying and signing at once. */
    private String agreementChannelCode;
    private String payChannel;
    private String icon;
    private String subIconUrl;
    private String promptTag;
    private String phoneNum;
    /** Set for the WeChat pay-score channel: the WeChat user shown. */
    private String userName;
    private String accountBalance;
    /** What the gateway says of the balance; null when it could not tell. */
    private Boolean balanceEnough;
    private boolean check;
    /** The old "pay without password" switch (on means pay and sign at once). */
    private boolean switchStates;
    private boolean supportAgreement;
    private boolean supportWxpayScore;
    private String agreementText;
    private String signButtonTitle;
    private String alipayOperationInfo;
    /** "Y" when the channel has sub-channels. */
    private String hasSubChannel;
    private List<PayTypeBean> subChannelList;
    private boolean subChannelShow;
    private List<HuaBeiInfoBean> fqInfos;
    /** Folded under "more channels". */
    private boolean fold;

    @Override
    public int getItemType() {
        return PAY_TYPE_ITEM;
    }

    public boolean isBalanceChannel() {
        return PayTypeEnum.BALANCE_PAY.getChannelCode().equals(channelCode);
    }

    public boolean isAliChannel() {
        return PayTypeEnum.ALI_PAY.getChannelCode().equals(channelCode);
    }

    /** Whether the balance covers [payMoney] (yuan); the gateway's word counts first. */
    public boolean isBalanceEnough(String payMoney) {
        if (balanceEnough != null) return balanceEnough;
        try {
            BigDecimal balance = new BigDecimal(accountBalance == null || accountBalance.trim().isEmpty() ? "0" : accountBalance.trim());
            BigDecimal money = new BigDecimal(payMoney == null || payMoney.trim().isEmpty() ? "0" : payMoney.trim());
            return balance.compareTo(money) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    public String getAgreementChannelCode() { return agreementChannelCode; }
    public void setAgreementChannelCode(String agreementChannelCode) { this.agreementChannelCode = agreementChannelCode; }
    public String getPayChannel() { return payChannel; }
    public void setPayChannel(String payChannel) { this.payChannel = payChannel; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getSubIconUrl() { return subIconUrl; }
    public void setSubIconUrl(String subIconUrl) { this.subIconUrl = subIconUrl; }
    public String getPromptTag() { return promptTag; }
    public void setPromptTag(String promptTag) { this.promptTag = promptTag; }
    public String getPhoneNum() { return phoneNum; }
    public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getAccountBalance() { return accountBalance; }
    public void setAccountBalance(String accountBalance) { this.accountBalance = accountBalance; }
    public Boolean getBalanceEnough() { return balanceEnough; }
    public void setBalanceEnough(Boolean balanceEnough) { this.balanceEnough = balanceEnough; }
    public boolean isCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
    public boolean getSwitchStates() { return switchStates; }
    public void setSwitchStates(boolean switchStates) { this.switchStates = switchStates; }
    public boolean getSupportAgreement() { return supportAgreement; }
    public void setSupportAgreement(boolean supportAgreement) { this.supportAgreement = supportAgreement; }
    public boolean getSupportWxpayScore() { return supportWxpayScore; }
    public void setSupportWxpayScore(boolean supportWxpayScore) { this.supportWxpayScore = supportWxpayScore; }
    public String getAgreementText() { return agreementText; }
    public void setAgreementText(String agreementText) { this.agreementText = agreementText; }
    public String getSignButtonTitle() { return signButtonTitle; }
    public void setSignButtonTitle(String signButtonTitle) { this.signButtonTitle = signButtonTitle; }
    public String getAlipayOperationInfo() { return alipayOperationInfo; }
    public void setAlipayOperationInfo(String alipayOperationInfo) { this.alipayOperationInfo = alipayOperationInfo; }
    public String getHasSubChannel() { return hasSubChannel; }
    public void setHasSubChannel(String hasSubChannel) { this.hasSubChannel = hasSubChannel; }
    public List<PayTypeBean> getSubChannelList() { return subChannelList; }
    public void setSubChannelList(List<PayTypeBean> subChannelList) { this.subChannelList = subChannelList; }
    public boolean isSubChannelShow() { return subChannelShow; }
    public void setSubChannelShow(boolean subChannelShow) { this.subChannelShow = subChannelShow; }
    public List<HuaBeiInfoBean> getFqInfos() { return fqInfos; }
    public void setFqInfos(List<HuaBeiInfoBean> fqInfos) { this.fqInfos = fqInfos; }
    public boolean isFold() { return fold; }
    public void setFold(boolean fold) { this.fold = fold; }
}
