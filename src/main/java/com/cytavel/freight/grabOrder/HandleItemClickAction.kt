/*
 * Deferred callback that passes a stored view and position to the fragment's item click handler.
 */
package com.cytavel.freight.grabOrder

import android.view.View

class HandleItemClickAction(private val fragment: FreightGrabOrderFragment, private val view: View, private val position: Int): () -> Unit {
    override fun invoke() {
        fragment.handleItemClick(view, position)
    }
}
