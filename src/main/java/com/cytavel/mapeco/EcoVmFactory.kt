package com.cytavel.mapeco

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cytavel.mapcommon.base.VehicleMapDelegate
import com.cytavel.mapeco.main.vm.EcoMainMapVm

/** Makes the taxi home map's view model for a map page. */
class EcoVmFactory(private val delegate: VehicleMapDelegate) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(EcoMainMapVm::class.java)) { "unknown view model $modelClass" }
        return EcoMainMapVm(delegate) as T
    }
}
