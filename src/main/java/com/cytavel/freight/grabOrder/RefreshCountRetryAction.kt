/*
 * Retry callback that triggers the same immediate count refresh, with zero delay.
 */
package com.cytavel.freight.grabOrder

class RefreshCountRetryAction(private val fragment: FreightGrabOrderFragment): () -> Unit {
    override fun invoke() {
        fragment.submitRefreshCount(delay = 0)
    }
}
