/*
 * Creates the requested ViewModel by reflectively calling its constructor that takes a
 * SenderOrderViewModel, passing the shared parent.
 */
package com.cytavel.express.business.order.detail.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class OrderEvaluateViewModelFactory(val parent: SenderOrderViewModel) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A class without that one-argument constructor makes getConstructor throw
        // NoSuchMethodException.
        return modelClass.getConstructor(SenderOrderViewModel::class.java)
            .newInstance(parent)
    }

}
