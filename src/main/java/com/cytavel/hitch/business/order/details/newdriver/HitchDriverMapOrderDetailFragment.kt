/*
 * Drives the driver's in-navigation order panel: it observes the activity-scoped view model's
 * order detail and unread-message map, picks one passenger journey, and switches the panel's map
 * bar, status text and slide control by that journey's order status. A successful slide runs an
 * optional location check and then either a recording-authorization flow or the arrival report,
 * which may first ask for confirmation when the measured route distance exceeds a configured
 * threshold. Clicks on the navigation, chat and phone entries open a map dialog, the chat screen
 * or a call, and a call clears that passenger's unread counters first. The hosting activity, when
 * it implements IHitchDriverMapOrderDetail, is told of status changes and of the map bar height.
 * Tracking events share params built from the view model's navigation entity and the fragment's
 * orderStatus.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.main.driver.model.entity.UnreadMessageBean
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverArriveDestTipsDialog
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchDriverMapOrderDetailViewModel
import com.cytavel.hitch.business.order.dialog.HitchAgentOrderCallDialog
import com.cytavel.hitch.business.order.dialog.HitchLocationTipDialog
import com.cytavel.hitch.business.publish.view.HitchChooseMapDialog
import com.cytavel.hitch.business.report.AmapDriverLocationManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPx
import com.cytavel.hitch.utils.getAddress
import com.cytavel.hitch.utils.getLocation
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.hitch.utils.showOrderTimeWarnDialog
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.navigator.model.HelloNaviPoi
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.user.service.UserServiceManager
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.dp2px
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.cytavel.vehicle.ui.widget.HMUISeekBar
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.navi.VehicleNaviCategoryManager
import com.cytavel.vehiclemap.util.MapUtils
import com.jingyao.freight.R
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * Looks views up by id at each use instead of holding references, so most updates quietly do
 * nothing while the fragment has no view; the few lookups that use !! throw instead, and
 * postMapBarHeight catches that case.
 */
class HitchDriverMapOrderDetailFragment : BaseFragment() {

    /**
     * Journey of passengerGuid within the latest order detail, re-picked on every non-null
     * delivery; it becomes null if that journey leaves the list, which then finishes the activity
     * through orderStatus -1.
     */
    private var currentPaxJourney: DriverPaxJourney? = null

    /**
     * Built on first need and kept, so repeated slides reuse one dialog, and the isShowing check
     * keeps it from being shown twice.
     */
    private var locationTipDialog: HitchLocationTipDialog? = null

    /**
     * One-shot guard for the unread-badge exposure events; it is set on the first unread map
     * delivery whether or not anything was tracked.
     */
    private var exposed = false

    private var pendingFlag = false

    /**
     * Last detail that passed the change check in updateOrderDetail; its departureStatus is
     * compared with each later delivery.
     */
    private var orderDetail: DriverOrderDetail? = null

    /**
     * Scoped to the activity, so any other ViewModelProviders.of lookup on the same activity gets
     * this instance, and it outlives this fragment's view.
     */
    val viewModel: HitchDriverMapOrderDetailViewModel by lazy { ViewModelProviders.of(requireActivity()).get(HitchDriverMapOrderDetailViewModel::class.java) }

    /**
     * Empty until the first order detail arrives, then kept, as only updateOrderDetail assigns it
     * and only while it is empty; it keys the unread map and the arrival report.
     */
    private var passengerGuid = ""

    /**
     * -1 means no status applied yet; updateOrderDetail stores it before any view switching
     * because updateMapBarVisibility, the slide tracking and the tracking params read it.
     */
    private var orderStatus = -1

