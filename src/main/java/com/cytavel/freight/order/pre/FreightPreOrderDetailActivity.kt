package com.cytavel.freight.order.pre

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.freight.config.FreightRouteUri
import com.cytavel.freight.config.FreightSubBizTypeEnum
import com.cytavel.freight.model.FreightRouteAddr
import com.cytavel.freight.order.pre.action.FreightPreOrderDetailUIAction
import com.cytavel.freight.order.pre.event.FreightPreOrderDetailUISingleEvent
import com.cytavel.freight.order.pre.model.FreightPreJourneyDetailUbtModel
import com.cytavel.freight.order.pre.model.PreAddressInfoModel
import com.cytavel.freight.order.pre.status.FreightPreOrderDetailUIState
import com.cytavel.freight.order.pre.view.PreAddressInfoView
import com.cytavel.freight.order.pre.viewmodel.FreightPreOrderDetailViewModel
import com.cytavel.freight.order.view.FreightCommentContentView
import com.cytavel.freight.order.view.FreightOrderInfoView
import com.cytavel.freight.order.view.FreightSubmitOperationView
import com.cytavel.freight.order.view.model.FreightCommentContentModel
import com.cytavel.freight.order.view.model.FreightOrderInfoModel
import com.cytavel.freight.util.FreightFaceAuthManager
import com.cytavel.freight.web.FreightWebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.ext.withUISingleEvent
import com.cytavel.mvi.ext.observeUiState
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R

/**
 * 货运接单前订单详情（路由 freight/driver/pre/orderdetail?passengerJourneyId=&bizSource=&subBizType=）：
 * 展示服务端下发的顶部标题、地址与订单信息、底部接单按钮；接单成功后进入接单后详情。
 */
class FreightPreOrderDetailActivity : BaseActivity() {

    private val viewModel: FreightPreOrderDetailViewModel by lazy {
        ViewModelProviders.of(this).get(FreightPreOrderDetailViewModel::class.java).also {
            lifecycle.addObserver(it)
            it.loadingUIState.observe(this, Observer { loading ->
                if (loading == true) showLoading() else hideLoading()
            })
        }
    }

    private val ubtModel = FreightPreJourneyDetailUbtModel()

    private var passengerJourneyId: String = ""
    private var subBizType: Int = FreightSubBizTypeEnum.EXPRESS.subBizType

