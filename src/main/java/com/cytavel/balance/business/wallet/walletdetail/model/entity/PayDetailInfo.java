/*
 * Holds one wallet transaction entry as bound from server JSON by the codehaus Jackson mapper. The
 * annotation makes the mapper skip JSON properties that have no matching setter instead of
 * failing. Instances arrive inside PayHistoryInfo lists and are passed unchanged to the detail
 * view.
 */
package com.cytavel.balance.business.wallet.walletdetail.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayDetailInfo {

    private String extText;//扩展字段

    /**
     * Kept as text, so any amount formatting or arithmetic is left to the caller.
     */
    private String money;

    /**
     * The codes 1, 2 and 3 match PAYTYPE_WX, PAYTYPE_ALI and PAYTYPE_BALANCE in
     * UserPaymentUbtLogValues; a missing property leaves 0.
     */
    private int payType;//支付方式 1=微信 2=支付宝 3=余额

    private String payTypeName;//支付方式名称

    private int status;//支付状态

    private int type;//交易类型

    private String typeName;//交易类型名称

    private long updateTime;//更新时间

    public String getExtText() {
        return extText;
    }

    public String getMoney() {
        return money;
    }

    public int getPayType() {
        return payType;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setExtText(String extText) {
        this.extText = extText;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
