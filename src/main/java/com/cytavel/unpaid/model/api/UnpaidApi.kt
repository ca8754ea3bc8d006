package com.cytavel.unpaid.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.unpaid.model.entity.UnPaidInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The user's unpaid orders, with the products of [selectedProducts] chosen. */
@ActionValue("platform.unpaid.info")
class UnpaidInfoRequest(var selectedProducts: List<String>? = null) : BaseApiModel()

interface UnpaidService {
    @MustLogin
    @POST
    fun getUnpaidInfo(@Body request: UnpaidInfoRequest): Call<HiResponse<UnPaidInfo>>
}
