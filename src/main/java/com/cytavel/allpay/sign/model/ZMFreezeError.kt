package com.cytavel.allpay.sign.model

/** How a deposit freeze in Alipay failed. */
enum class ZMFreezeError(val errorCode: Int, val errorMsg: String) {
    USER_CANCEL(6001, "用户取消"),
    UNKNOWN_ERROR(-9999, "授权失败")
}
