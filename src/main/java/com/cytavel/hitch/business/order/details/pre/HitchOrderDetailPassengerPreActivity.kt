/*
 * Shows a passenger one matched driver before the passenger commits, with actions to inspect the
 * shared route, invite the driver, chat or pick a start time. onCreate loads the passenger order
 * and the driver match, either from Base64 JSON in a deep-link URI or from serializable extras.
 * initView then binds them to the HitchPassengerOrderPre2View and the map fragment and hands them
 * to the view model. The view model's LiveData (peer journeys, driver order detail, route path)
 * redraws the map. updateRoute re-fits the camera during setup and whenever the expanded state
 * changes. The detail view receives this activity as its callBack once the activity is resumed,
 * and the public methods are the actions this activity offers to it.
 */
package com.cytavel.hitch.business.order.details.pre

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.model.details.model.api.PassengerInviteDriverRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.dialog.HitchPeerPassengerDialog
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPaxConfirmStartDateTimeDialog
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchExposeEvent
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.wmrouter.toImPaxOrderDetail
import com.cytavel.hitchplatform.utils.setBottomInsetsFrontView
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hiubt.HiUBT
import com.cytavel.maphitch.HitchOrderRouteFragment
import com.cytavel.maphitch.IHitchOrderRoute
import com.cytavel.vehicle.ext.observeUnreadCount
import com.cytavel.vehicle.ext.setDbgIpChange
import com.cytavel.vehicle.ext.setDbgLongClickChange
import com.cytavel.vehicle.ext.tcp
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

/**
 * Both orders live in mutable fields that stay null until onCreate fills them, and every method
 * reads them with safe calls. A missing order therefore turns into 0.0 coordinates, empty strings
 * or skipped steps rather than a crash.
 */
class HitchOrderDetailPassengerPreActivity: HitchBaseActivity() {
    companion object {
        /**
         * Intent extra keys for the non-deep-link launch. The driver key carries a
         * PassengerMatchOrderInfo and the passenger key carries a PassengerOrderDetail, and both
         * are read as Serializable.
         */
        const val EXTRA_MATCH_DRIVER_DATA = "match_driver_data"
        const val EXTRA_MATCH_PASSENGER_DATA = "match_passenger_data"
        /**
         * A failed invite call with this result code makes inviteDriver start over from the
         * beginning.
         */
        private const val CODE_RETRY = 217
        /**
         * A failed invite call with this result code shows the limit dialog, which also offers a
         * rule-page button.
         */
        private const val CODE_OVERRUN = 222

        /**
         * inviteSource reads this key from the deep-link query or from the intent extra, and it is
         * sent as a string in the invite request.
         */
        const val KEY_INVITE_SOURCE = "key_invite_source"

        @JvmField
        val KEY_FROM_RECEIVE_ORDER = "key_from_receive_order"

        @JvmField
        val EXTRA_PAX_ORDER_DETAIL_INFO = "match_pax_order_detail_info"

        @JvmField
        val EXTRA_DRIVER_ORDER_DETAIL_INFO = "match_driver_order_detail_info"

        /**
         * Local broadcast sent after a successful invite, carrying the driver guid or the
         * journeyLineId under KEY_DRIVER_ORDER_GUID.
         */
        const val ACTION_INVITE_DRIVER_OK =
            "com.cytavel.hitch.invite_driver_ok"

        /**
         * 邀请司机所依赖的司机单guid，driverGuid为空时使用journeyLineId
         */
        @JvmField
        val KEY_DRIVER_ORDER_GUID = "KEY_DRIVER_ORDER_GUID"

        /**
         * When the launch URI's path equals this value, both orders and inviteSource come from
         * query parameters instead of intent extras.
         */
        const val PATH = "/hitch/passenger/pre/order/detail"
    }


    /**
     * Created on first access and scoped to this activity, so observeViewModel, initView and the
     * actions all share one instance and its LiveData.
     */
    internal val viewModel: HitchOrderDetailPassengerPreViewModel by lazy {
        ViewModelProvider(this).get(HitchOrderDetailPassengerPreViewModel::class.java)
    }
    /**
     * Null when the fMultiRoute fragment is missing or does not implement IHitchOrderRoute; every
     * map call goes through a safe call and then does nothing.
     */
    private var routeFragment: IHitchOrderRoute? = null

