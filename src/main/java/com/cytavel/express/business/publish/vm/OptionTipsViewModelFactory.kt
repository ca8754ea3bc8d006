/*
 * Instantiates view models reflectively and supplies the SenderPublishViewModel that is scoped to
 * storeOwner.
 */
package com.cytavel.express.business.publish.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class OptionTipsViewModelFactory(private val storeOwner: ViewModelStoreOwner)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This needs a public single-argument SenderPublishViewModel constructor, or
        // NoSuchMethodException is thrown; one owner's parent instance is reused across calls.
        return modelClass.getConstructor(SenderPublishViewModel::class.java)
                .newInstance(ViewModelProvider(storeOwner).get(SenderPublishViewModel::class.java))
    }
}
