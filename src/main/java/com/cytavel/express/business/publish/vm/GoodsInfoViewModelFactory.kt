/*
 * Builds view models by reflection and injects the SenderPublishViewModel held by storeOwner's
 * store.
 */
package com.cytavel.express.business.publish.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class GoodsInfoViewModelFactory(private val storeOwner: ViewModelStoreOwner)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This throws NoSuchMethodException unless there is a public constructor that takes just a
        // SenderPublishViewModel; every call for one owner gets the same parent.
        return modelClass.getConstructor(SenderPublishViewModel::class.java)
                .newInstance(ViewModelProvider(storeOwner).get(SenderPublishViewModel::class.java))
    }
}