    /**
     * Driver-side match data: its positions give the driver's start and end points, and its ids
     * and names feed the invite request, the broadcast and the chat.
     */
    private var matchOrderInfo: PassengerMatchOrderInfo? = null

    /**
     * The passenger's own order; its orderGuid keys the push listener, the invite request and the
     * chat order.
     */
    private var passengerOrderDetail: PassengerOrderDetail? = null

    // 布局展开状态
    private var isExpanded = true

    // 邀请来源
    private val inviteSource: Int by lazy {
        val schemeData: Uri? = intent?.data
        // Computed once, on first use in inviteDriver. On a deep link, a present query value wins
        // through its toIntOrDefault(0) result, and the extra is read only when the parameter is
        // absent. With neither, the value is 0. For example, ?key_invite_source=3 gives 3 even if
        // the extra holds 5.
        val inviteSource: Int = if (PATH == schemeData?.path) {
            (schemeData?.getQueryParameter(KEY_INVITE_SOURCE)?.toIntOrDefault(0))
                ?: intent?.getIntExtra(KEY_INVITE_SOURCE, 0) ?: 0
        } else {
            intent?.getIntExtra(KEY_INVITE_SOURCE, 0) ?: 0
        }
        inviteSource
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_order_detail_pre_passenger
    }

    /**
     * Picks the data source by URI path, wires the map fragment, registers the order push
     * listener, and finally attaches the LiveData observers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Debug hooks from the vehicle ext package; the long-click handler is left empty.
        setDbgIpChange("demo://app.example/hitch_details?type=1")
        setDbgLongClickChange { }

        // The three map options are put on the fragment that is already declared in the layout,
        // before it is cast to IHitchOrderRoute.
        val fragment = supportFragmentManager.findFragmentById(R.id.fMultiRoute)?.apply {
            arguments = Bundle().apply {
                putBoolean("use_new_style", true)
                putInt("vehicle_map_type", 1)
                putInt("key_map_business", 1)
            }
        }

        routeFragment = fragment as? IHitchOrderRoute

        when (intent?.data?.path) {
            PATH -> {
                lifecycleScope.launchWhenCreated {
                    // Decoding runs on Dispatchers.Default. Each half is wrapped in runCatching,
                    // so a missing parameter, bad Base64 or bad JSON leaves only that half null
                    // while the other half still loads.
                    val orderDetailInfo = withContext(Dispatchers.Default) {
                        val orderDetail = intent?.data?.getQueryParameter("orderDetail")
                        val orderInfo = intent?.data?.getQueryParameter("orderInfo")
                        kotlin.Pair(
                            runCatching {
                                Gson().fromJson(
                                    String(Base64.decode(orderDetail, Base64.NO_WRAP)),
                                    PassengerOrderDetail::class.java
                                )
                            }.getOrNull(),
                            runCatching {
                                Gson().fromJson(
                                    String(Base64.decode(orderInfo, Base64.NO_WRAP)),
                                    PassengerMatchOrderInfo::class.java
                                )
                            }.getOrNull()
                        )
                    }

                    // Assigned back on the main thread after withContext returns, so initView
                    // below sees the decoded values.
                    passengerOrderDetail = orderDetailInfo.first
                    matchOrderInfo = orderDetailInfo.second

                    initView()

                    // 监听该订单的推送消息
                    passengerOrderDetail?.orderGuid?.let { orderGuid ->
                        tcp(4111, orderGuid) {
                            // Closes the page when the tcp listener for this orderGuid fires. It
                            // is registered here because in this branch the order only exists
                            // after decoding.
                            finish()
                        }
                    }
                }
            }
            else -> {
                passengerOrderDetail =
                    intent?.getSerializableExtra(EXTRA_MATCH_PASSENGER_DATA) as? PassengerOrderDetail
                matchOrderInfo =
                    intent?.getSerializableExtra(EXTRA_MATCH_DRIVER_DATA) as? PassengerMatchOrderInfo

                // Only this branch sets the fields synchronously, so the registration below finds
                // an orderGuid. In the deep-link branch the coroutine has at most reached its
                // decoding step at that point, so the fields are still null there.
                initView()
            }
        }

        // 监听该订单的推送消息
        passengerOrderDetail?.orderGuid?.let { orderGuid ->
            tcp(4111, orderGuid) {
                finish()
            }
        }

        // Deferred until resumed. The detail view gets this activity as callBack, and back presses
        // pass through throttleClick.
        lifecycleScope.launchWhenResumed {
            findViewById<HitchPassengerOrderPre2View>(R.id.preOrderDetail)?.callBack = this@HitchOrderDetailPassengerPreActivity
            findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
                throttleClick {
                    onBackPressed()
                }
            }
        }

        // Registered after both branches. LiveData hands its latest value to a new active
        // observer, so values set by bindOrder in the extras branch still arrive.
        observeViewModel()
    }

    /**
     * A null list becomes empty, and the view receives its own ArrayList copy.
     */
    private fun onJourneysChanged(journeys: List<DriverPaxJourney>?) {
        updatePeerPassengers(ArrayList(journeys.orEmpty()))
    }

