package com.cytavel.unpaid.repo

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.unpaid.model.api.UnpaidInfoRequest
import com.cytavel.unpaid.model.api.UnpaidService
import com.cytavel.unpaid.model.entity.UnPaidInfo

/** The unpaid orders shown on the payment page: as last loaded, and loading them (with products chosen). */
object UnpaidRepo {

    @Volatile
    private var unpaidInfo: UnPaidInfo? = null

    fun getUnpaidInfo(): UnPaidInfo? = unpaidInfo

    fun setUnpaidInfo(info: UnPaidInfo?) {
        unpaidInfo = info
    }

    /** Loads the unpaid orders with [selectedProducts] chosen; a success replaces the kept ones. */
    suspend fun loadUnpaidInfo(selectedProducts: Collection<String>, callback: ApiCallback?): HiResponse<UnPaidInfo> {
        val response = FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType)
            .create(UnpaidService::class.java)
            .getUnpaidInfo(UnpaidInfoRequest(selectedProducts.toList()))
            .await(callback)
        if (response.isSuccess && response.data != null) unpaidInfo = response.data
        return response
    }

    fun clear() {
        unpaidInfo = null
    }
}
