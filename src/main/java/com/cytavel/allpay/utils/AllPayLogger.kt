package com.cytavel.allpay.utils

import android.util.Log

/** The pay component's log, under one tag. */
object AllPayLogger {
    private const val TAG = "AllPay"

    @JvmStatic
    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun warn(msg: String) {
        Log.w(TAG, msg)
    }
}
