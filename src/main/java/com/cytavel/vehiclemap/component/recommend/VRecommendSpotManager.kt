/*
 * Shows pickup-spot recommendations on an AMap-backed vehicle map and reports each step of the
 * snapping flow as an integer status. initialize picks one backend, either the HL recommend
 * manager or the AMap RecommendSpotManager, and every later call and callback is routed to that
 * backend. Map touches, camera moves and explicit move or POI calls pass through postAttachStat
 * into the attachStat LiveData. onAttachStat observes that LiveData and arms or clears timeout
 * runnables on a main-looper Handler. Attach callbacks then reverse-geocode the snapped point in a
 * lifecycle coroutine and post the resulting VehiclePoi, while grey-release flags toggle
 * adsorption in between.
 */
package com.cytavel.vehiclemap.component.recommend

import android.content.Context
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.pickupspot.AreaStyle
import com.amap.pickupspot.IRecommendSpotProvider
import com.amap.pickupspot.RecommendSpotInfo
import com.amap.pickupspot.RecommendSpotManager
import com.amap.pickupspot.RecommendSpotOptions
import com.amap.pickupspot.RequestRecommendSpotListener
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.recommend.component.HLRecommendSpotManager
import com.cytavel.recommend.component.HLRecommendSpotOptions
import com.cytavel.recommend.model.RecommendUserActionFeatureData
import com.cytavel.recommend.recommend.VehicleRecommendSpotProvider
import com.cytavel.recommend.utils.HLRecommendUserActionUtil
import com.cytavel.recommend.utils.HLRecommendUtil
import com.cytavel.mapcommon.util.MapABUtil
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.poi.IVGeocodeSearch
import com.cytavel.vehiclemap.component.poi.PoiUtils
import com.cytavel.vehiclemap.component.poi.VGeocodeSearch
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.ubt.MapUbt
import com.cytavel.vehiclemap.debug.VLogger
import com.cytavel.vehiclemap.model.galileo.GalileoUtils
import com.cytavel.vehiclemap.util.getAppContext
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.abs

//region Shared Recommend Pipeline
/** Thin wrapper that wires together the map recommend-spot components. */
class VRecommendSpotManager : IVRecommendSpotManager, VehicleRecommendSpotProvider.RecommendSpotActionFeatureCallback {

//region Constants

    companion object {
        /**
         * Aliases compared in onCameraChange; ACTION_UP, whose value is 1, is compared with the
         * pointer count, so it also tests for a single finger.
         */
        const val ACTION_UP = MotionEvent.ACTION_UP
        const val ACTION_MOVE = MotionEvent.ACTION_MOVE
        /**
         * Key pairs passed to CytaVelAbTest. The RADIUS and COUNT pair feeds the attach-distance
         * fetch for the HL manager. The ADHERE pair sets abEnabled when its group id equals
         * AB_TEST_EXPECTED_VALUE.
         */
        const val AB_TEST_KEY_RADIUS = "202201251630331672"
        const val AB_TEST_KEY_COUNT = "202201251630330198"
        const val AB_TEST_KEY_ADHERE_2 = "202203141601369282"
        const val AB_TEST_KEY_ADHERE = "202203141601364124"
        const val AB_TEST_EXPECTED_VALUE = "202203141601369813"
    }

//endregion

//region Inputs & Config

    private val TAG = "VRecommendSpotManager"

    /**
     * Replaced by the constructors and applyConfig. Text size and colour are read only when a
     * manager is lazily built, so later changes do not restyle an existing manager.
     */
    private var config = IVRecommendSpotManager.Config()

    /**
     * Set by either constructor before any other member runs; the map must be a VehicleMapGD for
     * the lazy managers and initialize to work.
     */
    private lateinit var map: IVehicleMap
    private lateinit var context: Context
    private lateinit var lifecycleOwner: LifecycleOwner

    /**
     * Becomes true on any map touch, or is copied from moveMapTo's argument; it is sent with every
     * posted status and with getUserActionData.
     */
    private var touchMode = false
    /**
     * Copied unchanged into every AttachRecommendSpotStat; no line of this class assigns them.
     */
    private var attachTrigger = 0
    private var attachTag: String? = null
    /**
     * Exposed through getAttachStat and also observed by initialize, so callers and onAttachStat
     * see the same stream of statuses.
     */
    private val attachStat = MutableLiveData<IVRecommendSpotManager.AttachRecommendSpotStat>()
    /**
     * Rebuilt from each non-null location update with the fix's horizontal accuracy, plus vertical
     * accuracy on API 26 and above.
     */
    private var actionFeatureData: RecommendUserActionFeatureData? = null

    constructor(activity: AppCompatActivity, map: IVehicleMap, config: IVRecommendSpotManager.Config? = null) {
        this.map = map
        this.config = config ?: IVRecommendSpotManager.Config()
        this.context = activity
        this.lifecycleOwner = activity
    }

    /**
     * requireContext throws if the fragment is not attached, so this constructor must run after
     * attachment.
     */
    constructor(fragment: Fragment, map: IVehicleMap, config: IVRecommendSpotManager.Config? = null) {
        this.map = map
        this.config = config ?: IVRecommendSpotManager.Config()
        this.context = fragment.requireContext()
        this.lifecycleOwner = fragment
    }

    /**
     * Every status flows through here. A code equal to currentStat is dropped before anything
     * else, so repeating code 1 twice in a row neither reports nor posts. currentStat changes
     * synchronously, but the LiveData value only changes once the owner is resumed.
     */
    private fun postAttachStat(
        isTouchMode: Boolean,
        code: Int,
        latLng: VehicleLatLng?,
        vehiclePoi: VehiclePoi?,
    ) {
        VLogger.d("test", "stat:${code}")
        // Deduplicates against the last code requested, not the last one delivered, so a quick 1 →
        // 4 → 1 still posts every step.
        if (currentStat == code) {
            return
        }

        currentStat = code
        // Runs after currentStat is updated, so reportMapOperate sees the new code.
        reportMapOperate()
        // A second guard against the delivered value. It matters when a code was requested while
        // paused and the same code arrives again before delivery.
        if (attachStat.value?.code == code) {
            return
        }
        // launchWhenResumed delays delivery while the owner is stopped, which keeps observers from
        // receiving statuses in the background.
        lifecycleOwner.lifecycleScope.launchWhenResumed {
            attachStat.value =
                IVRecommendSpotManager.AttachRecommendSpotStat(
                    isTouchMode,
                    code,
                    latLng,
                    vehiclePoi,
                    attachTrigger,
                    attachTag
                )
        }
    }

//endregion

//region State

