package com.cytavel.userbundle.business.coupon.mycoupon.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponListResult
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

@ActionValue("user.coupon.list")
class CouponListRequest(val businessType: Int, val pageIndex: Int, val pageSize: Int = 20) : BaseApiModel()

interface CouponService {
    @MustLogin
    @POST
    fun getCouponList(@Body request: CouponListRequest): Call<HiResponse<CouponListResult>>
}

/**
 * The coupons of one tab, page by page; a failed page posts null.
 */
class CouponListModel : ViewModel() {

    val couponList: MutableLiveData<CouponListResult?> = MutableLiveData()

    fun loadCouponList(businessType: Int, page: Int) {
        viewModelScope.launch {
            val response = UserNetClient.createService(CouponService::class.java)
                .getCouponList(CouponListRequest(businessType, page)).await()
            couponList.value = if (response.isSuccess) response.data ?: CouponListResult() else null
        }
    }
}
