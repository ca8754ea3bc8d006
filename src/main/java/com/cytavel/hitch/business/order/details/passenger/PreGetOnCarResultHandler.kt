/*
 * Reacts to the result of the pre-confirm get-on-car request: a success with code 10 whose data
 * has popBoolean true opens the confirm-on-car dialog, any other success reloads the order detail,
 * and an error shows its message as a toast.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.model.details.model.entity.PaxPreConfirmGetOnCarBean
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.aac.Resource

/**
 * 预确认上车流结果处理器
 */
internal suspend fun OrderDetailMainCard.handlePreGetOnCarResult(result: Resource<PaxPreConfirmGetOnCarBean>) {
    when (result) {
        is Resource.Success -> {

            when (result.code) {
                10 -> {
                    if (result.data?.popBoolean == true) {
                        showConfirmOnCarDialog(result.data!!)
                    } else {
                        passengerViewModel.refreshOrderDetail()
                    }
                }
                else -> passengerViewModel.refreshOrderDetail()
            }
        }
        is Resource.Error -> activity.showToast(result.message)
        else -> Unit
    }
}
