/*
 * Shows a safety warning for one trip as a bottom sheet. It reads order details and warning info
 * from the intent and asks the presenter for the order list. The presenter answers through the
 * View callbacks, which fill the RecyclerView or show an error layout. From the sheet the user can
 * report to the police, share the order, start or stop audio recording, or dismiss the warning.
 * Recording state lives in HitchAudioRecordManager, and the listener callbacks refresh the
 * recording row or show an upload result dialog. orderGuid, userType and driverId are set in
 * onCreate before the first getOrders, and every later reload reuses them.
 */
package com.cytavel.hitch.business.securitycenter

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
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
import com.cytavel.hitch.business.securitycenter.model.entity.WarnInfo
import com.cytavel.hitch.business.securitycenter.model.entity.WarnInfoButton
import com.cytavel.hitch.business.securitycenter.presenter.SecurityOrderPresenter
import com.cytavel.hitch.business.securitycenter.presenter.SecurityOrderPresenterImpl
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.widget.ChronometerFormatFix
import com.cytavel.hitchplatform.widget.rv.HitchTopAndBottomPaddingDecoration
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_security_center_warning.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class HitchSecurityWarningActivity : HitchBaseActivity(), LoginOrOutReceiver.OnLoginOrOutListener, HitchAudioRecordListener,
    SecurityOrderPresenter.View {

    companion object {
        /**
         * Request code for OneKeyReportPoliceActivity; onActivityResult closes this screen when
         * that activity returns RESULT_OK with this code.
         */
        const val requestCode = 1
    }

    /**
     * Filled from intent extras in onCreate; either order detail may be null, and the passenger
     * one takes precedence when deriving orderGuid.
     */
    private var driverOrderDetail: DriverOrderDetail? = null
    private var passengerOrderDetail: PassengerOrderDetail? = null
    private var currentPaxGuid: String? = null
    private var warnInfo: WarnInfo? = null

    /**
     * Non-null only while isUploadComplete is suspended; onUploadComplete and onUploadFail resume
     * it with true and clear it, so it is resumed at most once.
     */
    private var uploadContinuation: Continuation<Boolean>? = null

    override fun getContentView(): Int {
        return R.layout.hitch_activity_security_center_warning
    }

    /**
     * Computed on first use and then fixed, so later changes to orderGuid or warnInfo are not
     * reflected; the first use in onStart comes after onCreate has set both. A missing warning
     * type becomes "-1" and a missing stay time becomes "".
     */
    private val baseUbtParams by lazy(LazyThreadSafetyMode.NONE) {
        arrayOf("pax_journey_guid" to orderGuid, "journey_unusual_type" to (warnInfo?.type?.toString()
            ?: "-1"), "unusual_stop_time" to (warnInfo?.stayTime?.toString() ?: ""))
    }

    /**
     * Appends extra pairs after the three base pairs; for example, mergeUbtParams("page_status" to
     * "0") gives four pairs.
     */
    private fun mergeUbtParams(vararg params: Pair<String, String>): Array<Pair<String, String>> {
        return if (params.isNotEmpty()) baseUbtParams + params else baseUbtParams
    }

    // Waits up to 5 seconds for the upload callback; a timeout counts as complete
    private suspend fun isUploadComplete(): Boolean {
        return try {
            withTimeout(5000) {
                suspendCancellableCoroutine<Boolean> {
                    uploadContinuation = it
                }
            }
        } catch (e: Exception) {
            Logger.log("audio record", "wait complete time out")
            // The catch also handles the timeout's cancellation exception, so a timeout is
            // reported as true, the same as a finished upload.
            true
        }
    }

    /**
     * Kept so that a call made while the dialog is showing reuses it instead of stacking a second
     * one.
     */
    private var tipDialog: HitchBottomTipDialog? = null

    private fun showUploadResultDialog(result: ReportAudioRecordResult?) {
        // A null result falls back to the generic completion strings from resources.
        val title = if (result != null) result.title else getString(R.string.hitch_audio_record_complete_title)
        val subtitle = if (result != null) result.content else getString(R.string.hitch_audio_record_complete_subtitle)
        // The dialog is built again whenever it is not showing, so its title and content come from
        // the latest call; while it is showing, later calls leave it as is.
        if (tipDialog?.isShowing != true) {
            tipDialog = HitchBottomTipDialog.Builder().apply {
                setTitle(title)
                setSubtitle(subtitle)
                setRightButton(getString(R.string.hitch_i_have_known)) {
                    it.dismiss()
                }
            }.build()
        }
        tipDialog?.apply {
            if (!isShowing) {
                show(supportFragmentManager)
                // Reloads orders only for a result about this screen's order; with a null result,
                // result?.orderGuid is null and never equals the non-null orderGuid, so there is
                // no reload.
                setOnDismissListener {
                    if (result?.orderGuid == orderGuid) {
                        presenter.getOrders(userType, orderGuid, driverId)
                    }
                }
            }
        }
    }

    /**
     * Created from layoutContent in init; onBackPressed and onExceptionLayout drive it afterwards.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * 1 while the sheet is expanded and 0 while it is collapsed; it is sent as page_status in the
     * page tracking events.
     */
    private var pageStatus = 0

    /**
     * Defaults to 1 and is overwritten by the "user_type" extra; it is passed to getOrders, the
     * insurance URL and the police report.
     */
    private var userType = 1

    /**
     * Empty until onCreate, which takes it from the passenger order or, failing that, from
     * currentPaxGuid when only driver details exist.
     */
    private var orderGuid = ""

    private var driverId: String = ""

    /**
     * Created with this activity, and it calls back into this activity through the
     * SecurityOrderPresenter.View methods.
     */
    private val presenter: SecurityOrderPresenter = SecurityOrderPresenterImpl(this, this)

    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        HitchSecurityOrderAdapter(
            this,
            emptyList()
        )
    }

    private val layoutManager by lazy(LazyThreadSafetyMode.NONE) {
        LinearLayoutManager(this)
    }

    private val extraPadding by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimensionPixelSize(R.dimen.padding_15)
    }

    /**
     * Kept as a separate Lazy so onDetailClick can test isInitialized() and fill the dialog
     * arguments before the first access.
     */
    private val driverInfoDialogDelegate = lazy(LazyThreadSafetyMode.NONE) {
        HitchSecurityDriverInfoDialog()
    }

    private val driverInfoDialog by driverInfoDialogDelegate

    private val loginOrOutReceiver = LoginOrOutReceiver()

    private val audioRecordReceiver = HitchAudioRecordReceiver(this)

    override fun init() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()

        val screenHeight = DeviceUtil.getScreenHeight(this)
        layoutContent.layoutParams?.apply {
            // Sheet height is the screen height minus 40dp; for example, a 2000px screen at
            // density 3 gives 2000 - 120 = 1880px.
            height = screenHeight - dpToPxInt(40)
            layoutContent.layoutParams = this
        }

        bottomSheetBehavior = BottomSheetBehavior.from(layoutContent)
        bottomSheetBehavior?.apply {
            // Starts hidden; onExceptionLayout collapses it when the presenter first answers,
            // which reveals the sheet.
            state = BottomSheetBehavior.STATE_HIDDEN
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            ivTopBar.isSelected = true
                            pageStatus = 1
                        }
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            ivTopBar.isSelected = false
                            pageStatus = 0
                        }
                        // Reaching the hidden state always ends the screen with RESULT_OK, so the
                        // back press and any swipe-down close it this way.
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        else -> {
                        }
                    }
                }
            })
        }

        layoutCallPolice.setOnClickListener {
            throttleClick {
                openReportPolice()
            }
        }

        adapter.setChildClickListener(object : HitchSecurityOrderAdapter.OnChildClickListener {
            override fun onDetailClick() {
                if (this@HitchSecurityWarningActivity.isDestroyed) return
                // The arguments are filled only before the dialog is first created; reading
                // driverInfoDialog here or in the show call creates it, so this block runs at most
                // once.
                if (!driverInfoDialogDelegate.isInitialized()) {
                    val driverInfo = presenter.getDriverPageInfo()
                    if (driverInfo != null) {
                        val certinfo = presenter.getDriverCertInfo()
                        if (certinfo != null) {
                            val certList = arrayListOf(
                                certinfo.realName,
                                certinfo.driverLicense,
                                certinfo.driverCar,
                                certinfo.driverFace,
                                certinfo.driverSafe
                            )
                            driverInfoDialog.arguments = Bundle().apply {
                                putParcelable("driverInfo", driverInfo)
                                putParcelableArrayList("certList", certList)
                            }
                        }
                    }
                }
                if (!driverInfoDialog.isShowing) driverInfoDialog.show(supportFragmentManager)
            }

            override fun onSettingClick(setting: SecurityOrderSettings?, orderDetail: SecurityOrderEntity?) {
                setting?.let {
                    // Maps the order status to a tracking stage; for example, status 30 gives "1",
                    // and null or unlisted statuses give "".
                    val journeyProcess = when (orderDetail?.status) {
                        10, 20 -> {
                            "0"
                        }
                        30, 40 -> {
                            "1"
                        }
                        50 -> {
                            "2"
                        }
                        60 -> {
                            "3"
                        }
                        else -> {
                            ""
                        }
                    }
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_WARNING_SECURITY_CENTER_SAFE_SETTINGS, *mergeUbtParams("journey_process" to journeyProcess, "item_title" to (it.name
                            ?: "")))
                    // Types 1 to 4 open reminders, the quiz, the insurance page built for
                    // userType, or the setting's own URL; any other type only sends the click
                    // event.
                    when (it.type) {
                        1 -> {
                            presenter.openRemindSetting()
                        }
                        2 -> {
                            presenter.openQuiz()
                        }
                        3 -> {
                            presenter.openUrl(HitchH5Config.buildInsuranceUrl(userType, "safetycenter"), true)
                        }
                        4 -> {
                            presenter.openUrl(it.url)
                        }
                    }
                }
            }
        })

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(HitchTopAndBottomPaddingDecoration(extraPadding, extraPadding))

        viewChronometer.onChronometerTickListener = ChronometerFormatFix()

        tvAudioRecord.setOnClickListener {
            throttleClick {
                // A recording for any order, not only this one, makes this button stop it;
                // recording starts for this order only when nothing is recording.
                if (HitchAudioRecordManager.currentOrderGuid() != null) {
                    HitchAudioRecordManager.stopRecord(this)
                } else {
                    HitchAudioRecordManager.startRecord(this, orderGuid, this)
                }
            }
        }

        tvCallPolice.setOnClickListener {
            throttleClick {
                openReportPolice()
            }
        }

        rlShareOrder.setOnClickListener {
            throttleClick {
                presenter.shareOrder(passengerOrderDetail, driverOrderDetail, currentPaxGuid)
            }
        }

        layoutAudioRecording.setOnClickListener {
            throttleClick {
                // The recording row restarts recording for this order through the same manager
                // call as the button.
                HitchAudioRecordManager.startRecord(this, orderGuid, this)
            }
        }

        layoutException.setOnClickListener {
            throttleClick {
                // The error layout doubles as a retry button that repeats the initial order
                // request.
                presenter.getOrders(userType, orderGuid, driverId)
            }
        }

        // The manager decides whether the first-time recording tip is due.
        if (HitchSecurityCenterManager.shouldShowAudioRecordTip(this)) {
            HitchPopupWindow.showAudioRecordTipsWindow(this, tvAudioRecord, getString(R.string.hitch_audio_record_first_tip))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window opens without a transition animation.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        setPresenter(presenter)

        intent?.apply {
            userType = getIntExtra("user_type", 1)
            passengerOrderDetail = getSerializableExtra("key_passenger_order_detail") as? PassengerOrderDetail
            driverOrderDetail = getSerializableExtra("key_driver_order_detail") as? DriverOrderDetail
            // A missing extra becomes "", so currentPaxGuid is non-null after this block.
            currentPaxGuid = getStringExtra("key_current_pax_guid") ?: ""
            warnInfo = getSerializableExtra("key_warning_info") as? WarnInfo
        }

        val passenger = passengerOrderDetail
        if (passenger != null) {
            orderGuid = passenger.orderGuid
            driverId = passenger.driverInfo?.driverId.orEmpty()
        } else if (driverOrderDetail != null) {
            orderGuid = currentPaxGuid.orEmpty()
        }

        // The presenter gets the details before getOrders, which uses the orderGuid and driverId
        // derived just above.
        presenter.init(passengerOrderDetail, driverOrderDetail, currentPaxGuid)

        presenter.getOrders(userType, orderGuid, driverId)

        // 注册登陆广播
        loginOrOutReceiver.setOnLoginOrOutListener(this)
        // Reloads orders on login or logout; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginOrOutReceiver, IntentFilter().apply {
            addAction("com.cytavel.login.action")
            addAction("com.cytavel.logout.action")
        })

        // 录音服务
        audioRecordReceiver.register(this)
        // Shows an already running recording for this order as soon as the page opens.
        refreshAudioRecordState()
        tvTitle.text = warnInfo?.desc
        // tvTitle and the buttons come from warnInfo and are not rebuilt later.
        initWarningButton()
    }

    private fun initWarningButton() {
        var buttons = warnInfo?.buttons
        // Without buttons from warnInfo, a single "no_need_help" button is shown so the user can
        // still dismiss the warning.
        if (buttons.isNullOrEmpty()) {
            buttons = arrayListOf(
                WarnInfoButton(
                    "no_need_help",
                    getString(R.string.hitch_not_need_help)
                )
            )
        }
        // Clears the container first so the buttons are not duplicated.
        layoutButtons.removeAllViews()
        buttons?.forEach { button ->
            val buttonView = LayoutInflater.from(this).inflate(R.layout.hitch_view_security_center_warning_button, layoutButtons, false)
            buttonView.findViewById<TextView>(R.id.tvContent).text = button.label
            buttonView.setOnClickListener {
                throttleClick {
                    // "no_need_help" finishes without setting a result; every other button type
                    // opens the police report.
                    if (button.type == "no_need_help") {
                        finish()
                    } else {
                        openReportPolice()
                    }
                }
            }
            layoutButtons.addView(buttonView)
        }
    }

    /**
     * Shows the recording row only when the manager is recording this order and has a start time;
     * otherwise the start button is shown and the chronometer stopped.
     */
    private fun refreshAudioRecordState() {
        val audioRecordStartTime = HitchAudioRecordManager.recordStartTime()
        val audioRecordOrderGuid = HitchAudioRecordManager.currentOrderGuid()
        if (audioRecordOrderGuid == orderGuid && audioRecordStartTime != null) {
            layoutAudioRecording.show()
            tvAudioRecord.hide()
            // Using the manager's start time as the base keeps the shown elapsed time continuous
            // when the page is reopened during a recording.
            viewChronometer.base = audioRecordStartTime
            viewChronometer.start()
        } else {
            layoutAudioRecording.hide()
            tvAudioRecord.show()
            viewChronometer.stop()
        }
    }

    override fun onRecordStart(orderId: String) {
        refreshAudioRecordState()
    }

    override fun onRecordStop(orderId: String) {
        refreshAudioRecordState()
    }

    private fun openReportPolice() {
        OneKeyReportPoliceActivity.startForResult(this, requestCode, userType, passengerOrderDetail, driverOrderDetail, false, currentPaxGuid.orEmpty())
    }

    /**
     * Replaces the whole list and then scrolls the given position to the top.
     */
    override fun showOrderInfo(orderList: List<SecurityCenterOrderItem>, scrollTo: Int) {
        adapter.setNewData(orderList)
        adapter.notifyDataSetChanged()
        layoutManager.scrollToPositionWithOffset(scrollTo, 0)
    }

    override fun showSecurityTips(orderTipsList: List<SecurityCenterOrderTip>?) {
    }

    /**
     * id is an index into each normal item's settingList; each setting at that index whose type
     * matches gets the new status. A visible row refreshes only that inner setting through its
     * view holder, and an off-screen row is redrawn whole. Exceptions are printed and swallowed.
     */
    override fun updateSettingStatus(id: Int, type: Int, statusOn: Boolean) {
        try {
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            val itemCount = adapter.itemCount
            for (position in 0 until itemCount) {
                val item = adapter.getItem(position)
                if (item is SecurityCenterOrderItemNormal) {
                    val needUpdateSetting = item.settingList?.getOrNull(id)?.apply {
                        if (this.type == type) this.isStatusOn = statusOn
                    }
                    if (needUpdateSetting != null && needUpdateSetting.type == type) {
                        needUpdateSetting.isStatusOn = statusOn
                        // Compares positions with the visible range computed before the loop.
                        if (position in first..last) {
                            val viewHolder = recyclerView
                                .findViewHolderForAdapterPosition(position)
                            if (viewHolder is HitchSecurityOrderAdapter.OrderNormalViewHolder) {
                                viewHolder.settingAdapter.notifyItemChanged(id)
                            }
                        } else {
                            adapter.notifyItemChanged(position)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * show true means data is available: the list is shown and the error layout hidden; false does
     * the reverse. In both cases a hidden sheet is collapsed first.
     */
    override fun onExceptionLayout(show: Boolean) {
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        if (show) {
            layoutException.hide()
            recyclerView.show()
        } else {
            layoutException.show()
            recyclerView.hide()
        }
    }

    override fun onStart() {
        super.onStart()
        // Sends the page view with the base params plus the current sheet state.
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_WARNING_SECURITY_CENTER, *mergeUbtParams("page_status" to pageStatus.toString()))
    }

    override fun onStop() {
        super.onStop()
        // Sends the page-out event with the sheet state at the moment the page stops.
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_WARNING_SECURITY_CENTER_OUT, *mergeUbtParams("page_status" to pageStatus.toString()))
    }

    /**
     * A pending waiter is resumed with true. Otherwise, after a 100ms delay the manager's upload
     * result is read: a result is shown in a dialog, and no result for this order triggers a
     * reload.
     */
    override fun onUploadComplete(orderId: String) {
        if (uploadContinuation != null) {
            uploadContinuation?.resume(true)
            uploadContinuation = null
        } else {
            coroutine.launch {
                delay(100)
                val uploadResult = HitchAudioRecordManager.getUploadResult()
                if (uploadResult != null) {
                    showUploadResultDialog(uploadResult)
                } else if (orderId == orderGuid) {
                    presenter.getOrders(userType, orderGuid, driverId)
                }
            }
        }
    }

    /**
     * A failure only releases a pending waiter; no dialog and no reload follow.
     */
    override fun onUploadFail(orderId: String) {
        uploadContinuation?.resume(true)
        uploadContinuation = null
    }

    /**
     * The first back press hides the sheet, and the callback then finishes the screen with
     * RESULT_OK; only a press with the sheet already hidden reaches the default handling.
     */
    override fun onBackPressed() {
        val behavior = bottomSheetBehavior
        if (behavior != null && behavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Releases both receivers registered in onCreate and the status bar setup from init.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginOrOutReceiver)
        audioRecordReceiver.unregister(this)
        ImmersionBar.with(this).destroy()
    }

    /**
     * Both login and logout reload the orders with the same parameters.
     */
    override fun onLoginSuccess() {
        presenter.getOrders(userType, orderGuid, driverId)
    }

    override fun onLogoutSuccess() {
        presenter.getOrders(userType, orderGuid, driverId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes this screen after a successful police report started from here.
        if (resultCode == RESULT_OK && requestCode == Companion.requestCode) {
            finish()
        }
    }
}
