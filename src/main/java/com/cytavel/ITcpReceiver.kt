/*
 * Callback contract for a receiver that is handed one possibly-null result.
 */
package com.cytavel

interface ITcpReceiver<T> {

    fun receive(result: T?)
}
