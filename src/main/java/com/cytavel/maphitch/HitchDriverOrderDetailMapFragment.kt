package com.cytavel.maphitch

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.navi.AMapNavi
import com.amap.api.services.route.DrivePath
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.ui.marker.MarkerFactoryGD
import com.cytavel.mapcommon.util.formatDistance
import com.cytavel.mapcommon.util.formatDuration
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.marker.VehicleMarkerOption
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.vehiclemap.component.route.VehicleOverlayManager
import com.cytavel.vehiclemap.component.route.VehicleRouteGD
import com.cytavel.vehiclemap.util.dp2px
import com.jingyao.freight.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * 顺风车司机订单详情的地图：司机行程路线（一单、拼单或拼车样式）、乘客上下车点与气泡、司机位置，
 * 以及司机起点处的预计时间与距离。宿主页面通过 [updateOrderDetail] 推入订单。
 */
open class HitchDriverOrderDetailMapFragment : VehicleMapFragment() {

    /** 画图工具：覆盖物管理、路线与标记 */
    class MapHelper(map: VehicleMapGD, context: Context) {
        val overlayManager = VehicleOverlayManager()
        val vehicleRoute = VehicleRouteGD(map, overlayManager)
        val markerFactory = MarkerFactoryGD(map, context)
    }

    lateinit var mapHelper: MapHelper
        private set

    /** 当前路线经过的点，调整视野时用 */
    val pathPoints = mutableListOf<VehicleLatLng>()
    val overlays = mutableListOf<IVehicleOverlay>()
    val markers = mutableListOf<IVehicleMarker>()

    /** 路线画完后、画标记前要执行的任务（后登记的先执行） */
    val beforeRouteRunnables = mutableListOf<Runnable>()
    val afterRouteRunnables = mutableListOf<Runnable>()

    /** 等待当前位置的请求 */
    val pendingLocationContinuations = mutableListOf<Continuation<VehicleLatLng?>?>()

