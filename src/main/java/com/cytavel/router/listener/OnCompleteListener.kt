package com.cytavel.router.listener

import com.cytavel.router.HelloUriRequest

/**
 * Told once how a request built by HelloRouter ended: onSuccess, or onError with the result code.
 */
interface OnCompleteListener {
    fun onSuccess(uriRequest: HelloUriRequest)

    fun onError(uriRequest: HelloUriRequest, resultCode: Int)
}
