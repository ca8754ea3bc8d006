package com.cytavel.hitch.business.order.details.passenger.vm

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class HitchOrderDetailPassengerViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = HitchOrderDetailPassengerViewModel(application) as T
}
