/*
 * Drives the order info card on the driver's match page. It shows the route summary and the entry
 * points for auto-accepting orders and for trip trusteeship, and it handles the notification tip,
 * republishing and modifying the trip. It hooks into the host activity's lifecycle: onCreate
 * registers on EventBus, routes OrderInfoVM's one-shot events to the view setters and wires the
 * click listeners, and onDestroy unregisters. State comes from two activity-scoped view models and
 * from driver certification values read once from shared preferences. Views are looked up by id on
 * each use, never cached. The publish, auto-accept and trusteeship clicks first run
 * isNoticeRequired, and when it is true they only ask HitchMatchDriverVM to show the notice
 * dialog.
 */
package com.cytavel.hitch.business.match.newDriver.ui

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.newDriver.ui.action.HitchMatchDriverUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.OrderInfoUISingleEvent
import com.cytavel.hitch.business.match.newDriver.viewmodel.HitchMatchDriverVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.OrderInfoVM
import com.cytavel.hitch.business.model.match.model.entity.PeerInfo
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.order.details.HitchAutoTakeOrderSettingsActivity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.business.widget.loading.HitchLoadingIndicatorView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.slideInOrOut
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.truncateText
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hitchplatform.utils.show
import com.cytavel.mvi.ext.withUISingleEvent
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * 订单信息卡片
 */
