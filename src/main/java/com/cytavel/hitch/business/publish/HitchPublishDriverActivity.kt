/*
 * Provides the driver screen for publishing a trip or, when the publish source is "24", modifying
 * an existing order. The activity is the view half of a presenter pair. It forwards taps on the
 * address, time, seat and submit controls to HitchPublishDriverPresenterImpl. The presenter calls
 * back through the getters and setters here to read field text and to update labels, buttons and
 * the trusteeship bar. pubSource is read from the launch intent in onCreate and selects publish or
 * modify behaviour throughout. Submission passes a location check gated by a grey config switch,
 * EventBus events and a local mobile-change broadcast can resubmit with needCheck false, and the
 * subscriptions taken in onCreate are released in onDestroy.
 */
package com.cytavel.hitch.business.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.order.complain.HitchPreOrderComplaintManager
import com.cytavel.hitch.business.order.dialog.HitchLocationTipDialog
import com.cytavel.hitch.business.publish.presenter.HitchPublishDriverPresenter
import com.cytavel.hitch.business.publish.presenter.HitchPublishDriverPresenterImpl
import com.cytavel.hitch.business.publish.view.HitchWeekTimeDialog
import com.cytavel.hitch.event.VerificationCodeEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.getColorCompat
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hitchplatform.utils.show
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.jingyao.freight.R

import kotlinx.android.synthetic.main.hitch_activity_publish_driver.*
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivityForResult

