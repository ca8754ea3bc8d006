/*
 * Drives the freight grab-order list page, which the page feeds through handleAction, the
 * @CTIEventMethod entry points and a repeating auto-refresh timer. Every refresh goes through
 * requestPageData: it checks the network, emits single events for the refresh control and empty
 * view, then calls init and sends two refresh events inside viewModelScope. Fields such as
 * refreshType, preRefreshOrderCount, newOrderCnt, fromSource and localParams are written by
 * actions and read back by localTrackBizParams for tracking. grabOrderPageConfig starts the timer,
 * logout stops it and onDestroy destroys it. The login/logout receiver registered in init is
 * removed in onCleared.
 */
package com.cytavel.freight.grabOrder.vm

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.freight.cti.CTIFreightBaseViewModel
import com.cytavel.freight.grabOrder.ctievent.FreightGrabOrderClickActionEvent
import com.cytavel.freight.grabOrder.ctievent.FreightGrabOrderRefreshFirstActionEvent
import com.cytavel.freight.grabOrder.ctievent.FreightGrabOrderRefreshSecondActionEvent
import com.cytavel.freight.grabOrder.ctievent.OrderInfoData
import com.cytavel.freight.grabOrder.ctievent.ReceivedOrderSubsidiesChangeEvent
import com.cytavel.freight.grabOrder.ui.action.FreightGrabOrderUIAction
import com.cytavel.freight.grabOrder.ui.event.FreightGrabOrderSingleEvent
import com.cytavel.freight.grabOrder.ui.state.ConfigInfo
import com.cytavel.freight.grabOrder.ui.state.FreightGrabOrderBaseCardDetail
import com.cytavel.freight.grabOrder.ui.state.GoodsHeader
import com.cytavel.freight.grabOrder.ui.state.GrabOrderState
import com.cytavel.freight.grabOrder.ui.state.OrderInfo
import com.cytavel.freight.grabOrder.ui.state.TrackLocalParams
import com.cytavel.freight.util.FreightTimer
import com.cytavel.networking.utils.NetworkUtil
import com.cytavel.publicbundle.logger.Logger
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.annotation.ICTITargetPreloading
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.launch

