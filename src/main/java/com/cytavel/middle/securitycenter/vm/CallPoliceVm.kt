package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.CallPoliceRequest
import kotlinx.coroutines.launch

/** Tells the gateway about a one-key police call. */
class CallPoliceVm : ViewModel() {

    /** Tells the order's service that the user called the police; true when the gateway took it. */
    suspend fun notifyCallPolice(orderGuid: String, type: Int, productType: Int): Boolean =
        SCRepo.notifyCallPolice(orderGuid, type, productType).isSuccess

    /** Reports the call to the safety desk (who, where, which order). */
    fun submitCallPolice(
        userPhone: String,
        location: String,
        userName: String,
        userOrderStatusDesc: String,
        leaderTypeDesc: String,
        userOrderGuid: String,
        source: Int,
        longitude: String,
        latitude: String
    ) {
        viewModelScope.launch {
            SCRepo.callPolice(
                CallPoliceRequest(userPhone, location, userName, userOrderStatusDesc, leaderTypeDesc, userOrderGuid,
                    source, longitude, latitude)
            )
        }
    }
}