    private var spotCount = 3
    /**
     * Radius requested from the manager, taken from config. abSearchRadius is the separate attach
     * (snap) distance.
     */
    private var searchRadius = 200
    /**
     * Starts at 100. For the HL manager the A/B fetch replaces it; for both managers
     * startPoiSelect reapplies it.
     */
    private var abSearchRadius = 100
    /**
     * Code of the most recent postAttachStat call. onCameraChangeFinish and reportMapOperate
     * branch on it.
     */
    private var currentStat = 0
    /**
     * After each single-finger drag, cameraPosition takes the previous lastCameraPosition and
     * lastCameraPosition takes the new camera. The timeout check reports the former, and request
     * failures report the latter.
     */
    private var cameraPosition: CameraPosition? = null
    private var lastCameraPosition: CameraPosition? = null
    /**
     * Set when moveToHereInternal finds location unusable. While set, attach and request callbacks
     * post 10 instead of their normal status. Any camera change clears it.
     */
    private var cancelled = false
    /**
     * Set by programmatic moves and cleared by user drags. While set, code 1 does not arm the
     * request timeout.
     */
    private var forceAttach = false
    /**
     * Counts attach results that reach the snapping branch. From the second one on, the attach
     * distance drops to 5.
     */
    private var attachCount = 0
    /**
     * True between startPoiSelect and the next attach or request result. It makes attach callbacks
     * snap and parse instead of echoing vehiclePoi.
     */
    private var poiPending = false
    private var vehiclePoi: VehiclePoi? = null
    /**
     * Marks that vehiclePoi came from setSelectedPoi, so the attach callbacks call
     * parseFromSelectPoi with it rather than geocoding the map point.
     */
    private var fromPoiSelect = false
    /**
     * Snapshot of the last touch event, read by onCameraChange to tell one-finger drags from
     * multi-finger gestures.
     */
    private var lastTouchAction = -1
    private var pointerCount = 0
    /**
     * Holds the current geocoding coroutine so a newer parse cancels an older one; only the latest
     * result is posted.
     */
    private var parseJob: Job? = null
    /**
     * Fixed by initialize. Every manager call branches on it, and touching the other lazy manager
     * would build a second one.
     */
    private var useHlRecommend = false
    /**
     * The timeout check treats a callback time earlier than the start time as "no request result
     * since the last move".
     */
    private var recommendStartTime = 0L
    private var recommendCallbackTime = 0L
    /**
     * Delay of requestTimeoutRunnable, which posts 11 when no terminal status clears it first.
     */
    private var delayMillis = 5000L

    /**
     * Evaluated once when the instance is created. It gates the request timeout in onAttachStat
     * and the location check in moveToHereInternal.
     */
    private var abEnabled: Boolean =
        CytaVelAbTest.getInstance()
            .getAbTestResult(getAppContext(), AB_TEST_KEY_ADHERE, AB_TEST_KEY_ADHERE_2).groupId == AB_TEST_EXPECTED_VALUE

//endregion

//region Map Interaction Flags

    private var aoiForceAdhere = false
    /**
     * Set on the first successful attach. After that, an "adhere2" flag of "true" keeps adsorption
     * off.
     */
    private var aoiForceChecked = false
    /**
     * Set by startPoiSelect when adsorption was off before the selection. resetAoiForceAdhere then
     * switches it off again once a result arrives.
     */
    private var pendingAdhereReset = false

//endregion

//region Handlers

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted 3000 ms after code 1 to report a missing request callback.
     */
    private val timeoutRunnable = Runnable { onRecommendTimeoutCheck() }

    /**
     * Posted after delayMillis from onAttachStat, and removed by codes 5, 10 and 11 (and 6 or 7 on
     * the HL path).
     */
    private val requestTimeoutRunnable = Runnable { onRequestTimeout() }

//endregion

