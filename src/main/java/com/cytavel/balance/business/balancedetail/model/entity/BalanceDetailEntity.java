/*
 * Balance detail reply deserialized by Jackson, which skips unknown JSON properties. It holds the
 * amounts as strings, flags for the withdraw button and the balance-source section, error messages
 * and an optional Tips block. The field initialisers here stand whenever the reply omits a field,
 * so showBalanceSource starts true and rechargeTitle starts with a fixed label.
 */
package com.cytavel.balance.business.balancedetail.model.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BalanceDetailEntity implements Serializable {

    /**
     * 可提现余额
     */
    public String accountBalance;
    /**
     * 无法提现的充值余额
     */
    public String chargeAmount;
    /**
     * 无法提现的赠送余额
     */
    public String giveAmount;
    /**
     * 当前结算中金额
     */
    public String settleAmount;
    /**
     * 是否显示提现按钮
     */
    public boolean showWithdraw;
    /**
     * 错误信息
     */
    public List<String> errorMsgList;
    /**
     * 是否显示余额来源信息，默认为显示
     */
    public Boolean showBalanceSource = true;
    /**
     * 现金金额标题
     */
    public String rechargeTitle = "现金金额";

    /**
     * Unlike the public fields above, tips is reached only through getTips and setTips.
     */
    private Tips tips;

    public Tips getTips() {
        return tips;
    }

    public void setTips(Tips tips) {
        this.tips = tips;
    }

    /**
     * Tips is an inner, non-static class, so each instance holds a reference to its enclosing
     * entity.
     */
    public class Tips implements Serializable {

        private String action;
        private String actionColor;
        private String actionUrl;
        private String iconUrl;
        private String message;
        /**
         * Kept as a count of seconds in a long, with no conversion in this class.
         */
        private long overtimeSeconds;

        public String getAction() {
            return action;
        }

        public String getActionColor() {
            return actionColor;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getMessage() {
            return message;
        }

        public long getOvertimeSeconds() {
            return overtimeSeconds;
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

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOvertimeSeconds(long overtimeSeconds) {
            this.overtimeSeconds = overtimeSeconds;
        }
    }
}
