package com.cytavel.mapcommon.map

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.CameraUpdateFactory
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.util.MapABUtil
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.recommend.utils.HLRecommendUtil
import com.cytavel.vehiclemap.component.anchor.IVehicleAnchor
import com.cytavel.vehiclemap.component.anchor.VehicleAnchor
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.poi.PoiUtils
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.recommend.IVRecommendSpotManager
import com.cytavel.vehiclemap.component.recommend.VRecommendSpotManager
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * The map of a platform home card: the base map page with a pin at its center that snaps to
 * recommended pickup spots. The page passes the spots' [IVRecommendSpotManager.Config] in the
 * arguments under [KEY_MAP_CONFIG], and follows where the pin stands either as attach stats
 * ([setRecommendSpotListener]) or, when the self-built recommend is on ([isNewRecommend]), as
 * finder statuses with the place found ([observeRecommendSpot]).
 */
class PlatformMapFragment : VehicleMapFragment() {
    private var anchor: VehicleAnchor? = null
    private var recommendManager: IVRecommendSpotManager? = null
    private var spotListener: ((IVRecommendSpotManager.AttachRecommendSpotStat) -> Unit)? = null
    private val spotStatus = MutableLiveData<HLIVehicleGeocode.RecommendSpotStatus>()
    private val spotPoi = MutableLiveData<IRecommendPoi>()
    private val touchEvents = MutableLiveData<MotionEvent>()
    private var businessScene = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val map = getMapDelegate().getMap()
        anchor = VehicleAnchor(requireContext()).also { pin ->
            getMapContainer().addView(
                pin,
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).also {
                    it.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    it.addRule(RelativeLayout.ABOVE, R.id.vehicle_map_center)
                })
        }
        (map as? VehicleMapGD)?.aMap?.addOnMapTouchListener { touchEvents.value = it }
        val config = arguments?.getSerializable(KEY_MAP_CONFIG) as? IVRecommendSpotManager.Config
        recommendManager = VRecommendSpotManager(this, map, config).also { manager ->
            manager.initialize(VehicleLatLng.fromLocation(map.getCurrentLocation()))
            manager.getAttachStat().observe(viewLifecycleOwner) { stat -> onAttachStat(stat) }
        }
        getMapDelegate().getLocationFollowManager().followLocation()
    }

    override fun onDestroyView() {
        recommendManager = null
        anchor = null
        super.onDestroyView()
    }

    private fun onAttachStat(stat: IVRecommendSpotManager.AttachRecommendSpotStat) {
        stat.vehiclePoi?.let { poi ->
            anchor?.vehiclePoi = poi
            spotPoi.value = PoiUtils.toRecommendPoi(poi)
        }
        spotListener?.invoke(stat)
        spotStatus.value = HLRecommendUtil.convertToSpotStatus(stat.code)
    }

    /** The map while the fragment has its view. */
    fun getVehicleMap(): IVehicleMap? = if (view != null) getMapDelegate().getMap() else null

    fun getVehicleMapFragment(): VehicleMapFragment = this

    /** The pin at the map's center and its bubble. */
    fun getAnchor(): IVehicleAnchor? = anchor

    /** Touches on the map, as they come. */
    fun getTouchEventLiveData(): LiveData<MotionEvent> = touchEvents

    /** True when the self-built recommend gives the spots (then [observeRecommendSpot] reports). */
    fun isNewRecommend(): Boolean =
        context?.let { MapABUtil.getSelfOpenWithMaxShowCount(it).first } ?: false

    fun observeRecommendSpot(
        observers: Pair<Observer<HLIVehicleGeocode.RecommendSpotStatus>, Observer<IRecommendPoi>>
    ) {
        spotStatus.observe(this, observers.first)
        spotPoi.observe(this, observers.second)
    }

    fun getRecommendSpotLiveData(): Pair<LiveData<HLIVehicleGeocode.RecommendSpotStatus>, LiveData<IRecommendPoi>> =
        Pair(spotStatus, spotPoi)

    fun setRecommendSpotListener(listener: (IVRecommendSpotManager.AttachRecommendSpotStat) -> Unit) {
        spotListener = listener
    }

    /** The business the card shows (4 taxi, 5 hitch): spots are asked for again when it changes. */
    fun setBusinessScene(scene: Int) {
        if (scene == businessScene) return
        businessScene = scene
        recommendManager?.refreshSpots()
    }

    fun updateConfig(config: IVRecommendSpotManager.Config) {
        recommendManager?.applyConfig(config)
    }

    /** Moves the pin to the user's position (the user asked for it). */
    fun relocate() {
        lifecycleScope.launch { recommendManager?.moveToCurrentLocation() }
    }

    /** Moves the pin to the user's position again, and finds the spot there anew. */
    fun refreshLocation() {
        lifecycleScope.launch { recommendManager?.refreshRecommend() }
    }

    /** Puts the pin on [poi]; without [animate] the map jumps there. */
    fun setCenterPoi(poi: VehiclePoi?, animate: Boolean) {
        poi ?: return
        if (!animate) {
            (getVehicleMap() as? VehicleMapGD)?.aMap?.moveCamera(CameraUpdateFactory.newLatLng(poi.vehicleLatLng.toALatLng()))
        }
        recommendManager?.setSelectedPoi(poi)
    }

    companion object {
        const val KEY_MAP_CONFIG = "key_map_config"
    }
}
