/*
 * Reads four values from the parent SenderPublishViewModel once, when constructed; later changes
 * in the parent are not read again.
 */
package com.cytavel.express.business.publish.vm

import androidx.lifecycle.ViewModel

class ServiceViewModel(val parent: SenderPublishViewModel) : ViewModel() {

    var count = parent.getThanksFee()
    var title = parent.getInsureAmount()
    var subtitle = parent.getInsurePrice()
    var hint = parent.getInsureDesc()
}
