/*
 * Declares the Retrofit POST calls behind CommonRepo. Every method carries @MustLogin and gives
 * @POST no path, and each body model carries its own @ActionValue string. The returned Call is not
 * started here; CommonRepo runs it through await.
 */
package com.cytavel.express.repo.common

import com.cytavel.express.repo.common.model.AddAddressReq
import com.cytavel.express.repo.common.model.Address
import com.cytavel.express.repo.common.model.AddressListReq
import com.cytavel.express.repo.common.model.DelAddressReq
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface CommonService {
    @MustLogin
    @POST
    fun addAddress(@Body body: AddAddressReq) : Call<HiResponse<Any>>

    @MustLogin
    @POST
    fun getAddressList(@Body body: AddressListReq) : Call<HiResponse<List<Address>>>

    @MustLogin
    @POST
    fun deleteAddress(@Body body: DelAddressReq) : Call<HiResponse<Any>>
}
