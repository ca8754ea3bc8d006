/*
 * Runs the safety-center screen for one ride order, shown to a passenger or a driver. onCreate
 * reads the order details from the intent and works out which order this page is for. It then asks
 * the presenter to load the order cards, and the presenter answers through the View callbacks,
 * which fill the list, the tip rows, the error layout and the on/off state of each setting.
 * Recording events from two sources (the HitchAudioRecordListener callbacks and an SCAudioManager
 * listener) both feed one refresh that switches between the record button and the running timer.
 * Each click and page visit sends tracking events in an older remark-JSON format and a newer pair
 * format, both built from the same order fields.
 */
package com.cytavel.hitch.business.securitycenter

import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.securitycenter.adapter.HitchSecurityOrderAdapter
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordListener
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordReceiver
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.dialog.HitchSecurityDriverInfoDialog
import com.cytavel.hitch.business.securitycenter.model.entity.ReportAudioRecordResult
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItem
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItemNormal
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderTip
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityOrderEntity
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityOrderSettings
import com.cytavel.hitch.business.securitycenter.presenter.SecurityOrderPresenter
import com.cytavel.hitch.business.securitycenter.presenter.SecurityOrderPresenterImpl
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.loadImageWithPlaceHolder
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.widget.ChronometerFormatFix
import com.cytavel.hitchplatform.widget.rv.HitchTopAndBottomPaddingDecoration
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.audiorecord.SCAudioListener
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_security_center_order.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode

