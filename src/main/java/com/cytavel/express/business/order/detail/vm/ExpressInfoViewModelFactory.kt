/*
 * Builds child view models by reflection and hands each the same parent.
 */
package com.cytavel.express.business.order.detail.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ExpressInfoViewModelFactory(val parent: SenderOrderViewModel) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class without a public constructor taking one SenderOrderViewModel makes
        // getConstructor throw NoSuchMethodException.
        return modelClass.getConstructor(SenderOrderViewModel::class.java)
            .newInstance(parent)
    }

}
