/*
 * Holds the parent SenderPublishViewModel so that callers can reach its state.
 */
package com.cytavel.express.business.publish.vm

import androidx.lifecycle.ViewModel

class OptionTipsViewModel(parent: SenderPublishViewModel) : ViewModel() {
    val senderViewModel = parent
}
