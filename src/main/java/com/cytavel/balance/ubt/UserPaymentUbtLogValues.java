/*
 * Builds a PaymentLogEvent from a payment result, labelling the pay type and tagging the event
 * with the logged-in user's guid read from stored login info.
 */
package com.cytavel.balance.ubt;

import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.bundlelibrary.ubt.PaymentLogEvent;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.publicbundle.utils.JsonUtils;

public class UserPaymentUbtLogValues {


    public static final int PAYTYPE_WX = 1;

    public static final int PAYTYPE_ALI = 2;

    public static final int PAYTYPE_BALANCE = 3;

    @Deprecated
    public static PaymentLogEvent getPayment(int payType, int resultCode, String orderNo, double amount) {
        // A pay type outside 1 to 3 leaves the label empty.
        String                paytypeStr = "";
        if (payType == PAYTYPE_BALANCE) {
            paytypeStr = "余额";
        } else if (payType == PAYTYPE_ALI) {
            paytypeStr = "支付宝";
        } else if (payType == PAYTYPE_WX) {
            paytypeStr = "微信";
        }

        // Collapses the result to two values: 0 stays 0, and anything else, such as -2, becomes 1.
        if (resultCode != 0) {
            resultCode = 1;
        }

        UserInfo userInfo = JsonUtils.fromJson(DBAccessor.getInstance().getUserAccessor().getLoginInfo(), UserInfo.class);

        return new PaymentLogEvent(paytypeStr, resultCode, orderNo, amount, userInfo.getGuid());
    }
}