/**货运抢单页面数据*/
@CTIEventTarget(alias = "GrabOrder")
class FreightGrabOrderViewModel(application: Application) : CTIFreightBaseViewModel<GrabOrderState, FreightGrabOrderUIAction, FreightGrabOrderSingleEvent>(application),
    LoginOrOutReceiver.OnLoginOrOutListener, ICTITargetPreloading {

    /**
     * The three error/empty codes are the values passed to SetEmptyView.
     */
    companion object {
        const val NET_ERROR = 1              // 网络错误
        const val SERVICE_ERROR = 2         // 服务错误
        const val NORMAL_EMPTY = 3          // 正常空布局
        /**
         * In seconds; the interval provider multiplies it by 1000, so the fallback period is 5000
         * ms.
         */
        const val DEFAULT_GRAB_ORDER_AUTO_REFRESH_TIME = 5
        const val PageName = "GrabOrder"
        val TAG: String = FreightGrabOrderViewModel::class.java.toString()
    }

    /**
     * Resolved lazily from the Application and used only for the network check in requestPageData.
     */
    val context: Context by lazy { getApplication<Application>().applicationContext }

    /**当前页面自动刷新定时器*/
    private val grabOrderAutoRefreshTimer = FreightTimer()

    /**当前打开页面从那里打开*/
    var fromSource = 1

    /**
     * Set to true by initState and back to false by pageChange, so it is true only until the first
     * state change arrives.
     */
    var fromInit: Boolean = false

    /**当前订单id*/
    val grabOrderIdList = mutableListOf<String>()
    /**
     * Order numbers already considered for voice playback, used to keep one order from being
     * announced twice; onDestroy clears it but leaves grabOrderIdList untouched.
     */
    val voiceOrderList = mutableListOf<String>()

    /** 列表刷新类型*/
    var refreshType: Int = 0
    var freightSuspendedWindowCount = 1
    /**
     * Taken from RefreshUIAction.orderCount and reported as "order_num".
     */
    var preRefreshOrderCount: Int = 0

    /** 有新单提示列表的数*/
    var newOrderCnt = 0

    /**页面返回一览表的自动刷新间隔时间*/
    var refreshTimeInterval = 0
    /**
     * Replaced on each page-in and page-out action before the matching page-view tracking call
     * reads it.
     */
    var localParams = TrackLocalParams()


    /**
     * The receiver reports back to this ViewModel; it is created on first access, which happens in
     * the init block.
     */
    private val mLoginOrOutReceiver: LoginOrOutReceiver by lazy { LoginOrOutReceiver().apply { setOnLoginOrOutListener(this@FreightGrabOrderViewModel) } }

    init {
        // Listens for both the login and the logout action on the local broadcast bus; it stays
        // registered until onCleared removes it.
        LocalBroadcastManager.getInstance(application).registerReceiver(mLoginOrOutReceiver, IntentFilter("com.cytavel.login.action").also {
            it.addAction("com.cytavel.logout.action")
        })
    }

    /**
     * Stops before destroying, so a running timer is halted first; onDestroy is the only caller.
     */
    private fun destroyGrabOrderAutoRefreshTimer() {
        stopGrabOrderAutoRefreshTimer()
        grabOrderAutoRefreshTimer.destroy()
    }

    /**
     * Shows loading, then wraps the order number in a click event that is sent from the coroutine.
     */
    private fun requestOrderCardClick(passengerOrderNo: OrderInfoData?) {
        viewModelScope.launch {
            showLoading()
            passengerOrderNo?.let {
                sendEvent(FreightGrabOrderClickActionEvent(it))
                hideLoading()
            }
        }
    }

    /**
     * Does nothing while the timer runs, so a new interval only takes effect after a stop.
     * grabOrderPageConfig stops first for that reason.
     */
    private fun startGrabOrderAutoRefreshTimer(refreshTimeInterval: Int?) {
        if (grabOrderAutoRefreshTimer.isRunning().not()) {
            grabOrderAutoRefreshTimer.setIntervalProvider {
                // Null or non-positive falls back to the default, e.g. 0 gives 5 * 1000 = 5000 ms,
                // while 8 gives 8000 ms.
                val time = if (refreshTimeInterval != null && refreshTimeInterval > 0) {
                    refreshTimeInterval
                } else DEFAULT_GRAB_ORDER_AUTO_REFRESH_TIME
                time * 1000L
            }
            // Each tick hides the new-order toast, refreshes without the loading indicator, and
            // marks refreshType as 1 for the tracking parameters.
            grabOrderAutoRefreshTimer.setCallback {
                /**关闭新单提示*/
                submitSingleEvent(FreightGrabOrderSingleEvent.HideNewOrderToast)
                requestPageData(false)
                refreshType = 1
                trackWithKey("freight_driv_seek_list_refresh", 0)
            }
            grabOrderAutoRefreshTimer.run {
                start()
            }
        }
    }

    private fun stopGrabOrderAutoRefreshTimer() {
        if (grabOrderAutoRefreshTimer.isRunning()) {
            grabOrderAutoRefreshTimer.stop()
        }
    }

    @CTIEventMethod(alias = "GrabOrderPageConfig")
    fun grabOrderPageConfig(@CTIEventParams(alias = "config") config: ConfigInfo) {
        // Restarts only when the interval actually changes or the timer is not running, so repeated
        // identical config does not reset the running countdown.
        if (refreshTimeInterval != config.autoRefreshSeconds || grabOrderAutoRefreshTimer.isRunning().not()) {
            // A config of 0 is stored as 0, but the timer still ticks every 5 s through the
            // fallback.
            refreshTimeInterval = config.autoRefreshSeconds
            stopGrabOrderAutoRefreshTimer()
            startGrabOrderAutoRefreshTimer(refreshTimeInterval)
        }
    }

    /**处理用户动作*/
    override fun handleAction(action: FreightGrabOrderUIAction) {
        when (action) {
            is FreightGrabOrderUIAction.ClickItemUIAction -> {
                val adapterData = action.adapter.getData()
                // An out-of-range position yields null, which matches no branch, so the click is
                // ignored.
                val data = adapterData.getOrNull(action.position)
                when (data?.itemType) {
                    // The casts depend on itemType matching the item class: 3 is an order card and
                    // 4 is a goods header; a mismatch would throw ClassCastException.
                    3 -> {
                        val baseCardDetail = data as FreightGrabOrderBaseCardDetail
                        val orderInfo = OrderInfoData()
                        orderInfo.passengerOrderNo = baseCardDetail.passengerOrderNo
                        requestOrderCardClick(orderInfo)
                        // Tracking runs only when the card has a metricId; a subBizType other than
                        // 100, 101 or 102 is tracked under an empty key.
                        baseCardDetail.metricId?.let {
                            val key = when (baseCardDetail.subBizType) {
                                100 -> "freight_driv_seek_list_hbird_item_click"
                                101 -> "freight_driv_seek_list_hbird_pro_item_click"
                                102 -> "freight_driv_seek_list_item_click"
                                else -> ""
                            }
                            trackWithKeyList(key, it, 0)
                        }
                    }
                    4 -> {
                        val textHeader = data as GoodsHeader
                        submitSingleEvent(FreightGrabOrderSingleEvent.ShowExplainDialog(textHeader.alert))
                    }
                }
            }
            is FreightGrabOrderUIAction.OpenBulletinBoardUrlUIAction -> {
                submitSingleEvent(FreightGrabOrderSingleEvent.JumpUrl(action.jumpUrl))
                trackWithKey("freight_driv_seek_list_bulletin", 0)
            }
            /**刷新列表*/
            is FreightGrabOrderUIAction.RefreshUIAction -> {
                // A manual refresh shows the loading indicator, unlike timer ticks, and records
                // the refresh type and visible order count for tracking.
                submitSingleEvent(FreightGrabOrderSingleEvent.HideNewOrderToast)
                requestPageData(true)
                refreshType = action.refreshType
                preRefreshOrderCount = action.orderCount
                trackWithKey("freight_driv_seek_list_refresh", 0)
            }
            /**埋点*/
            is FreightGrabOrderUIAction.PageInUbtUIAction -> {
                localParams = action.trackLocalParams
                trackPageView()
            }
            is FreightGrabOrderUIAction.PageOutUbtUIAction -> {
                localParams = action.trackLocalParams
                trackPageViewOut()
            }
            is FreightGrabOrderUIAction.NewOrderTipUbtUIAction -> {
                newOrderCnt = action.newOrderCnt
                trackWithKey("freight_driv_seek_list_new_order_tips", action.ubtType)
            }
            is FreightGrabOrderUIAction.UbtUIAction -> {
                trackWithKey(action.trackKey, action.ubtType)
            }
            is FreightGrabOrderUIAction.OrderItemUbtUIAction -> {
                trackWithKeyList(action.trackKey, action.itemKey, action.ubtType)
            }
            is FreightGrabOrderUIAction.ReceivedOrderSubsidiesChangeAction -> {
                // The log line is written even when the list is null; the subsidy event is sent
                // only for a non-null list.
                Logger.debug(TAG, "ReceivedOrderSubsidiesChangeAction,list${action.list}")
                viewModelScope.launch {
                    action.list?.let {
                        sendEvent(ReceivedOrderSubsidiesChangeEvent(it))
                    }
                }
            }
        }
    }

    /**
     * Every field of the initial state is null, and fromInit marks that no page state has arrived
     * yet.
     */
    override fun initState(): GrabOrderState {
        fromInit = true
        return GrabOrderState(null, null, null, null, null, null)
    }

    override fun pageChange(state: GrabOrderState) {
        fromInit = false
        refreshUIState(state)
    }

    override fun onSendInitPageEventState(result: Constant.Result) {
        // On success the refresh control opens with the normal empty view; any other result closes
        // it and shows SERVICE_ERROR.
        if (result is Constant.Result.Success) {
            submitSingleEvent(FreightGrabOrderSingleEvent.OpenRefresh)
            submitSingleEvent(FreightGrabOrderSingleEvent.SetEmptyView(NORMAL_EMPTY))
        } else {
            submitSingleEvent(FreightGrabOrderSingleEvent.CloseRefresh)
            submitSingleEvent(FreightGrabOrderSingleEvent.SetEmptyView(SERVICE_ERROR))
        }
    }

    override fun localTrackBizParams(): Map<String, String> {
        // Built at call time from the current field values, all converted to strings, so it
        // reflects the most recent actions.
        return mapOf(
            "is_push_open" to localParams.isPushOpen.toString(),
            "is_location_service_on" to localParams.isLocationServiceOn.toString(),
            "is_location_permission_on" to localParams.isLocationPermissionOn.toString(),
            "always_allow_get_location_permission" to localParams.alwaysAllowLocationPermission.toString(),
            "new_order_cnt" to newOrderCnt.toString(),//新单提示列表的数
            "refresh_type" to refreshType.toString(),
            "order_num" to preRefreshOrderCount.toString(),//刷新是单量
            "freight_driv_seek_list_source" to fromSource.toString() //是一览表的入口
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // The timer and the voice history are tied to the owner's destroy, while the broadcast
        // receiver lives until the ViewModel is cleared.
        super.onDestroy(owner)
        destroyGrabOrderAutoRefreshTimer()
        voiceOrderList.clear()
    }

    override fun onCleared() {
        LocalBroadcastManager.getInstance(getApplication<Application>()).unregisterReceiver(mLoginOrOutReceiver)
        super.onCleared()
    }

    override fun onLoginSuccess() {

    }

    /**
     * Login does nothing here, so after logout the timer restarts only when grabOrderPageConfig is
     * called again.
     */
    override fun onLogoutSuccess() {
        stopGrabOrderAutoRefreshTimer()
    }

    @CTIEventMethod(alias = "ReceivedNewPushOrderChange")
    fun receivedNewPushOrderChange(@CTIEventParams(alias = "orderInfo") orderInfo: OrderInfo) {
        // A push without an order number records nothing, but the toast below is still emitted
        // with the current list.
        orderInfo.passengerOrderNo?.let { orderNo ->
            /**记录新单，未播报过的按需播报*/
            grabOrderIdList.firstOrNull { it == orderNo }
                ?: grabOrderIdList.add(orderNo)
            // The order is recorded even when voicePlay is false, so a later push of the same
            // order with voicePlay true plays no audio.
            if (!voiceOrderList.contains(orderInfo.passengerOrderNo)) {
                voiceOrderList.add(orderNo)
                if (orderInfo.voicePlay)
                    submitSingleEvent(FreightGrabOrderSingleEvent.MediaPlayAudio(orderNo))
            }
        }
        // Passes the live mutable list, so the toast sees every order collected so far.
        submitSingleEvent(FreightGrabOrderSingleEvent.ShowNewOrderToast(grabOrderIdList))
    }

    /**
     * 服务端要求打开页面（如点击订单后的接单前详情）
     */
    @CTIEventMethod(alias = "JumpUrl")
    fun jumpUrl(@CTIEventParams(alias = "jumpUrl") jumpUrl: String?) {
        submitSingleEvent(FreightGrabOrderSingleEvent.JumpUrl(jumpUrl))
    }

    @CTIEventMethod(alias = "PlayBroadcastAndRefreshData")
    fun playBroadcastAndRefreshData() {
        Logger.debug(TAG, "playBroadcastAndRefreshData")
        submitSingleEvent(FreightGrabOrderSingleEvent.DirectMediaPlayAudio)
        // Refreshes without the loading indicator and without the first-page tracking event.
        requestPageData(false, false)
    }

    @CTIEventMethod(alias = "ReceivedOrderSubsidiesChange")
    fun receivedOrderSubsidiesChange() {
        Logger.debug(TAG, "receivedOrderSubsidiesChange")
        submitSingleEvent(FreightGrabOrderSingleEvent.ReceivedOrderSubsidiesChangeEvent)
    }

    /**
     * 刷新页面数据
     */
    fun requestPageData(isShowLoading: Boolean = true, isFirst: Boolean = false) {
        // When offline, no request is made: the refresh finishes, the refresh control closes and
        // the NET_ERROR empty view is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            submitSingleEvent(FreightGrabOrderSingleEvent.OpenRefresh)
            submitSingleEvent(FreightGrabOrderSingleEvent.SetEmptyView(NORMAL_EMPTY))
            viewModelScope.launch {
                if (isShowLoading) showLoading()
                // init runs before the two refresh events, and FinishRefreshData follows them in
                // the same coroutine. PageViewInUbt fires only for a first load, and hideLoading
                // is called only when showLoading was.
                init(emptyMap(), isShowLoading)
                sendEvent(FreightGrabOrderRefreshFirstActionEvent())
                sendEvent(FreightGrabOrderRefreshSecondActionEvent())
                submitSingleEvent(FreightGrabOrderSingleEvent.FinishRefreshData)
                if (isFirst) submitSingleEvent(FreightGrabOrderSingleEvent.PageViewInUbt)
                if (isShowLoading) hideLoading()
            }
        } else {
            submitSingleEvent(FreightGrabOrderSingleEvent.FinishRefreshData)
            submitSingleEvent(FreightGrabOrderSingleEvent.CloseRefresh)
            submitSingleEvent(FreightGrabOrderSingleEvent.SetEmptyView(NET_ERROR))
        }
    }
}