    private fun updatePeerPassengers(journeys: ArrayList<DriverPaxJourney>) {
        // Each journey adds one pair of peer markers; an unparsable start or end becomes an empty
        // VehiclePoi instead of skipping the journey. This method only adds markers and never
        // clears them.
        for (it in journeys) {
            val start =
                HitchRouteAddr.toRouteAddress(it.startPosition)?.toVehiclePoi()
                    ?: VehiclePoi()
            val end = HitchRouteAddr.toRouteAddress(it.endPosition)?.toVehiclePoi()
                ?: VehiclePoi()

            routeFragment?.addPeerPassenger(start, end)
        }

        // The full list is passed on, so the view is updated even when there are no journeys.
        findViewById<HitchPassengerOrderPre2View>(R.id.preOrderDetail)
            ?.showPeerPassenger(journeys)
    }

    private fun initView() {
        // Driver-dependent setup needs matchOrderInfo, and the detail binding and route fit also
        // need passengerOrderDetail. initMap and bindOrder run in every case, with whatever is
        // still null.
        matchOrderInfo?.let { order ->
            observeUnreadCount(order.driverId)
            { count ->
                findViewById<HitchPassengerOrderPre2View>(R.id.preOrderDetail)?.resetRedDot(
                    count.toLong()
                )
            }
            passengerOrderDetail?.also {
                findViewById<HitchPassengerOrderPre2View>(R.id.preOrderDetail)?.also {
                    setBottomInsetsFrontView(it)
                }

                findViewById<HitchPassengerOrderPre2View>(R.id.preOrderDetail)?.setDetailFromMatch(
                    order,
                    it
                )

                updateRoute()
            }
        }

        initMap()

        // Gives both orders to the view model, whose LiveData then drives the observers in
        // observeViewModel.
        viewModel.bindOrder(passengerOrderDetail, matchOrderInfo)
    }

