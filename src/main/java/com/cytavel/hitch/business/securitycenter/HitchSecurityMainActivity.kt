/*
 * Shows the hitch security center screen for a passenger (userType 1) or a driver (any other
 * value), and sends its taps to the presenter or to other screens. onCreate reads the role, the
 * optional order details and currentPaxGuid from the Intent, then asks the presenter to load data;
 * the View methods such as showColumn, showLessons, showSettings and showTips fill the sections.
 * The order fields feed the lazily cached analytics values, the share flow and the audio-record
 * launches, so they must be set before any of those values is first read. A scroll listener moves
 * and shrinks the large title into the toolbar, and audio listeners refresh the record button.
 */
package com.cytavel.hitch.business.securitycenter

import android.content.Intent
import android.content.IntentFilter
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.securitycenter.adapter.HitchSecurityColumnAdapter
import com.cytavel.hitch.business.securitycenter.adapter.HitchSecurityLessonsAdapter
import com.cytavel.hitch.business.securitycenter.adapter.HitchSecuritySettingAdapter
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordListener
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordReceiver
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.dialog.HitchOrderShareEmptyDialog
import com.cytavel.hitch.business.securitycenter.dialog.HitchOrderShareSelectDialog
import com.cytavel.hitch.business.securitycenter.model.entity.ColumnItem
import com.cytavel.hitch.business.securitycenter.model.entity.LessonItem
import com.cytavel.hitch.business.securitycenter.model.entity.ReportAudioRecordResult
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterColumn
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterLessons
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterSettings
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterTip
import com.cytavel.hitch.business.securitycenter.model.entity.SettingItem
import com.cytavel.hitch.business.securitycenter.presenter.SecurityMainPresenter
import com.cytavel.hitch.business.securitycenter.presenter.SecurityMainPresenterImpl
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.ChronometerFormatFix
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hitchplatform.widget.ShadowRelativeLayout
import com.cytavel.hitchplatform.widget.rv.HitchTopAndBottomPaddingDecoration
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.audiorecord.SCAudioListener
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.jingyao.freight.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HitchSecurityMainActivity : HitchBaseActivity(),
    LoginOrOutReceiver.OnLoginOrOutListener, HitchAudioRecordListener, SecurityMainPresenter.View {

    /**
     * Shared by every instance because it lives in the companion; newUbtParams copies it into the
     * "source" key on first access, so a later change does not reach an already built array.
     */
    companion object {

        var source: String = "3"

    }

    /**
     * Built at construction with this activity as both arguments; onCreate also passes it to
     * setPresenter before the first loadData.
     */
    private val presenter: SecurityMainPresenter = SecurityMainPresenterImpl(this, this)

    /**
     * 1 selects the passenger branches throughout the class; any other value takes the driver
     * branches.
     */
    private var userType: Int = 1
    private var passengerOrderDetail: PassengerOrderDetail? = null
    private var driverOrderDetail: DriverOrderDetail? = null
    /**
     * Picks one passenger journey out of driverOrderDetail.paxJourneys; onCreate sets it to ""
     * when the extra is absent.
     */
    private var currentPaxGuid: String? = null

    private val columnAdapter = HitchSecurityColumnAdapter()
    private val settingAdapter = HitchSecuritySettingAdapter()
    private val lessonsAdapter = HitchSecurityLessonsAdapter()

    private val loginReceiver = LoginOrOutReceiver()
    private val audioRecordReceiver = HitchAudioRecordReceiver(this)

    private var tipDialog: HitchBottomTipDialog? = null

    /**
     * True only when neither order detail arrived in the Intent; the analytics builders then use
     * empty guid and status.
     */
    private fun isNoOrder(): Boolean {
        return passengerOrderDetail == null && driverOrderDetail == null
    }

    /**
     * Computed once on first read and cached, so later changes to the order fields are not
     * reflected. A driver journey whose guid equals currentPaxGuid wins; only when none matches
     * does the passenger detail supply the values. Example: a driver detail with no matching
     * journey and no passenger detail leaves both keys unset, and they then become "".
     */
    private val ubtFlatValues by lazy<Map<String, Any?>> {
        hashMapOf<String, Any?>().apply {
            put("role", userType)
            if (!isNoOrder()) {
                driverOrderDetail?.paxJourneys?.firstOrNull { it.passengerJourneyGuid == currentPaxGuid }?.let {
                    put("pax_guid", it.passengerJourneyGuid)
                    put("order_status", it.orderStatus)
                } ?: passengerOrderDetail?.let {
                    put("pax_guid", it.orderGuid)
                    put("order_status", it.status)
                }
            }
            // Guarantees both keys exist so every remark JSON has the same shape.
            if (!containsKey("pax_guid")) put("pax_guid", "")
            if (!containsKey("order_status")) put("order_status", "")
        }
    }

    /**
     * Same choice of journey as ubtFlatValues, but the values are strings, with "source" appended.
     * It is cached on first use by onStart, the click handlers and onStop.
     */
    private val newUbtParams by lazy {
        val orderGuid: String
        val orderStatus: String
        if (isNoOrder()) {
            orderGuid = ""
            orderStatus = ""
        } else {
            val pj = driverOrderDetail?.paxJourneys?.firstOrNull {
                it.passengerJourneyGuid == currentPaxGuid
            }
            if (pj != null) {
                orderGuid = pj.passengerJourneyGuid
                orderStatus = pj.orderStatus.toString()
            } else {
                orderGuid = passengerOrderDetail?.orderGuid ?: ""
                orderStatus = passengerOrderDetail?.status?.toString() ?: ""
            }
        }
        arrayOf(
            "role" to userType.toString(),
            "pax_journey_guid" to orderGuid,
            "order_status" to orderStatus,
            "source" to source
        )
    }

    /**
     * Same as newUbtParams without the "source" pair; used only for the share float exposure.
     */
    private val exposeParams by lazy {
        val orderGuid: String
        val orderStatus: String
        if (isNoOrder()) {
            orderGuid = ""
            orderStatus = ""
        } else {
            val pj = driverOrderDetail?.paxJourneys?.firstOrNull {
                it.passengerJourneyGuid == currentPaxGuid
            }
            if (pj != null) {
                orderGuid = pj.passengerJourneyGuid
                orderStatus = pj.orderStatus.toString()
            } else {
                orderGuid = passengerOrderDetail?.orderGuid ?: ""
                orderStatus = passengerOrderDetail?.status?.toString() ?: ""
            }
        }
        arrayOf(
            "role" to userType.toString(),
            "pax_journey_guid" to orderGuid,
            "order_status" to orderStatus
        )
    }

    /**
     * Wraps the base values into a "remark" flag whose value is JSON. Extra pairs are added after
     * the base map, so an extra with the same key overrides it. Example: buildRemarkParams("index"
     * to 3) gives flagValue holding role, pax_guid, order_status and index 3.
     */
    private fun buildRemarkParams(vararg extra: Pair<String, Any?>): Array<Pair<String, String>> {
        if (extra.isEmpty()) {
            return arrayOf("flagType" to "remark", "flagValue" to ubtFlatValues.toJson())
        }
        val merged = mutableMapOf<String, Any?>()
        merged.putAll(ubtFlatValues)
        merged.putAll(extra)
        return arrayOf("flagType" to "remark", "flagValue" to merged.toJson())
    }

    /**
     * Drives the collapsing title: as the page scrolls, the title moves from its laid-out centre
     * toward the toolbar centre and shrinks, and the toolbar background fades in during the second
     * half.
     */
    private val scrollChangeListener = object : NestedScrollView.OnScrollChangeListener {

        // A coordinate of 0 or less marks the points as not yet measured; both resolve and apply
        // check this.
        private val startPoint = PointF()
        private val endPoint = PointF()
        private var endScale = 0f

        private fun clamp(value: Float, min: Float, max: Float): Float = when {
            value < min -> min
            value > max -> max
            else -> value
        }

        private fun getCenterX(view: View): Float = (view.left + view.right).toFloat() / 2

        private fun getCenterY(view: View): Float = (view.top + view.bottom).toFloat() / 2

        // Measures once, on the first scroll after layout, using view bounds. The end X is the
        // status-bar view's centre and the end Y is the back icon's centre. The final scale is
        // 15/28, about 0.536.
        private fun resolvePointAndScale() {
            if (startPoint.x <= 0 || startPoint.y <= 0) {
                val startView = findViewById<TextView>(R.id.tvToolTitle)
                startPoint.x = getCenterX(startView)
                startPoint.y = getCenterY(startView)

                val endView = findViewById<View>(R.id.viewStatusBarTop)
                endPoint.x = getCenterX(endView)
                endPoint.y = getCenterY(findViewById<ImageView>(R.id.ivBack))

                endScale = 15f / 28
            }
        }

        // Offsets are computed from the title's current centre, so repeated calls with the same
        // progress move it by zero. Example: start (200, 300), end (180, 100), progress 0.5 gives
        // a target centre of (190, 200) and a scale of about 0.768.
        private fun updateTitleTransform(progress: Float) {
            if (startPoint.x <= 0 || startPoint.y <= 0) {
                return
            }
            val startView = findViewById<TextView>(R.id.tvToolTitle)
            val currentX = startPoint.x + (endPoint.x - startPoint.x) * progress
            val offsetX = (currentX - getCenterX(startView)).toInt()
            ViewCompat.offsetLeftAndRight(startView, offsetX)
            val currentY = startPoint.y + (endPoint.y - startPoint.y) * progress
            val offsetY = (currentY - getCenterY(startView)).toInt()
            ViewCompat.offsetTopAndBottom(startView, offsetY)
            startView.scaleX = 1f + (endScale - 1) * progress
            startView.scaleY = 1f + (endScale - 1) * progress
        }

        // maxTranslateY is the scroll distance over which the title travels. Example: start y 300
        // and end y 100 give 200; scrollY 150 gives progress 0.75, and the background alpha is
        // clamp((0.75 - 0.5) * 2) = 0.5.
        override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            resolvePointAndScale()

            // Nothing to move when the title already sits at the toolbar height
            if (startPoint.y == endPoint.y) {
                return
            }
            val maxTranslateY = startPoint.y - endPoint.y
            val progress = clamp(scrollY / maxTranslateY, 0f, 1f)
            updateTitleTransform(progress)
            findViewById<View>(R.id.viewToolbarBG).alpha = clamp((progress - 0.5f) * 2, 0f, 1f)
        }

        // Re-applies the transform for the current scroll offset without a scroll event; it does
        // nothing until a real scroll has measured the points.
        fun onScrollPositionChanged(scrollY: Int) {
            if (startPoint.x <= 0 || startPoint.y <= 0) {
                return
            }
            onScrollChange(null, 0, scrollY, 0, 0)
        }

    }

    /**
     * Each callback runs the interface default first and then refreshes the record button, so it
     * also refreshes on recording errors.
     */
    private val scAudioRecordListener = object : SCAudioListener {

        override fun onRecordStart(orderId: String) {
            super.onRecordStart(orderId)
            updateAudioRecordingView()
        }

        override fun onRecordError(orderId: String, errorCode: Int, errorMsg: String) {
            super.onRecordError(orderId, errorCode, errorMsg)
            updateAudioRecordingView()
        }

        override fun onRecordStop(orderId: String) {
            super.onRecordStop(orderId)
            updateAudioRecordingView()
        }

    }

    /**
     * Returns null or an empty list unchanged; otherwise it returns a new list without items of
     * type 5 and keeps the order of the rest.
     */
    private fun filterSettings(settings: List<SettingItem>?): List<SettingItem>? {
        if (settings == null || settings.isEmpty()) {
            return settings
        }
        val result = mutableListOf<SettingItem>()
        settings.forEach {
            if (it.type != 5) {
                result.add(it)
            }
        }
        return result
    }

    private fun openOneKeyReportPolice() {
        OneKeyReportPoliceActivity.start(this, userType, passengerOrderDetail, driverOrderDetail, isNoOrder(), currentPaxGuid ?: "")
    }

    /**
     * Passengers pass their order guid and no driver journey. Drivers pass currentPaxGuid, their
     * driver journey guid and the status of the matching passenger journey, which is null when
     * none matches.
     */
    private fun openSecurityCenter() {
        if (userType == 1) {
            SecurityCenterStarter.startAudioRecord(this, userType, passengerOrderDetail?.orderGuid, null, passengerOrderDetail?.status)
        } else {
            val orderStatus = driverOrderDetail?.paxJourneys?.firstOrNull { it.passengerJourneyGuid == currentPaxGuid }?.orderStatus
            SecurityCenterStarter.startAudioRecord(this, userType, currentPaxGuid, driverOrderDetail?.driverJourneyGuid, orderStatus)
        }
    }

    /**
     * Always leaves the recording layout hidden and the record text visible, whatever the callback
     * that triggered it.
     */
    private fun updateAudioRecordingView() {
        val layoutRecording = findViewById<LinearLayout>(R.id.layoutAudioRecording)
        layoutRecording.hide()
        val tvAudioRecord = findViewById<TextView>(R.id.tvAudioRecord)
        tvAudioRecord.show()
    }

    /**
     * A null or empty title or content falls back to the string resources. A dialog that is
     * showing is dismissed first. A new one is built only for a non-null result, and its right
     * button opens the audio record for result.orderGuid with the passenger order status.
     */
    private fun showUploadResultDialog(result: ReportAudioRecordResult?) {
        val title = result?.title?.ifEmpty { null }
            ?: getString(R.string.hitch_audio_record_complete_title)
        val subTitle = result?.content?.ifEmpty { null }
            ?: getString(R.string.hitch_audio_record_complete_subtitle)

        val dialog = tipDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
            tipDialog = null
        }
        if (result != null) {
            tipDialog = with(HitchBottomTipDialog.Builder()) {
                setTitle(title)
                setSubtitle(subTitle)
                setRightButton(getString(R.string.hitch_go_to_audio_record_order)) {
                    SecurityCenterStarter.startAudioRecord(
                        this@HitchSecurityMainActivity,
                        userType,
                        result.orderGuid,
                        null,
                        passengerOrderDetail?.status
                    )
                }
                setLeftButton(getString(R.string.hitch_i_have_known)) { }
                build()
            }
            val newDialog = tipDialog
            if (newDialog != null && !newDialog.isShowing) {
                newDialog.show(supportFragmentManager)
            }
        }
    }

    override fun getContentView(): Int = R.layout.hitch_activity_security_center_main

    /**
     * Sets up the status bar, the collapsing title, the three lists, the buttons and the one-time
     * audio tip; the sections stay empty until the presenter supplies data.
     */
    override fun init() {
        ImmersionBar.with(this).statusBarView(R.id.viewStatusBar).init()
        val statusBarH = ImmersionBar.getStatusBarHeight(this)
        // Sizes the top spacer to the real status bar height, which also fixes the end Y used by
        // the title animation.
        if (statusBarH > 0) {
            val params = findViewById<View>(R.id.viewStatusBarTop).layoutParams
            params.height = statusBarH
            findViewById<View>(R.id.viewStatusBarTop).layoutParams = params
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(scrollChangeListener)
        // A layout pass puts the title back at its laid-out position and drops the offsets, so the
        // transform is re-applied for the current scroll after each toolbar layout.
        findViewById<ConstraintLayout>(R.id.layoutToolbar).addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            scrollChangeListener.onScrollPositionChanged(findViewById<NestedScrollView>(R.id.scrollView).scrollY)
        }

        findViewById<RecyclerView>(R.id.rvColumn).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val columnDecoration = HitchTopAndBottomPaddingDecoration(
            resources.getDimensionPixelSize(R.dimen.padding_6),
            resources.getDimensionPixelSize(R.dimen.padding_6)
        )
        findViewById<RecyclerView>(R.id.rvColumn).addItemDecoration(columnDecoration)
        findViewById<RecyclerView>(R.id.rvColumn).adapter = columnAdapter
        // Logs the position as a 1-based index in both the old remark event and the new click
        // event, then opens the item's URL.
        columnAdapter.setOnItemClickListener { adapter, _, position ->
            HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_SECURITY_COLUMN,
                *buildRemarkParams("index" to position + 1))
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_MAIN_SAFETY_COLUMN,
                *newUbtParams, "index" to (position + 1).toString())
            val item = adapter.getItem(position)
            if (item is ColumnItem) {
                presenter.openUrl(item.url)
            }
        }
        findViewById<LinearLayout>(R.id.llColumnAll).setOnClickListener {
            HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_SECURITY_COLUMN_MORE)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_MAIN_SAFETY_COLUMN_MORE,
                *newUbtParams)
            presenter.openMoreColumns()
        }

        findViewById<RecyclerView>(R.id.rvSettings).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSettings).adapter = settingAdapter
        // Each click is logged with the item title, or "" when it is null, then sent on by type.
        // Type 3 builds an insurance URL for the current role and passes true to openUrl; type 4
        // opens the item's URL; unknown types do nothing.
        settingAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            if (item is SettingItem) {
                HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_SECURITY_SETTINGS,
                    *buildRemarkParams("name" to (item.title ?: "")))
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_MAIN_CONVOY_SETTING,
                    *newUbtParams, "title" to (item.title ?: ""))
                when (item.type) {
                    1 -> presenter.onSettingType1Click()
                    2 -> presenter.onSettingType2Click()
                    3 -> presenter.openUrl(HitchH5Config.buildInsuranceUrl(userType, "safetycenter"), true)
                    4 -> presenter.openUrl(item.url)
                    5 -> presenter.onSettingType5Click()
                    else -> {}
                }
            }
        }

        // Lessons are shown two per row.
        findViewById<RecyclerView>(R.id.rvLessons).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvLessons).adapter = lessonsAdapter
        lessonsAdapter.setOnItemClickListener { adapter, _, position ->
            HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_LESSONS,
                *buildRemarkParams("index" to position + 1))
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_MAIN_HITCH_EDUCATION,
                *newUbtParams, "index" to (position + 1).toString())
            val item = adapter.getItem(position)
            if (item is LessonItem) {
                presenter.openUrl(item.url)
            }
        }

        findViewById<Chronometer>(R.id.viewChronometer).onChronometerTickListener = ChronometerFormatFix()
        findViewById<TextView>(R.id.tvAudioRecord).setOnClickListener {
            openSecurityCenter()
        }
        findViewById<TextView>(R.id.tvCallPolice).setOnClickListener {
            HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_CALL_POLICE,
                *buildRemarkParams())
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_MAIN_CALL_110, *newUbtParams)
            openOneKeyReportPolice()
        }
        findViewById<LinearLayout>(R.id.layoutAudioRecording).setOnClickListener {
            openSecurityCenter()
        }
        // When an order detail arrived in the Intent, the share-info method is called directly
        // with an empty list because that path ignores the list. Otherwise the presenter loads the
        // processing orders for the role.
        findViewById<RelativeLayout>(R.id.rlShareOrder).setOnClickListener {
            HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_SHARE_ORDER,
                *buildRemarkParams())
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SECURITY_CENTER_MAIN_JOURNEY_SHARE, *newUbtParams)
            if (userType == 1) {
                if (passengerOrderDetail != null) {
                    showPassengerShareInfo(emptyList())
                } else {
                    presenter.loadPassengerProcessingOrders()
                }
            } else {
                if (driverOrderDetail != null) {
                    showDriverShareInfo(emptyList())
                } else {
                    presenter.loadDriverProcessingOrders()
                }
            }
        }
        // Tapping the error view retries the full load for the current role.
        findViewById<ConstraintLayout>(R.id.layoutException).setOnClickListener {
            presenter.loadData(userType)
        }

        // The tip is anchored on the record button, and setShowAudioRecordTip is called right
        // after showing it.
        if (HitchSecurityCenterManager.shouldShowAudioRecordTip(this)) {
            HitchPopupWindow.showAudioRecordTipsWindow(
                this,
                findViewById<TextView>(R.id.tvAudioRecord),
                getString(R.string.hitch_audio_record_first_tip)
            )
            HitchSecurityCenterManager.setShowAudioRecordTip(this)
        }

        // Sets the record button's starting state before any audio callback arrives.
        updateAudioRecordingView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenter(presenter)

        // Missing extras fall back to passenger role 1, no order details and an empty
        // currentPaxGuid; these must be set before loadData and before the first analytics call
        // below reads the lazy values.
        intent?.let {
            userType = it.getIntExtra("user_type", 1)
            passengerOrderDetail = it.getSerializableExtra("key_passenger_order_detail") as? PassengerOrderDetail
            driverOrderDetail = it.getSerializableExtra("key_driver_order_detail") as? DriverOrderDetail
            currentPaxGuid = it.getStringExtra("key_current_pax_guid") ?: ""
        }
        presenter.loadData(userType)

        loginReceiver.setOnLoginOrOutListener(this)
        // Registered here and removed in onDestroy; both login and logout make the presenter
        // refresh.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, IntentFilter().apply {
            addAction("com.cytavel.login.action")
            addAction("com.cytavel.logout.action")
        })

        HitchUbt.onEvent(this, HitchPageUbtLogValues.PAGE_NEW_SECURITY_CENTER, *buildRemarkParams())
        // A missing detail counts as active. A passenger order is inactive only when its status is
        // -1 and it has no driver info; a driver order only when its status is -1 and it has no
        // passenger journeys. Inactive hides the share row and its divider.
        val hasActiveOrder = if (userType == 1) {
            passengerOrderDetail?.let { it.status != -1 || it.driverInfo != null } ?: true
        } else {
            driverOrderDetail?.let { it.orderStatus != -1 || it.paxJourneys.size != 0 } ?: true
        }
        if (!hasActiveOrder) {
            findViewById<RelativeLayout>(R.id.rlShareOrder).hide()
            findViewById<View>(R.id.viewDivider).hide()
        }
        // Paired with removeAudioListener in onDestroy, so the shared manager does not keep
        // calling this activity after it is destroyed.
        SCAudioManager.addAudioListener(scAudioRecordListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        SCAudioManager.removeAudioListener(scAudioRecordListener)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver)
    }

    /**
     * Results are passed to the presenter after the base class handles them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showExceptionView(show: Boolean) {
        if (show) {
            findViewById<ConstraintLayout>(R.id.layoutException).hide()
            findViewById<LinearLayout>(R.id.layoutContent).show()
        } else {
            findViewById<ConstraintLayout>(R.id.layoutException).show()
            findViewById<LinearLayout>(R.id.layoutContent).hide()
        }
    }

    override fun notifySettingChanged(index: Int) {
        settingAdapter.notifyItemChanged(index)
    }

    /**
     * Hides the card when there is nothing to show. Footers are removed before adding, so repeated
     * calls never stack "more" views. The footer click sends only the older event before opening
     * more columns.
     */
    override fun showColumn(item: SecurityCenterColumn?) {
        if (item == null || item.columnItems.isNullOrEmpty()) {
            findViewById<ShadowRelativeLayout>(R.id.layoutColumn).hide()
        } else {
            findViewById<ShadowRelativeLayout>(R.id.layoutColumn).show()
            findViewById<TextView>(R.id.tvColumnTitle).text = item.title
            columnAdapter.setNewData(item.columnItems)
            columnAdapter.removeAllFooterView()
            if (item.moreFlag) {
                val morView = LayoutInflater.from(this)
                    .inflate(R.layout.hitch_item_security_center_column_more, findViewById<RecyclerView>(R.id.rvColumn), false)
                columnAdapter.addFooterView(morView, -1, LinearLayout.HORIZONTAL)
                morView.setOnClickListener {
                    HitchUbt.onEvent(this, HitchClickUbtLogValues.CLICK_NEW_SECURITY_CENTER_SECURITY_COLUMN_MORE)
                    presenter.openMoreColumns()
                }
            }
        }
    }

    override fun showLessons(item: SecurityCenterLessons?) {
        if (item == null || item.lessonList.isNullOrEmpty()) {
            findViewById<ShadowLinearLayout>(R.id.layoutLessons).hide()
        } else {
            findViewById<ShadowLinearLayout>(R.id.layoutLessons).show()
            findViewById<TextView>(R.id.tvLessonsTitle).text = item.title
            lessonsAdapter.setNewData(item.lessonList)
        }
    }

    /**
     * The settings list goes through filterSettings, so type 5 items are never shown even when the
     * server sends them.
     */
    override fun showSettings(item: SecurityCenterSettings?) {
        if (item == null || item.setList.isNullOrEmpty()) {
            findViewById<ShadowLinearLayout>(R.id.layoutSettings).hide()
        } else {
            findViewById<ShadowLinearLayout>(R.id.layoutSettings).show()
            findViewById<TextView>(R.id.tvSettingsTitle).text = item.title
            settingAdapter.setNewData(filterSettings(item.setList))
        }
    }

    /**
     * At most two tips are shown. A single tip may wrap to two lines; with two or more, the first
     * is limited to one line and the rest after the second are ignored.
     */
    override fun showTips(item: List<SecurityCenterTip>?) {
        if (item.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llTip1).hide()
            findViewById<LinearLayout>(R.id.llTip2).hide()
        } else {
            if (item.size == 1) {
                findViewById<TextView>(R.id.tvTip1).maxLines = 2
            } else {
                findViewById<TextView>(R.id.tvTip1).maxLines = 1
            }
            findViewById<LinearLayout>(R.id.llTip1).show()
            bindTipItem(item[0], findViewById(R.id.ivTip1), findViewById(R.id.tvTip1))
            if (item.size > 1) {
                findViewById<LinearLayout>(R.id.llTip2).show()
                bindTipItem(item[1], findViewById(R.id.ivTip2), findViewById(R.id.tvTip2))
            } else {
                findViewById<LinearLayout>(R.id.llTip2).hide()
            }
        }
    }

    /**
     * An empty icon URL hides the icon; a non-empty one loads into it without changing its
     * visibility.
     */
    private fun bindTipItem(item: SecurityCenterTip, iv: ImageView, tv: TextView) {
        tv.text = item.content
        val iconUrl = item.icon
        if (iconUrl.isNullOrEmpty()) {
            iv.hide()
        } else {
            iv.loadImage(iconUrl)
        }
    }

    /**
     * An order passed in the Intent is shared directly, with an empty driver guid if there is no
     * driver. Otherwise the count decides: none opens the empty dialog, one is shared at once, and
     * more log an exposure and open the selection dialog. That last branch casts to ArrayList, so
     * the list must be one at runtime or the cast throws.
     */
    override fun showPassengerShareInfo(data: List<PassengerProcessingInfo>) {
        val order = passengerOrderDetail
        if (order != null) {
            presenter.shareJourney(order.orderGuid, order.driverInfo?.driverGuid ?: "")
        } else {
            if (data.isEmpty()) {
                HitchOrderShareEmptyDialog.newInstance().show(supportFragmentManager)
            } else if (data.size == 1) {
                presenter.shareJourney(data[0].orderGuid.orEmpty(), "")
            } else {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_JOURNEY_SHARE_FLOAT, *exposeParams)
                val dialog = HitchOrderShareSelectDialog.newInstance(
                    orderItemList = data as ArrayList<PassengerProcessingInfo>,
                    currentRoleType = userType
                )
                dialog.show(supportFragmentManager)
            }
        }
    }

    /**
     * Same decision as the passenger version, but a driver share needs both a passenger journey
     * guid and the driver journey guid; a single loaded order supplies both, with "" for nulls.
     */
    override fun showDriverShareInfo(data: List<DriverProcessingInfo>) {
        val driverOrder = driverOrderDetail
        if (driverOrder != null) {
            // Example: currentPaxGuid "" with journeys A and B shares A; currentPaxGuid "B" shares
            // B even if it is not in the list.
            val fallbackPaxGuid = driverOrder.paxJourneys.firstOrNull()?.passengerJourneyGuid
            // An explicit currentPaxGuid wins; the first passenger journey is used only when it is
            // null or empty.
            val effectivePaxGuid = currentPaxGuid?.ifEmpty { null } ?: fallbackPaxGuid ?: ""
            presenter.shareJourney(effectivePaxGuid, driverOrder.driverJourneyGuid)
        } else {
            if (data.isEmpty()) {
                HitchOrderShareEmptyDialog.newInstance().show(supportFragmentManager)
            } else if (data.size == 1) {
                presenter.shareJourney(data[0].passengerJourneyGuid.orEmpty(), data[0].driverJourneyGuid.orEmpty())
            } else {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_JOURNEY_SHARE_FLOAT, *exposeParams)
                val dialog = HitchOrderShareSelectDialog.newInstance(
                    driverItemList = data as ArrayList<DriverProcessingInfo>,
                    currentRoleType = userType
                )
                dialog.show(supportFragmentManager)
            }
        }
    }

    /**
     * Login and logout both reload through the presenter without resetting the order fields taken
     * from the Intent.
     */
    override fun onLoginSuccess() {
        presenter.refreshData()
    }

    override fun onLogoutSuccess() {
        presenter.refreshData()
    }

    /**
     * The record button is refreshed on each start and stop from the audio-record listener.
     */
    override fun onRecordStart(orderId: String) {
        updateAudioRecordingView()
    }

    override fun onRecordStop(orderId: String) {
        updateAudioRecordingView()
    }

    // 录音 上传成功
    override fun onUploadComplete(orderId: String) {
        // Runs on the base class's coroutine scope, waits 100 ms, then reads the upload result; a
        // null result shows nothing.
        coroutine.launch {
            delay(100)
            HitchAudioRecordManager.getUploadResult()?.let {
                showUploadResultDialog(it)
            }
        }
    }

    /**
     * A failure takes the same path as a success, with a null id passed on as "".
     */
    override fun onUploadFail(orderId: String?) {
        onUploadComplete(orderId ?: "")
    }

    /**
     * Page-in and page-out events use the same cached params, so both carry the order values read
     * on first access.
     */
    override fun onStart() {
        super.onStart()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_SECURITY_CENTER_MAIN, *newUbtParams)
    }

    override fun onStop() {
        super.onStop()
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_SECURITY_CENTER_MAIN_OUT, *newUbtParams)
    }

}
