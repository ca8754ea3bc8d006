package com.cytavel.unpaid.payresult

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells whoever opened the unpaid-order payment how it ended: [CODE_PAID], [CODE_CLOSED] (the user
 * closed the page), or the pay component's failure code.
 */
class UnpaidPayResultManager private constructor() {

    fun interface OnPayResultListener {
        fun onPayResult(code: Int, msg: String?)
    }

    private val listeners = CopyOnWriteArrayList<OnPayResultListener>()

    fun addListener(listener: OnPayResultListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: OnPayResultListener) {
        listeners.remove(listener)
    }

    fun notifyPayResult(code: Int, msg: String?) {
        listeners.forEach { it.onPayResult(code, msg) }
    }

    companion object {
        const val CODE_PAID = 200
        const val CODE_CLOSED = -1001

        private val INSTANCE = UnpaidPayResultManager()

        @JvmStatic
        fun getInstance(): UnpaidPayResultManager = INSTANCE
    }
}