class HitchPublishDriverActivity : BaseActivity(), HitchPublishDriverPresenter.View {
    companion object {
        /**
         * Launches the screen for a result from a known route; context is cast to Activity, so
         * callers must pass an Activity.
         */
        fun startWithRoute(context: Context, hitchRoute: HitchRoute, isRecreateCurrentOrder: Boolean = false,
                           orderId: String = "",
                           requestCode: Int = 0, pubSource: String = "",
                           modifyDriverOrderGuId: String = "") {
            // A non-empty orderId or a recreate request overrides pubSource with "1". For example,
            // orderId "abc" with pubSource "7" sends "1", while an empty orderId and no recreate
            // passes "7" through.
            val sourceTemp = if (orderId.isNotEmpty() || isRecreateCurrentOrder) "1" else pubSource

            (context as Activity).startActivityForResult<HitchPublishDriverActivity>(requestCode,
                    "key_hitch_route" to hitchRoute,
                    "key_order_id" to orderId,
                    "key_is_recreate_order" to isRecreateCurrentOrder,
                    "key_pub_source" to sourceTemp,
                    "key_modify_driver_order_guid" to modifyDriverOrderGuId)
        }

        /**
         * A null orderId is sent as an empty string so the extra is never null; pubSource defaults
         * to "1" here, unlike the other launchers.
         */
        fun startWithAddresses(context: Context,startAddress: HitchRouteAddress? = null,endAddress: HitchRouteAddress? = null,pubSource: String = "1",platformType:String = "",isFromDriverMainTopSearchView:Boolean = false,orderId: String? = null) {
            startActivity(context,
                    "key_start_address" to startAddress,
                    "key_end_address" to endAddress,
                    "key_pub_source" to pubSource,
                    "key_order_id" to (orderId ?: ""),
                    "key_platform_source" to platformType,
                    "KEY_IS_FROM_DRIVER_MAIN_TOP_SEARCH_VIEW" to isFromDriverMainTopSearchView)
        }

        fun startWithPubSource(context: Context, pubSource: String = "") {
            startActivity(context, "key_pub_source" to pubSource)
        }

        /**
         * Shared launcher that builds the intent from the key/value pairs with Anko's intentFor.
         */
        fun startActivity(context: Context, vararg params: Pair<String, Any?>) {
            val intent = context.intentFor<HitchPublishDriverActivity>(*params)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application context; without it startActivity
            // throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Trusteeship info bubble. While it is non-null, a second bubble cannot open; only
     * dismissPopup or onDestroy clears it.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Created lazily on first use and registered with BaseActivity in init through setPresenter.
     */
    private val presenter by lazy { HitchPublishDriverPresenterImpl(this, this) }
    /**
     * Built on the first failed location check and reused afterwards, so repeated submits show the
     * same dialog instance.
     */
    private var locationTipDialog: HitchLocationTipDialog? = null

    /**
     * Returns an empty string when the field has no editable text; the auto-open helpers treat
     * empty as not chosen yet.
     */
    override fun getFromWhere(): String = etFromWhere.editableText?.toString() ?: ""

    override fun setFromAddress(address: HitchRouteAddress?) {
        etFromWhere.setText(address?.shortAddress ?: "")
    }

    override fun setSeatStatusText(hasOtherPax: Boolean) {
        tvSeatStatus.text = getString(if (hasOtherPax) R.string.hitch_driver_publish_seat_status_has_other_pax else R.string.hitch_driver_publish_seat_status_no_other_pax)
    }

    override fun getToWhere(): String = etToWhere.editableText?.toString() ?: ""

    override fun setToAddress(address: HitchRouteAddress?) {
        etToWhere.setText(address?.shortAddress ?: "")
    }

    override fun getDepartureTime(): String = etDepartureTime.text.toString()

    //常用事项
    override fun getCommonAddrText(): String {
        // Returns the hitch_goto string followed by the destination only when the checkbox is both
        // visible and checked; otherwise it returns an empty string.
        val txt = getString(R.string.hitch_goto) + getToWhere()
        if (cbCommonAddrDriver.isVisible() && cbCommonAddrDriver.isChecked) {
            return txt

        }
        return ""

    }

    override fun autoOpenDeparturePicker() {
        // Simulates a tap on the time field only when both addresses are filled and no time is set
        // yet, so the picker does not reopen once a time was picked.
        if (getFromWhere().isNotEmpty() && getToWhere().isNotEmpty() && etDepartureTime.text.toString().isEmpty()) etDepartureTime.performClick()
    }

    override fun autoOpenDepartureIfToSet() {
        // Unlike autoOpenDeparturePicker, this opens the picker even when a time is already shown.
        if (getFromWhere().isNotEmpty() && getToWhere().isNotEmpty()) etDepartureTime.performClick()
    }


    override fun setDepartureTime(dialog: HitchWeekTimeDialog?, timeStr: String) {
        etDepartureTime.setText(timeStr)
        // The dialog argument is not used. After the new time is written, the presenter re-checks
        // its limits.
        presenter.checkLimit()
    }

    override fun setPeopleCountText(peopleCount: String) {
        etSelectCount.setTextColor(etSelectCount.getColorCompat(R.color.hitch_color_333333))
        etSelectCount.text = peopleCount
    }

    override fun setSubmitEnabled(isSubmitEnable: Boolean) {
        tvPreOrder.isEnabled = isSubmitEnable
    }

    override fun setAddresses(isFollowRoute: Boolean, startAddress: HitchRouteAddress?, endAddress: HitchRouteAddress?) {
        startAddress?.apply {
            // Outside a followed route, the city is prefixed with a middle dot: city "A" and short
            // address "B" show as "A·B". With no city, or when following a route, only the short
            // address shows, and a null short address clears the field.
            val address = if (!isFollowRoute && !cityName.isNullOrEmpty()) "${cityName}·${shortAddress.orEmpty()}" else (shortAddress
                    ?: "")
            etFromWhere.setText(address)
        }

        endAddress?.apply {
            // Same formatting rule as the start address; a null endAddress leaves the field
            // unchanged.
            if (!isFollowRoute && !cityName.isNullOrEmpty()) {
                etToWhere.setText("${cityName}·${shortAddress.orEmpty()}")
            } else {
                etToWhere.setText(shortAddress ?: "")
            }
        }
    }

    //常用事项
    override fun setCommonAddrLabels(isFollowRoute: Boolean, commonAddrLabels: ArrayList<String>) {
        // Marks page load as finished for APM once the labels arrive. The requirement row is
        // visible only when following a route.
        HuskyAPM.pageLoadFinishTime(this)
        this.commonAddrLabels = commonAddrLabels
        rllyTripRequireDriver.setVisible(isFollowRoute)


    }

    override fun updateSeatStatus(isShowSeatStatus: Boolean, isShowTip: Boolean) {
        // The seat text is refreshed even when it is hidden, so it is current whenever it is
        // shown. The tip is shown only in the branch that also shows the seat status.
        setSeatStatusText(presenter.isFriendChecked())
        if (isShowSeatStatus) {
            tvSeatStatus.show()
            if (isShowTip) {
                llTip.show()
            } else {
                llTip.hide()
            }
        } else {
            tvSeatStatus.hide()
            llTip.hide()
        }
    }

    override fun updateTrusteeshipViews(status: Int) {
        // Status 1 switches to the trusteeship bottom bar, and status 0 or 2 switches to the
        // normal bar. Any other status, or modify mode "24", hides both bars and shows the spacer.
        if (status == 1 && pubSource != "24") {
            // The guide overlay appears only until the user taps it once, which stores this flag.
            if(!HitchSp.getDataSp().driverHasShowTrusteeshipGuide){
                trusteeshipUserGuide.show()
            }
            llDriverBottomOperation.hide()
            llDriverBottomOperationForOrderTrusteeship.show()

            val orderTrusteeshipGrey = presenter.getOrderTrusteeshipGrey()
            val cornerMark = orderTrusteeshipGrey?.cornerMark
            // The corner mark is shown only when the grey config supplies a non-empty image;
            // otherwise it keeps its current visibility.
            if (!cornerMark.isNullOrEmpty()) {
                tvOrderTrusteeshipCornerMark?.show()
                tvOrderTrusteeshipCornerMark?.loadAvatar(cornerMark)
            }
            // Exposure is logged on every call that takes this branch.
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_JOURNEY_TRUSTEESHIP,
            )
        } else if ((status == 0 || status == 2) && pubSource != "24") {
            trusteeshipUserGuide.hide()
            llDriverBottomOperation?.show()
            llDriverBottomOperationForOrderTrusteeship.hide()
        } else {
            trusteeshipUserGuide.hide()
            llDriverBottomOperation.hide()
            llDriverBottomOperationForOrderTrusteeship.hide()
            space?.show()
        }
    }

    private var commonAddrLabels = ArrayList<String>()
    private var pubSource = ""


    override fun onRouteLoaded(hitchRoute: HitchRoute) {
        // Submit is enabled as soon as any route loads; the route itself is not inspected.
        tvPreOrder.isEnabled = true
    }

    override fun onDataReady() {

    }

    override fun getContentView(): Int = R.layout.hitch_activity_publish_driver

    override fun onPageShown() {
    }

    fun onPageHidden() {
    }

    /**
     * Views and listeners are set up before the presenter receives the intent and loads data, so
     * its callbacks find ready views.
     */
    override fun init() {
        setPresenter(presenter)
        initViews()
        initListeners()

        presenter.intent = intent
        presenter.loadData()

        HitchPreOrderComplaintManager.attach(this as AppCompatActivity)


    }


    override fun isTintStatusBar() = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from screens opened by the presenter are forwarded to it unchanged.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    private fun initViews() {
        tvPreOrder.text = getString(R.string.hitch_publish_order_confirm_driver)
        etSelectCount.setTextColor(etSelectCount.getColorCompat(R.color.hitch_color_333333))

        // The default of 4 is stored in the presenter first and then read back for the label, so
        // both start with the same count.
        presenter.setPeopleCount(4)
        etSelectCount.text = getString(R.string.hitch_people_count_with_unit, presenter.getPeopleCount().toString())

        ivTrusteeshipUserGuide?.apply {
            (layoutParams as? RelativeLayout.LayoutParams)?.let {
                // Fixed pixel sizes are written back through layoutParams; the block is skipped if
                // the params are not RelativeLayout params.
                it.width = 1029
                it.height = 771
                layoutParams = it
            }
            loadAvatar("https://static.example/hitch_ic_trusteeship_guide_2.png")
        }
    }

    private fun initListeners() {

        //托管使用说明
        trusteeshipUserGuide.setOnClickListener {
            // Hiding the guide stores the flag so updateTrusteeshipViews does not show it again.
            // The time picker then opens if both addresses are set and no time is chosen.
            trusteeshipUserGuide.hide()
            HitchSp.getDataSp().driverHasShowTrusteeshipGuide = true
            autoOpenDeparturePicker()
        }

        //导航栏
        topBar.setOnLeftClickListener { exitPage() }
        initEditTextListeners()
        // The normal bottom bar opens the same time chooser as the time field, throttled against
        // repeated taps.
        llDriverBottomOperation.setOnClickListener { throttleClick(1000) { presenter.chooseOrderTime(2) } }
        // In modify mode the button modifies the order; otherwise it goes through the location
        // check in submitDriver.
        tvPreOrder.setOnClickListener { throttleClick { if (pubSource == "24") presenter.modifyOrder() else submitDriver() } }
        //空位Tip
        llTip.setOnClickListener {
            llTip.hide()
            // Persists that the user closed the seat tip.
            HitchSPConfig.getCreateSpHandle(this).put(HitchSPConfig.showSeatTipKey(), true)
        }
        ivOrderTrusteeshipInfo?.setOnClickListener {
            presenter.getOrderTrusteeshipGrey()?.let {
                var bubble = it.bubble
                // Ignores the tap when there is no bubble text or a bubble is already open.
                bubble = if (bubble.isNullOrEmpty() || popupWindow != null) null else bubble

                if (bubble != null) {
                    val parent = ivOrderTrusteeshipInfo
                    val contentView = View.inflate(
                        this,
                        R.layout.hitch_view_order_trusteeship_info,
                        null
                    )
                    contentView?.findViewById<TextView>(R.id.tv_trusteeship_info_content)?.text =
                        bubble
                    val w = DeviceUtil.dp2px(this, 212f)
                    popupWindow = PopupWindow(contentView, w, ViewGroup.LayoutParams.WRAP_CONTENT)
                    popupWindow?.setBackgroundDrawable(BitmapDrawable())
                    // With outside touch and focus disabled, tapping the bubble content closes it
                    // through dismissPopup.
                    popupWindow?.isOutsideTouchable = false
                    popupWindow?.isFocusable = false
                    val screenLocation = IntArray(2)
                    val targetLocation = IntArray(2)
                    parent.getLocationOnScreen(screenLocation)
                    // Measuring with zero (UNSPECIFIED) specs yields measuredHeight before the
                    // window is shown, which the vertical offset needs.
                    contentView.measure(0, 0)
                    // Shifts the bubble left of the icon and places it fully above the icon. For
                    // example, an icon at (500, 1200), content 150 px tall and offsets converting
                    // to 138 and 45 px give (362, 1005).
                    targetLocation[0] = screenLocation[0] - DeviceUtil.dp2px(this, 46f)
                    targetLocation[1] =
                        screenLocation[1] - contentView.measuredHeight - DeviceUtil.dp2px(this, 15f)
                    popupWindow?.showAtLocation(
                        parent,
                        Gravity.NO_GRAVITY,
                        targetLocation[0],
                        targetLocation[1]
                    )
                    contentView.setOnClickListener { dismissPopup(it) }
                }
            }
        }
        tvOrderTrusteeship?.setOnClickListener { throttleClick { presenter.openOrderTrusteeship() } }
    }

    private fun exitPage() {
        // With source "10", leaving stores type 2 and routes to "/hitchhome" before the screen
        // closes.
        if(TextUtils.equals(pubSource, "10")){
            HitchSPConfig.getCreateSpHandle(this).put(HitchSPConfig.typeKey(), 2)
            HelloRouter.build(this, "/hitchhome").start()
        }
        finish()
    }

    private fun initEditTextListeners() {
        etFromWhere.setOnClickListener { presenter.chooseStartAddress(2) }
        // The end-address UBT event is logged before the chooser opens.
        etToWhere.setOnClickListener { presenter.chooseEndAddressUbt();presenter.chooseEndAddress(2) }
        etDepartureTime.setOnClickListener { presenter.chooseOrderTime(2) }
        selectCountLnly.setOnClickListener { presenter.choosePeopleCount() }

        // Tapping anywhere on the row toggles the checkbox that getCommonAddrText reads.
        rllyTripRequireDriver.setOnClickListener { cbCommonAddrDriver.isChecked = !cbCommonAddrDriver.isChecked }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent) {
        // Only a successful health-statement post submits, and it goes through the presenter's
        // submitDriverForYiQing path.
        if (isHealthStatementSuccess(event)) {
            presenter.submitDriverForYiQing()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VerificationCodeEvent) {
        // A verification-code event resubmits through the location check with needCheck false.
        submitDriver(false)
    }


    private fun submitDriver(needCheck: Boolean = true) {
        coroutine.launch {

            // With the "driver.location.auth.check" grey switch off, submission goes straight to
            // the presenter.
            if(HitchGreyConfigManager.isGreyOpen(this@HitchPublishDriverActivity,"driver.location.auth.check")){
                val isLocationServiceEnabled = isLocationEnabled(this@HitchPublishDriverActivity)
                val isBluetoothPermissionGranded = VehiclePermissionDelegate.hasFineLocation(this@HitchPublishDriverActivity)


                // Submission is held back if location services are off or the fine-location
                // permission is missing.
                if(!isLocationServiceEnabled || !isBluetoothPermissionGranded){
                    if(locationTipDialog == null) {
                        locationTipDialog = HitchLocationTipDialog.Builder()
                            .setConfirmCallback {
                                // Confirming the dialog opens the system location settings.
                                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            }
                            .build()
                    }

                    locationTipDialog?.let {
                        // If the dialog is already showing, the coroutine ends without showing it
                        // again or logging.
                        if(it.isShowing) return@launch
                        val map = hashMapOf<String,String>()
                        map["status"] = "1"
                        map["pax_journey_guid"] = ""
                        // The type encodes the failure: "3" means both checks fail, "2" means only
                        // services are off, and "1" means only the permission is missing.
                        map["type"] = when{
                            !isLocationServiceEnabled && !isBluetoothPermissionGranded-> "3"
                            !isLocationServiceEnabled -> "2"
                            else -> "1"
                        }

                        it.show(supportFragmentManager, "location tip")

                        HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIV_GET_LOCATION_FLOAT,map)

                        // The same map is logged on page-out when the dialog closes, so entry and
                        // exit events carry the same type and status.
                        it.setOnDismissListener {
                            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_DRIV_GET_LOCATION_FLOAT,map)
                        }
                    }
                } else{
                    presenter.submitDriver(needCheck = needCheck)
                }
            } else {
                presenter.submitDriver(needCheck = needCheck)
            }
        }
    }

