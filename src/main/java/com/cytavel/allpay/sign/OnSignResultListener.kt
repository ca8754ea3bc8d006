package com.cytavel.allpay.sign

/** How an auto-debit signing (or its ending) went. */
interface OnSignResultListener {
    fun onSuccess()

    fun onFail(errorCode: Int, errorDesc: String?)
}
