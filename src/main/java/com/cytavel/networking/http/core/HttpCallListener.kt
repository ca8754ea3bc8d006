package com.cytavel.networking.http.core

import okhttp3.Response

/**
 * Told of every gateway answer: the HTTP response, the action it answered, the gateway's code and message (as the
 * body gave them; null when the body had none) and how long the call took in milliseconds.
 */
abstract class HttpCallListener {
    open fun onResponse(response: Response?, action: String?, code: String?, msg: String?, time: Long) {}
}
