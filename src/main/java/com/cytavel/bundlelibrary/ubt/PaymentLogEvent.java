package com.cytavel.bundlelibrary.ubt;

import com.cytavel.hiubt.event.CustomUbtEvent;

/** A payment result: pay type, result code, order, amount and the paying user. */
public class PaymentLogEvent extends CustomUbtEvent {

    public PaymentLogEvent(String payType, int resultCode, String orderNo, double amount, String userGuid) {
        super("payment", UbtUtil.CATEGORY_PLATFORM);
        putBusinessInfo("payType", payType);
        putBusinessInfo("resultCode", resultCode);
        putBusinessInfo("orderNo", orderNo);
        putBusinessInfo("amount", amount);
        putBusinessInfo("userGuid", userGuid);
    }
}
