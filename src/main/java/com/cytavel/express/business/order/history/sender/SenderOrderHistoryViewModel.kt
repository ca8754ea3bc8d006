package com.cytavel.express.business.order.history.sender

import androidx.lifecycle.ViewModel
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.hitch.business.model.history.model.entity.PassengerHistoryOrderListInfo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The sender's parcel orders, a page at a time. */
class SenderOrderHistoryViewModel : ViewModel() {

    fun getOrderHistory(): Flow<Resource<List<PassengerHistoryOrderListInfo>>> = loadPage(0)

    /** The page after the [offset] orders shown. */
    fun loadMoreOrderHistory(offset: Int): Flow<Resource<List<PassengerHistoryOrderListInfo>>> = loadPage(offset)

    private fun loadPage(offset: Int): Flow<Resource<List<PassengerHistoryOrderListInfo>>> = flow {
        emit(Resource.Loading<List<PassengerHistoryOrderListInfo>>())
        val response = DeliverRepo.fetchOrderHistory(offset)
        if (response.isSuccess) {
            emit(Resource.Success(response.data?.list.orEmpty()))
        } else {
            emit(Resource.error(msg = response.msg))
        }
    }
}