    private val recommendSpotManager by lazy {
        // Color.parseColor throws IllegalArgumentException if config.textColor is not a valid
        // colour string, and that fails the lazy initialisation.
        val config = RecommendSpotOptions().apply {
            textSize(this@VRecommendSpotManager.config.textSize)
            textColor(Color.parseColor(this@VRecommendSpotManager.config.textColor))
            breatheCircleColor(Color.parseColor("#41C1B7"))
            dotIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_recommend_point))
            areaStyle(
                AreaStyle().apply {
                    setFillColor(0x4C53BDFF)
                    setStrokeColor(0x991E9EFF.toInt())
                    setStrokeWidth(4)
                }
            )
        }
        // The cast throws ClassCastException for any IVehicleMap that is not a VehicleMapGD.
        val manager = MapFactory.createRecommendSpotManager(context, (map as VehicleMapGD).aMap, config)
        // Adsorption starts enabled if either grey flag already reads "true"; later flag changes
        // arrive through onAoiForceAdhere and onAoiForceAdhere2.
        aoiForceAdhere = GalileoUtils.getGreyResult("ph.map.recommend.aoi.force.adhere").value == "true"
                || GalileoUtils.getGreyResult("ph.map.recommend.aoi.force.adhere2").value == "true"
        manager.setAdsorbEnabled(aoiForceAdhere)
        // Uses abSearchRadius as it stands when the manager is built, which is 100 unless
        // something has changed it before.
        manager.setAttachDistance(abSearchRadius, 1)
        manager.setRequestCount(3)
        manager
    }
    /**
     * Built on first access, normally from initialize's setSpotCount once useHlRecommend is true.
     */
    private val hlRecommendSpotManager by lazy {
        Log.d(TAG, " hlRecommendSpotManager BY LAZY")
        val config = HLRecommendSpotOptions().apply {
            textSize(this@VRecommendSpotManager.config.textSize)
            textColor(Color.parseColor(this@VRecommendSpotManager.config.textColor))
            breatheCircleColor(Color.parseColor("#41C1B7"))
            dotIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_recommend_point))
            areaStyle(
                AreaStyle().apply {
                    setFillColor(0x4C53BDFF)
                    setStrokeColor(0x991E9EFF.toInt())
                    setStrokeWidth(4)
                }
            )
        }
        val manager = HLRecommendSpotManager(context, (map as VehicleMapGD).aMap, config)
        aoiForceAdhere = GalileoUtils.getGreyResult("ph.map.recommend.aoi.force.adhere").value == "true"
                || GalileoUtils.getGreyResult("ph.map.recommend.aoi.force.adhere2").value == "true"
        manager.setEnabled(aoiForceAdhere)
        // Attach distance arrives asynchronously; until the callback runs, the manager keeps its
        // own default.
        CytaVelAbTest.getInstance().fetchAbTestResult(AB_TEST_KEY_COUNT, AB_TEST_KEY_RADIUS, 400, null, null, null) { result ->
            abSearchRadius = result.params?.get("length")?.toIntOrNull() ?: 100
            if (abSearchRadius <= 0) {
                abSearchRadius = 0
            }
            // Applied directly to the manager captured here, not through the lazy property.
            manager.configureDistance(abSearchRadius, 1)
        }

        //设置地图图标的最大显示的个数
        manager.setMaxPerArea(3)
        // The lazy value is this manager, with enablement, distance callback and visibility cap
        // already set.
        manager
    }

    /**
     * Built on first parse, so it does no work until an attach result needs a reverse geocode.
     */
    private val geocodeSearch: IVGeocodeSearch by lazy { VGeocodeSearch(context) }