    private val changeMobileReceiver = ChangeMobileReceiver()

    private var startTime = System.currentTimeMillis()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this).statusBarDarkFont(true)?.init()
        HuskyAPM.pageLoadStartTime(this)
        registerEventBus()


        // A missing extra becomes "-1", which matches neither "24" nor "10".
        pubSource = intent.getStringExtra("key_pub_source") ?: "-1"

        // onChangeMobileEvent resubmits with needCheck false on every broadcast.
        changeMobileReceiver.setOnMobileChangeListener {
            onChangeMobileEvent(it)
        }
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(changeMobileReceiver, IntentFilter("com.cheyaoshi.mobile.change"))
        // Requests location permission on entry. Both callbacks are empty, so the outcome is only
        // checked at submit time through hasFineLocation.
        VehiclePermissionDelegate(this, object : VehiclePermissionDelegate.PermissionCallback {
            override fun onUserAllowPermissions() {
            }

            override fun onUserDenied() {
            }
        }).requestLocation()

        presenter.getOrderTrusteeshipGrey(true)

        // Modify mode relabels the button and title and replaces the normal bottom bar with the
        // spacer.
        if (pubSource == "24") {
            tvPreOrder?.text = getString(R.string.hitch_confirm_modify)
            topBar?.title = getString(R.string.hitch_modify_order)

            llDriverBottomOperation?.hide()
            space?.show()
        } else {
            tvPreOrder?.text = getString(R.string.hitch_publish_order_confirm_driver)
            topBar?.title = getString(R.string.hitch_publish_title)
        }
    }

    override fun onStop() {
        super.onStop()
        // Logged on every stop, not only on exit, together with the presenter's source, modify
        // parameters and entry flag.
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_CREATE_JOURNEY_OUT,"source" to presenter.getUbtSource(),presenter.getModifyOrderUbtParams(),presenter.isFromDriverMainTopSearchView())
    }


    override fun onDestroy() {
        // The bubble is dismissed and cleared first so no popup stays attached after the activity
        // is destroyed.
        popupWindow?.dismiss()
        popupWindow = null
        super.onDestroy()

        ImmersionBar.with(this).destroy()

        // Releases the EventBus and broadcast registrations taken in onCreate. The listener is
        // cleared before the receiver is unregistered.
        unregisterEventBus()

        changeMobileReceiver.setOnMobileChangeListener(null)
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(changeMobileReceiver)
    }

    /**
     * The view argument is not used; any tap on the content closes the single open bubble.
     */
    private fun dismissPopup(view: View) {
        popupWindow?.dismiss()
        popupWindow = null
    }

    private fun onChangeMobileEvent(changed: Boolean) {
        // The changed flag is not consulted; every mobile-change broadcast resubmits.
        submitDriver(false)
    }
}
