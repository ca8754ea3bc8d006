package com.cytavel.router

import com.sankuai.waimai.router.core.UriCallback

/**
 * The callback that app interceptors and handlers receive: onNext lets the request go on,
 * onComplete(code) ends it (200 is success).
 */
interface HelloUriCallback : UriCallback {

    companion object {
        @JvmStatic
        fun wrap(callback: UriCallback): HelloUriCallback {
            if (callback is HelloUriCallback) return callback
            return object : HelloUriCallback {
                override fun onNext() = callback.onNext()
                override fun onComplete(resultCode: Int) = callback.onComplete(resultCode)
            }
        }
    }
}