//region Public API

    override suspend fun moveToCurrentLocation() {
        // Touch mode marks this as a user request; refreshRecommend runs the same path without it.
        moveToHereInternal(
            isTouchMode = true
        )
    }

    /**
     * Calling this before initialize sets useHlRecommend builds the AMap manager, because
     * useHlRecommend is still false at that point.
     */
    override fun setSpotCount(count: Int) {
        if (useHlRecommend) {
            hlRecommendSpotManager.applyLegacyMode(count)
        } else {
            recommendSpotManager.setRequestCount(count)
        }
        spotCount = count
    }

    override fun setDelayMillis(delayMillis: Long) {
        this.delayMillis = delayMillis
    }

    /**
     * Reapplies only a changed spot count or radius; other config fields take effect only in
     * managers built after this call.
     */
    override fun applyConfig(config: IVRecommendSpotManager.Config) {
        this.config = config
        if (spotCount != config.spotCount) {
            setSpotCount(config.spotCount)
        }
        if (searchRadius != config.searchRadius) {
            setSearchRadius(config.searchRadius)
        }
    }

    override suspend fun refreshRecommend() {
        moveToHereInternal(isTouchMode = false)
    }

    override fun setSearchRadius(radius: Int) {
        if (useHlRecommend) {
            hlRecommendSpotManager.setSearchRadius(radius)
        } else {
            recommendSpotManager.setRequestRadius(radius)
        }
        searchRadius = radius
    }

    /**
     * A null current location makes this a no-op, and no status is posted.
     */
    private suspend fun moveToHereInternal(isTouchMode: Boolean) {
        val location = map.getCurrentLocation()
        location?.let {
            // With the A/B group enabled and no permission or location provider, the move is
            // skipped. Status 10 is posted instead and callbacks are marked cancelled.
            if (abEnabled && !canLocate()) {
                cancelled = true
                postAttachStat(
                    touchMode,
                    10,
                    null,
                    null
                )
            } else {
                // Moves only when the location lies outside moveMapTo's threshold, with the same
                // zero-coordinate guard.
                moveMapTo(VehicleLatLng.fromLocation(location), isTouchMode)
            }
        }
    }

    /**
     * Must run once before the other public calls. It chooses the backend, registers every
     * listener and observer, and requests spots at location if one is given.
     */
    override fun initialize(location: VehicleLatLng?) {
        spotCount = config.spotCount
        searchRadius = config.searchRadius
        // Set before setSpotCount, so the lazy manager built next is the chosen one.
        useHlRecommend = MapABUtil.getSelfOpenWithMaxShowCount(context).first

        setSpotCount(config.spotCount)

        setSearchRadius(config.searchRadius)

        if (useHlRecommend) {
            hlRecommendSpotManager.setMaxVisibleCount(
                MapABUtil.getSelfOpenWithMaxShowCount(context).second
            )
        }
        // Shadows the map property with the raw AMap; the later this.map refers back to the
        // IVehicleMap.
        val map = (map as VehicleMapGD).aMap
        // Without location access, HL recommendation is switched off and status 10 is posted with
        // the given location.
        if (!canLocate()) {
            HLRecommendUtil.setEnabled(false)
            postAttachStat(
                touchMode,
                10,
                location,
                null
            )
        } else {
            HLRecommendUtil.setEnabled(true)
        }
        // The internal observer turns every delivered status into timeout bookkeeping.
        attachStat.observe(lifecycleOwner) { stat ->
            onAttachStat(stat)
        }
        map.addOnMapTouchListener { ev ->
            onMapTouch(map, ev)
        }
        // A camera listener that feeds statuses 1, 6 and 7 from user gestures, while moveMapTo
        // posts 1 for programmatic moves.
        map.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {
                VLogger.d(TAG, "onCameraChange")
                // fromLatLng receives a nullable target; its null handling is not shown here, and
                // isLocationChanged treats null as changed.
                val latLng = VehicleLatLng.fromLatLng(cameraPosition?.target)
                val value = attachStat.value?.latLng
                // Any camera change lifts the cancellation from a failed locate.
                if (cancelled) {
                    cancelled = false
                }
                // Single-finger drag: the status is posted only when the target differs from the
                // last delivered latLng, which is null after code 1 and so always counts as
                // changed.
                if (ACTION_UP == pointerCount && ACTION_MOVE == lastTouchAction) {
                    if (isLocationChanged(latLng, value)) {
                        this@VRecommendSpotManager.cameraPosition = lastCameraPosition
                        // Here cameraPosition is the callback parameter, so lastCameraPosition
                        // becomes the new camera.
                        this@VRecommendSpotManager.lastCameraPosition = cameraPosition
                        this@VRecommendSpotManager.forceAttach = false
                        postAttachStat(
                            touchMode,
                            1,
                            null,
                            null
                        )
                    }
                } else if (pointerCount > ACTION_UP && ACTION_MOVE == lastTouchAction) {
                    // A move with more than one pointer posts 6; onCameraChangeFinish then turns
                    // it into 7.
                    postAttachStat(
                        touchMode,
                        6,
                        null,
                        null
                    )
                }
            }

            override fun onCameraChangeFinish(position: CameraPosition?) {
                VLogger.d(TAG, "onCameraChangeFinish")
                // Ends a multi-finger gesture. Once 7 is posted, currentStat is 7, so the next
                // check cannot match in the same call.
                if (currentStat == 6) {
                    postAttachStat(
                        touchMode,
                        7,
                        null,
                        null
                    )
                }
                // Logs the final camera target after a drag or programmatic move; a null position
                // yields the string "null".
                if (currentStat == 1) {
                    MapUbt.mapAddressType(position?.target?.latitude.toString(),position?.target?.longitude.toString())
                }
            }
        })

        // Only the chosen backend gets callbacks, so results from the other one are never handled.
        if (useHlRecommend) {
            hlRecommendSpotManager.setAttachCallback(createAttachCallbackHl())
        } else {
            recommendSpotManager.setAttachCallback(createAttachCallbackAmap())
        }
        // Location updates only refresh actionFeatureData; they do not move the map.
        val mapLocation = this.map.getLocationLiveData()
        mapLocation.observe(lifecycleOwner) { loc ->
            onLocationUpdate(loc)
        }
        if (useHlRecommend) {
            hlRecommendSpotManager.setRequestListener { code, msg ->
                onRecommendRequestResult(code, msg)
            }
        } else {
            recommendSpotManager.setRequestRecommendSpotListener(RequestRecommendSpotListener { code, msg ->
                onRecommendRequestResultLegacy(code, msg)
            })
        }
        // Observers fire with the current flag value on registration and again on each change.
        GalileoUtils.getGreyResult("ph.map.recommend.aoi.force.adhere")
            .observe(lifecycleOwner) { value ->
                onAoiForceAdhere(value)
            }
        GalileoUtils.getGreyResult("ph.map.recommend.aoi.force.adhere2")
            .observe(lifecycleOwner) { value ->
                onAoiForceAdhere2(value)
            }
        // The self-defined provider switch exists only on the AMap path.
        if (!useHlRecommend) {
            GalileoUtils.getGreyResult("map.selfdefined.recommendspot")
                .observe(lifecycleOwner) { value ->
                    onSelfDefinedRecommendSpot(value)
                }
        }
        // ON_DESTROY clears both timeout runnables and any other queued messages, then releases
        // the chosen manager.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    handler.removeCallbacksAndMessages(null)
                    if (useHlRecommend) {
                        hlRecommendSpotManager.reset()
                    } else {
                        recommendSpotManager.destroy()
                    }
                }
            }
        })
        // Requests at the initial location once, if one was passed.
        lifecycleOwner.lifecycleScope.launch {
            location?.let {
                if (useHlRecommend) {
                    hlRecommendSpotManager.requestRecommendSpot(LatLng(it.lat, it.lng))
                } else {
                    recommendSpotManager.requestRecommendSpotAt(LatLng(it.lat, it.lng))
                }
            }
        }
    }

    /**
     * The poi argument is not read. The call restores the A/B attach distance and forces
     * adsorption on, remembering to undo that when adsorption had been off.
     */
    override fun startPoiSelect(poi: VehiclePoi?) {
        poiPending = true
        if (useHlRecommend) {
            hlRecommendSpotManager.configureDistance(abSearchRadius, 1)
        } else {
            recommendSpotManager.setAttachDistance(abSearchRadius, 1)
        }
        if (!aoiForceAdhere) {
            pendingAdhereReset = true
        }
        if (useHlRecommend) {
            hlRecommendSpotManager.setEnabled(true)
        } else {
            recommendSpotManager.setAdsorbEnabled(true)
        }
    }

    /**
     * Moves the map to the POI; the resulting attach callback uses vehiclePoi either directly or
     * through parseFromSelectPoi.
     */
    override fun setSelectedPoi(poi: VehiclePoi?) {
        vehiclePoi = poi
        fromPoiSelect = true
        requestRecommendAt(poi?.vehicleLatLng)
    }

    /**
     * startPoiSelect runs first so poiPending is already true when the attach callback from
     * setSelectedPoi's move arrives.
     */
    override fun selectPoi(poi: VehiclePoi?, attach: Boolean) {
        if (attach) {
            startPoiSelect(poi)
        }
        setSelectedPoi(poi)
    }

    /**
     * Re-applies the stored count, which clear set to 0, and requests at the current map centre.
     */
    override fun refreshSpots() {
        setSpotCount(spotCount)
        if (useHlRecommend) {
            hlRecommendSpotManager.requestRecommendSpot(map.getCenter()?.toALatLng())
        } else {
            recommendSpotManager.requestRecommendSpotAt(map.getCenter()?.toALatLng())
        }
    }

    /**
     * Sets the count to 0 in both the manager and spotCount, so refreshSpots is needed to show
     * spots again.
     */
    override fun clear() {
        setSpotCount(0)
        if (useHlRecommend) {
            hlRecommendSpotManager.clearModels()
        } else {
            recommendSpotManager.clearRecommendSpots()
        }
    }

    /**
     * The same instance observed internally; observers receive statuses only while the owner is
     * resumed.
     */
    override fun getAttachStat() = attachStat

    /**
     * The move alone triggers the request, through the resulting camera change and attach
     * callbacks.
     */
    override fun requestRecommendAt(latLng: VehicleLatLng?) {
        moveMapTo(latLng)
    }

