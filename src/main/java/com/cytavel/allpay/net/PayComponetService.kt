package com.cytavel.allpay.net

import com.cytavel.allpay.freeze.model.api.FreezeRequest
import com.cytavel.allpay.freeze.model.api.FreezeResponse
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.api.OrderStatusRequest
import com.cytavel.allpay.paycomponent.model.api.OrderStatusResult
import com.cytavel.allpay.paycomponent.model.api.PayTypeListRequest
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.sign.model.api.BalanceSignResult
import com.cytavel.allpay.sign.model.api.CheckSignResultRequest
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.api.OrderVoucherResult
import com.cytavel.allpay.sign.model.api.SignApplyRequest
import com.cytavel.allpay.sign.model.api.SignApplyResult
import com.cytavel.allpay.sign.model.api.SignRecord
import com.cytavel.allpay.sign.model.api.UnSignRequest
import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface PayComponetService {

    @POST
    @MustLogin
    fun getPayTypeList(@Body request: PayTypeListRequest): Observable<HiResponse<PayTypeData>>

    @POST
    @MustLogin
    fun getCashierChannels(@Body request: StandardCashierRequest): Call<HiResponse<PayTypeData>>

    @POST
    @MustLogin
    fun aggregatePay(@Body request: CCbPayConfigRequest): Call<HiResponse<ComponentData>>

    @POST
    @MustLogin
    fun queryOrderStatus(@Body request: OrderStatusRequest): Call<HiResponse<OrderStatusResult>>

    @POST
    @MustLogin
    fun requestFreeze(@Body request: FreezeRequest): Observable<HiResponse<FreezeResponse>>

    @POST
    @MustLogin
    fun applySign(@Body request: SignApplyRequest): Call<HiResponse<SignApplyResult>>

    @POST
    @MustLogin
    fun unSign(@Body request: UnSignRequest): Call<HiResponse<EmptyData>>

    @POST
    @MustLogin
    fun applyBalanceSign(@Body request: GetBalanceSignRequest): Call<HiResponse<BalanceSignResult>>

    @POST
    @MustLogin
    fun getSignRecords(@Body request: CheckSignResultRequest): Call<HiResponse<List<SignRecord>>>

    @POST
    @MustLogin
    fun queryOrderVoucher(@Body request: GetOrderVoucherResultRequest): Call<HiResponse<OrderVoucherResult>>
}
