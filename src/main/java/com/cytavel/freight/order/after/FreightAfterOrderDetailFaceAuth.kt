package com.cytavel.freight.order.after

import kotlinx.coroutines.launch

internal fun FreightAfterOrderDetailActivity.onAuthSucceeded() {
    // Nothing is resubmitted when coroutineOf is null.
    coroutineOf?.launch {
        submitBottomActionOf()
    }
}

internal fun FreightAfterOrderDetailActivity.onAuthFailed(errMsg: String?) {
    // Default text when errMsg is null.
    toastOf(errMsg ?: "认证失败请重试")
}
