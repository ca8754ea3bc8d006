/*
 * Deferred click handler that, when run, submits a click action to the grab order view model,
 * carrying its stored position and the fragment's freight adapter.
 */
package com.cytavel.freight.grabOrder

import com.cytavel.freight.grabOrder.ui.action.FreightGrabOrderUIAction

class ClickItemAction(private val fragment: FreightGrabOrderFragment, private val position: Int): () -> Unit {
    override fun invoke() {
        fragment.freightGrabOrderViewModel.submitAction(
            FreightGrabOrderUIAction.ClickItemUIAction(
                position = position,
                adapter = fragment.freightAdapter
            )
        )
    }
}
