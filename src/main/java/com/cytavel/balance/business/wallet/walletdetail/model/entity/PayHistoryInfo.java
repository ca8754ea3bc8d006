/*
 * Carries one page of wallet history from the server: the total order count and that page's
 * entries, which together let the presenter decide when paging ends.
 */
package com.cytavel.balance.business.wallet.walletdetail.model.entity;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayHistoryInfo {

    private int orderCount;//订单总数

    /**
     * Left null when the response omits it; the presenter then substitutes an empty list.
     */
    private ArrayList<PayDetailInfo> orderInfo;//订单信息

    public int getOrderCount() {
        return orderCount;
    }

    public ArrayList<PayDetailInfo> getOrderInfo() {
        return orderInfo;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setOrderInfo(ArrayList<PayDetailInfo> orderInfo) {
        this.orderInfo = orderInfo;
    }
}
