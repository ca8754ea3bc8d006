package com.cytavel.allpay.paycomponent.listener

import android.app.Activity

/**
 * What a business hears of a payment: paid ([onSuccess]), not paid ([onFail], with the code and
 * a text to show), and the end of the cashier ([onPayResult]: 200 paid, else the fail code) with
 * the raw result ([onResult]). Each has an empty default, so a business overrides what it needs.
 */
interface AggregateResultListener {
    fun onSuccess() {}

    fun onFail(code: Int, result: String?) {}

    fun onResult(result: Any?) {}

    fun onPayResult(status: Int, activity: Activity?) {}
}