    private fun observeViewModel() {
        viewModel.paxJourneys.observe(this) { it ->
            onJourneysChanged(it)
        }

        // A non-null driver detail redraws the route with both orders' endpoints and an empty
        // point list, waiting until the activity is resumed.
        viewModel.driverOrderDetail.observe(this) {
            it?.also {
                lifecycleScope.launchWhenResumed {
                    routeFragment?.drawRoute(
                        driverStartPoint = VehicleLatLng(
                            (matchOrderInfo?.startPosition?.lat).toDoubleOrDefault(0.0),
                            (matchOrderInfo?.startPosition?.lon).toDoubleOrDefault(0.0)
                        ),
                        driverEndPoint = VehicleLatLng(
                            (matchOrderInfo?.endPosition?.lat).toDoubleOrDefault(0.0),
                            (matchOrderInfo?.endPosition?.lon).toDoubleOrDefault(0.0)
                        ),
                        passengerStart = VehicleLatLng(
                            (passengerOrderDetail?.startPosition?.lat).toDoubleOrDefault(0.0),
                            (passengerOrderDetail?.startPosition?.lon).toDoubleOrDefault(0.0)
                        ),
                        passengerEnd = VehicleLatLng(
                            (passengerOrderDetail?.endPosition?.lat).toDoubleOrDefault(0.0),
                            (passengerOrderDetail?.endPosition?.lon).toDoubleOrDefault(0.0)
                        ),
                        routePoints = ArrayList()
                    )
                }
            }
        }

        // Each route path emission redraws the map using the path's points and then sends an
        // exposure event. The drawing uses plain launch, so unlike the driver-detail case it does
        // not wait for the resumed state.
        viewModel.routePath.observe(this) {
            lifecycleScope.launch {
                routeFragment?.drawRoute(
                    driverStartPoint = VehicleLatLng(
                        (matchOrderInfo?.startPosition?.lat).toDoubleOrDefault(0.0),
                        (matchOrderInfo?.startPosition?.lon).toDoubleOrDefault(0.0)
                    ),
                    driverEndPoint = VehicleLatLng(
                        (matchOrderInfo?.endPosition?.lat).toDoubleOrDefault(0.0),
                        (matchOrderInfo?.endPosition?.lon).toDoubleOrDefault(0.0)
                    ),
                    passengerStart = VehicleLatLng(
                        (passengerOrderDetail?.startPosition?.lat).toDoubleOrDefault(0.0),
                        (passengerOrderDetail?.startPosition?.lon).toDoubleOrDefault(0.0)
                    ),
                    passengerEnd = VehicleLatLng(
                        (passengerOrderDetail?.endPosition?.lat).toDoubleOrDefault(0.0),
                        (passengerOrderDetail?.endPosition?.lon).toDoubleOrDefault(0.0)
                    ),
                    routePoints = it.mapTo(ArrayList()) { info ->
                        VehicleLatLng(
                            (info.point?.lat).toDoubleOrDefault(0.0),
                            (info.point?.lon).toDoubleOrDefault(0.0)
                        )
                    }
                )
            }

            // Path entries alternate by position: even indices are reported as pick_number and odd
            // indices as send_number, joined with 。. For guids [a, b, c, d], pick_number is a。c
            // and send_number is b。d; a missing status is reported as 0.
            DetailPassengerUbt.Expose.EXPOSE_PAX_ORDER_MAP.apply {
                putBusinessInfo(
                    "send_number",
                    it.map { it.orderGuid }.filterIndexed { index, _ -> index % 2 == 1 }
                        .joinToString("。"))
                putBusinessInfo(
                    "pick_number",
                    it.map { it.orderGuid }.filterIndexed { index, _ -> index % 2 == 0 }
                        .joinToString("。"))
                putBusinessInfo("pax_order_status", passengerOrderDetail?.status ?: 0)
                putBusinessInfo("driv_journey_guid", matchOrderInfo?.driverGuid)
                putBusinessInfo("pax_guid", passengerOrderDetail?.orderGuid)

                HiUBT.getInstance().track(this)
            }
        }
    }

    /**
     * Gives the map both orders' endpoints, then draws the passenger markers and route and the
     * driver route, and fits the camera. Missing coordinates become 0.0 and missing addresses
     * become an empty VehiclePoi.
     */
    private fun initMap() {
        routeFragment?.run {
            setOrderInfo(
                driverInfo = HitchOrderRouteFragment.DriverInfo(
                    driverStartPoint = VehicleLatLng(
                        (matchOrderInfo?.startPosition?.lat).toDoubleOrDefault(0.0),
                        (matchOrderInfo?.startPosition?.lon).toDoubleOrDefault(0.0)
                    ),
                    driverEndPoint = VehicleLatLng(
                        (matchOrderInfo?.endPosition?.lat).toDoubleOrDefault(0.0),
                        (matchOrderInfo?.endPosition?.lon).toDoubleOrDefault(0.0)
                    )
                ),
                passengerInfo = HitchOrderRouteFragment.PassengerInfo(
                    passengerStart = VehicleLatLng(
                        (passengerOrderDetail?.startPosition?.lat).toDoubleOrDefault(0.0),
                        (passengerOrderDetail?.startPosition?.lon).toDoubleOrDefault(0.0)
                    ),
                    passengerEnd = VehicleLatLng(
                        (passengerOrderDetail?.endPosition?.lat).toDoubleOrDefault(0.0),
                        (passengerOrderDetail?.endPosition?.lon).toDoubleOrDefault(0.0)
                    )
                )
            )
        }

        // The POIs are built before the coroutine starts, so they reflect the fields at call time.
        val psgStart =
            HitchRouteAddr.toRouteAddress(passengerOrderDetail?.startPosition)?.toVehiclePoi()
                ?: VehiclePoi()
        val psgEnd =
            HitchRouteAddr.toRouteAddress(passengerOrderDetail?.endPosition)?.toVehiclePoi()
                ?: VehiclePoi()

        val driverStart =
            HitchRouteAddr.toRouteAddress(matchOrderInfo?.startPosition)?.toVehiclePoi()
                ?: VehiclePoi()
        val driverEnd = HitchRouteAddr.toRouteAddress(matchOrderInfo?.endPosition)?.toVehiclePoi()
            ?: VehiclePoi()

        // Waits for the created state; the passenger markers and route are drawn before the driver
        // route.
        lifecycleScope.launchWhenCreated {
            routeFragment?.showPassengerPoints(psgStart, psgEnd)
            routeFragment?.drawPassengerRoute(psgStart, psgEnd)

            routeFragment?.drawDriverRoute(driverStart, driverEnd)
        }

        updateRoute()
    }

