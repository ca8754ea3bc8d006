package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PerceptionItem
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.model.repo.PaxPerceptionRequest
import kotlinx.coroutines.launch

/** The notes along the passenger's trip, read again each time the order changes. */
class OrderPerceptionViewModel(private val passengerViewModel: HitchOrderDetailPassengerViewModel) : ViewModel() {

    private val _waistBar = MutableLiveData<List<PerceptionItem?>?>()
    val waistBarLiveData: LiveData<List<PerceptionItem?>?> get() = _waistBar
    private val _ruleBar = MutableLiveData<List<PerceptionItem>?>()
    val ruleBarLiveData: LiveData<List<PerceptionItem>?> get() = _ruleBar
    val perceptionItems = MutableLiveData<List<PerceptionItem>?>()
    val extraPerceptionItems = MutableLiveData<List<PerceptionItem>?>()

    private val detailObserver = Observer<PassengerOrderDetail?> { detail -> detail?.let { load(it.orderGuid) } }

    init {
        passengerViewModel.passengerOrderDetail.observeForever(detailObserver)
    }

    private fun load(orderGuid: String) {
        viewModelScope.launch {
            val response = HitchPassengerRepo.getPerception(PaxPerceptionRequest().apply { this.orderGuid = orderGuid })
            val data = response.data?.takeIf { response.isSuccess } ?: return@launch
            _waistBar.value = data.waistBar
            _ruleBar.value = data.ruleBar
            perceptionItems.value = data.perceptionItems
            extraPerceptionItems.value = data.extraPerceptionItems
        }
    }

    override fun onCleared() {
        passengerViewModel.passengerOrderDetail.removeObserver(detailObserver)
        super.onCleared()
    }
}

class OrderPerceptionViewModelFactory(private val passengerViewModel: HitchOrderDetailPassengerViewModel) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = OrderPerceptionViewModel(passengerViewModel) as T
}
