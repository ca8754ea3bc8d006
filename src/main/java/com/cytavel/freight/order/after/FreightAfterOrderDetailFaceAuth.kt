/*
 * Handles face-auth results: success submits the bottom action inside a lifecycle coroutine, and
 * failure toasts the error or a fixed fallback message.
 */
package com.cytavel.freight.order.after

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

internal fun FreightAfterOrderDetailActivity.onAuthSucceeded() {
    lifecycleScope.launch {
        submitBottomAction()
    }
}

internal fun FreightAfterOrderDetailActivity.onAuthFailed(errMsg: String?) {
    toast(errMsg ?: "认证失败请重试")
}
