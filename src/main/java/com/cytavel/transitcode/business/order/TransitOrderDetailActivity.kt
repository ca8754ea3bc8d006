/*
 * Shows one transit order's details. It takes the order number from the launching intent, sets up
 * the status bar and row labels, then requests the detail over the network. A successful reply
 * with data reveals the content and copies each non-empty field into its row. A failed reply shows
 * an error view whose button repeats the request, and the pending call is kept so onDestroy can
 * cancel it.
 */
package com.cytavel.transitcode.business.order

import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.transitcode.network.BusNetClient
import com.cytavel.transitcode.network.TransitApi
import com.cytavel.transitcode.network.model.request.TransitQueryOrderDetailRequest
import com.cytavel.transitcode.network.model.response.TransitQueryOrderDetailResponse
import com.cytavel.transitcode.utils.hideView
import com.cytavel.transitcode.utils.showView
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.transit_activity_order_detail.*
import kotlinx.coroutines.launch
import retrofit2.Call

class TransitOrderDetailActivity: BaseBackActivity() {

    fun onBlankState() {

    }

    /**
     * Stays empty if neither the extra nor the URI supplies a value, and the request is then sent
     * with an empty order number.
     */
    private var orderNo = ""
    /**
     * Each retry overwrites this, so onDestroy cancels only the latest call.
     */
    private var orderDetailCall: Call<HiResponse<TransitQueryOrderDetailResponse>>? = null

    override fun getContentView(): Int {
        return R.layout.transit_activity_order_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra takes priority. The URI query parameter is read only when the extra is missing
        // or empty, so a deep link with ?orderNo=123 and no extra gives "123".
        if (intent.getStringExtra("orderNo") != null){
            orderNo = intent.getStringExtra("orderNo")
        }
        val uri = this.intent?.data
        if (orderNo.isEmpty()){
            uri?.getQueryParameter("orderNo")?.let {
                if (it.isNotEmpty()){
                    orderNo = it
                }
            }
        }
        ImmersionBar.with(this)
            .statusBarColor(R.color.transit_color_white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()

        itemOrderNo.fillItemInfo("订单编号")
        itemAliTransactionNo.fillItemInfo("支付宝交易号")
        itemTime.fillItemInfo("乘车时间")
        itemCardName.fillItemInfo("乘车码卡片名称", showLine = false)
        queryOrderDetail()


    }

    /**
     * A field is written only when it is non-empty, so an empty field leaves the row as onCreate
     * set it. The benefit and cash-back rows become visible only here, when their amount is
     * non-empty. Amounts get 元 appended, so payPrice "2.00" shows as "2.00元".
     */
    private fun fillOrderDetailViews(orderDetailResponse: TransitQueryOrderDetailResponse){
        if (orderDetailResponse.payPrice.isNotEmpty()){
            tvFareValue.text = "${orderDetailResponse.payPrice}元"
        }
        if (orderDetailResponse.promotionAmount.isNotEmpty()){
            itemBenefit.showView()
            itemBenefit.fillItemInfo("示例优惠","${orderDetailResponse.promotionAmount}元")
        }
        if (orderDetailResponse.cashBackAmount.isNotEmpty()){
            itemReturnBack.showView()
            itemReturnBack.fillItemInfo("返现金额","${orderDetailResponse.cashBackAmount}元")
        }
        if (orderDetailResponse.orderNo.isNotEmpty()){
            itemOrderNo.fillItemInfo("订单编号",orderDetailResponse.orderNo)
        }
        if (orderDetailResponse.tradeNo.isNotEmpty()){
            itemAliTransactionNo.fillItemInfo("支付宝交易号",orderDetailResponse.tradeNo)
        }
        if (orderDetailResponse.tradeTime.isNotEmpty()){
            itemTime.fillItemInfo("乘车时间",orderDetailResponse.tradeTime)
        }

        if (orderDetailResponse.cardName.isNotEmpty()){
            itemCardName.fillItemInfo("乘车码卡片名称",orderDetailResponse.cardName,showLine = false)
        }

    }

    private fun queryOrderDetail(){
        val apiService = BusNetClient.createService(TransitApi::class.java)
        val queryOrderDetailRequest = TransitQueryOrderDetailRequest()
        queryOrderDetailRequest.orderNo = orderNo
        orderDetailCall = apiService.queryOrderDetail(queryOrderDetailRequest)
        coroutine.launch {
            val response = orderDetailCall?.await()
            response?.let {
                // A null response, or success with null data, leaves the views unchanged; only a
                // false isSuccess switches to the error view.
                if (it.isSuccess()) {
                    it.data?.let { data ->
                        errorView.hideView()
                        llContent.showView()
                        fillOrderDetailViews(data)
                    }
                }else{
                    errorView.showView()
                    llContent.hideView()
                    errorView.setError(resId = R.drawable.transit_icon_order_list_error,tipDesc = "网络不太顺畅哦，请检查后重试", btnDesc = "重新加载")
                    // The listener is set again on each failure, and each retry replaces
                    // orderDetailCall.
                    errorView.setOnBtnClick {
                        queryOrderDetail()
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        orderDetailCall?.cancel()
    }

}
