/*
 * Runs the home page's in-progress order card: it fetches order data, renders it into a
 * MagicBoxLayout from a style URL, and reacts to clicks, countdown ends and local broadcasts.
 * loadData hands the chosen map to its success lambda; populate stores a map in orderData and,
 * once rendering succeeds, either sends exposure tracking or hands interest data to DslItemHelper.
 * Card clicks go through dispatchAction to the multi-order popup, a prize claim request or a web
 * page. Timer ends, broadcasts and successful prize claims each call RefreshOrderCallback with
 * their own source code, so bindRefreshCallback must run first for them to reach anyone.
 */
package com.cytavel.homepage.card

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.GetCustomCouponNewParam
import com.cytavel.homepage.api.request.GetCustomCouponNewRequest
import com.cytavel.homepage.api.request.ProgressOrderRequest
import com.cytavel.homepage.model.ProgressOrderEntity
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.utils.logDebug
import com.cytavel.homepage.widget.ProgressOrderPopupView
import com.cytavel.homepage.widget.ProgressOrderSecondDown
import com.cytavel.library.lego.helper.DslItemHelper
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.ICountDownResultAdapter
import com.cytavel.magiccube.v2.click.IOnCubeCountDownListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 进行中订单逻辑处理
 */
class ProgressOrderDomain(
    private val coroutineScope: CoroutineSupport = CoroutineSupport(),
    private val secondDownCallback: ProgressOrderSecondDown.SecondDownCallback
) : ProgressOrderSecondDown.SecondDownCallback{

    /**
     * Created once and then reused, so repeated registration keeps the same receiver instance.
     */
    private var refreshReceiver: BroadcastReceiver? = null
    /**
     * Holds the most recently shown popup; loadData's interest branch and destroy dismiss it.
     */
    private var popupView: ProgressOrderPopupView? = null
    /**
     * Stays null until bindRefreshCallback runs; while it is null, timer, broadcast and prize
     * refreshes do nothing.
     */
    private var refreshCallback: RefreshOrderCallback? = null

    // 订单数据
    private var orderData: Map<String, Any?>? = null
    /**
     * Written only in loadData's order branch and read by showPopup and refreshPopup; an
     * interest-scene response leaves the previous list in place.
     */
    private var orderList: List<Any>? = null

    // 秒转分倒计时
    private var secondDownPrimary: ProgressOrderSecondDown? = null
    /**
     * Replaced on every TYPE_SECONDARY attach, so destroy reaches only the newest instance.
     */
    private var secondDownSecondary: ProgressOrderSecondDown? = null

    /**
     * inflate 订单xml
     * @param mContext Context?
     * @return View?
     */
    fun inflateView(mContext: Context?): View? {
        // With a null parent the layout's root gets no parent layout params until the caller adds
        // it to a container.
        return if (mContext == null) null else LayoutInflater.from(mContext)
            .inflate(R.layout.homepage_card_progress_order, null)
    }

    /**
     * 按类型给卡片容器注册倒计时模板
     */
    fun attachTemplate(v: View, type: Int): MagicBoxLayout? {
        val container = v.findViewById<View>(R.id.dslContainerView)
        // Returns null when dslContainerView is absent or is not a MagicBoxLayout.
        val magicBoxLayout = container as? MagicBoxLayout ?: return null
        // Any type other than the two constants registers nothing but still returns the layout.
        when (type) {
            TYPE_PRIMARY -> {
                // The primary countdown is reused across calls and reports to the constructor's
                // secondDownCallback, not to this class, so its finish never reaches
                // onTimerFinish.
                val secondDown =
                    secondDownPrimary ?: ProgressOrderSecondDown().apply {
                        secondDownCallBack = getSecondDownCallbackValue()
                    }
                secondDownPrimary = secondDown
                magicBoxLayout.registerCustomerTemplate(secondDown)
            }
            TYPE_SECONDARY -> {
                // The secondary countdown reports to this class, so its finish ends in
                // refreshData(REFRESH_FROM_TIMER).
                val secondDown = ProgressOrderSecondDown().apply {
                    secondDownCallBack = this@ProgressOrderDomain
                }
                secondDownSecondary = secondDown
                magicBoxLayout.registerCustomerTemplate(secondDown)
            }
        }
        return magicBoxLayout
    }

    /**
     * 注册receiver
     * @param mContext Context?
     */
    fun bindRefreshCallback(mContext: Context?, refreshCallback: RefreshOrderCallback? = null) {
        // Replaces any earlier callback; calling with the default null clears it.
        this.refreshCallback = refreshCallback
        registerReceiver(mContext)
    }

    /**
     * 填充订单数据
     * @param activityContext Context?
     * @param dslContainerView MagicBoxLayout?
     * @param data Any?
     * @param onItemClick (() -> Unit)? 点击回调
     */
    fun populate(activityContext: Context?, dslContainerView: MagicBoxLayout?, data: Any?, onItemClick: (() -> Unit)? = null){
        activityContext ?: return
        // Skips work for a finishing Activity, so no cube is loaded into a page that is closing.
        if (activityContext is Activity && activityContext.isFinishing) {
            return
        }

        // Non-map data returns early and leaves the previously stored orderData unchanged.
        val orderData = data as? Map<String, Any?> ?: return
        // Stored before rendering, so clicks and tracking read this map even if the load later
        // fails.
        this.orderData = orderData

        coroutineScope.launch {
            // This check runs inside the coroutine, after orderData has already been replaced.
            dslContainerView ?: return@launch
            val url = orderData["styleUrl"] as? String
            // A countdown that ends inside the rendered cube also triggers a timer refresh.
            val magicInfo = MagicInfo.Builder().setCountDownListener(object : IOnCubeCountDownListener.OnCubeCountDownListenerWrapper() {
                override fun onCountDownFinish(adapter: ICountDownResultAdapter) {
                    super.onCountDownFinish(adapter)
                    onTimerFinish()
                }
            }).build()

            dslContainerView.loadByUrl(
                url, orderData, magicInfo, object : OnLoadStateListener {
                    override fun onLoadSuccess() {
                        // Exposure tracking happens only after a successful render; a failure is
                        // only logged.
                        handleOrderData(orderData)
                    }

                    override fun onLoadFailed(code: Int, msg: String?) {
                        logDebug("home_interests", "-onLoadFailed", msg)
                    }

                }
            ) { action ->
                dispatchAction(action, activityContext, onItemClick)
            }
        }
    }

    /**
     * 设置行程订单卡片数据
     * @param data Any?
     */
    fun setOrderData(data: Any?){
        // Updates the map that clicks and tracking read, without rendering anything.
        val itemData = data as? Map<String, Any?> ?: return
        orderData = itemData
    }

    /**
     * 数据私有字段 取不到 让外部套一层
     * @return SecondDownCallback
     */
    fun getSecondDownCallbackValue(): ProgressOrderSecondDown.SecondDownCallback {
        // Exposes the constructor-injected callback so attachTemplate can wire it into the primary
        // countdown.
        return secondDownCallback
    }

    /**
     * 请求数据
     * @param success Function1<Any?, Unit> 请求回调
     */
    fun loadData(success: (Any?) -> Unit) {
        // The request runs on IO, and the result is handled on Main so the success lambda and the
        // popup touch UI on the main thread.
        coroutineScope.launch(Dispatchers.IO) {
            val api = HomePageClient.createService(HomePageService::class.java)
            val params = ProgressOrderRequest()
            val resp = api.getProgressOrder(params).await()
            withContext(Dispatchers.Main) {
                // A failed response passes null, so the caller gets one callback either way.
                if (resp.isSuccess) {
                    val orders = resp.data
                    // Interest scene: c_scene is added only if interests is a HashMap, but
                    // interests is passed on regardless, and any open popup is then closed.
                    if (orders?.isInterestsScene() == true) {
                        val interests = orders.interests as? HashMap<String, Any?>
                        interests?.put("c_scene", orders.scene)
                        success(orders.interests)
                        // 处理弹窗
                        dismissPopup()
                    } else {
                        // Order scene: orderList is overwritten, possibly with null, and c_scene
                        // falls back to 0; with null data, success receives null.
                        val showOrder = orders?.showOrder as? HashMap<String, Any?>
                        orderList = orders?.orderList
                        showOrder?.put("c_scene", orders?.scene ?: 0)
                        success(orders?.showOrder)
                    }
                } else {
                    success(null)
                }
            }
        }
    }

    /**
     * 关闭进展订单中 秒转分倒计时
     */
    fun destroyPrimarySecondDown(){
        // destroy does not call this, so the owner must stop the primary countdown separately.
        secondDownPrimary?.onDestroy()
    }

    /**
     * 关闭进展订单倒计时
     */
    private fun destroySecondDown(){
        secondDownSecondary?.onDestroy()
    }

    /**
     * onDestroy
     */
    fun destroy(mContext: Context?){
        // Unregisters the receiver, destroys the coroutine scope, stops the secondary countdown
        // and dismisses the popup, in that order.
        unregisterReceiver(mContext)
        coroutineScope.destroy()
        destroySecondDown()
        popupView?.dismissDialog()
    }

    /**
     * 卡片曝光+类型埋点
     * @param data Map<String, Any?>
     */
    private fun trackOrderExposure(data: Map<String, Any?>){
        // 卡片from曝光埋点
        trackModuleExpose(data)
        // 更多卡片埋点
        trackMoreExpose()
        // 跨端入口卡片埋点
        trackCrossExpose()
    }

    /**
     * 中奖页券列表（business=100）
     * 字段crossActivity
     * activityCode：活动code
     * packageCode：奖励包code
     * prizeCode：奖品code
     * @param context Context?
     */
    private fun prizeReceiveAction(context: Context?) {
        // With no crossActivity the request is still sent, with null codes; activityCode goes both
        // to the request and to its param.
        val data = orderData ?: return
        val crossActivity = data["crossActivity"] as? Map<String, Any?>
        val activityCode = crossActivity?.get("activityCode") as? String
        val arg = GetCustomCouponNewParam(
            crossActivity?.get("activityCode") as? String,
            crossActivity?.get("packageCode") as? String,
            crossActivity?.get("prizeCode") as? String
        )
        val request = GetCustomCouponNewRequest(
            activityCode = activityCode,
            scene = "100",
            operation = "receivePrize",
            cityCode = null,
            adCode = null,
            param = arg
        )

        coroutineScope.launch {
            val resp = HomePageClient.createService(HomePageService::class.java)
                .getCustomCouponNew(request).await()
            withContext(Dispatchers.Main) {
                // The success toast shows even when data is null, but the card refreshes only when
                // data is present.
                if (resp.isSuccess) {
                    Toast.makeText(
                        context,
                        context?.getString(R.string.homepage_get_coupon_success),
                        Toast.LENGTH_SHORT
                    ).show()
                    if (resp.data != null) {
                        refreshCallback?.refreshData(RefreshOrderCallback.REFRESH_FROM_PRIZE)
                    }
                } else {
                    // A failure with a blank or null message shows nothing.
                    if (!resp.msg.isNullOrBlank()) {
                        Toast.makeText(
                            context,
                            resp.msg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * homepage 卡片from曝光埋点
     * @param map Map<String, Any?>?
     */
    private fun trackModuleExpose(map: Map<String, Any?>?) {
        // Tracks only a non-empty map that has a moduleId, which is used as both event
        // identifiers.
        if (map.isNullOrEmpty()) {
            return
        }
        val moduleId = map["moduleId"]?.toString() ?: return
        val event = ExposeEvent("platform", "app_home_new", moduleId, moduleId, 1)
        event.putBusinessInfo("order_status", map["exposeFrom"]?.toString())
        event.putBusinessInfo("businessType", map["businessType"]?.toString())
        HiUBT.getInstance().track(event)
    }

    /**
     * dismissDialog弹窗
     */
    private fun dismissPopup(){
        // Dismisses only a popup that is currently showing.
        val view = popupView ?: return
        if (view.isShowing){
            view.dismissDialog()
        }
    }

    /**
     * 展示多订单列表弹窗
     * @param mContext Context
     */
    private fun showPopup(mContext: Context) {
        // Each call builds a new popup and replaces the reference; any earlier popup is not
        // dismissed here.
        if (orderList.isNullOrEmpty()) return
        val view = ProgressOrderPopupView(
            mContext,
            R.style.HomeBottomSheetDialogStyle,
            coroutineScope,
            this@ProgressOrderDomain
        )
        popupView = view
        view.showPopupView(orderList)
    }

    /**
     * 点击多订单更多按钮埋点
     */
    private fun trackClickMore(){
        val event = ClickButtonEvent("platform", "app_home_new", "Order_progressmore")
        // A missing count is reported as an empty string.
        val num = orderData?.get("multiOrderNum")?.toString() ?: ""
        event.putBusinessInfo(
            "businessType",
            num
        )
        HiUBT.getInstance().track(event)
    }

    /**
     * 跨端入口点击打点
     */
    private fun trackCrossClick(){
        // 跨段入口逻辑处理
        val data = orderData ?: return
        val crossActivity = data["crossActivity"] as? Map<String, Any?> ?: return
        // toString on a missing value yields "null", hence the extra check: no marketingContent
        // gives platform_cross1, while "abc" gives platform_cross2.
        val bizId = crossActivity["marketingContent"].toString()
        val bid = if (bizId.isNotBlank() && bizId != "null") "platform_cross2" else "platform_cross1"
        val crossEvent = ClickButtonEvent("platform", "app_home_new", bid)
        crossEvent.putBusinessInfo("businesstype", crossActivity["crossBizType"]?.toString())
        crossEvent.putBusinessInfo("businessCode", crossActivity["bizCode"]?.toString())
        HiUBT.getInstance().track(crossEvent)
    }

    /**
     * 跨端入口 有营销内容 platform_cross2，否则platform_cross1
     */
    private fun trackCrossExpose() {
        // 跨段入口逻辑处理
        val data = orderData ?: return
        // Mirrors trackCrossClick's id choice but sends an exposure event instead of a click.
        val crossActivity = data["crossActivity"] as Map<String, Any?>? ?: return
        val bizId = crossActivity["marketingContent"].toString()
        val bid = if (bizId.isNotBlank() && bizId != "null") "platform_cross2" else "platform_cross1"
        val crossEvent =
            ExposeEvent("platform", "app_home_new", bid, bid, 1)
        crossEvent.putBusinessInfo("businesstype", crossActivity["crossBizType"]?.toString())
        crossEvent.putBusinessInfo("businessCode", crossActivity["bizCode"]?.toString())
        HiUBT.getInstance().track(crossEvent)
    }

    /**
     * 卡片更多 曝光
     */
    private fun trackMoreExpose() {
        val data = orderData
        if (data.isNullOrEmpty()) {
            return
        }
        // A missing count becomes 0 and sends nothing; "2" sends an event with businessType "2".
        val multiOrderNum = data["multiOrderNum"]?.toString()?.toInt() ?: 0
        if (multiOrderNum <= 0) {
            return
        }
        val moreEvent =
            ExposeEvent(
                "platform",
                "app_home_new",
                "Order_progressmore",
                "Order_progressmore",
                1
            )
        moreEvent.putBusinessInfo("businessType", data["multiOrderNum"]?.toString())
        HiUBT.getInstance().track(moreEvent)
    }

    /**
     * 刷新正在展示的多订单弹窗数据
     */
    fun refreshPopup(){
        // Only pushes the current orderList into a popup that is already showing, so it is useful
        // after loadData has refreshed the list.
        val orders = orderList
        if (orders.isNullOrEmpty()) return
        if(popupView?.isShowing == true){
            popupView?.updateData(orderList)
        }
    }

    /**
     * 注册多订单更新receiver
     * @param mContext Context?
     */
    private fun registerReceiver(mContext: Context?) {
        mContext ?: return
        // Unregistering before registering means repeated binds leave one registration; exceptions
        // from either step are swallowed.
        if (refreshReceiver == null) {
            refreshReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Any broadcast with this action triggers a refresh; the intent's contents are
                    // ignored.
                    refreshCallback?.refreshData(RefreshOrderCallback.REFRESH_FROM_RECEIVER)
                }
            }
        }

        refreshReceiver?.let {
            try {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(it)
                LocalBroadcastManager.getInstance(mContext).registerReceiver(
                    it,
                    IntentFilter("com.cytavel.homepage.refresh_progress_orders")
                )
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    /**
     * 解注册多订单更新receiver
     * @param mContext Context?
     */
    private fun unregisterReceiver(mContext: Context?) {
        mContext ?: return
        refreshReceiver?.let {
            try {
                // The receiver object is kept, so a later bind re-registers the same instance.
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(it)
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    /**
     * 分发cube 点击事件
     * @param action String 活动url or 多订单弹窗
     * @param mContext Context?
     * @param abTestCallback (() -> Unit)? 点击回调
     */
    private fun dispatchAction(action: String, mContext: Context?, abTestCallback: (() -> Unit)?){
        // Matching is by substring and check-more is tested first, so an action containing both
        // paths opens the popup.
        when{
            action.contains(CHECK_MORE_PATH) -> {
                trackClickMore()
                mContext?.let { context ->
                    showPopup(context)
                }
            }
            action.contains(PRIZE_RECEIVE_PATH) -> {
                trackCrossClick()
                prizeReceiveAction(mContext)
            }
            else -> {
                // Any other action is treated as a URL; the click callback runs before the web
                // page opens.
                abTestCallback?.invoke()
                WebStarter.with(mContext).setUrl(action).start()
            }
        }
    }

    /**
     * 处理订单数据方法
     * 订单卡片渲染成功后，处理兴趣或订单场景
     * @param orderData Map<String, Any?>
     */
    private fun handleOrderData(orderData: Map<String, Any?>){
        // Interest-scene maps go to DslItemHelper instead of exposure tracking.
        if(ProgressOrderEntity.isInterestsScene(orderData)){
            DslItemHelper.handleInterestsData(orderData)
        } else {
            trackOrderExposure(orderData)
        }
    }

    /**
     * Reached from the cube countdown listener in populate and from the secondary countdown.
     */
    override fun onTimerFinish() {
        refreshCallback?.refreshData(RefreshOrderCallback.REFRESH_FROM_TIMER)
    }

    companion object {
        /**
         * Values for attachTemplate's type argument.
         */
        const val TYPE_PRIMARY = 0      // 秒转分
        const val TYPE_SECONDARY = 1    // 进度订单内

        private const val CHECK_MORE_PATH = "homepage/order/checkmore"
        private const val PRIZE_RECEIVE_PATH = "/homepage/order/prize/receive"
    }

    /**
     * refreshData 回调
     */
    interface RefreshOrderCallback {
        fun refreshData(refreshFrom: Int)

        companion object {
            // Source codes passed to refreshData so the owner can tell which trigger asked for a
            // refresh.
            const val REFRESH_FROM_RECEIVER = 1
            const val REFRESH_FROM_TIMER = 2
            const val REFRESH_FROM_PRIZE = 3
        }
    }
}