//endregion

    private fun configureRecommendSpotManager(manager: RecommendSpotManager) {
        // Used when the self-defined flag is "true": a 1000 ms timeout, interval 2, and a
        // VehicleRecommendSpotProvider that calls back into this instance.
        manager.setRequestCount(spotCount)
        manager.setRequestTimeout(1000L)
        manager.setRequestInterval(2)
        manager.setSpotProvider(
            VehicleRecommendSpotProvider(
                context = getAppContext(),
                requestTimeout = 1000L,
                callback = this@VRecommendSpotManager
            ) as IRecommendSpotProvider
        )
    }

    /**
     * The non-provider setup: a 500 ms timeout, interval 0, and no custom provider.
     */
    private fun configureRecommendSpotManagerNoProvider(manager: RecommendSpotManager) {
        manager.setRequestCount(spotCount)
        manager.setRequestTimeout(500L)
        manager.setRequestInterval(0)
        manager.setSpotProvider(null as IRecommendSpotProvider?)
    }

    /**
     * Posts 11 after delayMillis with no terminal status; onAttachStat then clears the runnable.
     */
    private fun onRequestTimeout() {
        postAttachStat(
            touchMode,
            11,
            null,
            null
        )
    }

    /**
     * Runs 3000 ms after status 1. It reports a missing callback with the previous camera target
     * only if no request result arrived after the move started.
     */
    private fun onRecommendTimeoutCheck() {
        val startTime = recommendStartTime
        // A start time of 0 means no move has been posted yet, so there is nothing to report.
        if (startTime != 0L && recommendCallbackTime < startTime) {
            val position = cameraPosition
            if (position != null) {
                MapUbt.recommendCallback(
                    null,
                    1,
                    HLLatLonPoint(position.target.latitude, position.target.longitude)
                )
            }
        }
    }