    override fun getContentViewId(): Int = R.layout.hitch_fragment_driver_map_order_detail

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Building the thumb's ImageView needs a context, so nothing is set while the fragment is
        // detached.
        context?.let {
            this.view?.findViewById<HMUISeekBar>(R.id.seekBarConsole)?.setThumbTopView(ImageView(it).apply {
                setImageResource(R.drawable.hitch_icon_driver_pool_after_seek_bar_thumb)
            })
        }
        // Picks the first installed navigation app other than the excluded package; context!!
        // relies on the fragment being attached, as it is here. trackExposeTabs applies the same
        // filter, so the entry and its exposure event agree.
        VehicleNaviCategoryManager.getNaviCategories().firstOrNull { it.isInstalled(context!!) && it.packageName() != "com.jingyao.easybike" }?.let {
            this.view?.findViewById<TextView>(R.id.chooseNavigation)?.show()
            this.view?.findViewById<TextView>(R.id.simpleChooseNavigation)?.show()
        } ?: kotlin.run {
            // no third-party navigation app installed
            this.view?.findViewById<TextView>(R.id.chooseNavigation)?.invisible()
            this.view?.findViewById<TextView>(R.id.simpleChooseNavigation)?.invisible()
            this.view?.findViewById<ImageView>(R.id.simpleGaodeIcon)?.hide()
            // With both choose entries invisible and the small icon gone, the gaoDeIcon image is
            // re-anchored to the start of navigationView with no margin; startToEnd is cleared to
            // NO_ID so only one start constraint remains, and reassigning layoutParams applies the
            // change.
            this.view?.findViewById<ImageView>(R.id.gaoDeIcon)?.apply {
                val gaodeIconParams = layoutParams as ConstraintLayout.LayoutParams
                gaodeIconParams.marginStart = dpToPx(0)
                gaodeIconParams.startToStart = R.id.navigationView
                gaodeIconParams.startToEnd = View.NO_ID
                layoutParams = gaodeIconParams
            }
        }
        // Observers use the fragment's view as lifecycle owner, so they deliver only while it is
        // at least started and stop when the view is destroyed.
        initListeners()
        viewModel.run {
            // init receives the fragment before either observer is attached, so it runs before the
            // first delivery of the order detail or the unread map.
            init(this@HitchDriverMapOrderDetailFragment)
            getOrderDetail().observe(viewLifecycleOwner, ::updateOrderDetail)
            getUnreadMap().observe(viewLifecycleOwner, ::updateUnreadBadges)
        }
        // Exposure reads the status from the host activity rather than from orderStatus, which
        // need not reflect any delivery yet at this point.
        trackExposeTabs()
    }

    /**
     * Runs for every order detail delivery; null is ignored, so the panel keeps its last state.
     */
    private fun updateOrderDetail(orderDetail: DriverOrderDetail?) {
        if (orderDetail == null) {
            return
        }
        // The passenger is chosen once: the journey named by the navigation entity when it names
        // one, otherwise the order's first journey; first() requires the order to have at least
        // one journey.
        if (passengerGuid.isEmpty()) {

            val navigationEntity = viewModel.getNavigation()

            passengerGuid = if (navigationEntity?.currentPaxJourneyGuid.isNullOrEmpty()) {
                orderDetail.paxJourneys.first().passengerJourneyGuid
            } else {
                viewModel.getNavigation()?.currentPaxJourneyGuid ?: ""
            }
        }

        // firstOrNull leaves currentPaxJourney null when that guid is no longer in the list.
        this.currentPaxJourney = orderDetail.paxJourneys.firstOrNull { it.passengerJourneyGuid == passengerGuid }

        // nothing to refresh while neither the order status nor the departure status changed
        val journey = currentPaxJourney
        // Example: status 30 with departureStatus 0 already applied, then a delivery with
        // departureStatus 1, passes this check and switches the panel to the full map bar, while a
        // repeat of the same pair returns here.
        if (orderStatus == journey?.orderStatus
                && this.orderDetail?.departureStatus == orderDetail.departureStatus) {
            return
        }

        // Both fields are stored before the view switching below, because updateMapBarVisibility
        // and the tracking params read orderStatus.
        this.orderDetail = orderDetail

        orderStatus = currentPaxJourney?.orderStatus ?: -1

        // Tracked on every applied change rather than once, carrying the status just stored.
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_NAVI_CLICK,
                buildExposeParams())

        // Statuses 60 and -1, or 50 once the journey has arrivalDestination set, close the whole
        // activity instead of updating the panel; -1 also covers a journey missing from the
        // detail.
        if (orderStatus == 60 || orderStatus == -1
                || orderStatus == 50 && currentPaxJourney?.arrivalDestination == true) {
            mActivity?.finish()
            return
        }

        // Statuses 30 with departure, 40 and 50 below then set tvSuccessText's own text and
        // background.
        view?.findViewById<TextView>(R.id.lvSuccessText)?.hide()
        view?.findViewById<TextView>(R.id.tvSuccessText)?.show()

        // Any other status leaves the bar and texts as they were, yet still notifies the host
        // below.
        when (orderStatus) {
            10, 20 -> {
                updateMapBarVisibility(true)
            }
            30 -> {
                // departureStatus 0 keeps the simple map; any other value shows the full bar, the
                // slide control and the pickup texts.
                if (orderDetail.departureStatus == 0) {
                    updateMapBarVisibility(true)
                } else {
                    updateMapBarVisibility(false)
                    view?.findViewById<HMUISeekBar>(R.id.seekBarConsole)?.show()
                    view?.findViewById<TextView>(R.id.statusText)?.text = RichText.build(listOf(
                            RichText.Content("接乘客 ", "#0083FF", dp2px(18)),
                            RichText.Content(currentPaxJourney?.startPosition?.shortAddr ?: "", "#242729", dp2px(18))))
                    view?.findViewById<TextView>(R.id.tvSuccessText)?.text =
                            "到达「${currentPaxJourney?.name ?: "乘客"}」起点"
                    view?.findViewById<TextView>(R.id.tvSuccessText)?.background = null
                }
            }
            40 -> {

                // Flags the view model as arrived; status 50 sets the flag back to false.
                viewModel.setIsArrived(true)

                updateMapBarVisibility(false)

                // invisible rather than hide keeps the slide control's space in the layout while
                // the bar height is measured afterwards.
                view?.findViewById<HMUISeekBar>(R.id.seekBarConsole)?.invisible()
                view?.findViewById<TextView>(R.id.statusText)?.text = RichText.build(listOf(
                        RichText.Content("等待乘客上车 ", "#0083FF", dp2px(18)),
                        RichText.Content(currentPaxJourney?.startPosition?.shortAddr ?: "", "#242729", dp2px(18))))
                view?.findViewById<TextView>(R.id.tvSuccessText)?.text = "确认上车后可继续行程"
                // Gives the success text a rounded background, which statuses 30 and 50 clear
                // again.
                view?.findViewById<TextView>(R.id.tvSuccessText)?.background =
                        resources.getDrawable(R.drawable.hitch_shape_raidus_12_solid_e1e6eb)
            }
            50 -> {

                viewModel.setIsArrived(false)

                // hide phone and im entries
                updateContactIcons(false)
                // Location reporting stops unless the experiment flag for supporting the passenger
                // at the same time is on and the order has a single journey; for example, flag on
                // with two journeys still stops it.
                if (!HitchSp.getExperimentSp().driverGivePassengerSupportSameTime || orderDetail.paxJourneys.size > 1) {
                    AmapDriverLocationManager.stopLocationReport()
                }
                updateMapBarVisibility(false)
                view?.findViewById<HMUISeekBar>(R.id.seekBarConsole)?.show()
                view?.findViewById<TextView>(R.id.statusText)?.text = RichText.build(listOf(
                        RichText.Content("送乘客 ", "#0083FF", dp2px(18)),
                        RichText.Content(currentPaxJourney?.endPosition?.shortAddr ?: "", "#242729", dp2px(18))))
                // Status 50 gives the slide control its own progress drawable.
                view?.findViewById<HMUISeekBar>(R.id.seekBarConsole)
                        ?.setProgressDrawable(R.drawable.hitch_shape_radius_12_gradient_linear_ff9247_f05801)
                view?.findViewById<TextView>(R.id.tvSuccessText)?.text =
                        "到达「${currentPaxJourney?.name ?: "乘客"}」目的地"
                view?.findViewById<TextView>(R.id.tvSuccessText)?.background = null
            }
        }

        // The host is notified after the views are switched, and only when the change check above
        // passed.
        getDetailHost()?.onOrderStatusChanged()

        // Posting waits for the next layout pass so the map bar has a measured height; the
        // condition matches the one updateMapBarVisibility uses to show the full bar.
        if (orderStatus == 30 && orderDetail.departureStatus == 1 || orderStatus == 40 || orderStatus == 50) {
            view?.findViewById<LinearLayout>(R.id.orderDetailMapBar)?.apply {
                post {
                    postMapBarHeight(false)
                }
            }
        }
    }

    /**
     * Reports to the host how much of the screen the full map bar covers: its height minus the
     * choose-navigation entry's, e.g. 600 px less 90 px gives 510. If either view is missing, the
     * !! throws and the host gets false with 201 dp instead.
     */
    private fun postMapBarHeight(display: Boolean) {
        try {
            val height = view?.findViewById<LinearLayout>(R.id.orderDetailMapBar)!!.height -
                    view?.findViewById<TextView>(R.id.chooseNavigation)!!.height
            getDetailHost()?.updateSettingBottomMargin(display, height)
        } catch (e: Exception) {
            getDetailHost()?.updateSettingBottomMargin(false, dpToPx(201))
        }
    }

    /**
     * Returns the activity as the detail host only while it implements IHitchDriverMapOrderDetail
     * and is not finishing, so host callbacks are skipped once finish() has been called on it.
     */
    private fun getDetailHost(): IHitchDriverMapOrderDetail? {
        val activity = activity
        return if (activity == null || activity.isFinishing || activity !is IHitchDriverMapOrderDetail) {
            null
        } else {
            activity
        }
    }

    /**
     * Shows the order time warning dialog, whose action opens customer service for the given
     * journey; without an activity nothing is shown.
     */
    private fun showOrderOutTimeWarn(passengerJourney: DriverPaxJourney?) {
        mActivity?.run {
            showOrderTimeWarnDialog(this) {
                openCustomService(passengerJourney)
            }
        }
    }

    /**
     * Runs block only when allowed: with the grey config off it runs directly; with it on, both
     * the location service and fine location permission are needed. Otherwise the tip dialog
     * offers the location settings and block is not run, so the driver has to slide again
     * afterwards. The check runs in a launched coroutine, so block runs after this call returns.
     */
    private fun ensureLocationEnable(block: () -> Unit) {
        coroutine.launch {
            HitchGreyConfigManager.isGreyOpen(mActivity, "driver.location.auth.check").let { isOpen ->
                if (isOpen) {
                    val isLocationEnable = isLocationServiceOn()
                    val isAuthEnable = mActivity?.let { VehiclePermissionDelegate.hasFineLocation(it) } ?: false
                    if (!isLocationEnable || !isAuthEnable) {
                        if (locationTipDialog == null) {
                            locationTipDialog = HitchLocationTipDialog.Builder().apply {
                                // Confirming opens the system location source settings; no
                                // permission is requested here.
                                setConfirmCallback {
                                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                                }
                            }.build()
                        }
                        locationTipDialog?.run {
                            if (!isShowing) {
                                show(childFragmentManager, "location tip")
                            }
                        }
                    } else {
                        block()
                    }
                } else {
                    block()
                }
            }
        }

    }

    /**
     * True shows both contact icons and both badges regardless of unread counts; badge visibility
     * is otherwise set by updateUnreadBadges.
     */
    private fun updateContactIcons(display: Boolean) {
        if (display) {
            view?.findViewById<ImageView>(R.id.mapPhone)?.show()
            view?.findViewById<ImageView>(R.id.mapIm)?.show()
            view?.findViewById<TextView>(R.id.unReadIMNumber)?.show()
            view?.findViewById<TextView>(R.id.unReadPhoneNumber)?.show()
        } else {
            view?.findViewById<ImageView>(R.id.mapPhone)?.hide()
            view?.findViewById<ImageView>(R.id.mapIm)?.hide()
            view?.findViewById<TextView>(R.id.unReadIMNumber)?.hide()
            view?.findViewById<TextView>(R.id.unReadPhoneNumber)?.hide()
        }
    }

    /**
     * True keeps only the simple map and gives the host its default margin. False shows the full
     * bar only in the states checked below and otherwise falls back to the simple map, so passing
     * false does not always show the bar.
     */
    private fun updateMapBarVisibility(display: Boolean) {
        if (display) {
            view?.findViewById<LinearLayout>(R.id.orderDetailMapBar)?.hide()
            view?.findViewById<ConstraintLayout>(R.id.simpleMap)?.show()
            getDetailHost()?.updateSettingBottomMargin(display)
        } else {
            // the full map bar is only shown once the driver has departed or is carrying the passenger
            if (!(orderStatus == 30 && viewModel.getOrderDetail().value?.departureStatus == 1
                            || orderStatus == 40 || orderStatus == 50)) {
                view?.findViewById<LinearLayout>(R.id.orderDetailMapBar)?.hide()
                view?.findViewById<ConstraintLayout>(R.id.simpleMap)?.show()
                return
            }
            view?.findViewById<LinearLayout>(R.id.orderDetailMapBar)?.show()
            view?.findViewById<ConstraintLayout>(R.id.simpleMap)?.hide()
            // The height is posted after the bar is shown, so it is measured with the bar visible.
            view?.findViewById<LinearLayout>(R.id.orderDetailMapBar)?.post { postMapBarHeight(display) }
        }
    }

    /**
     * Resolves the number to dial: a present but empty virtualMobile is first fetched through the
     * view model's flow, while any other value, null included, goes straight to a single success.
     * Success dials the data, or an empty string when it is null; an error only toasts. Collection
     * runs on lifecycleScope, so it stops with the fragment.
     */
    private fun callPassenger(passengerJourney: DriverPaxJourney?) {
        val virtualMobile = passengerJourney?.virtualMobile
        // an empty virtual number has to be requested first
        (if (passengerJourney != null && virtualMobile != null && virtualMobile.isEmpty()) {
            viewModel.getVirtualPhone(passengerJourney.passengerJourneyGuid)
        } else {
            flowOf(Resource.success(passengerJourney?.virtualMobile))
        }).onEach {
            when (it) {
                is Resource.Loading -> {
                    showLoading()
                }
                is Resource.Success -> {
                    hideLoading()
                    VehicleSystemActivityDelegate.callPhone(mActivity, it.data ?: "")
                }
                is Resource.Error -> {
                    hideLoading()
                    toast(getString(R.string.hitch_virtual_phone_error))
                }
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * Clears the passenger's unread counters before dialing: the virtual-number count through the
     * view model, and the voice-call count through the IM manager, which needs both the passenger
     * id and the journey guid to be non-empty.
     */
    private fun call(passengerJourney: DriverPaxJourney?) {
        viewModel.getUnreadMap().value?.let { unreadMapValue ->
            unreadMapValue[passengerJourney?.passengerJourneyGuid ?: ""]?.let {
                if (it.unreadVirtualNumber > 0) {
                    // 清除未读
                    viewModel.clearUnreadVirtualNumber(passengerJourney?.passengerJourneyGuid ?: "")
                }
                if (it.unreadVoiceCall > 0) {
                    val passengerId = passengerJourney?.passengerId ?: ""
                    val journeyGuid = passengerJourney?.passengerJourneyGuid ?: ""
                    if (passengerId.isNotEmpty() && journeyGuid.isNotEmpty()) {
                        HitchImManager.clearUnreadVoiceCall(passengerId, journeyGuid)
                    }
                }
            }
        }
        // Uses the context's coroutine support when one exists, else a fresh CoroutineSupport;
        // callPassenger itself only starts collecting a flow on lifecycleScope.
        context?.let {
            (HitchCoroutineSupportManager.getCoroutineSupport(it) ?: CoroutineSupport()).launch {
                callPassenger(passengerJourney)
            }
        }
    }

    /**
     * Asks before opening customer service; the negative button only dismisses. Without an
     * activity nothing is shown.
     */
    private fun contactServiceDetail(passengerJourney: DriverPaxJourney?) {
        mActivity?.let {
            HitchSimpleDialog(it)
                .Builder()
                .setTitle(getString(R.string.hitch_dialog_no_contact_service_tips))
                .setPositiveText(getString(R.string.hitch_order_customer_service))
                .setNegativeText(getString(R.string.hitch_cancel))
                .setPositiveClick {
                    openCustomService(passengerJourney)
                }
                .setNegativeClick {}
                .build().show()
        }
    }

    /**
     * tab_type follows the host's status: 30 tracks "1" only when the navigation entity's
     * departureStatus is 1 or its scene is 2, 40 tracks "3" and 50 tracks "2"; other statuses, or
     * no host, track nothing here. The switch-map exposure is tracked whenever an eligible
     * navigation app is installed.
     */
    private fun trackExposeTabs() {
        getDetailHost()?.run {
            if (getOrderStatus() == 30) {
                viewModel.getNavigation().let {
                    if (it?.departureStatus == 1 || viewModel.getNavigation()?.scene == 2) {
                        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_SLIDE_TAB,
                                buildTabParams().also { params -> params["tab_type"] = "1" })
                    }
                }
            } else if (getOrderStatus() == 40) {
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_SLIDE_TAB,
                        buildTabParams().also { it["tab_type"] = "3" })
            } else if (getOrderStatus() == 50) {
                HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_SLIDE_TAB,
                        buildTabParams().also { it["tab_type"] = "2" })
            }
        }
        VehicleNaviCategoryManager.getNaviCategories().firstOrNull { it.isInstalled(context!!) && it.packageName() != "com.jingyao.easybike" }?.let {
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_SWITCH_THE_MAP,
                    buildTabParams())
        }
    }

    /**
     * Shows the agent order call dialog for the journey; a null journey shows nothing.
     */
    private fun showAgentOrderCall(passengerJourney: DriverPaxJourney?) {
        passengerJourney?.let {
            HitchAgentOrderCallDialog.newInstance(it).show(childFragmentManager)
        }
    }

    /**
     * Wires the clicks for the current view; it needs that view to exist, which is why it runs
     * from onViewCreated.
     */
    private fun initListeners() {
        view?.findViewById<TextView>(R.id.chooseNavigation)?.setOnClickListener {
            // Both choose entries open the same dialog with the navigation entity and way points,
            // passing the status as text, e.g. "30", or "-1" before any detail.
            val dialog = HitchChooseMapDialog.newInstance(viewModel.getNavigation(), viewModel.getWayPoints())
            dialog.setOrderStatus(orderStatus.toString())
            dialog.show(childFragmentManager)
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_SWITCH_THE_MAP, buildClickParams())
        }
        view?.findViewById<TextView>(R.id.simpleChooseNavigation)?.setOnClickListener {
            val dialog = HitchChooseMapDialog.newInstance(viewModel.getNavigation(), viewModel.getWayPoints())
            dialog.setOrderStatus(orderStatus.toString())
            dialog.show(childFragmentManager)
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_SWITCH_THE_MAP, buildClickParams())
        }
        view?.findViewById<HMUISeekBar>(R.id.seekBarConsole)?.setProgressListener(object : HMUISeekBar.IProgressListener {
            override fun onProgress(seekBar: HMUISeekBar, progress: Float) {

            }

            // Tracking reads orderStatus, while the action below reads the journey's own status;
            // updateOrderDetail keeps the two equal. Status 30 runs the location check and then
            // the recording flow, 50 runs it and then the arrival flow, and any other status is
            // only tracked.
            override fun onSuccess(seekBar: HMUISeekBar) {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_SLIDE_TAB,
                        buildClickParams().also {
                            it["tab_type"] = when (orderStatus) {
                                30 -> "1"
                                50 -> "2"
                                else -> ""
                            }
                        })
                // The status 50 navigation exposure is tracked before the arrival check, so it
                // counts even if the arrival is then cancelled.
                if (orderStatus == 50) {
                    HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_NAVI_EXP,
                            buildPaxParams())
                }
                when (currentPaxJourney?.orderStatus ?: -1) {
                    30 -> {
                        coroutine?.launch {
                            ensureLocationEnable {
                                checkRecordStatus(currentPaxJourney)
                            }
                        }
                    }
                    50 -> {
                        coroutine?.launch {
                            ensureLocationEnable {
                                driverArriveDest()
                            }
                        }
                    }
                    else -> {

                    }
                }
            }
        })
        // The IM unread count comes from the map entry keyed by passengerGuid, e.g. 5 unread texts
        // give im_unread "5"; with no entry it is "0".
        view?.findViewById<ImageView>(R.id.mapIm)?.setOnClickListener {
            openChat(currentPaxJourney)
            val unread = viewModel.getUnreadMap().value?.get(passengerGuid)
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_NAVIGATION_IM,
                    buildClickParams().also { it["im_unread"] = unread?.unreadImText?.toString() ?: "0" })
        }
        view?.findViewById<ImageView>(R.id.mapPhone)?.setOnClickListener {
            call(currentPaxJourney)
            val unread = viewModel.getUnreadMap().value?.get(passengerGuid)
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_NAVIGATION_CALl,
                    buildClickParams().also {
                        // miss_call sums the virtual-number and voice-call counts, e.g. 2 and 1
                        // give "3"; with no entry it is "0".
                        it["miss_call"] = if (unread == null) "0" else (unread.unreadVirtualNumber + unread.unreadVoiceCall).toString()
                    })
        }
    }

    /**
     * Opens chat only with both an activity and a journey; the order message carries the journey's
     * plan start time, both addresses and its guid, and driverOrderId comes from the view model's
     * detail, empty when there is none.
     */
    private fun openChat(journey: DriverPaxJourney?) {
        val activity = mActivity
        if (activity != null && journey != null) {
            HitchChatActivity.start(activity, HitchImDataEntity().apply {
                targetUserId = journey.passengerId
                targetUserName = journey.name
                targetUserAvatarUrl = journey.avatar
                targetUserAvatarIndex = journey.avatarIndex
                orderId = journey.passengerJourneyGuid
                allowSendMsg = journey.allowSendMsg
                userRole = 2
                sourceType = 2
                preOrder = false
                journeyType = journey.journeyType
                driverOrderId = viewModel.getOrderDetail().value?.driverJourneyGuid ?: ""
                imOrderMsg = ImOrderMessage(journey.planStartTime,
                        HitchChatActivity.toImAddress(journey.startPosition),
                        HitchChatActivity.toImAddress(journey.endPosition),
                        journey.passengerJourneyGuid)
            })
        }
    }

    /**
     * A non-empty journey guid takes the plan start time from the journey, otherwise from the
     * driver order; the driver guid comes from the view model either way. Empty values are left
     * out of the map, while hitchType is always "2".
     */
    private fun openCustomService(journey: DriverPaxJourney?) {
        val isPassengerJourney = journey?.passengerJourneyGuid?.isNotEmpty()

        val passengerJourneyGuid = if (isPassengerJourney == true) journey?.passengerJourneyGuid ?: "" else ""

        val driverGuid: String
        val planStartTime: String

        if (isPassengerJourney == true) {
            driverGuid = viewModel.getOrderDetail().value?.driverJourneyGuid ?: ""
            planStartTime = journey?.planStartTime ?: ""
        } else {
            driverGuid = viewModel.getOrderDetail().value?.driverJourneyGuid ?: ""
            planStartTime = viewModel.getOrderDetail().value?.planStartTime ?: ""
        }

        HashMap<String, String>().apply {
            put("hitchType", "2")
            if (passengerJourneyGuid.isNotEmpty()) put("passengerOrderId", passengerJourneyGuid)
            if (driverGuid.isNotEmpty()) put("driverOrderId", driverGuid)
            if (planStartTime.isNotEmpty()) put("planStartTime", planStartTime)
            UserServiceManager.getUserModuleService()
                    ?.customService
                    ?.openCustomService(mActivity, 6, this)
        }
    }

    /**
     * Decides whether arrival needs confirmation. With no current location (null or latitude 0.0)
     * or no journey it reports at once. Otherwise the first value from MapUtils.getRouteDistance,
     * taken from the current position to the journey's end, is compared with driverArriveMetre (0
     * without config): e.g. 800 against 500 shows the confirm dialog, while 300 reports directly.
     * A null result or any exception also reports directly.
     */
    private fun driverArriveDest() {
        coroutine?.launch {
            if (LocationManager.getInstance().currentLatLng == null
                    || LocationManager.getInstance().currentLatLng.latitude == 0.0
                    || currentPaxJourney == null) {
                reportArriveDest()
                return@launch
            }
            try {
                val pair = activity?.application?.let { application ->
                    val lng = VehicleLatLng(LocationManager.getInstance().currentLatLng.latitude, LocationManager.getInstance().currentLatLng.longitude)
                    // End coordinates that are missing or do not parse become 0.0, and a missing
                    // poiId becomes empty.
                    val lng2 = VehicleLatLng(
                            (currentPaxJourney?.endPosition?.lat ?: "0.0").toDoubleOrDefault(0.0),
                            (currentPaxJourney?.endPosition?.lon ?: "0.0").toDoubleOrDefault(0.0),
                            currentPaxJourney?.endPosition?.poiId ?: "")
                    MapUtils.getRouteDistance(application, lng, lng2, "1")
                }
                if (pair != null) {
                    // still too far from the destination: ask the driver to confirm first
                    if (pair.first > (MainConfigMgr.getMainConfig(context!!)?.driverArriveMetre ?: 0)) {

                        val dialog = HitchDriverArriveDestTipsDialog.newInstance()

                        dialog.run {
                            setCallback(object : HitchDriverArriveDestTipsDialog.ArriveDestCallBack {
                                override fun onConfirm() {
                                    // Inside dialog.run, hideLoading() and lifecycleScope are the dialog's own.
                                    viewModel.arriveDestination(passengerGuid).onEach {
                                        when (it) {
                                            is Resource.Loading -> showLoading()
                                            is Resource.Success -> hideLoading()
                                            is Resource.Error -> hideLoading()
                                        }
                                    }.launchIn(lifecycleScope)
                                }

                                // Cancelling sends no report, so the slide has to be done again.
                                override fun onCancel() {
                                }
                            })
                            // Needs the context to be an AppCompatActivity. A ClassCastException
                            // here is caught below, and arrival is then reported without confirmation.
                            show((context as AppCompatActivity).supportFragmentManager)
                        }

                        // The page event is tracked right after show is called, before the driver
                        // answers.
                        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_CONFIRM_ARRIVE_DEST_DOUBLE_CHECK_FLOAT)

                    } else {
                        reportArriveDest()
                    }
                } else {
                    reportArriveDest()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                reportArriveDest()
            }
        }
    }

    /** Reports arrival at the passenger's destination, with the loading shown while it runs. */
    private fun reportArriveDest() {
        // Collected on lifecycleScope, so a report still running stops being observed once the
        // fragment is destroyed.
        viewModel.arriveDestination(passengerGuid).onEach {
            when (it) {
                is Resource.Loading -> showLoading()
                is Resource.Success -> hideLoading()
                is Resource.Error -> hideLoading()
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * Resolves the driver's position into a HitchRouteAddr; the Triple holds the address, whether
     * trying again may help, and a message for the user. When getLocation's second value is not 0,
     * the cached LatLng from LocationManager is reverse geocoded instead, and zero coordinates
     * there give no address with the retry flag set. A fresh location with a city code is used as
     * is; one without goes through reverse geocoding. Without an activity it gives no address, no
     * retry and no message.
     */
    private suspend fun resolveLocation(): Triple<HitchRouteAddr?, Boolean, String> {
        val application = mActivity?.application ?: return Triple(null, false, "")
        val locationResult = getLocation(application)
        if (locationResult.second != 0) {
            val latLng = LocationManager.getInstance().currentLatLng
            return if (latLng != null && latLng.latitude != 0.0 && latLng.longitude != 0.0) {
                val hlAddr = getAddress(application, latLng.latitude, latLng.longitude, this::class.java.simpleName)
                resolveLocationFor(latLng.longitude, latLng.latitude, hlAddr)
            } else Triple(null, true, "定位获取失败，请检查定位设置是否开启")
        }
        val location = locationResult.first
        return when {
            location == null -> Triple(null, true, "定位信息失效，请重新进入试试")
            location.latitude == 0.0 || location.longitude == 0.0 -> Triple(null, true, "定位获取失败，请检查定位设置是否开启")
            !TextUtils.isEmpty(location.cityCode) -> Triple(HitchRouteAddr(
                    location.longitude.toString(), location.latitude.toString(),
                    location.address, location.poiName, location.cityCode,
                    location.city, location.adCode),
                    false, "")
            else -> {
                val hlAddr = getAddress(application, location.latitude, location.longitude, this::class.java.simpleName)
                resolveLocationFor(location.longitude, location.latitude, hlAddr)
            }
        }
    }

    // falls back to the last cached location when reverse geocoding gave no city
    private fun resolveLocationFor(longitude: Double, latitude: Double, hlAddr: HLReGeoAddress?): Triple<HitchRouteAddr?, Boolean, String> {
        // A geocoded city code wins, with the poi falling back from the first poi name to the
        // formatted address to empty. Otherwise the cached city with non-zero cached coordinates
        // is used; when neither applies the result has no address, no retry and a network message.
        return when {
            hlAddr != null && !TextUtils.isEmpty(hlAddr.cityCode) -> {
                val poi = hlAddr.pois.firstOrNull()?.name
                        ?: hlAddr.formatAddress
                        ?: ""
                Triple(HitchRouteAddr(
                        longitude.toString(), latitude.toString(),
                        hlAddr.formatAddress, poi, hlAddr.cityCode,
                        hlAddr.cityName, hlAddr.adCode),
                        false, "")
            }
            !TextUtils.isEmpty(LocationManager.getInstance().currentCityCode)
                    && LocationManager.getInstance().currentLatLng.latitude != 0.0
                    && LocationManager.getInstance().currentLatLng.longitude != 0.0 -> Triple(HitchRouteAddr(
                    LocationManager.getInstance().currentLatLng.longitude.toString(),
                    LocationManager.getInstance().currentLatLng.latitude.toString(),
                    LocationManager.getInstance().currentLocation?.address ?: "",
                    LocationManager.getInstance().currentLocation?.poiName ?: "",
                    LocationManager.getInstance().currentCityCode,
                    LocationManager.getInstance().cityName,
                    LocationManager.getInstance().currentAdCode),
                    false, "")
            else -> Triple(null, false, "当前网络异常，请稍后再试")
        }
    }

    /**
     * Calls resolveLocation a second time only when retry is asked for and the first attempt set
     * the retry flag; a remaining failure with a message is toasted on lifecycleScope, and null is
     * returned.
     */
    private suspend fun getLocationAddr(retry: Boolean = false): HitchRouteAddr? {
        var result = resolveLocation()
        if (retry && result.first == null && result.second) {
            result = resolveLocation()
        }
        if (result.first == null && !TextUtils.isEmpty(result.third)) {
            lifecycleScope.launch {
                toast(result.third)
            }
        }
        return result.first
    }

    /**
     * Does nothing unless the context is an AppCompatActivity. With recording authorization
     * granted it starts the arrive reminder for the journey and driver order; without it, it
     * starts the authorization flow, whose completion does nothing here.
     */
    private fun checkRecordStatus(passengerJourney: DriverPaxJourney?) {
        lifecycleScope.launch {
            if (context !is AppCompatActivity) return@launch

            val isAuth = SecurityCenterStarter.queryRecordAuth().data
            val activity = context as AppCompatActivity

            if (isAuth) {
                SecurityCenterStarter.startArriveReminder(activity.supportFragmentManager,
                        "1002", 2, passengerJourney?.passengerJourneyGuid ?: "",
                        viewModel.getOrderDetail().value?.driverJourneyGuid ?: "",
                        viewModel.getOrderDetail().value?.orderStatus) {}
            } else {
                SecurityCenterStarter.startAuthorization(activity, 1, "1002", 2, passengerJourney?.passengerJourneyGuid ?: "", null,
                        object : SecurityCenterStarter.OnSecurityCenterCompleteListener {
                            override fun onComplete() {
                            }
                        })
            }
        }
    }

    /**
     * Gives false without an activity, so ensureLocationEnable then shows the tip dialog when its
     * check is on.
     */
    fun isLocationServiceOn(): Boolean {
        return mActivity?.application?.let { isLocationEnabled(it) } ?: false
    }

    /**
     * Without a packageId the params name the passenger journey; with one, package_id takes its
     * place. Both carry the fragment's orderStatus, e.g. "-1" before any detail.
     */
    private fun buildClickParams(): HashMap<String, String> {
        return if (viewModel.getNavigation()?.packageId.isNullOrEmpty()) {
            hashMapOf("pax_journey_guid" to (viewModel.getNavigation()?.currentPaxJourneyGuid ?: ""),
                    "order_status" to orderStatus.toString(),
                    "driv_journey_guid" to (viewModel.getNavigation()?.driverJourneyGuid ?: ""))
        } else {
            hashMapOf("order_status" to orderStatus.toString(),
                    "driv_journey_guid" to (viewModel.getNavigation()?.driverJourneyGuid ?: ""),
                    "package_id" to (viewModel.getNavigation()?.packageId ?: ""))
        }
    }

    /**
     * destination_gps joins the navigation entity's end coordinates, so with no navigation entity
     * the template gives "null,null"; driv_gps comes from buildDriverPoi.
     */
    private fun buildExposeParams(): HashMap<String, String> {
        return hashMapOf("driv_journey_guid" to (viewModel.getNavigation()?.driverJourneyGuid ?: ""),
                "pax_guid" to (viewModel.getNavigation()?.currentPaxJourneyGuid ?: ""),
                "order_status" to "$orderStatus",
                "navi_type" to "1",
                "destination_gps" to "${viewModel.getNavigation()?.endLat},${viewModel.getNavigation()?.endLon}",
                "driv_gps" to with(buildDriverPoi()) {
                    "$lat,$lon"
                })
    }

    /**
     * Uses 0.0, 0.0 while LocationManager holds no current LatLng.
     */
    private fun buildDriverPoi(): HelloNaviPoi {
        return HelloNaviPoi().apply {
            this.lat = LocationManager.getInstance().currentLatLng?.latitude ?: 0.0
            this.lon = LocationManager.getInstance().currentLatLng?.longitude ?: 0.0
        }
    }

    // order status is taken from the hosting activity
    private fun buildTabParams(): HashMap<String, String> {
        // Without a host, getOrderStatus() is null and toString() turns order_status into "null".
        return if (viewModel.getNavigation()?.packageId.isNullOrEmpty()) {
            hashMapOf("pax_journey_guid" to (viewModel.getNavigation()?.currentPaxJourneyGuid ?: ""),
                    "order_status" to getDetailHost()?.getOrderStatus().toString(),
                    "driv_journey_guid" to (viewModel.getNavigation()?.driverJourneyGuid ?: ""))
        } else {
            hashMapOf("order_status" to getDetailHost()?.getOrderStatus().toString(),
                    "driv_journey_guid" to (viewModel.getNavigation()?.driverJourneyGuid ?: ""),
                    "package_id" to (viewModel.getNavigation()?.packageId ?: ""))
        }
    }

    /**
     * The package branch also carries package_status, empty when the navigation entity has none.
     */
    private fun buildPaxParams(): HashMap<String, String> {
        return if (viewModel.getNavigation()?.packageId.isNullOrEmpty()) {
            hashMapOf("driv_journey_guid" to (viewModel.getNavigation()?.driverJourneyGuid ?: ""),
                    "order_status" to "$orderStatus",
                    "pax_journey_guid" to (viewModel.getNavigation()?.currentPaxJourneyGuid ?: ""))
        } else {
            hashMapOf("package_id" to (viewModel.getNavigation()?.packageId ?: ""),
                    "package_status" to (viewModel.getNavigation()?.packageStatus ?: ""),
                    "driv_journey_guid" to (viewModel.getNavigation()?.driverJourneyGuid ?: ""),
                    "order_status" to "$orderStatus")
        }
    }

    /**
     * Badges change only while the journey's status is at most 40, which includes -1 when there is
     * no journey, and an absent entry for passengerGuid leaves them untouched. A count of 0 hides
     * a badge, 3 shows "3" and 120 shows "99+".
     */
    private fun updateUnreadBadges(unreadMsgMap: HashMap<String, UnreadMessageBean>) {
        unreadMsgMap[passengerGuid]?.run {
            if ((currentPaxJourney?.orderStatus ?: -1) <= 40) {
                if (unreadImText > 0) {
                    view?.findViewById<TextView>(R.id.unReadIMNumber)?.show()
                    view?.findViewById<TextView>(R.id.unReadIMNumber)!!.text =
                            if (unreadImText < 100) {
                                "$unreadImText"
                            } else {
                                "99+"
                            }
                } else {
                    view?.findViewById<TextView>(R.id.unReadIMNumber)?.hide()
                }

                // Missed calls combine the virtual-number and voice-call counts, e.g. 2 and 1 show
                // "3".
                val size = unreadVirtualNumber + unreadVoiceCall
                if (size > 0) {
                    view?.findViewById<TextView>(R.id.unReadPhoneNumber)?.show()
                    view?.findViewById<TextView>(R.id.unReadPhoneNumber)!!.text =
                            if (size < 100) {
                                "$size"
                            } else {
                                "99+"
                            }
                } else {
                    view?.findViewById<TextView>(R.id.unReadPhoneNumber)?.hide()
                }
            }
        }
        // 曝光消息小红点
        if (!exposed) {
            // The flag is set before the status check, so a first delivery at another status, or
            // without an entry for passengerGuid, means these exposures are never tracked for this
            // fragment.
            exposed = true
            if (currentPaxJourney?.orderStatus == 40
                    || currentPaxJourney?.orderStatus == 30
                    && viewModel.getOrderDetail().value?.departureStatus == 1) {
                unreadMsgMap[passengerGuid]?.run {
                    HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_NAVIGATION_CALl,
                            buildTabParams().also { it["miss_call"] = "${unreadVirtualNumber + unreadVoiceCall}" })
                    HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_NAVIGATION_IM,
                            buildTabParams().also { it["im_unread"] = "$unreadImText" })
                }
            }
        }
    }

    /**
     * Marks where the passenger of [passengerJourneyGuid] is ([latLng], with [icon]): one mark a passenger, the
     * newest replacing the one before. Does nothing while the panel has no view.
     */
    fun showPaxPosition(passengerJourneyGuid: String, latLng: VehicleLatLng, icon: ImageView) {
        val container = view?.findViewById<LinearLayout>(R.id.llPaxPosition) ?: return
        removePaxPosition(passengerJourneyGuid)
        val size = dpToPx(32)
        // icon becomes a child of the new row, so it must not already have a parent, or addView
        // throws IllegalStateException.
        container.addView(LinearLayout(container.context).apply {
            // removePaxPosition finds the row by this guid tag.
            tag = passengerJourneyGuid
            orientation = LinearLayout.HORIZONTAL
            addView(icon, LinearLayout.LayoutParams(size, size))
            addView(TextView(context).apply {
                text = getString(R.string.hitch_trip_pax_position, latLng.lat, latLng.lng)
                setPadding(dpToPx(8), 0, 0, 0)
            })
        })
        container.show()
    }

    /** Takes away the mark of the passenger of [passengerJourneyGuid], if any. */
    fun removePaxPosition(passengerJourneyGuid: String) {
        val container = view?.findViewById<LinearLayout>(R.id.llPaxPosition) ?: return
        container.findViewWithTag<View>(passengerJourneyGuid)?.let { container.removeView(it) }
        // The container is hidden once its last row is gone.
        if (container.childCount == 0) container.hide()
    }
}
