/*
 * Gives the order info screen ViewModels built around the shared SenderOrderViewModel.
 */
package com.cytavel.express.business.order.detail.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OrderInfoViewModelFactory(val parent: SenderOrderViewModel) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Looks up the constructor by reflection, so the requested class must declare one that
        // takes exactly a SenderOrderViewModel.
        return modelClass.getConstructor(SenderOrderViewModel::class.java)
            .newInstance(parent)
    }

}