    override fun getContentView(): Int = R.layout.freight_activity_pre_order_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent?.data
        passengerJourneyId = uri?.getQueryParameter("passengerJourneyId")
            ?: intent?.getStringExtra(KEY_PASSENGER_JOURNEY_ID) ?: ""
        val bizSource = uri?.getQueryParameter("bizSource")?.toIntOrNull()
            ?: intent?.getIntExtra(KEY_BIZ_SOURCE, 10) ?: 10
        subBizType = uri?.getQueryParameter("subBizType")?.toIntOrNull()
            ?: intent?.getIntExtra(KEY_SUB_BIZ_TYPE, FreightSubBizTypeEnum.EXPRESS.subBizType)
                    ?: FreightSubBizTypeEnum.EXPRESS.subBizType

        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { finish() }
        observeUiState(viewModel, Observer { render(it) })
        withUISingleEvent(viewModel) { handleEvent(it) }
        viewModel.initPage(passengerJourneyId, bizSource, subBizType)
    }

    override fun onStop() {
        super.onStop()
        viewModel.submitAction(FreightPreOrderDetailUIAction.UbtAction(2, "", ubtModel))
    }

    private fun render(state: FreightPreOrderDetailUIState) {
        findViewById<RichTextView>(R.id.tvPreTopTitle)?.setRichText(state.titleState.topTitle, null)
        val content = findViewById<LinearLayout>(R.id.preContentView) ?: return
        content.removeAllViews()
        state.contentState.forEach { item ->
            val map = item as? Map<*, *> ?: return@forEach
            val json = JsonUtils.toJson(map) ?: return@forEach
            when (map["modelKey"]) {
                PreAddressInfoView.modelKey -> JsonUtils.fromJson(json, PreAddressInfoModel::class.java)?.let { model ->
                    content.addView(PreAddressInfoView(this).apply {
                        loadView(model, object : PreAddressInfoView.PreAddressInfoCallback {
                            override fun priceClick(url: String) {
                                FreightWebStarter.openUrl(this@FreightPreOrderDetailActivity, url)
                                viewModel.submitAction(
                                    FreightPreOrderDetailUIAction.UbtAction(0, FreightPreJourneyDetailUbtModel.FREIGHT_PRE_PRICE_CLICK, ubtModel)
                                )
                            }
                        })
                    })
                }
                "orderInfoModel" -> JsonUtils.fromJson(json, FreightOrderInfoModel::class.java)?.let { model ->
                    content.addView(FreightOrderInfoView(this).apply {
                        loadView(model, object : FreightOrderInfoView.FreightOrderInfoCallback {
                            override fun clickPhoto() {
                                viewModel.submitAction(
                                    FreightPreOrderDetailUIAction.UbtAction(0, FreightPreJourneyDetailUbtModel.FREIGHT_PRE_PHOTO_CLICK, ubtModel)
                                )
                            }
                        })
                    })
                }
                "commentContentModel" -> JsonUtils.fromJson(json, FreightCommentContentModel::class.java)?.let { model ->
                    content.addView(FreightCommentContentView(this).apply { loadView(model) })
                }
            }
        }
        val button = findViewById<FreightSubmitOperationView>(R.id.preSubmitButton) ?: return
        if (state.bottomState.text == null || state.bottomState.hidden != 0) {
            button.visibility = android.view.View.GONE
        } else {
            button.visibility = android.view.View.VISIBLE
            button.loadView(state.bottomState, object : FreightSubmitOperationView.FreightSubmitOperationCallback {
                override fun submitSuccessCallback() {
                    receiveOrder()
                }
            })
        }
    }

    /**
     * 接单：带上司机当前位置作为出发地址
     */
    private fun receiveOrder() {
        val latLng = LocationManager.getInstance().getCurrentLatLng()
        val startAddress = FreightRouteAddr().apply {
            lat = latLng?.latitude?.toString() ?: ""
            lon = latLng?.longitude?.toString() ?: ""
            cityCode = LocationManager.getInstance().getCurrentCityCode() ?: ""
            adCode = LocationManager.getInstance().getCurrentAdCode() ?: ""
        }
        ubtModel.choose_lat = startAddress.lat
        ubtModel.choose_lon = startAddress.lon
        viewModel.submitAction(FreightPreOrderDetailUIAction.BottomButtonClickAction(startAddress))
        viewModel.submitAction(
            FreightPreOrderDetailUIAction.UbtAction(0, FreightPreJourneyDetailUbtModel.FREIGHT_RECEIVER_ORDER, ubtModel)
        )
    }

    private fun handleEvent(event: FreightPreOrderDetailUISingleEvent) {
        when (event) {
            is FreightPreOrderDetailUISingleEvent.ReceiverEvent -> {
                // 接单成功：进入接单后详情
                val orderId = event.data?.orderId ?: passengerJourneyId
                HelloRouter.navigate(
                    this,
                    "$AFTER_DETAIL_URL?passengerJourneyGuid=$orderId&subBizType=$subBizType&fromType=1"
                )
                finish()
            }
            is FreightPreOrderDetailUISingleEvent.ClosePageEvent -> finish()
            is FreightPreOrderDetailUISingleEvent.FaceVerifyEvent -> {
                findViewById<FreightSubmitOperationView>(R.id.preSubmitButton)?.reset()
                FreightFaceAuthManager.startFaceAuth(this, event.msg, object : IFaceAuth.OnAuthListener {
                    override fun onAuthFail(errCode: String, errMsg: String) {
                        toast(errMsg.ifEmpty { getString(R.string.freight_face_auth_fail) })
                    }

                    override fun onAuthSuccess(data: AuthSuccessData) {
                        receiveOrder()
                    }
                })
            }
            is FreightPreOrderDetailUISingleEvent.ReceiverFailureEvent -> {
                findViewById<FreightSubmitOperationView>(R.id.preSubmitButton)?.reset()
                toast(getString(R.string.freight_receive_order_failure))
            }
            is FreightPreOrderDetailUISingleEvent.UbtEvent -> {
                viewModel.submitAction(FreightPreOrderDetailUIAction.UbtAction(event.ubtType, "", ubtModel))
            }
        }
    }

    companion object {
        const val KEY_PASSENGER_JOURNEY_ID = "passengerJourneyId"
        const val KEY_BIZ_SOURCE = "bizSource"
        const val KEY_SUB_BIZ_TYPE = "subBizType"
        private const val AFTER_DETAIL_URL = "hellofreight://freight.com/" + FreightRouteUri.afterOrderDetailUri
    }
}
