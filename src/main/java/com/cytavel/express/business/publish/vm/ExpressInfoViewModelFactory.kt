/*
 * Creates view models by reflection and passes in the SenderPublishViewModel that is kept for
 * storeOwner.
 */
package com.cytavel.express.business.publish.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ExpressInfoViewModelFactory(private val storeOwner: ViewModelStoreOwner)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass needs a public constructor that takes exactly one SenderPublishViewModel,
        // otherwise NoSuchMethodException is thrown; repeated calls for one owner reuse the same
        // parent.
        return modelClass.getConstructor(SenderPublishViewModel::class.java)
                .newInstance(ViewModelProvider(storeOwner).get(SenderPublishViewModel::class.java))
    }
}
