package com.cytavel.allpay.agentpay.contanst

/** The pay component's own failure codes. */
enum class PayErrorTypes(val errorCode: Int, val errorMsg: String) {
    USER_CANCEL(-1001, "支付取消"),
    PAY_FAIL(-1002, "支付失败"),
    APP_NOT_INSTALLED(-1003, "未安装支付应用"),
    CHANNEL_NOT_SUPPORT(-1004, "不支持的支付方式"),
    PARAMS_ERROR(-1005, "支付参数错误"),
    ORDER_QUERY_EMPTY(-1006, "订单信息为空"),
    ORDER_QUERY_FAIL(-1007, "未查询到支付结果"),
    NETWORK_ERROR(-1008, "网络异常，请稍后重试")
}
