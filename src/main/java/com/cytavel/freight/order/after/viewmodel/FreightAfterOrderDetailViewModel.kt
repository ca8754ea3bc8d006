package com.cytavel.freight.order.after.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.freight.cti.CTIFreightBaseViewModel
import com.cytavel.freight.model.FreightRouteAddr
import com.cytavel.freight.order.after.action.FreightAfterOrderDetailUIAction
import com.cytavel.freight.order.after.event.FreightAfterOrderDetailUISingleEvent
import com.cytavel.freight.order.after.event.FreightSubmitActionEvent
import com.cytavel.freight.order.after.model.FreightAfterAdditionalDataModel
import com.cytavel.freight.order.after.model.FreightAfterJourneyDetailUbtModel
import com.cytavel.freight.order.after.model.FreightAfterOrderDetailInitBean
import com.cytavel.freight.order.after.model.MobileModel
import com.cytavel.freight.order.after.status.FreightAfterOrderDetailUIState
import com.cytavel.freight.web.FreightWebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.launch

/**
 * 订单后（接单后）详情页数据：地图、顶部导航、状态配置区、底部操作按钮都来自服务端下发的页面状态，
 * 底部按钮、取消订单通过页面动作回传服务端。
 */
@CTIEventTarget(alias = FreightAfterOrderDetailViewModel.ALIAS)
class FreightAfterOrderDetailViewModel(application: Application) :
    CTIFreightBaseViewModel<FreightAfterOrderDetailUIState, FreightAfterOrderDetailUIAction, FreightAfterOrderDetailUISingleEvent>(application) {

    companion object {
        const val ALIAS = "FreightDriverAfterJourneyDetail"

        /**
         * 底部按钮的 actionType：1 提交给服务端，2 打开 action 里的链接
         */
        const val ACTION_TYPE_SUBMIT = 1
        const val ACTION_TYPE_OPEN_URL = 2
    }

    private var initBean: FreightAfterOrderDetailInitBean? = null

    /**
     * 页面来源，0 表示从抢单一览表进入
     */
    private var detailSource = 0

    private var ubtModel = FreightAfterJourneyDetailUbtModel()

    private var goodsTypeId = ""
    private var goodsTypeName = ""
    private val driverPhotos = mutableListOf<String>()

    /**
     * 起点、终点（用于到达判断）
     */
    val startAddress: FreightRouteAddr?
        get() = uiState.value?.mapStatus?.startAddress

    val endAddress: FreightRouteAddr?
        get() = uiState.value?.mapStatus?.endAddress

    /**
     * 到达判断的距离阈值（米）
     */
    val driverArriveMetre: Int
        get() = getAdditionalData()?.driverArriveMetre ?: 200

    override fun initState(): FreightAfterOrderDetailUIState {
        return FreightAfterOrderDetailUIState()
    }

    fun initPage(initBean: FreightAfterOrderDetailInitBean, fromType: Int) {
        this.initBean = initBean
        this.detailSource = fromType
        ubtModel.fromType = fromType
        init(mapOf("initBean" to initBean))
    }

    fun getDetailSource(): Int = detailSource

    fun getAdditionalData(): FreightAfterAdditionalDataModel? = uiState.value?.additionalDataModel

    fun getVirtualMobileList(): List<MobileModel>? = getAdditionalData()?.virtualMobileList

    fun getOrderStatus(): Int = uiState.value?.orderStatus ?: (initBean?.orderStatus ?: -1)

    fun getDriverDeparture(): Int = getAdditionalData()?.driverDeparture ?: 0

    fun getDriverJourneyGuid(): String =
        getAdditionalData()?.driverJourneyGuid?.takeIf { it.isNotEmpty() } ?: (initBean?.driverJourneyGuid ?: "")

    override fun pageChange(state: FreightAfterOrderDetailUIState) {
        // 服务端状态中的订单状态同步回初始化参数，之后的刷新带上最新状态
        initBean?.orderStatus = state.orderStatus
        refreshUIState(state)
    }

    override fun onSendInitPageEventState(result: Constant.Result) {
        submitSingleEvent(FreightAfterOrderDetailUISingleEvent.UbtEvent(1))
    }

    override fun handleAction(action: FreightAfterOrderDetailUIAction) {
        when (action) {
            is FreightAfterOrderDetailUIAction.UbtAction -> {
                action.ubtModel?.let { ubtModel = it }
                when (action.ubtType) {
                    1 -> trackPageView()
                    2 -> trackPageViewOut()
                    0, 3 -> trackWithKey(action.ubtKey, action.ubtType)
                }
            }
            is FreightAfterOrderDetailUIAction.UpdateGoodsPhotoEvent -> {
                // 空链接表示照片被删除
                driverPhotos.clear()
                if (action.goodsPhoto.isNotEmpty()) {
                    driverPhotos.add(action.goodsPhoto)
                }
            }
            is FreightAfterOrderDetailUIAction.UpdateGoodsInfoEvent -> {
                goodsTypeId = action.goodsTypeId
                goodsTypeName = action.goodsTypeName
            }
            is FreightAfterOrderDetailUIAction.CancelOrderEvent -> cancelOrder()
            is FreightAfterOrderDetailUIAction.BottomButtonClickAction -> submitBottomAction()
            is FreightAfterOrderDetailUIAction.LoopJourneyDetailEvent -> {
                initBean?.let { init(mapOf("initBean" to it), false) }
            }
        }
    }

    private fun submitBottomAction() {
        val bottom = uiState.value?.bottomState
        if (bottom != null && bottom.actionType == ACTION_TYPE_OPEN_URL && bottom.action.isNotEmpty()) {
            FreightWebStarter.openUrl(getApplication(), bottom.action)
            submitSingleEvent(FreightAfterOrderDetailUISingleEvent.SubmitActionFailureEvent)
            return
        }
        val data = getAdditionalData() ?: FreightAfterAdditionalDataModel()
        val bean = initBean
        viewModelScope.launch {
            showLoading()
            val event = FreightSubmitActionEvent(
                passengerJourneyGuid = data.passengerJourneyGuid.ifEmpty { bean?.passengerJourneyGuid ?: "" },
                driverJourneyGuid = data.driverJourneyGuid.ifEmpty { bean?.driverJourneyGuid ?: "" },
                subBizType = if (data.subBizType != 0) data.subBizType else (bean?.subBizType ?: 0),
                orderStatus = getOrderStatus(),
                channelCode = data.channelCode,
                driverDeparture = data.driverDeparture,
                planStartTime = data.planStartTime,
                senderVirtualMobile = data.senderVirtualMobile,
                passengerGuid = data.passengerGuid,
                virtualMobile = data.virtualMobile,
                passengerId = data.passengerId,
                userNewId = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "",
                goodsTypeId = goodsTypeId,
                goodsTypeName = goodsTypeName,
                driverPhotos = driverPhotos.toList()
            )
            val result = sendEvent(event)
            hideLoading()
            if (result !is Constant.Result.Success) {
                submitSingleEvent(FreightAfterOrderDetailUISingleEvent.SubmitActionFailureEvent)
            }
        }
    }

    private fun cancelOrder() {
        val data = getAdditionalData()
        val bean = initBean
        viewModelScope.launch {
            showLoading()
            sendEvent(
                buildPageAction(
                    "cancelOrder", mapOf(
                        "initBean" to mapOf(
                            "passengerJourneyGuid" to (data?.passengerJourneyGuid?.takeIf { it.isNotEmpty() } ?: bean?.passengerJourneyGuid ?: ""),
                            "driverJourneyGuid" to getDriverJourneyGuid(),
                            "subBizType" to (bean?.subBizType ?: 0)
                        )
                    )
                )
            )
            hideLoading()
        }
    }

    /**
     * 服务端要求人脸核身
     */
    @CTIEventMethod(alias = "FaceVerify")
    fun showFaceVerify(@CTIEventParams(alias = "msg") msg: String) {
        submitSingleEvent(FreightAfterOrderDetailUISingleEvent.FaceVerifyEvent(msg))
    }

    /**
     * 服务端拒绝了底部按钮操作
     */
    @CTIEventMethod(alias = "SubmitActionFailure")
    fun submitActionFailure() {
        submitSingleEvent(FreightAfterOrderDetailUISingleEvent.SubmitActionFailureEvent)
    }

    /**
     * 未读消息数变化
     */
    @CTIEventMethod(alias = "UpdateUnreadNum")
    fun updateUnreadNum(@CTIEventParams(alias = "type") type: Int, @CTIEventParams(alias = "num") num: Int) {
        submitSingleEvent(FreightAfterOrderDetailUISingleEvent.UpdateUnreadNumEvent(type, num))
    }

    override fun localTrackBizParams(): Map<String, String> {
        return mapOf(
            "order_id" to (initBean?.passengerJourneyGuid ?: ""),
            "order_status" to getOrderStatus().toString(),
            "from_type" to ubtModel.fromType.toString()
        )
    }
}