//region Helpers

    private fun parsePoi(latLng: VehicleLatLng?, spotTitle: String?, shortAddress: String?) {
        // Cancelling first guarantees an older geocode cannot post 5 after this newer one starts.
        parseJob?.cancel()
        // While cancelled, no geocode runs and status 10 is posted instead.
        if (cancelled) {
            postAttachStat(
                touchMode,
                10,
                null,
                null
            )
            return
        }
        // Posts 4 before and 5 after the lookup. Status 5 is posted even when searchPoi returns
        // null, with a null poi.
        parseJob = lifecycleOwner.lifecycleScope.launchWhenResumed {
            Log.d(TAG, "postAttachRecommendSpotStat Stat_Poi_Parsing")
            postAttachStat(
                touchMode,
                4,
                latLng,
                null
            )
            // A suspending lookup, so cancelling parseJob can stop the result from being posted.
            val poi = geocodeSearch.searchPoi(latLng, spotTitle)
            val currentShortAddr = poi?.originalShortAddr
            // Fills a missing short address from the caller's, or with "" when none was given.
            if (poi != null && (currentShortAddr == null || currentShortAddr.isEmpty())) {
                poi.originalShortAddr = shortAddress ?: ""
            }
            postAttachStat(
                touchMode,
                5,
                latLng,
                poi
            )
        }
    }

    /**
     * Used when the attached point came from a selected POI; geocodes only when the POI has no
     * usable address.
     */
    private fun parseFromSelectPoi(poi: VehiclePoi, info: RecommendSpotInfo?) {
        parseJob?.cancel()
        if (cancelled) {
            postAttachStat(
                touchMode,
                10,
                null,
                null
            )
            return
        }
        parseJob = lifecycleOwner.lifecycleScope.launchWhenResumed {
            // Treats the literal text "null" the same as an empty address.
            if (poi.address.isNullOrEmpty() || poi.address == "null") {
                postAttachStat(
                    touchMode,
                    4,
                    poi.vehicleLatLng,
                    null
                )
                // The original short name is kept as originalShortAddr and as the last fallback
                // for address and shortAddr.
                val name = poi.shortAddr ?: ""
                poi.latLng = LatLng(poi.lat, poi.lon)
                val tmp = geocodeSearch.searchPoi(poi.vehicleLatLng, info?.title)
                poi.originalShortAddr = name
                // Address fallback order: a non-empty geocoded address, then the spot snippet,
                // then the short name. For example, if the geocoded address is "" and there is no
                // spot info, the short name is used.
                poi.address = tmp?.address.takeIf { it?.isNotEmpty() ?: false } ?: info?.snippet
                        ?: name
                poi.shortAddr = tmp?.shortAddr ?: name
                poi.categoryName = tmp?.categoryName ?: ""
                poi.categoryCode = tmp?.categoryCode ?: ""
                postAttachStat(
                    touchMode,
                    5,
                    poi.vehicleLatLng,
                    poi
                )
            } else {
                // The POI already has an address, so it is posted as is without a lookup.
                postAttachStat(
                    touchMode,
                    5,
                    poi.vehicleLatLng,
                    poi
                )
            }
        }
    }

    /**
     * Shared by public moves and current-location moves. It posts 1 only when the map will
     * actually move, and forceAttach marks the move as programmatic.
     */
    private fun moveMapTo(latLng: VehicleLatLng?, isTouchMode: Boolean = true) {
        val value = latLng ?: return
        // Treats either coordinate being exactly 0.0 as no fix and ignores the move.
        if (value.lng == 0.0 || value.lat == 0.0) {
            return
        }
        // Without a current centre, nothing is moved and no status is posted.
        val position = map.getCenter() ?: return
        //移动到指定位置
        map.moveTo(value, isTouchMode)
        // The centre is read before moving. If the target is within threshold, no camera change or
        // attach follows, so the pending POI state is dropped here.
        if (!isLocationChanged(position, value)) {
            poiPending = false
            vehiclePoi = null
        } else {
            this@VRecommendSpotManager.touchMode = isTouchMode
            this@VRecommendSpotManager.forceAttach = true

            postAttachStat(
                this@VRecommendSpotManager.touchMode,
                1,
                null,
                null
            )
        }
    }

    /**
     * Returns true when either point is null or either coordinate differs by at least 0.00001
     * degrees.
     */
    private fun isLocationChanged(
        pre: VehicleLatLng?,
        current: VehicleLatLng?
    ): Boolean {
        if (pre == null) {
            return true
        }
        if (current == null) {
            return true
        }
        // For example, (31.230000, 121.470000) against (31.230005, 121.470000) differs by
        // 0.000005, so the location counts as unchanged.
        if ((abs(pre.lat - current.lat) >= 0.00001)
            || (abs(pre.lng - current.lng) >= 0.00001)
        ) {
            return true
        }
        return false
    }

    /**
     * Timeout bookkeeping per status. Codes 5, 10 and 11 end a request, code 1 starts one, and the
     * rest restart or clear the request timeout depending on the backend.
     */
    private fun onAttachStat(stat: IVRecommendSpotManager.AttachRecommendSpotStat) {
        when (stat.code) {
            // Terminal codes cancel the request timeout, but only when the A/B group is enabled.
            5, 10, 11 -> {
                if (!abEnabled) {
                    return
                }
                handler.removeCallbacks(requestTimeoutRunnable)
            }
            // The 3000 ms callback check is armed for every move, whatever the A/B group.
            1 -> {
                recommendStartTime = System.currentTimeMillis()
                handler.removeCallbacks(timeoutRunnable)
                handler.postDelayed(timeoutRunnable, 3000L)
                // Programmatic moves and the disabled A/B group skip the request timeout.
                if (forceAttach || !abEnabled) {
                    return
                }
                handler.removeCallbacks(requestTimeoutRunnable)
                handler.postDelayed(requestTimeoutRunnable, delayMillis)
            }
            else -> {
                if (!abEnabled) {
                    return
                }
                // On the HL path, intermediate codes do not rearm the timeout; 6 and 7 clear it.
                if (useHlRecommend) {
                    if (stat.code == 6 || stat.code == 7) {
                        handler.removeCallbacks(requestTimeoutRunnable)
                    }
                    return
                }
                // On the AMap path, each intermediate code such as 2, 4, 8 or 9 restarts the
                // delayMillis countdown.
                handler.removeCallbacks(requestTimeoutRunnable)
                handler.postDelayed(requestTimeoutRunnable, delayMillis)
            }
        }
    }

    /**
     * A "true" flag enables adsorption, unless a successful attach has already happened and
     * "adhere2" is also "true". Any other value disables it.
     */
    private fun onAoiForceAdhere(value: String?) {
        aoiForceAdhere = if (value == "true") {
            if (aoiForceChecked && "true" == GalileoUtils.getGreyResult("ph.map.recommend.aoi.force.adhere2").value) {
                if (!useHlRecommend) {
                    recommendSpotManager.setAdsorbEnabled(false)
                } else {
                    hlRecommendSpotManager.setEnabled(false)
                }
                false
            } else {
                if (useHlRecommend) {
                    hlRecommendSpotManager.setEnabled(true)
                } else {
                    recommendSpotManager.setAdsorbEnabled(true)
                }
                true
            }
        } else {
            if (!useHlRecommend) {
                recommendSpotManager.setAdsorbEnabled(false)
            } else {
                hlRecommendSpotManager.setEnabled(false)
            }
            false
        }
    }

    /**
     * A "true" value enables adsorption only before the first successful attach. Any other value
     * enables it only while the first flag is "true". Otherwise it returns and leaves
     * aoiForceAdhere unchanged.
     */
    private fun onAoiForceAdhere2(value: String?) {
        if (value == "true") {
            if (aoiForceChecked) {
                return
            }
            if (!useHlRecommend) {
                recommendSpotManager.setAdsorbEnabled(true)
            } else {
                hlRecommendSpotManager.setEnabled(true)
            }
        } else {
            if ("true" != GalileoUtils.getGreyResult("ph.map.recommend.aoi.force.adhere").value) {
                return
            }
            if (!useHlRecommend) {
                recommendSpotManager.setAdsorbEnabled(true)
            } else {
                hlRecommendSpotManager.setEnabled(true)
            }
        }
        // Reached only on the enabling branches; the early returns skip it.
        aoiForceAdhere = true
    }

    /**
     * Switches the AMap manager between the custom provider and the plain setup each time the flag
     * changes.
     */
    private fun onSelfDefinedRecommendSpot(value: String?) {
        if (value == "true") {
            configureRecommendSpotManager(recommendSpotManager)
        } else {
            configureRecommendSpotManagerNoProvider(recommendSpotManager)
        }
    }

    /**
     * Records the event for onCameraChange, and any touch sets touchMode for later statuses.
     */
    private fun onMapTouch(map: AMap, ev: MotionEvent) {
        VLogger.d(TAG, "onMapTouch:${ev.action}")
        this.lastTouchAction = ev.action
        this.pointerCount = ev.pointerCount
        touchMode = true
        // A cancelled gesture triggers a request at the current camera target directly, with no
        // status posted.
        if (MotionEvent.ACTION_CANCEL == ev.action) {
            if (useHlRecommend) {
                hlRecommendSpotManager.requestRecommendSpot(map.cameraPosition.target)
            } else {
                recommendSpotManager.requestRecommendSpotAt(map.cameraPosition.target)
            }
        }
    }

    private fun onLocationUpdate(loc: Location?) {
        if (loc != null) {
            actionFeatureData =
                RecommendUserActionFeatureData().apply {
                    accuracy = loc.accuracy.toString()
                    // verticalAccuracyMeters exists only from API 26.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        verticalAccuracy = loc.verticalAccuracyMeters.toString()
                    }
                }
        }
    }

    /**
     * HL request result. 10000 posts 8; any other code reports the failure, posts 9 and undoes the
     * temporary adsorption.
     */
    private fun onRecommendRequestResult(code: Int, message: String?) {
        recommendCallbackTime = System.currentTimeMillis()
        if (cancelled) {
            postAttachStat(
                touchMode,
                10,
                null,
                null
            )
            return
        }
        // 10000 is the only code treated as success.
        if (code == 10000) {
            Log.d(TAG, " Stat_Recommend_Request_Success")
            postAttachStat(
                touchMode,
                8,
                null,
                null
            )
        } else {
            // Reports with the newest drag target; nothing is reported before the first drag.
            lastCameraPosition?.let {
                MapUbt.recommendCallback(
                    code,
                    2,
                    HLLatLonPoint(it.target.latitude, it.target.longitude)
                )
            }
            Log.d(TAG, " Stat_Recommend_Request_Failure")
            postAttachStat(
                touchMode,
                9,
                null,
                null
            )
            // The reset runs in a coroutine, after the status above.
            lifecycleOwner.lifecycleScope.launch {
                resetAoiForceAdhere()
                poiPending = false
                // Same shrink to a 5 attach distance as in the attach callbacks, once more than
                // one attach has happened.
                if (attachCount > 1) {
                    hlRecommendSpotManager.configureDistance(5, 1)
                }
            }
        }
    }

    /**
     * AMap request result. Unlike the HL handler, success also undoes the temporary adsorption.
     */
    private fun onRecommendRequestResultLegacy(code: Int, message: String?) {
        recommendCallbackTime = System.currentTimeMillis()
        if (cancelled) {
            postAttachStat(
                touchMode,
                10,
                null,
                null
            )
            return
        }
        if (code == 10000) {
            postAttachStat(
                touchMode,
                8,
                null,
                null
            )
            lifecycleOwner.lifecycleScope.launch {
                resetAoiForceAdhere()
            }
        } else {
            lastCameraPosition?.let {
                MapUbt.recommendCallback(
                    code,
                    2,
                    HLLatLonPoint(it.target.latitude, it.target.longitude)
                )
            }
            postAttachStat(
                touchMode,
                9,
                null,
                null
            )
            lifecycleOwner.lifecycleScope.launch {
                resetAoiForceAdhere()
                poiPending = false
                if (attachCount > 1) {
                    recommendSpotManager.setAttachDistance(5, 1)
                }
            }
        }
    }

    /**
     * Checks fine location only; coarse-only permission counts as not granted.
     */
    private fun hasLocationPermission(): Boolean = AndPermission.hasPermissions(
        context,
        "android.permission.ACCESS_FINE_LOCATION"
    )

    /**
     * Either the GPS or the network provider is enough to count as enabled.
     */
    private fun isLocationServiceEnabled(): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gps || network
    }

    /**
     * Used by initialize and moveToHereInternal; both checks must pass.
     */
    private fun canLocate(): Boolean = hasLocationPermission() && isLocationServiceEnabled()

    /**
     * Reports once per new code, because postAttachStat returns early on repeats: 1 as "1" and 6
     * as "2".
     */
    private fun reportMapOperate() {
        if (currentStat == 1) {
            MapUbt.mapOperateNew("1", config.bizName)
        }
        if (currentStat == 6) {
            MapUbt.mapOperateNew("2", config.bizName)
        }
    }

    /**
     * The first successful attach marks adsorption as checked and turns it off when "adhere2" is
     * "true".
     */
    private fun checkAoiForceAdhere() {
        aoiForceChecked = true
        if (GalileoUtils.getGreyResult("ph.map.recommend.aoi.force.adhere2").value == "true") {
            if (useHlRecommend) {
                hlRecommendSpotManager.setEnabled(false)
            } else {
                recommendSpotManager.setAdsorbEnabled(false)
            }
            aoiForceAdhere = false
        }
    }

    /**
     * Undoes startPoiSelect's forced adsorption once, only when it had been off before.
     */
    private fun resetAoiForceAdhere() {
        if (pendingAdhereReset) {
            if (useHlRecommend) {
                hlRecommendSpotManager.setEnabled(false)
            } else {
                recommendSpotManager.setAdsorbEnabled(false)
            }
            aoiForceAdhere = false
            pendingAdhereReset = false
        }
    }

