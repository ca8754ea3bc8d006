// Stand-in for the wallet app's bus-code SDK (com.alipay.android.phone.inside), a host app that is not on this
// device: every action answers that the wallet is missing or the action failed.
package com.alipay.android.phone.inside.api.result.buscode;

import com.alipay.android.phone.inside.api.result.ResultCode;

public enum BusAuthCode implements ResultCode {
    SUCCESS("9000", "成功"),
    FAILED("4000", "失败"),
    ALIPAY_NOT_INSTALL("ALIPAY_NOT_INSTALL", "未安装支付宝"),
    ALIPAY_SIGN_ERROR("ALIPAY_SIGN_ERROR", "支付宝签名错误"),
    ALIPAY_VERSION_UNMATCH("ALIPAY_VERSION_UNMATCH", "支付宝版本过低，请升级支付宝");

    private final String value;
    private final String memo;

    BusAuthCode(String value, String memo) {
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
