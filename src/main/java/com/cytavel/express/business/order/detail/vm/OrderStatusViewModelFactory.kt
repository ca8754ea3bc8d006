/*
 * Creates OrderStatusViewModel instances that are tied to a given SenderOrderViewModel and
 * application.
 */
package com.cytavel.express.business.order.detail.vm

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OrderStatusViewModelFactory(app: Application, orderViewModel: SenderOrderViewModel) :
    ViewModelProvider.AndroidViewModelFactory(app) {

    private val application: Application = app

    val senderOrderViewModel = orderViewModel
    val appInstance: Application
        get() = application

    /**
     * Uses reflection, so modelClass must have a public (Application, SenderOrderViewModel)
     * constructor, or getConstructor throws NoSuchMethodException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(Application::class.java, SenderOrderViewModel::class.java)
            .newInstance(application, senderOrderViewModel)
    }
}
