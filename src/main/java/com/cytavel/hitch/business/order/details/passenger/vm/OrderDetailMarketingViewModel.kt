package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.passenger.ShareGift
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.model.repo.PaxShareGiftRequest
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.launch

/** The cash-back offer shown on a finished or running order, read once the order is known. */
class OrderDetailMarketingViewModel(private val passengerViewModel: HitchOrderDetailPassengerViewModel) : ViewModel() {

    private val _shareGift = MutableLiveData<Resource<ShareGift>?>()
    val shareGiftLiveData: LiveData<Resource<ShareGift>?> get() = _shareGift
    private var loadedFor: String? = null

    private val detailObserver = Observer<PassengerOrderDetail?> { detail ->
        val guid = detail?.orderGuid ?: return@Observer
        if (guid == loadedFor) return@Observer
        loadedFor = guid
        viewModelScope.launch {
            val response = HitchPassengerRepo.getShareGift(PaxShareGiftRequest().apply { orderGuid = guid })
            val data = response.data
            _shareGift.value = if (response.isSuccess && data != null) Resource.Success(data, response.code)
            else Resource.Error(response.msg ?: "", response.code)
        }
    }

    init {
        passengerViewModel.passengerOrderDetail.observeForever(detailObserver)
    }

    override fun onCleared() {
        passengerViewModel.passengerOrderDetail.removeObserver(detailObserver)
        super.onCleared()
    }
}

class OrderDetailMarketingViewModelFactory(private val passengerViewModel: HitchOrderDetailPassengerViewModel) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = OrderDetailMarketingViewModel(passengerViewModel) as T
}