class HitchSecurityOrderActivity : HitchBaseActivity(), LoginOrOutReceiver.OnLoginOrOutListener,
    HitchAudioRecordListener, SecurityOrderPresenter.View {

    /**
     * Role sent to the presenter and to tracking; 1 is handled as the passenger side in
     * openSecurityCenter, and any other value as the driver side.
     */
    private var userType = 1
    /**
     * Order this page belongs to, set in onCreate. It is compared with recording and upload order
     * ids to decide whether events concern this page.
     */
    private var orderGuid = ""
    private var driverId = ""
    private var uploadResultDialog: HitchBottomTipDialog? = null
    private var passengerOrder: PassengerOrderDetail? = null
    private var driverOrder: DriverOrderDetail? = null
    private var currentPaxGuid: String? = null

    /**
     * Built at construction and passed to setPresenter in onCreate; every data load and action
     * goes through it.
     */
    private val presenter: SecurityOrderPresenter = SecurityOrderPresenterImpl(this, this)

    /**
     * NONE skips locking, so this and the other NONE-lazy fields must only be touched from one
     * thread, the UI thread here.
     */
    private val adapter: HitchSecurityOrderAdapter by lazy(LazyThreadSafetyMode.NONE) {
        HitchSecurityOrderAdapter(this, emptyList())
    }

    private val layoutManager: LinearLayoutManager by lazy(LazyThreadSafetyMode.NONE) { LinearLayoutManager(this) }

    private val extraPadding by lazy(LazyThreadSafetyMode.NONE) { resources.getDimensionPixelSize(R.dimen.padding_15) }

    /**
     * The delegate is kept apart from the property so onDetailClick can call isInitialized() and
     * fill the dialog arguments only when the dialog is first created.
     */
    private val driverInfoDialogDelegate = lazy(LazyThreadSafetyMode.NONE) { HitchSecurityDriverInfoDialog() }
    private val driverInfoDialog by driverInfoDialogDelegate

    private val loginReceiver = LoginOrOutReceiver()
    private val audioRecordReceiver = HitchAudioRecordReceiver(this)

    //老埋点参数
    private val ubtFlatValueBase: Map<String, Any> by lazy {
        HashMap<String, Any>().also { params ->
            params["role"] = userType
            // the passenger branch runs whenever the let result is null, i.e. also after the put below
            driverOrder?.paxJourneys?.firstOrNull {
                it.passengerJourneyGuid == currentPaxGuid
            }?.let {
                params["pax_guid"] = it.passengerJourneyGuid
                params.put("order_status", it.orderStatus)
            } ?: passengerOrder?.let {
                params["pax_guid"] = it.orderGuid
                params["order_status"] = it.status
            }
            if (!params.containsKey("pax_guid")) {
                params["pax_guid"] = ""
            }
            if (!params.containsKey("order_status")) {
                params["order_status"] = ""
            }
        }
    }

    //新埋点参数
    private val newUbtParams: Array<Pair<String, String>> by lazy {
        var firstOrderGuid = ""
        var firstOrderStatus = ""
        var isFind = false
        driverOrder?.paxJourneys?.firstOrNull { it.passengerJourneyGuid == currentPaxGuid }?.let {
            firstOrderGuid = it.passengerJourneyGuid
            firstOrderStatus = it.orderStatus.toString()
            isFind = true
        }
        if (!isFind) {
            passengerOrder?.let {
                firstOrderGuid = it.orderGuid
                firstOrderStatus = it.status.toString()
            }
        }
        arrayOf(
            "role" to userType.toString(),
            "pax_journey_guid" to firstOrderGuid,
            "order_status" to firstOrderStatus
        )
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_security_center_order
    }

    /**
     * The order of steps matters: the fields must be filled before the presenter is set up, before
     * the first load and before the lazy tracking maps are first read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenter(presenter)
        intent?.apply {
            userType = getIntExtra("user_type", 1)
            passengerOrder = getSerializableExtra("key_passenger_order_detail") as? PassengerOrderDetail
            driverOrder = getSerializableExtra("key_driver_order_detail") as? DriverOrderDetail
            // A missing extra becomes "", so later comparisons with journey guids see an empty
            // string rather than null.
            currentPaxGuid = getStringExtra("key_current_pax_guid") ?: ""
        }
        // A passenger order takes priority. For example, if both extras are present, orderGuid
        // comes from the passenger order and driverId from its driver info. With only a driver
        // order, orderGuid is the current passenger journey guid and driverId stays "".
        var isInit = false
        passengerOrder?.let {
            orderGuid = it.orderGuid
            driverId = it.driverInfo?.driverId ?: ""
            isInit = true
        }
        if (!isInit && driverOrder != null) {
            orderGuid = currentPaxGuid ?: ""
        }
        presenter.init(passengerOrder, driverOrder, currentPaxGuid)
        presenter.getOrders(userType, orderGuid, driverId)
        loginReceiver.setOnLoginOrOutListener(this)
        // Login and logout broadcasts both lead to presenter.relogin. This registration is undone
        // in onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(loginReceiver, IntentFilter().apply {
                addAction("com.cytavel.login.action")
                addAction("com.cytavel.logout.action")
            })
        HitchUbt.onEvent(this, HitchPageUbtLogValues.PAGE_ORDER_SECURITY_CENTER, *remarkUbtParams())
        SCAudioManager.addAudioListener(scAudioRecordListener)
        // Shows the timer at once if a recording for this order was already running before the
        // page opened.
        refreshAudioRecordState()
    }

    override fun init() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarView(R.id.viewStatusBar).init()

        // The top spacer view is resized to the real status bar height only when a positive height
        // is reported; otherwise its layout height is left as it is.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        if (statusBarHeight > 0) {
            val params = viewStatusBarTop.layoutParams
            params.height = statusBarHeight
            viewStatusBarTop.layoutParams = params
        }
        ivBack.setOnClickListener {
            onBackPressed()
        }

        adapter.setChildClickListener(object : HitchSecurityOrderAdapter.OnChildClickListener {
            override fun onSettingClick(
                setting: SecurityOrderSettings?,
                entity: SecurityOrderEntity?
            ) {
                setting?.let {
                    HitchUbt.onEvent(
                        this@HitchSecurityOrderActivity,
                        HitchClickUbtLogValues.CLICK_ORDER_SECURITY_CENTER_SAFE_SETTINGS,
                        *remarkUbtParams(
                            "name" to (setting.name ?: ""),
                            "area" to (entity?.header ?: "")
                        )
                    )

                    // Maps the order status to a journey stage for tracking. For example, status
                    // 10 or 20 gives "0", 30 or 40 gives "1", 50 gives "2", 60 gives "3", and any
                    // other value or a null entity gives "".
                    val processIndex = when (entity?.status) {
                        10, 20 -> "0"
                        30, 40 -> "1"
                        50 -> "2"
                        60 -> "3"
                        else -> ""
                    }
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_SECURITY_CENTER_ORDER_SAFETY_FUNCTION,
                        *newUbtParams, "title" to (setting.name ?: ""),
                        "journey_process" to processIndex
                    )

                    // Setting types 1 to 4 choose the action. Type 3 opens the fixed knowledge
                    // page for this role with the extra flag true, type 4 opens the setting's own
                    // url, and any other type only sends the tracking events.
                    when (setting.type) {
                        1 -> presenter.reportPosition()
                        2 -> presenter.callCustomService()
                        3 -> presenter.openSecurityConsult(
                            HitchH5Config.getOrderKnowledgeUrl(userType, "safetycenter"),
                            true
                        )

                        4 -> presenter.openSecurityConsult(setting.url)
                    }
                }
            }

            override fun onDetailClick() {
                if (isDestroyed) return
                HitchUbt.onEvent(
                    this@HitchSecurityOrderActivity,
                    HitchClickUbtLogValues.CLICK_ORDER_SECURITY_CENTER_DRIVER_FURTHER_DETAIL,
                    *remarkUbtParams()
                )
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_SECURITY_CENTER_ORDER_TO_DETAIL, *newUbtParams
                )
                // The dialog gets its arguments only the first time. If the presenter has no page
                // info or no cert info then, the dialog is still created by the isShowing check
                // below, but without arguments, and later taps will not fill them.
                if (!driverInfoDialogDelegate.isInitialized()) {
                    presenter.getDriverPageInfo()?.let { pageInfo ->
                        presenter.getDriverCertInfo()?.let { certInfo ->
                            val certList = arrayListOf(
                                certInfo.realName,
                                certInfo.driverLicense,
                                certInfo.driverCar,
                                certInfo.driverFace,
                                certInfo.driverSafe
                            )
                            driverInfoDialog.arguments = Bundle().also {
                                it.putParcelable("driverInfo", pageInfo)
                                it.putParcelableArrayList("certList", certList)
                            }
                        }
                    }
                }
                // The check keeps repeated taps from showing the same dialog fragment twice.
                if (!driverInfoDialog.isShowing) {
                    driverInfoDialog.show(supportFragmentManager)
                }
            }
        })

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // The same padding is passed for top and bottom, and showOrderInfo uses it again as the
        // scroll offset so a card scrolled to lines up below that padding.
        recyclerView.addItemDecoration(
            HitchTopAndBottomPaddingDecoration(
                extraPadding, extraPadding
            )
        )

        viewChronometer.onChronometerTickListener = ChronometerFormatFix()

        tvAudioRecord.setOnClickListener {
            openSecurityCenter()
        }

        tvCallPolice.setOnClickListener {
            HitchUbt.onEvent(
                this@HitchSecurityOrderActivity,
                HitchClickUbtLogValues.CLICK_ORDER_SECURITY_CENTER_CALL_POLICE,
                *remarkUbtParams()
            )
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_SECURITY_CENTER_ORDER_CALL_110, *newUbtParams
            )
            openReportPolice()
        }

        rlShareOrder.setOnClickListener {
            HitchUbt.onEvent(
                this@HitchSecurityOrderActivity,
                HitchClickUbtLogValues.CLICK_ORDER_SECURITY_CENTER_SHARE_ORDER,
                *remarkUbtParams()
            )
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_SECURITY_CENTER_ORDER_JOURNEY_SHARE, *newUbtParams
            )
            presenter.shareOrder(orderGuid)
        }

        layoutAudioRecording.setOnClickListener {
            openSecurityCenter()
        }

        // Tapping the error layout repeats the same load as onCreate.
        layoutException.setOnClickListener {
            presenter.getOrders(userType, orderGuid, driverId)
        }

        // The first-time recording tip is shown once and then marked as shown, so it does not
        // appear on later visits.
        if (HitchSecurityCenterManager.shouldShowAudioRecordTip(this)) {
            HitchPopupWindow.showAudioRecordTipsWindow(
                this, tvAudioRecord, getString(R.string.hitch_audio_record_first_tip)
            )
            HitchSecurityCenterManager.setShowAudioRecordTip(this)
        }
    }

    // Old-style tracking params: the base values plus the given pairs, sent as a JSON "remark"
    private fun remarkUbtParams(vararg pairs: Pair<String, Any>): Array<Pair<String, String>> {
        // Entries from pairs are added after the base map, so a pair with the same key replaces
        // the base value. LinkedHashMap keeps the JSON order as role, pax_guid, order_status, then
        // the extras. For example, "name" to "X" adds a fourth field to the remark.
        return if (pairs.isNotEmpty()) {
            arrayOf(
                "flagType" to "remark",
                "flagValue" to LinkedHashMap<String, Any>().apply {
                    putAll(ubtFlatValueBase)
                    putAll(pairs)
                }.toJson()
            )
        } else {
            arrayOf("flagType" to "remark", "flagValue" to ubtFlatValueBase.toJson())
        }
    }

    /**
     * The passenger side passes its own order guid and status and no driver journey. The driver
     * side passes the current passenger journey, the driver journey guid and that passenger
     * journey's status, which is null when no journey matches.
     */
    private fun openSecurityCenter() {
        var currentOrderStatus: Int? = null
        var paxGuid: String? = null
        var driverOrderGuid: String? = null
        if (userType == 1) {
            paxGuid = passengerOrder?.orderGuid
            driverOrderGuid = null
            currentOrderStatus = passengerOrder?.status
        } else {
            paxGuid = currentPaxGuid
            driverOrderGuid = driverOrder?.driverJourneyGuid
            currentOrderStatus = driverOrder?.paxJourneys?.firstOrNull {
                it.passengerJourneyGuid == currentPaxGuid
            }?.orderStatus
        }
        SecurityCenterStarter.startSecurityCenter(
            this,
            userType,
            paxGuid,
            driverOrderGuid,
            currentOrderStatus
        )
    }

    private fun refreshAudioRecordState() {
        val chronometerBase = SCAudioManager.getAudioRecordStartTime()
        val recordOrderGuid = SCAudioManager.getAudioRecordingOrderId()
        // The timer is shown only when the recording belongs to this page's order and has a start
        // time. Its base is set to that start time, so the elapsed time continues from when
        // recording began rather than from zero.
        if (!TextUtils.isEmpty(recordOrderGuid) && recordOrderGuid == orderGuid && chronometerBase != null) {
            layoutAudioRecording.show()
            tvAudioRecord.hide()
            viewChronometer.base = chronometerBase
            viewChronometer.start()
        } else {
            layoutAudioRecording.hide()
            tvAudioRecord.show()
            viewChronometer.stop()
        }
    }

    private fun openReportPolice() {
        OneKeyReportPoliceActivity.start(
            this, userType, passengerOrder, driverOrder, false, currentPaxGuid ?: ""
        )
    }

    override fun onRecordStart(orderId: String) {
        refreshAudioRecordState()
    }

    override fun onRecordStop(orderId: String) {
        refreshAudioRecordState()
    }

    override fun onUploadComplete(orderId: String) {
        // Waits 100 ms before reading the upload result. A stored result shows the dialog; without
        // one, the list is reloaded only when the finished upload belongs to this page's order.
        coroutine.launch {
            delay(100L)
            val reportResult = HitchAudioRecordManager.getUploadResult()
            if (reportResult != null) {
                showUploadResultDialog(reportResult)
            } else if (orderId == orderGuid) {
                presenter.getOrders(userType, orderGuid, driverId)
            }
        }
    }

    private fun showUploadResultDialog(reportResult: ReportAudioRecordResult?) {
        // With a null result the dialog falls back to the generic completion strings.
        val title = if (reportResult != null) reportResult.title else getString(R.string.hitch_audio_record_complete_title)
        val content = if (reportResult != null) reportResult.content else getString(R.string.hitch_audio_record_complete_subtitle)
        // The dialog is built only once, so its title and text come from the first result shown.
        // Later results reuse the existing dialog and set only a new dismiss listener.
        if (uploadResultDialog == null) {
            uploadResultDialog = HitchBottomTipDialog.Builder().apply {
                setTitle(title)
                setSubtitle(content)
                setRightButton(getString(R.string.hitch_i_have_known)) {
                }
            }.build()
        }
        uploadResultDialog?.also { resultDialog ->
            if (!resultDialog.isShowing) {
                resultDialog.show(supportFragmentManager)
                resultDialog.setOnDismissListener(DialogInterface.OnDismissListener {
                    // On dismiss, the list is reloaded only if the result's order guid equals this
                    // page's order.
                    if (reportResult?.orderGuid == orderGuid) {
                        presenter.getOrders(userType, this.orderGuid, driverId)
                    }
                })
            }
        }
    }

    /**
     * The presenter decides the flag's meaning: true shows the list and hides the error layout,
     * and false does the reverse.
     */
    override fun onExceptionLayout(isShow: Boolean) {
        if (isShow) {
            layoutException.hide()
            recyclerView.show()
        } else {
            layoutException.show()
            recyclerView.hide()
        }
    }

    override fun showSecurityTips(tips: List<SecurityCenterOrderTip>?) {
        // No tips, or an empty list, hides both rows. One tip shows row one with up to two lines
        // and hides row two. Two or more tips show both rows with one line each, and tips after
        // the second are not shown.
        var hasTips = false
        tips?.also { tipList ->
            if (tipList.isNotEmpty()) {
                hasTips = true
                if (tipList.size == 1) {
                    tvTip1.maxLines = 2
                } else {
                    tvTip1.maxLines = 1
                }
                llTip1.show()
                bindOrderTip(tipList[0], ivTip1, tvTip1)
                if (tipList.size > 1) {
                    llTip2.show()
                    bindOrderTip(tipList[1], ivTip2, tvTip2)
                } else {
                    llTip2.hide()
                }
            }
        }
        if (!hasTips) {
            llTip1.hide()
            llTip2.hide()
        }
    }

    private fun bindOrderTip(tip: SecurityCenterOrderTip, ivTip: ImageView, tvTip: TextView) {
        tvTip.text = tip.msg
        var isShowImage = false
        // The image view is shown and loaded only for a non-empty icon url; a null or empty icon
        // hides it.
        tip.icon?.also {
            if (!it.isEmpty()) {
                isShowImage = true
                ivTip.show()
                ivTip.loadImageWithPlaceHolder(it)
            }
        }
        if (!isShowImage) {
            ivTip.hide()
        }
    }

    /**
     * Replaces all data and rebinds the whole list, then scrolls the item at the given index to
     * just below the top padding.
     */
    override fun showOrderInfo(orders: List<SecurityCenterOrderItem>, scrollIndex: Int) {
        adapter.setNewData(orders)
        adapter.notifyDataSetChanged()
        layoutManager.scrollToPositionWithOffset(scrollIndex, extraPadding)
    }

    /**
     * Walks every item and updates each normal card whose setting at the given index exists and
     * has the given type. getOrNull skips cards whose list is shorter than that index.
     */
    override fun updateSettingStatus(
        indexSetting: Int,
        settingType: Int,
        isOpen: Boolean
    ) {
        // Any exception from the lookups or notifications is printed and dropped, leaving the
        // remaining items unchanged.
        try {
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

            val count = adapter.itemCount
            if (count > 0) {
                for (i in 0 until count) {
                    val adapterData = adapter.getItem(i)
                    if (adapterData != null && adapterData is SecurityCenterOrderItemNormal) {
                        val setting = adapterData.settingList?.getOrNull(indexSetting)
                        if (setting != null && setting.type == settingType) {
                            setting.isStatusOn = isOpen
                            // Visible cards refresh only the one setting row through their nested
                            // adapter, so the whole card is not rebound. Cards off screen are
                            // marked changed as a whole so they rebind when they scroll back into
                            // view.
                            val isItemVisible = i in firstVisibleItem..lastVisibleItem
                            if (isItemVisible) {
                                val viewHolder = recyclerView.findViewHolderForAdapterPosition(i)
                                if (viewHolder is HitchSecurityOrderAdapter.OrderNormalViewHolder) {
                                    viewHolder.settingAdapter.notifyItemChanged(indexSetting)
                                }
                            } else {
                                adapter.notifyItemChanged(i)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //audio record listen
    private val scAudioRecordListener = object : SCAudioListener {
        override fun onRecordStart(orderId: String) {
            super.onRecordStart(orderId)
            refreshAudioRecordState()
        }

        override fun onRecordStop(orderId: String) {
            super.onRecordStop(orderId)
            refreshAudioRecordState()
        }

        override fun onRecordError(orderId: String, errorCode: Int, errorMsg: String) {
            super.onRecordError(orderId, errorCode, errorMsg)
            refreshAudioRecordState()
        }

    }

    override fun onStart() {
        super.onStart()
        // Paired with trackPageOut in onStop, so each time the page becomes visible and then
        // hidden, one entry and one exit event are sent with the same parameters.
        HitchUbt.trackPage(
            HitchPageUbtLogValues.PAGE_SECURITY_CENTER_ORDER,
            *newUbtParams
        )
    }

    override fun onStop() {
        super.onStop()

        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_SECURITY_CENTER_ORDER_OUT,
            *newUbtParams
        )
    }

    /**
     * Login and logout are handled the same way; the presenter is told to reload the user's state.
     */
    override fun onLoginSuccess() {
        presenter.relogin()
    }

    override fun onLogoutSuccess() {
        presenter.relogin()
    }

    /**
     * Undoes the registrations from onCreate, so the static audio manager and the broadcast
     * manager keep no reference to this activity after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        SCAudioManager.removeAudioListener(scAudioRecordListener)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver)
        ImmersionBar.with(this).destroy()
    }

}
