/*
 * Asks the grab order fragment to refresh its count immediately, with zero delay.
 */
package com.cytavel.freight.grabOrder

class RefreshCountAction(private val fragment: FreightGrabOrderFragment): () -> Unit {
    override fun invoke() {
        fragment.submitRefreshCount(delay = 0)
    }
}