    /**
     * Collects the points the camera must cover and zooms the map to span them. A null order
     * position is skipped, but each peer journey adds both of its points, using 0.0 for missing
     * coordinates. The padding is smaller when the layout is collapsed.
     */
    fun updateRoute() {
        val points = mutableListOf<VehicleLatLng>()
        matchOrderInfo?.startPosition?.let {
            points.add(
                VehicleLatLng(
                    (it.lat.toDoubleOrDefault(0.0)), (it.lon.toDoubleOrDefault(0.0))
                )
            )
        }
        matchOrderInfo?.endPosition?.let {
            points.add(
                VehicleLatLng(
                    it.lat.toDoubleOrDefault(0.0), (it.lon.toDoubleOrDefault(0.0))
                )
            )
        }

        passengerOrderDetail?.startPosition?.let {
            points.add(
                VehicleLatLng(
                    (it.lat.toDoubleOrDefault(0.0)), (it.lon.toDoubleOrDefault(0.0))
                )
            )
        }

        passengerOrderDetail?.endPosition?.let {
            points.add(
                VehicleLatLng(
                    (it.lat.toDoubleOrDefault(0.0)), (it.lon.toDoubleOrDefault(0.0))
                )
            )
        }

        // Uses the journeys the view model holds right now; journeys that arrive later do not
        // re-run this method.
        viewModel.paxJourneys.value?.forEach {
            points.add(
                VehicleLatLng(
                    (it.startPosition?.lat).toDoubleOrDefault(0.0),
                    (it.startPosition?.lon).toDoubleOrDefault(0.0)
                )
            )

            points.add(
                VehicleLatLng(
                    (it.endPosition?.lat).toDoubleOrDefault(0.0),
                    (it.endPosition?.lon).toDoubleOrDefault(0.0)
                )
            )
        }

        // When expanded, the first three padding sides are 320 and the fourth is 900; when
        // collapsed they are 220 and 700.
        routeFragment?.zoomToSpan(
            padding = IVehicleMap.Padding(
                if (isExpanded) {
                    320
                } else {
                    220
                },
                if (isExpanded) {
                    320
                } else {
                    220
                },
                if (isExpanded) {
                    320
                } else {
                    220
                },
                if (isExpanded) {
                    900
                } else {
                    700
                }
            ), points
        )
    }

    /**
     * Stores the new layout state and re-fits the camera so that the padding matches it.
     */
    fun setExpanded(isExpanded: Boolean) {
        this.isExpanded = isExpanded
        updateRoute()
    }

