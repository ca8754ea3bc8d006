/*
 * Builds view models whose constructor takes the shared SenderPublishViewModel, which is fetched
 * from the same store owner.
 */
package com.cytavel.express.business.publish.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ServiceViewModelFactory(private val owner:ViewModelStoreOwner):ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        val parent = ViewModelProvider(owner).get(SenderPublishViewModel::class.java)
        // This uses reflection, so modelClass needs a public constructor that takes exactly one
        // SenderPublishViewModel, or getConstructor throws.
        return modelClass.getConstructor(SenderPublishViewModel::class.java).newInstance(parent) as T
    }
}
