// Stand-in for the wallet app's bus-code SDK (com.alipay.android.phone.inside), a host app that is not on this
// device: every action answers that the wallet is missing or the action failed.
package com.alipay.android.phone.inside.api.result.buscode;

import com.alipay.android.phone.inside.api.result.ResultCode;

public enum BusGenCode implements ResultCode {
    SUCCESS("9000", "成功"),
    FAILED("4000", "失败");

    private final String value;
    private final String memo;

    BusGenCode(String value, String memo) {
        this.value = value;
        this.memo = memo;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getMemo() {
        return memo;
    }
}