    /**
     * Tracks the click, sends the invite for this passenger order to the matched driver, and
     * handles success, retry, limit and other failures.
     */
    fun inviteDriver() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_PAX_INVITE_DRIV,
            viewModel.getUbtBaseParams()
        )

        lifecycleScope.launch {
            showLoading()
            // driverJourneryGuid is set only for a non-empty driverGuid, and hitchPercent only
            // when it is above 0.0. For example, 0.35 is sent as "0.35", while null or 0.0 leaves
            // the field unset.
            val param = PassengerInviteDriverRequest().apply {
                passengerJourneyGuid = passengerOrderDetail?.orderGuid
                if (matchOrderInfo?.driverGuid.orEmpty().isNotEmpty()) {
                    driverJourneryGuid = matchOrderInfo?.driverGuid
                }
                driverId = matchOrderInfo?.driverId
                journeyLineId = matchOrderInfo?.journeyLineId
                if ((matchOrderInfo?.hitchPercent ?: 0.0) > 0.0) {
                    hitchPercent = matchOrderInfo?.hitchPercent.toString()
                }
                inviteSource = this@HitchOrderDetailPassengerPreActivity.inviteSource.toString()
            }

            // Suspends on the repository call; the result supplies code, msg and the isSuccess and
            // isApiFailed flags read below.
            val result = HitchPassengerRepo.inviteDriver(param)

            // The outcome is tracked with its code and message before any branch is taken.
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_INVITEDRIVER,
                "code" to result.code.toString(),
                "errorMessage" to (result.msg ?: "")
            )

            // Loading is hidden before branching, so it ends for every outcome.
            hideLoading()

            if (result.isSuccess) {
                try {
                    //成功之后修改界面
                    findViewById<HitchPassengerOrderPre2View>(R.id.preOrderDetail)?.setInviteSuccess()
                    showMessage(getString(R.string.hitch_passenger_has_invite_success))

                    // Chat opens and the page closes 500 ms after the activity is resumed, which
                    // lets the success message appear first. While the activity is not resumed,
                    // this block keeps waiting.
                    lifecycleScope.launchWhenResumed {
                        delay(500)

                        openIm()

                        finish()
                    }

                    // 发送广播
                    matchOrderInfo?.let { order ->
                        val journeyLineId = if (order.driverGuid.isEmpty()) {
                            order.journeyLineId
                        } else {
                            order.driverGuid
                        }
                        // Receivers of ACTION_INVITE_DRIVER_OK get driverGuid, or journeyLineId
                        // when driverGuid is empty, and the same value is saved under
                        // invite_success_driver_guid.
                        LocalBroadcastManager.getInstance(application).sendBroadcast(
                            Intent(ACTION_INVITE_DRIVER_OK).apply {
                                putExtra(KEY_DRIVER_ORDER_GUID, journeyLineId)
                            })

                        HitchSPConfig.getCreateSpHandle(this@HitchOrderDetailPassengerPreActivity)
                            .putString("invite_success_driver_guid", journeyLineId)
                    }

                    // Posts RefreshEvent(1) on the default EventBus for any subscribers.
                    EventBus.getDefault().post(RefreshEvent(1))
                } catch (e: Exception) {
                    // An exception anywhere in the success block is recorded as an exposure event
                    // instead of propagating.
                    HitchUbt.trackExpose(HitchExposeEvent(
                        functionName = "zhangsanPassengerInvitePage",
                        pageName = "zhangsanPassengerInvitePage", eventId = "zhangsanPassengerInvitePage"
                    ))
                }
            } else if (result.isApiFailed) {
                // Re-enters inviteDriver from the top on coroutine, which repeats the click
                // tracking, the loading indicator and the request.
                if (CODE_RETRY == result.code) {
                    coroutine.launch {
                        inviteDriver()
                    }
                } else if (CODE_OVERRUN == result.code) {
                    // 弹窗提示超限
                    HitchSimpleDialog(this@HitchOrderDetailPassengerPreActivity)
                            .Builder()
                            .setTitle(
                                result.msg
                                        ?: getString(R.string.hitch_cancel_overrun_passenger)
                            )
                            .setPositiveText(getString(R.string.hitch_i_know))
                            .setPositiveClick { }
                            .setNegativeText(getString(R.string.hitch_read_rule))
                            .setNegativeClick {
                                // The negative button opens the rule page through the view model;
                                // the positive button has an empty handler.
                                viewModel.openRulePage(this@HitchOrderDetailPassengerPreActivity)
                            }
                            .build().show()
                } else {
                    // Any other API failure shows the server message. When neither isSuccess nor
                    // isApiFailed holds, nothing is shown.
                    showError(result.msg)
                }
            }
        }
    }

    /**
     * Opens the peer passenger dialog with a copy of the current journeys, and returns early when
     * none are loaded.
     */
    fun showPeerPassengers() {
        val psgs = viewModel.paxJourneys.value

        if (psgs.isNullOrEmpty()) return

        val dialog = HitchPeerPassengerDialog.newInstance(
            1,
            ArrayList(psgs)
        )
        dialog.show(supportFragmentManager)
    }

    /**
     * Starts the chat with the matched driver as target, in pre-order mode, with a summary card of
     * the passenger order. Missing strings become empty, a missing avatarIndex becomes 0 and a
     * missing journeyType becomes 1.
     */
    fun openIm() {
        HitchChatActivity.start(
            this,
            HitchImDataEntity().apply {
                targetUserName = matchOrderInfo?.name.orEmpty()
                targetUserAvatarUrl = matchOrderInfo?.avatar.orEmpty()
                targetUserAvatarIndex = matchOrderInfo?.avatarIndex ?: 0
                targetUserId = matchOrderInfo?.driverId.orEmpty()
                orderId = passengerOrderDetail?.orderGuid.orEmpty()
                userRole = 1
                sourceType = 1
                preOrder = true
                journeyType = passengerOrderDetail?.journeyType ?: 1
                paxOrderDetail =
                    passengerOrderDetail.toImPaxOrderDetail()
                driverOrderId = matchOrderInfo?.driverGuid.orEmpty()

                // The card's time, addresses and time window all come from the passenger order,
                // not from the driver match.
                imOrderMsg = ImOrderMessage(
                    time = passengerOrderDetail?.planStartTime.orEmpty(),
                    beginAddr = HitchChatActivity.toImAddress(passengerOrderDetail?.startPosition),
                    endAddr = HitchChatActivity.toImAddress(passengerOrderDetail?.endPosition),
                    orderId = passengerOrderDetail?.orderGuid.orEmpty(),
                    content = (this@HitchOrderDetailPassengerPreActivity).getString(R.string.hitch_cur_hitch_order),
                    startTime = passengerOrderDetail?.startPlanStartTime.orEmpty(),
                    endTime = passengerOrderDetail?.endPlanStartTime.orEmpty()
                )
            }
        )
    }

    /**
     * Tracks the click, then offers a start time inside the driver's passive-receive window.
     * Without a window, or when either bound is 0, no dialog opens.
     */
    fun takeOrder() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_PAX_CHOSE_DRIV,
            viewModel.getUbtBaseParams()
        )

        matchOrderInfo?.passiveReceive?.also { passiveReceive ->
            val minLong = passiveReceive.startTime ?: 0L
            val maxLong = passiveReceive.endTime ?: 0L
            if (minLong != 0L && maxLong != 0L) {
                val current = System.currentTimeMillis()

                // If now is strictly after startTime and before endTime, the earliest choice comes
                // from HitchDateUtils.getNextValidTime(now, endTime); otherwise it is startTime.
                // For a window from 10:00 to 12:00, the value at 11:00 comes from
                // getNextValidTime, while at 09:00 it is 10:00.
                val validStart =
                    if (minLong + 1L <= current && current < maxLong)
                        HitchDateUtils.getNextValidTime(current, maxLong)
                    else
                        minLong

                val dialog = HitchPaxConfirmStartDateTimeDialog.newInstance(
                    DateTime(validStart),
                    DateTime(maxLong)
                )
                // The chosen DateTime is saved through the view model inside a coroutine.
                dialog.callback = {
                    lifecycleScope.launch {
                        viewModel.saveStartDateTime(it)
                    }
                }
                dialog.show(supportFragmentManager)
            }

        }
    }

    /**
     * Tracks a page view each time the activity becomes visible; onStop tracks the exit together
     * with the view model's base parameters.
     */
    override fun onStart() {
        super.onStart()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_PAX_DRIV_JOURNEY_DETAIL)
    }

    override fun onStop() {
        super.onStop()
        HitchUbt.trackPageOutHash(
            HitchPageOutUbtLogValues.PAGE_PAX_DRIV_JOURNEY_DETAIL_OUT,
            viewModel.getUbtBaseParams()
        )
    }
}
