/*
 * Receives the outcome of one resource load: the result or the failure.
 */
package com.cytavel.homepage.utils.mixresource

interface MixResourceCallback {
    fun onSuccess(res: MixResource)
    fun onFailed(e: Exception)
}