class OrderInfoCard(
    activity: AppCompatActivity,
) : AssociateActivity(activity) {

    /**
     * Scoped to the host activity, so every component of that activity that asks ViewModelProvider
     * for OrderInfoVM gets this same instance. The lazy delegate creates it on first access, which
     * is the initEvents call in onCreate.
     */
    private val vm: OrderInfoVM by lazy { ViewModelProvider(activity).get(OrderInfoVM::class.java) }

    /**
     * This is the same activity-scoped instance the page uses. Here it only receives
     * ShowNoticeDialogAction, which is submitted whenever isNoticeRequired blocks a click.
     */
    private val hitchMatchDriverVm: HitchMatchDriverVM by lazy {
        ViewModelProvider(activity).get(HitchMatchDriverVM::class.java)
    }

    /**
     * Read once on first access and never refreshed for the card's lifetime. A missing key yields
     * -1, which is neither 1 nor 2, so in isNoticeRequired it falls through to the
     * driverType/auditType/newDriver test.
     */
    private val auditStatus by lazy {
        HitchSPConfig.getCreateSpHandle(getContext())
            .getInt(HitchSPConfig.driverAuthStatusKey(), -1)
    }

    /**
     * Defaults to 0 when the key is absent. That default can never satisfy the auditType == 3
     * condition in isNoticeRequired.
     */
    private val auditType by lazy {
        HitchSPConfig.getCreateSpHandle(getContext())
            .getInt(HitchSPConfig.driverAuthTypeKey(), 0)
    }

    /**
     * Defaults to 0 when the key is absent. isNoticeRequired only reacts to the value 1.
     */
    private val driverType by lazy {
        HitchSPConfig.getCreateSpHandle(getContext()).getInt(
            HitchSPConfig.driverDriverTypeKey(),
            0
        )
    }

    /**
     * Defaults to true when the key is absent. That makes the second branch of isNoticeRequired
     * false unless the preference is explicitly stored as false.
     */
    private val newDriver by lazy {
        HitchSPConfig.getCreateSpHandle(getContext()).getBoolean(HitchSPConfig.driverNewDriverKey(), true)
    }

    /**
     * registerEventBus is paired with unregisterEventBus in onDestroy. onEvent only receives
     * CommonPostEvent between these two calls.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        registerEventBus(this)
        initEvents()
        initListeners()
    }

    /**
     * Unregisters before calling super, mirroring the order in onCreate. This stops EventBus from
     * delivering onEvent into a card whose owner is being destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        unregisterEventBus(this)
        super.onDestroy(owner)
    }

    /**
     * 设置路线信息
     */
    fun bindRouteInfo(
        startAddress: String,
        endAddress: String,
        date: String,
        passengerCount: Int,
    ) {

        // These hold the text actually shown. They differ from the parameters only when both
        // addresses are longer than 8 characters and get truncated.
        var startAddr = startAddress
        var endAddr = endAddress

        // With both addresses too long, each is cut by truncateText(8) and the start view's width
        // cap is lifted. For example, lengths 10 and 12 both get truncated, while lengths 10 and 5
        // take the next branch instead.
        if (startAddress.length > 8 && endAddress.length > 8) { //起终点都超过8个字时各截取8个字
            startAddr = startAddress.truncateText(8)
            endAddr = endAddress.truncateText(8)
            activity.findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
        } else if (startAddress.length > 8) { //起点大于8个字，自适应
            // Width of the address row in pixels. It is 0 if the row has not been laid out yet,
            // and null if the view is absent.
            val llAddress = activity.findViewById<LinearLayout>(R.id.llAddress)?.width
            // Measures the untruncated end address with the end view's own paint, so the start
            // view gets only the space that remains.
            val endAddressWidth =
                activity.findViewById<TextView>(R.id.tvEndAddress2)?.paint?.measureText(endAddress)
                    ?.toInt()
            // Cap = row width − end text width − 42dp. For example, a 900px row, a 300px end text
            // and density 3 (42dp = 126px) give 474px. If the row is missing, the result is null.
            val startMaxWidth =
                llAddress?.minus(endAddressWidth ?: 0)?.minus(DeviceUtil.dp2px(getContext(), 42f))
            // A null or non-positive cap, as with an unlaid-out row of width 0, leaves the start
            // view's current maxWidth untouched instead of setting it to zero or a negative value.
            if ((startMaxWidth ?: 0) <= 0) {
                null
            } else {
                startMaxWidth
            }?.let {
                activity.findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = it
            }
        } else {
            // When the start address fits in 8 characters, any cap left over from an earlier bind
            // is removed.
            activity.findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
        }

        // Empty addresses never overwrite the text already shown. This holds for the end address
        // below as well.
        if (startAddr.isNotEmpty()) {
            activity.findViewById<TextView>(R.id.tvStartAddress2)?.text = startAddr
        }
        if (endAddr.isNotEmpty()) {
            activity.findViewById<TextView>(R.id.tvEndAddress2)?.text = endAddr
        }
        // The date must match "yyyy-MM-dd HH:mm". Any exception from parsing or formatting is
        // swallowed, so a malformed date keeps the previous text.
        try {
            activity.findViewById<TextView>(R.id.tvDate2)?.text =
                HitchDateUtils.formatDateTime(HitchDateUtils.parse(date, "yyyy-MM-dd HH:mm").millis)
        } catch (e: Exception) {

        }
        (if (passengerCount > 0) passengerCount else null)?.let {

            // Runs only for a positive count. Zero or a negative count leaves the previous
            // passenger text as it is.
            activity.findViewById<TextView>(R.id.tvPeopleCount2)?.text =
                getContext().getString(R.string.hitch_passenger_count, it)
        }
    }

    /**
     * The state comes from ShowAutoOrderViewStateEvent. -1 hides the whole auto-accept/trusteeship
     * area, 1 shows the trusteeship entry with its warning icon, and 0 or 2 show the auto-take
     * button. Any other value leaves every view unchanged.
     */
    private fun setTrusteeshipState(state: Int, loading: Boolean) {
        when (state) {
            -1 -> {
                activity.findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.hide()
                activity.findViewById<TextView>(R.id.tvOrderTrusteeship)?.hide()
                activity.findViewById<ImageView>(R.id.ivWarning)?.hide()
                activity.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.hide()
                activity.findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.hide()
            }

            1 -> {
                activity.findViewById<TextView>(R.id.tvOrderTrusteeship)?.apply {
                    text = if (loading) {
                        ""
                    } else {
                        ""
                    }
                }
                // In state 1 the trusteeship text and warning icon replace tvAutoTakeOrder2 inside
                // the same llAutoTakeOrder container. The spinner follows the event's loading
                // flag.
                activity.findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.show()
                activity.findViewById<TextView>(R.id.tvOrderTrusteeship)?.show()
                activity.findViewById<ImageView>(R.id.ivWarning)?.show()
                activity.findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisible(loading)
                activity.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.hide()
                // The exposure is tracked each time a state-1 event arrives, not once per page.
                // isTrusteeship is "1" only when trusteeshipConfig exists with type 1, and "0"
                // otherwise, including when the config is null.
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EDIT_TRUSTEESHIP,
                    "isTrusteeship" to (if (vm.trusteeshipConfig?.type == 1) "1" else "0"),
                    "driv_journey_guid" to vm.journeyGuid
                )
            }

            // States 0 and 2 share one layout: the container and tvAutoTakeOrder2 are shown, the
            // trusteeship text and warning icon are hidden, and the spinner follows loading.
            0, 2 -> {
                activity.findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.show()
                activity.findViewById<TextView>(R.id.tvOrderTrusteeship)?.hide()
                activity.findViewById<ImageView>(R.id.ivWarning)?.hide()
                activity.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.show()
                activity.findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisible(loading)
            }

            else -> {

            }
        }
    }

    /**
     * 点击"常用地址自动接单"弹窗按钮埋点
     */
    private fun trackCommonAddressAutoReceive(condition: AutoReceiveCondition) {
        // function 2 maps to the open event and 3 to the modify event. Every other value,
        // including 4 which the dialog uses for closing, is logged as the close event.
        val action = when (condition.function) {
            2 -> HitchClickUbtLogValues.CLICK_DRIVER_COMMON_ADDRESS_OPEN_AUTO_RECEIVE
            3 -> HitchClickUbtLogValues.CLICK_DRIVER_COMMON_ADDRESS_MODIFY_AUTO_RECEIVE
            else -> HitchClickUbtLogValues.CLICK_DRIVER_COMMON_ADDRESS_CLOSE_AUTO_RECEIVE
        }
        // flagValue is the map serialized to JSON. The rate gets a percent suffix (15 becomes
        // "15%"), weeks goes in as its toString, and IsCrossCity is always "0" for common-address
        // auto-accept.
        HitchUbt.onEvent(
            getContext(),
            action,
            "flagType" to "",
            "flagValue" to hashMapOf(
                "HitchRate" to "${condition.hitchRate}%",
                "Seat" to condition.seatCount,
                "AcceptTime" to condition.acceptTime,
                "AcceptWeekDay" to condition.weeks.toString(),
                "IsCrossCity" to "0",
                "PhoneCall" to condition.phoneNotice
            ).toJson(),
        )
    }

    /**
     * 点击"匹配自动接单"弹窗按钮埋点
     */
    private fun trackMatchAutoReceive(condition: AutoReceiveCondition, isCrossCity: Boolean) {
        // Uses the same function-to-event mapping as trackCommonAddressAutoReceive, but with the
        // match-page event names.
        val action = when (condition.function) {
            2 -> HitchClickUbtLogValues.CLICK_DRIVER_MATCH_OPEN_AUTO_RECEIVE
            3 -> HitchClickUbtLogValues.CLICK_DRIVER_MATCH_MODIFY_AUTO_RECEIVE
            else -> HitchClickUbtLogValues.CLICK_DRIVER_MATCH_CLOSE_AUTO_RECEIVE
        }
        // Unlike the common-address variant, this payload has no AcceptWeekDay. IsCrossCity comes
        // from the caller's city-code comparison.
        HitchUbt.onEvent(
            getContext(),
            action,
            "flagType" to "",
            "flagValue" to hashMapOf(
                "HitchRate" to "${condition.hitchRate}%",//自定义设置加价率
                "Seat" to condition.seatCount, //自定义设置座位数
                "AcceptTime" to condition.acceptTime, //自定义设置接单时长
                "IsCrossCity" to if (isCrossCity) "1" else "0", //是否跨城
                "PhoneCall" to condition.phoneNotice //拨打电话
            ).toJson(),
        )
    }

    /**
     * 设置自动接单的viewstate
     */
    private fun setAutoTakeViews(loading: Boolean, hasSetAutoTake: Boolean) {
        // hasSetAutoTake picks between the two button labels. The chosen text is applied both to
        // tvAutoTakeOrder and, in states 0 and 2, to tvAutoTakeOrder2.
        val completeOpenAutoTakeOrder =
            if (hasSetAutoTake) R.string.hitch_auto_snatching_orders else R.string.hitch_auto_snatch_orders
        val snatchOrdersText = getContext().getString(completeOpenAutoTakeOrder)
        activity.findViewById<TextView>(R.id.tvAutoTakeOrder)?.setVisible(loading)
        activity.findViewById<HitchLoadingIndicatorView>(R.id.loadingView)
            ?.setVisible(hasSetAutoTake)
        activity.findViewById<TextView>(R.id.tvAutoTakeOrder)?.text = snatchOrdersText

        // 处理等待接单时候的按钮展示"自动抢单中"替换"开启自动抢单"
        when (vm.resolveAutoOrderState()) {
            -1 -> {
                // The layout is chosen by vm.resolveAutoOrderState(), not by the event. -1 hides
                // every auto-accept and trusteeship view, the same as state -1 in
                // setTrusteeshipState.
                activity.findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.hide()
                activity.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.hide()
                activity.findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.hide()
                activity.findViewById<TextView>(R.id.tvOrderTrusteeship)?.hide()
                activity.findViewById<ImageView>(R.id.ivWarning)?.hide()
            }

            // Same visibility as states 0 and 2 in setTrusteeshipState. Here, though, the spinner
            // follows hasSetAutoTake instead of loading, and the button text is updated.
            2, 0 -> {
                activity.findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.show()
                activity.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.show()
                activity.findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)
                    ?.setVisible(hasSetAutoTake)
                activity.findViewById<TextView>(R.id.tvOrderTrusteeship)?.hide()
                activity.findViewById<ImageView>(R.id.ivWarning)?.hide()
                activity.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.text = snatchOrdersText
            }

            // The trusteeship entry is shown with its warning icon. Unlike setTrusteeshipState, no
            // exposure is tracked here. A state outside -1, 0, 1 and 2 changes none of these
            // views.
            1 -> {
                activity.findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.show()
                activity.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.hide()
                activity.findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)
                    ?.setVisible(hasSetAutoTake)
                activity.findViewById<TextView>(R.id.tvOrderTrusteeship)?.show()
                activity.findViewById<ImageView>(R.id.ivWarning)?.show()
            }
        }
    }

    /**
     * 根据认证状态、认证类型、司机类型判断是否需要先弹出报备提示
     */
    private fun isNoticeRequired(): Boolean {
        // True when auditStatus is 2. It is also true when auditStatus is not 1, driverType is 1,
        // auditType is 3 and newDriver is false. Example: an absent status (-1) with driverType 1,
        // auditType 3 and newDriver stored as false gives true; the same values with newDriver
        // absent (default true) give false.
        return 2 == auditStatus ||
                (1 != auditStatus
                        && driverType == 1
                        && auditType == 3
                        && !newDriver)
    }

    /**
     * vm事件监听
     */
    private fun initEvents() {
        // Handles the three OrderInfoVM one-shot event types. A toast only appears when the host
        // is a HitchBaseActivity; otherwise the message is dropped.
        withUISingleEvent(vm) { event ->
            when (event) {
                is OrderInfoUISingleEvent.ShowAutoOrderViewStateEvent -> {
                    setTrusteeshipState(event.state, event.loading)
                }
                is OrderInfoUISingleEvent.ShowAutoTakingOrderBtnEvent -> {
                    setAutoTakeViews(event.loading, event.hasSetAutoTake)
                }
                is OrderInfoUISingleEvent.ToastEvent -> {
                    (activity as? HitchBaseActivity)?.showMessage(event.message)
                }
            }
        }
    }

    /**
     * 点击事件
     */
    private fun initListeners() {
        // 点击” 重新发单“按钮
        activity.findViewById<TextView>(R.id.tvPublish).setOnClickListener {
            //需要报备时弹出报备提示弹窗，否则跳转发单页面
            if (isNoticeRequired()) {
                // When notice is required the click does nothing else: no page is opened and
                // nothing is tracked.
                hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.ShowNoticeDialogAction)
            } else {
                // tvPublish, ivClose, tvOpen, tvCommonAutoTakeOrder and tvAutoTakeOrder are
                // dereferenced without a null check, so the layout must contain them or
                // initListeners throws. The other views use ?. and may be absent.
                HitchPublishDriverActivity.startWithPubSource(
                    getContext(),
                    if (vm.type == 3) "" else ""
                )

                // pax_journey_num is the size of poolOrderInfos when the recycler's adapter is a
                // HitchMatchDriverOrderAdapter. Otherwise the nullable value is stringified as
                // "null". destination_label falls back to an empty string when discoveryItem is
                // null.
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SEARCH,
                    "source" to vm.source,
                    "driv_journey_guid" to vm.journeyGuid,
                    "driv_route_guid" to "",
                    "time_filter" to vm.orderGuid,
                    "pax_journey_num" to (activity.findViewById<RecyclerView>(R.id.orderRecycler)?.adapter?.let {
                        (it as? HitchMatchDriverOrderAdapter)?.poolOrderInfos?.size
                    }).toString(),
                    "rank_type" to vm.mapAutoReceiveType(vm.pageNum)
                        .toString(),
                    "destination_label" to (vm.discoveryItem?.text
                        ?: ""),
                )
            }
        }

        //有新订单提醒关闭按钮
        activity.findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener {
            // Passes the tip layout to slideInOrOut with 800 and false. This listener, like
            // tvOpen's, skips the notice check.
            slideInOrOut(activity.findViewById<LinearLayout>(R.id.llNotificationTip), 800, false)
        }
        //有新订单提醒，开启按钮
        activity.findViewById<TextView>(R.id.tvOpen).setOnClickListener {
            //系统通知管理界面
            SystemUtils.openNotificationSettings(getContext())
        }
        //车辆常用地址自动接单
        activity.findViewById<TextView>(R.id.tvCommonAutoTakeOrder).setOnClickListener {
            // Runs inside throttleClick like the other action buttons, and checks for notice
            // before opening the common-address dialog.
            throttleClick {
                if (isNoticeRequired()) {
                    hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.ShowNoticeDialogAction)
                } else {
                    openCommonAddressAutoTake()
                }
            }
        }

        //开启自动接单弹窗
        activity.findViewById<TextView>(R.id.tvAutoTakeOrder).setOnClickListener {
            // tvAutoTakeOrder and tvAutoTakeOrder2 behave identically. The second one is wired
            // with ?. and can be missing from the layout.
            throttleClick {
                if (isNoticeRequired()) {
                    hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.ShowNoticeDialogAction)
                } else {
                    openAutoTakeDialog()
                }
            }
        }

        //开启自动接单弹窗
        activity.findViewById<TextView>(R.id.tvAutoTakeOrder2)?.setOnClickListener {
            throttleClick {
                if (isNoticeRequired()) {
                    hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.ShowNoticeDialogAction)
                } else {
                    openAutoTakeDialog()
                }
            }
        }

        // 行程托管，类型2 点击事件
        activity.findViewById<TextView>(R.id.tvOrderTrusteeship)?.setOnClickListener {
            throttleClick {
                //认证相关逻辑
                if (isNoticeRequired()) {
                    hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.ShowNoticeDialogAction)
                } else {
                    // The trusteeship click is tracked only when no notice is required, and before
                    // the dialog opens. isTrusteeship uses the same type == 1 rule as the exposure
                    // event.
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EDIT_TRUSTEESHIP,
                        "isTrusteeship" to if (vm.trusteeshipConfig?.type == 1) {
                            "1"
                        } else {
                            "0"
                        },
                        "driv_journey_guid" to vm.journeyGuid
                    )
                    openOrderTrusteeshipDialog()
                }
            }
        }

        // 行程托管，类型2 提示icon点击事件
        activity.findViewById<ConstraintLayout>(R.id.llWarning)?.setOnClickListener {
            throttleClick {
                // The tip opens only while ivWarning is visible, which happens in state 1 of
                // either view setter.
                val ivWarning = activity.findViewById<ImageView>(R.id.ivWarning)
                // tip
                if (ivWarning?.isVisible() == true) {
                    // A null prePassiveResponse, null content or empty content shows nothing.
                    // Otherwise the content is shown as a popup anchored to llWarning.
                    vm.prePassiveResponse?.content?.takeIf { it.isNotEmpty() }?.let {
                        HitchPopupWindow.showOrderTrusteeshipTip(
                            getContext(),
                            activity.findViewById<ConstraintLayout>(R.id.llWarning), it, true
                        )
                    }
                }
            }
        }

        // 修改行程
        activity.findViewById<LinearLayout>(R.id.llModifyOrder)?.setOnClickListener {
            // The shared bargain list is read synchronously through its current LiveData value, so
            // data not yet posted is not considered.
            val disCussData = HitchDriverDiscussFareManager.getBargainJourneyListLiveData()
            val value = disCussData.value
            // The edit is blocked when any driver bargain order for this journey has a passenger
            // entry with bargainStatus 2. A null list is treated as empty, so it never blocks.
            if (value != null && (value.driverBargainOrderList ?: mutableListOf()).find {
                    it.driverJourneyGuid == vm.journeyGuid &&
                            it.paxBargainOrderList?.any { it.bargainStatus == 2 } == true
                } != null) {
                activity?.showToast("")
                return@setOnClickListener
            }
            // 修改行程灰色，不当正常页面处理，提示不可使用修改行程功能
            val grayTrusteeship = vm.trusteeshipConfig?.type == 1
            // This check runs only after the bargain check has passed. An active trusteeship (type
            // 1) blocks editing with its own toast.
            if (grayTrusteeship) {
                activity?.showToast(
                    getContext().getString(R.string.hitch_stop_order_trusteeship_to_modify)
                )
                return@setOnClickListener
            }
            // Tracking runs only after the publish page has been started, so blocked attempts are
            // never logged.
            openPublishDriverWithRoute()
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HITCH_ALTER_JOURNEY,
                "driver_journey_guid" to vm.journeyGuid
            )
        }
    }

    /**
     * Builds the route from vm. A missing order list gives an empty start time and 0 passengers.
     * modifyDriverOrderGuId passes the current journey to the publish page, together with the
     * fixed request code and source.
     */
    private fun openPublishDriverWithRoute() {
        HitchPublishDriverActivity.startWithRoute(
            getContext(),
            HitchRoute().apply {
                startTimeStamp = vm.matchOrderList?.startTime ?: ""
                passengerCount = vm.matchOrderList?.passengerNumber ?: 0
                startAddress = HitchRouteAddr.toRouteAddress(vm.startAddr)
                endAddress = HitchRouteAddr.toRouteAddress(vm.endAddr)
            },
            false,
            requestCode = 101,
            pubSource = "24",
            modifyDriverOrderGuId = vm.journeyGuid
        )
    }

    /**
     * 打开 修改托管弹框 and 开启行程托管弹窗
     */
    private fun openOrderTrusteeshipDialog() {
        // The start time string is parsed as epoch milliseconds. A null or non-numeric value falls
        // back to 0, so the dialog receives DateTime(0).
        val dialog = OrderTrusteeshipDialog.newInstance(
            2,
            vm.trusteeshipConfig,
            DateTime(vm.matchOrderList?.startTime.toLongOrDefault(0L))
        )
        dialog.setUbtParams(mapOf("driv_journey_guid" to vm.journeyGuid))
        dialog.setOnConfirmClickListener(object : OrderTrusteeshipDialog.OnConfirmClickListener {
            override fun onConfirmClick(
                condition: OrderTrusteeshipCondition,
                dialog: OrderTrusteeshipDialog,
                callback: OrderTrusteeshipDialog.LoadingStatusCallback
            ) {
                // function 2 opens, 3 modifies and 4 closes trusteeship, and any other value is
                // ignored. Each vm call receives the dialog and its loading callback; this
                // listener never dismisses the dialog itself.
                when (condition.function) {
                    2 -> {
                        vm.openOrderTrusteeship(
                            getContext(),
                            condition,
                            dialog,
                            callback
                        )
                    }
                    3 -> {
                        vm.modifyOrderTrusteeship(
                            getContext(),
                            condition,
                            dialog,
                            callback
                        )
                    }
                    4 -> {
                        vm.closeOrderTrusteeship(dialog, callback)
                    }
                }
            }
        })
        // Uses the fragment manager provided through AssociateActivity. No dismiss or click
        // tracking is attached, unlike the auto-take dialogs.
        dialog.show(getSupportFragmentManager())
    }

    /**
     * 自动接单操作动作,打开 || 关闭 的dialog
     */
    private fun openAutoTakeDialog() {

        // In state 2 no dialog is shown. autoReceiveDetail is prepared and the full settings page
        // opens instead, and the early return skips all of the dialog tracking below.
        if (2 == vm.resolveAutoOrderState()) {
            // run mutates the detail object held by vm, so these fields remain set on
            // vm.autoReceiveDetail after this call. A null detail skips the preparation, but the
            // settings page still starts.
            vm.autoReceiveDetail?.run {
                orderStartTime =
                    HitchDateUtils.formatStartTime(vm.matchOrderList?.startTime ?: "")
                // A null or empty start time gives a null date. A non-numeric one gives
                // DateTime(0).
                orderStartDate = vm.matchOrderList?.startTime?.takeIf { it.isNotEmpty() }
                    ?.let { DateTime(it.toLongOrDefault(0L)) }
                driverMaxSeatCount = vm.matchOrderList?.freeSeat ?: 0
                // phoneNotice is derived only while auto-receive is not yet open: a flag of 1
                // becomes "1" and any other value becomes "0". Once it is open, the stored
                // phoneNotice is kept.
                if (!hasReceiveOpen) {
                    phoneNotice = if (phoneNoticeFlag == 1) {
                        "1"
                    } else {
                        "0"
                    }
                }
                // A default companion description is filled in only when the detail has none, so
                // server-provided peerInfo is never replaced.
                if (peerInfo == null) {
                    peerInfo = PeerInfo()
                        .apply {
                            describeList = listOf(
                                "有同行人员的订单将按拼成价结算，出发前可修改",
                                "车上亲友或其他渠道所接订单均需备注，未备注被投诉后会被平台禁止接单"
                            )
                            title = "车上同行人员"
                        }
                }
            }

            (getContext() as? Activity)?.let {
                // Cross-city means the start and end city codes differ. If matchDriverInfo or
                // either position is null, both sides can become null and compare equal, giving
                // false.
                val isCrossCity =
                    vm.matchDriverInfo?.driverStartPos?.cityCode != vm.matchDriverInfo?.driverEndPos?.cityCode
                HitchAutoTakeOrderSettingsActivity.start(
                    it,
                    vm.autoReceiveDetail,
                    isCrossCity,
                    vm.journeyGuid,
                    ""
                )
            }
            return
        }
        // Captured before the dialog opens, so the dismiss event reports the state at opening, not
        // the state after the user confirms.
        val hasReceiveOpen = vm.autoReceiveDetail?.hasReceiveOpen ?: false //是否已开启自动抢单
        val isCrossCity =
            vm.matchDriverInfo?.driverStartPos?.cityCode != vm.matchDriverInfo?.driverEndPos?.cityCode
        // This repeats the field preparation of the state-2 path, without the peerInfo default.
        // Mode 2 on the dialog distinguishes it from the common-address dialog, which uses 3.
        vm.autoReceiveDetail?.run {
            orderStartTime =
                HitchDateUtils.formatStartTime(vm.matchOrderList?.startTime ?: "")
            orderStartDate = vm.matchOrderList?.startTime?.takeIf { it.isNotEmpty() }
                ?.let { DateTime(it.toLongOrDefault(0L)) }
            driverMaxSeatCount = vm.matchOrderList?.freeSeat ?: 0
            if (!this.hasReceiveOpen) {
                phoneNotice = if (this.phoneNoticeFlag == 1) {
                    "1"
                } else {
                    "0"
                }
            }
        }

        val dialog =
            AutoTakeOrderDialog.newInstance(2, isCrossCity, vm.autoReceiveDetail)
                .setOnConfirmClickListener(object : AutoTakeOrderDialog.OnConfirmClickListener {
                    override fun onConfirmClick(
                        condition: AutoReceiveCondition,
                        dialog: AutoTakeOrderDialog,
                        callback: AutoTakeOrderDialog.LoadingStatusCallback
                    ) {
                        // Uses the same 2/3/4 mapping as the trusteeship dialog. Closing
                        // additionally tracks the close-reply click with parameters from
                        // vm.buildAutoReceiveTrackParams.
                        when (condition.function) {
                            2 -> {
                                vm.openAutoTakeOrder(
                                    getContext(),
                                    condition,
                                    dialog,
                                    callback
                                )
                            }
                            3 -> {
                                vm.modifyAutoTakeOrder(
                                    getContext(),
                                    condition,
                                    dialog,
                                    callback
                                )
                            }
                            4 -> {
                                vm.closeAutoTakeOrder(dialog, callback)
                                HitchUbt.trackClickHash(
                                    HitchClickUbtLogValues.CLICK_DRIVER_CLOSE_AUTO_REPLY,
                                    vm.buildAutoReceiveTrackParams(condition)
                                )
                            }
                            else -> {
                            }
                        }
                        // Runs after every confirm, whatever the function value, including close
                        // and unknown values. It stores the chosen rate under the match-page key
                        // and then logs the match event.
                        HitchSPConfig.getCreateSpHandle(getContext())
                            //记录加价幅度参数
                            .put(
                                "key_driver_auto_snatch_order_progress",
                                condition.hitchRate
                            )
                        // 埋点
                        trackMatchAutoReceive(condition, isCrossCity)
                    }
                })
        // Page-out tracking fires on any dismissal, confirmed or cancelled, using hasReceiveOpen
        // as captured before the dialog opened.
        dialog.setOnDismissListener {
            HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_DRIV_AUTO_REPLY_DIALOG_OUT,
                "driv_journey_guid" to vm.journeyGuid,
                "driv_route_guid" to "",
                "auto_reply_status" to if (hasReceiveOpen) "1" else "0",
                "source" to vm.source
            )
        }
        // The click and page-view events are logged right after show, once per opening.
        dialog.show(getSupportFragmentManager())
        val source = vm.source
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_AUTO_REPLY,
            "source" to source,
            "driv_journey_guid" to vm.journeyGuid
        )
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIVER_AUTO_REPLY_DIALOG)
    }

    /**
     * 打开常用地址自动接单弹窗
     */
    private fun openCommonAddressAutoTake() {
        // Unlike openAutoTakeDialog, there is no state-2 redirect, no start time or seat filling,
        // and no cross-city check. The dialog opens in mode 3 with cross-city fixed to false.
        val hasReceiveOpen = vm.autoReceiveDetail?.hasReceiveOpen ?: false //是否已开启自动抢单
        HitchUbt.onEvent(
            getContext(),
            if (hasReceiveOpen) {
                HitchClickUbtLogValues.CLICK_DRIVER_COMMON_ADDRESS_AUTO_RECEIVING
            } else {
                HitchClickUbtLogValues.CLICK_DRIVER_COMMON_ADDRESS_AUTO_RECEIVE
            },
            "flagType" to "",
            "flagValue" to "",
        )
        // Uses the same phoneNotice rule as the match-page dialog: it is derived from
        // phoneNoticeFlag only while auto-receive is not open.
        vm.autoReceiveDetail?.run {
            if (!this.hasReceiveOpen) {
                phoneNotice = if (this.phoneNoticeFlag == 1) {
                    "1"
                } else {
                    "0"
                }
            }
        }
        val dialog =
            AutoTakeOrderDialog.newInstance(
                3,
                false, vm.autoReceiveDetail
            ).setOnConfirmClickListener(object : AutoTakeOrderDialog.OnConfirmClickListener {
                override fun onConfirmClick(
                    condition: AutoReceiveCondition,
                    dialog: AutoTakeOrderDialog,
                    callback: AutoTakeOrderDialog.LoadingStatusCallback
                ) {
                    // Same confirm mapping as openAutoTakeDialog. Only the storage key and the
                    // tracking helper differ below.
                    when (condition.function) {
                        2 -> {
                            vm.openAutoTakeOrder(
                                getContext(),
                                condition,
                                dialog,
                                callback
                            )
                        }
                        3 -> {
                            //弹窗修改自动接单
                            vm.modifyAutoTakeOrder(
                                getContext(),
                                condition,
                                dialog,
                                callback
                            )
                        }
                        4 -> {
                            vm.closeAutoTakeOrder(dialog, callback)
                            HitchUbt.trackClickHash(
                                HitchClickUbtLogValues.CLICK_DRIVER_CLOSE_AUTO_REPLY,
                                vm.buildAutoReceiveTrackParams(condition)
                            )
                        }
                        else -> {
                        }
                    }
                    // Stored under a separate key from the match-page dialog, so the two rate
                    // settings do not overwrite each other.
                    HitchSPConfig.getCreateSpHandle(getContext())
                        //记录加价幅度参数
                        .put(
                            "key_driver_comm_addr_auto_snatch_order_progress",
                            condition.hitchRate
                        )
                    trackCommonAddressAutoReceive(condition)
                }
            })
        dialog.setOnDismissListener {
            HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_DRIV_AUTO_REPLY_DIALOG_OUT,
                "driv_journey_guid" to vm.journeyGuid,
                "driv_route_guid" to "",
                "auto_reply_status" to if (hasReceiveOpen) "1" else "0",
                "source" to vm.source,
            )
        }
        dialog.show(getSupportFragmentManager())
        val source = vm.source
        // Unlike the match-page dialog, this click event carries no journey guid.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_AUTO_REPLY,
            "source" to source,
            "driv_route_guid" to "" // 常用地址自动接单，这个字段传空串
        )
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIVER_AUTO_REPLY_DIALOG)
    }

    /**
     * Delivered on the main thread while the card is registered. When isHealthStatementSuccess
     * accepts the event, the vm retries opening auto-accept; any other CommonPostEvent is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent) {
        if (isHealthStatementSuccess(event)) {
            vm.retryOpenAutoTakeOrder(getContext())
        }
    }

}