    val driverIcon: BitmapDescriptor by lazy { BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_car) }

    /** 调整视野时四周的留白 */
    var mapBounds: IVehicleMap.Padding = IVehicleMap.Padding(40.dp2px(), 120.dp2px(), 40.dp2px(), 280.dp2px())

    val locationListener: LocationListener = object : LocationListener {
        override fun onLocationSuccess(location: AMapLocation?) {
            val latLng = location?.let { VehicleLatLng(it.latitude, it.longitude) }
            pendingLocationContinuations.forEach { it?.resume(latLng) }
            pendingLocationContinuations.clear()
            stopLocating()
        }

        override fun onLocationFail(errorCode: Int, errorInfo: String?) {
            // 失败由 locationFailListener 处理
        }
    }

    private val locationFailListener by lazy { HitchDriverOrderDetailLocationFailListener(this) }

    private var driverMarker: IVehicleMarker? = null
    private var orderDetail: HitchDriverOrderDetailModel? = null
    private var updateJob: Job? = null

    override fun onMapInit() {
        val map = getMapDelegate().getMap() as VehicleMapGD
        mapHelper = MapHelper(map, requireContext())
        orderDetail?.let { updateOrderDetail(it) }
    }

    /** 宿主推入订单：重画路线、标记与视野 */
    open fun updateOrderDetail(model: HitchDriverOrderDetailModel) {
        orderDetail = model
        if (!::mapHelper.isInitialized || view == null) return
        updateJob?.cancel()
        updateJob = viewLifecycleOwner.lifecycleScope.launch {
            markers.forEach { it.remove() }
            markers.clear()
            overlays.clear()
            pathPoints.clear()
            val startDriver = model.driverStartPoi?.vehicleLatLng ?: currentLatLng()
            val endDriver = model.driverEndPoi?.vehicleLatLng
            val current = model.currentPaxOrder()
            val startProjection = current?.let { project(it.startPoi.vehicleLatLng, startDriver, endDriver) }
            val endProjection = current?.let { project(it.endPoi.vehicleLatLng, startDriver, endDriver) }
            refreshRoutes(
                this@HitchDriverOrderDetailMapFragment,
                model.currentUserOrderCancelOrFinish,
                startProjection,
                endProjection,
                model.usePackStyle,
                model.useCarpoolStyle,
                startDriver,
                endDriver,
                ArrayList(model.wayPoints),
                model
            )
            val cUserStart = current?.startPoi?.vehicleLatLng
            if (startDriver != null && cUserStart != null && !model.currentUserOrderCancelOrFinish) {
                showEtaInfoMarker(this@HitchDriverOrderDetailMapFragment, drivePath(startDriver, cUserStart), startDriver, cUserStart)
            }
        }
    }

    /** 起终点之间的直线驾车路线（按平均车速估算时间） */
    private fun drivePath(from: VehicleLatLng, to: VehicleLatLng): DrivePath {
        val distance = AMapUtils.calculateLineDistance(from.toALatLng(), to.toALatLng())
        return DrivePath(distance, (distance / AMapNavi.SPEED_MPS).toLong(), emptyList())
    }

    /** [point] 在司机起终点连线上的投影；起终点不全时没有投影 */
    private fun project(point: VehicleLatLng, start: VehicleLatLng?, end: VehicleLatLng?): VehicleLatLng? {
        if (start == null || end == null) return null
        val dx = end.lng - start.lng
        val dy = end.lat - start.lat
        val len2 = dx * dx + dy * dy
        if (len2 == 0.0) return start
        val t = (((point.lng - start.lng) * dx + (point.lat - start.lat) * dy) / len2).coerceIn(0.0, 1.0)
        return VehicleLatLng(start.lat + t * dy, start.lng + t * dx)
    }

    /** 司机当前位置；定位失败时为 null */
    private suspend fun currentLatLng(): VehicleLatLng? = suspendCancellableCoroutine { continuation ->
        pendingLocationContinuations.add(continuation)
        val manager = LocationManager.getInstance()
        manager.addLocationListener(locationListener)
        manager.addLocationFailListener(locationFailListener)
        manager.startLocation(requireContext(), HitchDriverOrderDetailMapFragment::class.java.simpleName)
    }

    private fun stopLocating() {
        val manager = LocationManager.getInstance()
        manager.removeLocationFailListener(locationFailListener)
        manager.removeLocationListener(locationListener)
        manager.stopLocation(HitchDriverOrderDetailMapFragment::class.java.simpleName)
    }

    /** 路线的全程距离与时间，标在 [at]（终点在起点南边时标在点的下方） */
    fun showRouteInfo(endBelowStart: Boolean, at: VehicleLatLng, path: DrivePath?) {
        path ?: return
        val view = TextView(requireContext()).apply {
            text = "全程${formatDistance(path.distance)} 约${formatDuration(path.duration)}"
            setTextColor(Color.parseColor("#FF242729"))
            setBackgroundColor(Color.WHITE)
            gravity = Gravity.CENTER
            setPadding(8.dp2px(), 4.dp2px(), 8.dp2px(), 4.dp2px())
        }
        markers.add(mapHelper.markerFactory.createViewMarker(view, at, 0.5f, if (endBelowStart) -0.3f else 1.3f, 10f))
    }

    /** 司机位置（没有位置时去掉） */
    fun showDriverMarker(latLng: VehicleLatLng?, icon: BitmapDescriptor?) {
        driverMarker?.remove()
        driverMarker = null
        if (latLng == null) return
        val map = getMapDelegate().getMap()
        driverMarker = map.addMarker(VehicleMarkerOption().apply {
            icon(icon ?: driverIcon)
            anchorU(0.5f)
            anchorV(0.5f)
            position(latLng)
            zIndex(12f)
        })
    }

    /** 拼单样式的乘客上车点：头像标记，[onTop] 的放在最上层 */
    fun showPaxMarker(poi: VehiclePoi, headResId: Int, onTop: Boolean) {
        val icon = if (headResId != 0) BitmapDescriptorFactory.fromResource(headResId) else BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_pax_icon)
        markers.add(getMapDelegate().getMap().addMarker(VehicleMarkerOption().apply {
            icon(icon)
            anchorU(0.5f)
            anchorV(1f)
            position(poi.vehicleLatLng)
            zIndex(if (onTop) 11f else 9f)
        }))
    }

    /** 拼车样式的乘客气泡：标题与内容 */
    fun showPaxBubble(latLng: VehicleLatLng, headResId: Int, title: String?, content: String?, onTop: Boolean) {
        val view = TextView(requireContext()).apply {
            text = listOfNotNull(title, content).joinToString("\n")
            setTextColor(Color.parseColor("#FF242729"))
            setBackgroundColor(Color.WHITE)
            setPadding(8.dp2px(), 4.dp2px(), 8.dp2px(), 4.dp2px())
            if (headResId != 0) setCompoundDrawablesWithIntrinsicBounds(headResId, 0, 0, 0)
        }
        markers.add(mapHelper.markerFactory.createViewMarker(view, latLng, 0.5f, 1.2f, if (onTop) 11f else 9f))
    }

    /** 乘客的上车或下车点（地址标记），[onRight] 的文字放在右侧 */
    fun showPaxPoi(poi: VehiclePoi, onRight: Boolean) {
        val marker = mapHelper.markerFactory.createMarker(MarkerFactoryGD.ADDRESS_MARKER, poi, false, null, false, null)
        markers.add(marker)
    }

    /** 让路线和所有标记落在留白之内 */
    fun updateMapBounds(padding: IVehicleMap.Padding) {
        mapBounds = padding
        val points = pathPoints + markers.mapNotNull { it.getPosition() } + listOfNotNull(driverMarker?.getPosition())
        getMapDelegate().getMap().zoomToSpan(points, padding)
    }

    override fun onDestroyView() {
        pendingLocationContinuations.clear()
        stopLocating()
        if (::mapHelper.isInitialized) mapHelper.overlayManager.clearAll()
        markers.clear()
        driverMarker = null
        super.onDestroyView()
    }
}
