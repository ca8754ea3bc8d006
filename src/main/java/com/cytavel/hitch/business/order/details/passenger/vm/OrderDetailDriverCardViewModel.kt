package com.cytavel.hitch.business.order.details.passenger.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.model.repo.PaxCheckCancelableRequest
import com.cytavel.hitch.business.model.repo.PaxDeclineDriverRequest
import com.cytavel.hitch.business.model.repo.PaxPullBlackRequest
import com.cytavel.hitch.business.model.repo.PaxVirtualMobileRequest
import com.cytavel.hitch.business.share.model.entity.ShareConfigInfo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The driver card's actions on the passenger's order: call, cancel check, share, block, decline. */
class OrderDetailDriverCardViewModel(private val passengerViewModel: HitchOrderDetailPassengerViewModel) : ViewModel() {

    /** How a request on the order ended. */
    class ActionResult(val isSuccess: Boolean, val code: Int, val message: String?)

    private val orderGuid get() = passengerViewModel.passengerOrderGuid

    /** The number that reaches the driver without showing either phone. */
    suspend fun fetchVirtualMobile(): HiResponse<String> =
        HitchPassengerRepo.getVirtualMobile(PaxVirtualMobileRequest().apply { orderGuid = this@OrderDetailDriverCardViewModel.orderGuid })

    /** Whether the order may still be cancelled by the passenger. */
    fun checkCancelable(context: Context, orderGuid: String): Flow<Resource<Any>> = flow {
        val response = HitchPassengerRepo.checkCancelable(PaxCheckCancelableRequest().apply { this.orderGuid = orderGuid })
        emit(if (response.isSuccess) Resource.Success(response.data ?: Unit, response.code) else Resource.Error(response.msg ?: "", response.code))
    }

    /** How this trip is shared with friends. */
    fun shareConfig(): Flow<HiResponse<ShareConfigInfo>> = flow {
        emit(HitchCommonRepo.getShareConfig(orderGuid, 1))
    }

    /** Puts the driver on the passenger's block list. */
    fun blackListFlow(): Flow<HiResponse<Any>> = flow {
        emit(HitchPassengerRepo.pullBlack(PaxPullBlackRequest().apply {
            orderGuid = this@OrderDetailDriverCardViewModel.orderGuid
            driverId = passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverId ?: ""
        }))
    }

    /** Turns the invited driver down (and with [deleteOrder] drops the order). */
    fun declineDriver(orderGuid: String, orderStatus: Int, cancelReason: String, deleteOrder: Boolean): Flow<ActionResult> = flow {
        val response = HitchPassengerRepo.declineDriver(PaxDeclineDriverRequest().apply {
            this.orderGuid = orderGuid
            this.orderStatus = orderStatus
            this.cancelReason = cancelReason
            this.deleteOrder = deleteOrder
        })
        emit(ActionResult(response.isSuccess, response.code, response.msg))
    }
}

class OrderDetailDriverCardViewModelFactory(private val passengerViewModel: HitchOrderDetailPassengerViewModel) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = OrderDetailDriverCardViewModel(passengerViewModel) as T
}