//endregion

//region Callbacks

    private fun createAttachCallbackHl() = object : HLRecommendSpotManager.AttachRecommendSpotCallback {
        // Order matters: checkAoiForceAdhere and resetAoiForceAdhere run before the POI decision,
        // so the next move already uses the updated adsorption.
        override fun onRecommendSpotAttached(info: RecommendSpotInfo?) {
            if (cancelled) {
                postAttachStat(
                    touchMode,
                    10,
                    null,
                    null
                )
                return
            }
            // Marks adsorption as checked on every HL attach, including ones that only echo
            // vehiclePoi.
            checkAoiForceAdhere()
            resetAoiForceAdhere()
            // A POI set by setSelectedPoi without startPoiSelect is posted as 5 directly, skipping
            // status 2 and geocoding.
            if (vehiclePoi != null && !poiPending) {
                postAttachStat(
                    touchMode,
                    5,
                    vehiclePoi?.let { VehicleLatLng(lat = it.lat, lng = it.lon) },
                    vehiclePoi
                )
                vehiclePoi?.let {
                    it.shortAddr
                }
                vehiclePoi = null
            } else {
                // Kept before vehiclePoi is cleared so parsePoi can use it as the fallback short
                // address.
                var shortAddr: String = vehiclePoi?.shortAddr ?: ""
                poiPending = false
                // For example, the first attach keeps abSearchRadius, while the second and later
                // ones set the distance to 5.
                if (++attachCount > 1) {
                    hlRecommendSpotManager.configureDistance(5, 1)
                }
                VLogger.d(TAG, "attachedRecommendSpot")
                // Falls back to the map centre when the spot has no location.
                var latLng: VehicleLatLng? = VehicleLatLng.fromLatLonPoint(info?.location)
                if (latLng == null) {
                    latLng = map.getCenter()
                }
                postAttachStat(
                    touchMode,
                    2,
                    latLng,
                    null
                )
                // vehiclePoi is non-null here only when poiPending was true, meaning the selectPoi
                // path with attach.
                if (fromPoiSelect && vehiclePoi != null) {
                    parseFromSelectPoi(vehiclePoi!!, info)
                    fromPoiSelect = false
                } else {
                    parsePoi(latLng, info?.title, shortAddr)
                }
                vehiclePoi = null
                fromPoiSelect = false
            }
        }

        // Called when no spot attached. A pending POI is posted as 5; otherwise 3 is posted and
        // the centre is reverse-geocoded.
        override fun onAddressAttached(address: HLReGeoAddress?) {
            if (cancelled) {
                postAttachStat(
                    touchMode,
                    10,
                    null,
                    null
                )
                return
            }
            resetAoiForceAdhere()
            poiPending = false
            // Unlike a successful attach, this does not count toward attachCount.
            if (attachCount > 1) {
                hlRecommendSpotManager.configureDistance(5, 1)
            }
            if (vehiclePoi != null) {
                postAttachStat(
                    touchMode,
                    5,
                    vehiclePoi?.let { VehicleLatLng(lat = it.lat, lng = it.lon) },
                    vehiclePoi
                )
                vehiclePoi = null
                fromPoiSelect = false
            } else {
                VLogger.d(TAG, "attachedRecommendSpotFailed")
                // The nearest POI is used only as the location when the map has no centre.
                val poi = address?.pois?.minByOrNull { it!!.distance }
                var latLng: VehicleLatLng? = map.getCenter()
                if (latLng == null) {
                    latLng =
                        poi?.let { VehicleLatLng.fromLatLonPoint(LatLonPoint(it.latitude, it.longitude)) }
                }
                postAttachStat(
                    touchMode,
                    3,
                    latLng,
                    null
                )
                if (fromPoiSelect && vehiclePoi != null) {
                    parseFromSelectPoi(vehiclePoi!!, null)
                    fromPoiSelect = false
                } else {
                    parsePoi(latLng, null, null)
                }
                vehiclePoi = null
                fromPoiSelect = false
            }
        }
    }

    /**
     * Mirrors the HL callback for the AMap manager; the only difference is its distance setter.
     */
    private fun createAttachCallbackAmap() = object : RecommendSpotManager.AttachRecommendSpotCallback {
        override fun attachedRecommendSpot(info: RecommendSpotInfo?) {
            if (cancelled) {
                postAttachStat(
                    touchMode,
                    10,
                    null,
                    null
                )
                return
            }
            // Same order as the HL path: adsorption is checked and reset before the POI decision.
            checkAoiForceAdhere()
            resetAoiForceAdhere()
            if (vehiclePoi != null && !poiPending) {
                postAttachStat(
                    touchMode,
                    5,
                    vehiclePoi?.let { VehicleLatLng(lat = it.lat, lng = it.lon) },
                    vehiclePoi
                )
                vehiclePoi?.let {
                    it.shortAddr
                }
                vehiclePoi = null
                fromPoiSelect = false
            } else {
                var shortAddr: String = vehiclePoi?.shortAddr ?: ""
                poiPending = false
                // Same counter as the HL path; from the second attach on, the distance becomes 5.
                if (++attachCount > 1) {
                    recommendSpotManager.setAttachDistance(5, 1)
                }
                VLogger.d(TAG, "attachedRecommendSpot")
                var latLng: VehicleLatLng? = VehicleLatLng.fromLatLonPoint(info?.location)
                if (latLng == null) {
                    latLng = map.getCenter()
                }
                postAttachStat(
                    touchMode,
                    2,
                    latLng,
                    null
                )
                if (fromPoiSelect && vehiclePoi != null) {
                    parseFromSelectPoi(vehiclePoi!!, info)
                    fromPoiSelect = false
                } else {
                    parsePoi(latLng, info?.title, shortAddr)
                }
                fromPoiSelect = false
                vehiclePoi = null
            }
        }

        // AMap counterpart of onAddressAttached, with the same fallbacks.
        override fun attachedRecommendSpotFailed(address: RegeocodeAddress?) {
            if (cancelled) {
                postAttachStat(
                    touchMode,
                    10,
                    null,
                    null
                )
                return
            }
            resetAoiForceAdhere()
            poiPending = false
            if (attachCount > 1) {
                recommendSpotManager.setAttachDistance(5, 1)
            }
            if (vehiclePoi != null) {
                postAttachStat(
                    touchMode,
                    5,
                    vehiclePoi?.let { VehicleLatLng(lat = it.lat, lng = it.lon) },
                    vehiclePoi
                )
                fromPoiSelect = false
                vehiclePoi = null
            } else {
                VLogger.d(TAG, "attachedRecommendSpotFailed")
                // Nearest POI by distance; like the HL path, it is used only when the map centre
                // is null.
                val poi = address?.pois?.minByOrNull { it.distance }
                var latLng: VehicleLatLng? = map.getCenter()
                if (latLng == null) {
                    latLng = poi?.let { VehicleLatLng.fromLatLonPoint(it.latLonPoint) }
                }
                postAttachStat(
                    touchMode,
                    3,
                    latLng,
                    null
                )
                if (fromPoiSelect && vehiclePoi != null) {
                    parseFromSelectPoi(vehiclePoi!!, null)
                    fromPoiSelect = false
                } else {
                    parsePoi(latLng, null, null)
                }
                fromPoiSelect = false
                vehiclePoi = null
            }
        }
    }

//endregion

    override fun getUserActionData(): String? {
        // Builds the action JSON from whatever vehiclePoi is at the time of the call, the current
        // location from the bundle's LocationManager, and touchMode.
        val poi = vehiclePoi?.let { PoiUtils.toRecommendPoi(it) }
        return HLRecommendUserActionUtil
            .buildActionJson(poi, com.cytavel.mapbundle.LocationManager.getInstance().getCurrentLocation(), touchMode)
    }
}
//endregion
