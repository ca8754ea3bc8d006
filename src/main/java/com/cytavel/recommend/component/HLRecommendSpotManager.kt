/*
 * Shows recommended pickup spots and area outlines on an AMap map and snaps the map centre to one
 * of them. Each finished camera move first tries the spots and areas already held, and sends a
 * background request only when none of them matches. The response is applied on the main thread:
 * area polygons and spot models are rebuilt, labels are laid out so that conflicting ones are
 * hidden, and one spot is selected. Selection goes to the attach callback; if no spot matches, a
 * reverse-geocoded address is sent instead. requestSerial discards stale responses, and reset
 * detaches the map listeners.
 */
package com.cytavel.recommend.component

import android.content.Context
import android.text.TextUtils
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.pickupspot.AreaInfo
import com.amap.pickupspot.IRecommendSpotProvider
import com.amap.pickupspot.RecommendSpotInfo
import com.amap.pickupspot.RecommendSpotManager
import com.amap.pickupspot.RequestRecommendSpotListener
import com.autonavi.base.amap.mapcore.Rectangle
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.recommend.AoiInfo
import com.cytavel.map.model.recommend.AoiStoreyRecommendPoint
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.recommend.recommend.VehicleRecommendSelfProvider
import com.cytavel.recommend.utils.getAppContext
import com.cytavel.mapcommon.util.MapABUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * The constructor registers camera and marker-click listeners on the map, so this instance reacts
 * to the map until reset is called.
 */
class HLRecommendSpotManager(
    context: Context,
    aMap: AMap,
    hlRecommendSpotOption: HLRecommendSpotOptions
) {
    private val appContext = context.applicationContext
    private val map = aMap
    private val options = hlRecommendSpotOption

    private var enabled = true
    /**
     * Caps how many labels layoutModels shows; init overwrites this default with the value from
     * MapABUtil.
     */
    private var maxVisibleCount = 3
    private var maxPerArea = 2
    private var currentAoi: AoiInfo? = null
    /**
     * The highlighted area is kept outside areaModels: matchArea moves it out of the list when it
     * becomes current and puts the old one back.
     */
    private var currentArea: HLAreaModel? = null
    private var aoiList: MutableList<AoiInfo>? = ArrayList()
    private var areaModels: MutableList<HLAreaModel>? = ArrayList()
    /**
     * The spot list that models are rebuilt from; it is set by a request response or by switching
     * area.
     */
    private var recommendInfos: MutableList<RecommendSpotInfo>? = null
    private var models: MutableList<HLRecommendSpotModel> = ArrayList()
    private var selectedModel: HLRecommendSpotModel? = null
    /**
     * Snap threshold for selectNearbyModel, in metres in geodesic mode and in screen pixels in
     * screen mode.
     */
    private var clickDistance = 50
    private var distanceMode = MODE_GEODESIC
    private var attachCallback: AttachRecommendSpotCallback? = null
    private var requestListener: RequestRecommendSpotListener? = null
    private var clickListener: RecommendSpotManager.OnRecommendSpotClickListener? = null
    private var areaChangedListener: RecommendSpotManager.OnAreaChangedListener? = null
    private var provider: IRecommendSpotProvider? = null
    private var searchRadius = 500
    private var adCode: String = ""
    private var autoRefresh = true
    private var loaded = false
    private var pending = false
    /**
     * Target of the last camera move handled as a new location.
     */
    private var lastPosition: LatLng? = null
    private var selectionPending = false
    /**
     * Raised on every request; a response is applied only if its serial still equals this value.
     */
    private var requestSerial = 0
    private lateinit var cameraListener: AMap.OnCameraChangeListener
    private lateinit var markerClickListener: AMap.OnMarkerClickListener

    /**
     * An AOI with an empty shape yields no area; new areas start unselected.
     */
    private fun createAreaModel(aoi: AoiInfo): HLAreaModel? {
        if (aoi.shape == "") return null
        return HLAreaModel(map, options, aoi).apply {
            setSelected(false)
        }
    }

    /**
     * Runs on the IO dispatcher and yields null if there is no context, the result is not an
     * HLReGeoCodeResult, or any exception is thrown.
     */
    private suspend fun fetchRegeoAddress(position: LatLng): HLReGeoAddress? = withContext(Dispatchers.IO) {
        try {
            val context = appContext ?: return@withContext null
            val query = HLReGeoCodeQuery().apply {
                appKey = APP_KEY
                secretKey = SECRET_KEY
                reGeoQueryType = "regeo_query_type_gd"
                point = HLLatLonPoint(position.latitude, position.longitude)
                radius = DEFAULT_RADIUS
                layLonType = "autonavi"
            }
            val result = HLMapLbsManager.reGeoCode(context, query)
            (result as? HLReGeoCodeResult)?.reGeoAddress
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * 回调函数
     */
    interface AttachRecommendSpotCallback {
        /**
         * 吸附成功后回调
         */
        fun onRecommendSpotAttached(spot: RecommendSpotInfo?)

        /**
         * 吸附失败后回调
         */
        fun onAddressAttached(address: HLReGeoAddress?)
    }

    /**
     * Returning false from the marker listener leaves the click unconsumed, so the map's own
     * marker handling still runs.
     */
    init {
        maxVisibleCount = MapABUtil.getSelfOpenWithMaxShowCount(context).second
        cameraListener = object :
            AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) = Unit

            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                onCameraMoved(cameraPosition)
            }
        }
        map.addOnCameraChangeListener(cameraListener)
        markerClickListener = AMap.OnMarkerClickListener { marker ->
            onMarkerClick(marker)
            false
        }
        map.addOnMarkerClickListener(markerClickListener)
    }

    /**
     * A camera stop within the same-location tolerance only re-lays out labels. A new target is
     * stored and handled locally first; a network request is made only when local matching fails.
     */
    private fun onCameraMoved(cameraPosition: CameraPosition) {
        val current = cameraPosition.target

        if (isSameLocation(lastPosition, current)) {
            // 位置未变，重新布局models
            if (models.isEmpty()) return
            layoutModels()
            return
        }
        val center = cameraPosition.target ?: return
        lastPosition = center

        // 先做本地计算
        if (updateForLocation(center)) return

        //请求接口拿一次数据，再更新数据到界面
        requestRecommendSpot(center)
    }

    /**
     * Every model that owns the clicked marker is selected and reported in turn, so with several
     * matches the last one stays selected; any exception is swallowed.
     */
    private fun onMarkerClick(marker: Marker): Unit = try {
        val id = marker.id
        if (!TextUtils.isEmpty(id) && !models.isEmpty()) {
            for (item in models) {
                if (item.hasMarker(id)) {
                    selectModel(item)
                    clickListener?.onSpotClick(item.spotInfo)
                }
            }
        }
        Unit
    } catch (ex: Exception) {
        ex.printStackTrace()
    }

    /**
     * The selection is repainted across all models. The attach callback fires on every call, even
     * when the same model is selected again.
     */
    private fun selectModel(model: HLRecommendSpotModel) {
        model.setZIndex(-1.0f)
        selectedModel = model
        refreshSelection()
        attachCallback?.onRecommendSpotAttached(model.spotInfo)
    }

    /**
     * Models are built in list order, and layoutModels favours earlier entries. A null list leaves
     * no models and skips layout.
     */
    @Synchronized
    private fun replaceModels(infos: List<RecommendSpotInfo>?) {
        clearModels()
        infos?.let {
            val context = appContext
            if (context != null) {
                for (item in it) {
                    models.add(HLRecommendSpotModel(context, map, item, options))
                }
            }
            layoutModels()
        }
    }

    /**
     * Both axes must differ by less than 0.000005 degrees. For example, a 0.000003 shift in each
     * is treated as the same place.
     */
    private fun isSameLocation(prev: LatLng?, next: LatLng?): Boolean {
        if (prev == null || next == null) return false
        return abs(prev.longitude - next.longitude) < 0.000005 &&
                abs(prev.latitude - next.latitude) < 0.000005
    }

    /**
     * Compares doubled centre distance with summed sizes. For example, a spanning 0..10 and b
     * spanning 8..20 give |10-28| = 18 < 10+12, so they overlap; if b starts at 10, 20 < 20 fails,
     * so touching edges do not count.
     */
    @Synchronized
    private fun overlaps(a: Rectangle?, b: Rectangle?): Boolean {
        if (a == null || b == null) return false
        val horizontal = abs((a.left + a.right) - (b.left + b.right)) <
                (a.right - a.left) + (b.right - b.left)
        val vertical = abs((a.top + a.bottom) - (b.top + b.bottom)) <
                (a.bottom - a.top) + (b.bottom - b.top)
        return horizontal && vertical
    }

    /**
     * Checks only shown models at indices 0 until count, which are those already placed; count
     * must not exceed models.size.
     */
    private fun hasNearbyModel(current: HLRecommendSpotModel, count: Int): Boolean {
        if (count <= 0) return false
        var idx = 0
        while (true) {
            val item = models[idx]
            if (item.isShown && (overlaps(current.labelRect, item.labelRect) || isSameTitle(current, item))) {
                return true
            }
            val next = idx + 1
            if (next >= count) return false
            idx = next
        }
    }

    /**
     * Two spots with null titles count as the same title.
     */
    private fun isSameTitle(left: HLRecommendSpotModel, right: HLRecommendSpotModel): Boolean =
        left.spotInfo?.title == right.spotInfo?.title

    /**
     * Screen mode measures pixel distance at the current projection; every other mode value uses
     * geodesic metres.
     */
    private fun distanceBetween(from: LatLng, to: LatLng): Double {
        if (distanceMode == MODE_SCREEN) {
            val first = map.projection.toScreenLocation(from)
            val second = map.projection.toScreenLocation(to)
            return sqrt((first.x - second.x).toDouble().pow(2.0) + (first.y - second.y).toDouble().pow(2.0))
        }
        return AMapUtils.calculateLineDistance(to, from).toDouble()
    }

    /**
     * The distance is truncated by toInt, so 12.9 becomes 12.
     */
    private fun convertStoreyPoints(points: List<AoiStoreyRecommendPoint>): MutableList<RecommendSpotInfo> {
        val result = ArrayList<RecommendSpotInfo>()
        for (point in points) {
            val item = RecommendSpotInfo()
            item.title = point.name
            item.location = LatLng(point.lat, point.lon)
            item.distance = point.distance.toInt()
            result += item
        }
        return result
    }

    /**
     * Returns false when no models exist, which makes the caller request data. An area match wins;
     * otherwise all areas are removed and a close shown spot is looked for.
     */
    private fun updateForLocation(position: LatLng): Boolean {
        if (models.isEmpty()) return false
        if (matchArea(position)) return true
        releaseAreas()
        return selectNearbyModel(position)
    }

    /**
     * Areas are rebuilt from the current AOI (selected) and aoiList before the spot models, and
     * the old ones are removed first.
     */
    private fun refreshAreas() {
        releaseAreas()

        currentAoi?.let {
            currentArea = createAreaModel(it)
            currentArea?.setSelected(true)
        }
        aoiList?.forEach {
            val area = createAreaModel(it) ?: return@forEach
            areaModels?.add(area)
        }

        replaceModels(recommendInfos)
    }

    private fun setPending(value: Boolean) {
        pending = value
    }

    /**
     * If the current area holds the position, the nearest spot is selected. Otherwise the last
     * other area containing it wins, and its index-0 storey spots replace the models. Returns
     * false when no area contains the position.
     */
    private fun matchArea(position: LatLng): Boolean {
        val active = currentArea
        if (active == null || !active.contains(position)) {
            var target = active
            areaModels?.forEach { area ->
                if (area.contains(position)) {
                    target = area
                }
            }
            if (target != null && target != currentArea) {
                currentArea?.let { oldArea ->
                    oldArea.setSelected(false)
                    areaModels?.add(oldArea)
                }
                currentArea = target
                areaModels?.remove(currentArea)
                currentArea?.let { area ->
                    area.setSelected(true)
                    recommendInfos = area.getStoreySpots(0)
                    replaceModels(recommendInfos)
                    selectNearestModel(position)
                    return true
                }
            }
            return false
        }
        selectNearestModel(position)
        return true
    }

    /**
     * Exceptions from map removal are swallowed so callers can continue.
     */
    private fun releaseAreas() {
        try {
            currentArea?.setSelected(false)
            currentArea?.remove()
            currentArea = null
            areaModels?.forEach { it.remove() }
            areaModels?.clear()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Considers shown models only. On equal distances the earlier model is kept; returns false if
     * none is shown.
     */
    private fun selectNearestModel(position: LatLng): Boolean {
        var best: HLRecommendSpotModel? = null
        var bestDistance = 0.0
        models.forEachIndexed { idx, item ->
            if (!item.isShown) return@forEachIndexed
            val location = item.location ?: return@forEachIndexed
            val distance = distanceBetween(position, location)
            if (best == null || distance < bestDistance) {
                best = item
                bestDistance = distance
            }
        }
        return if (best == null) false else {
            selectModel(best!!)
            true
        }
    }

    /**
     * All labels are hidden first. The first two models get up to four label-position pairs to
     * avoid overlap and a duplicate title; if all four conflict, the second is hidden and the
     * first returns to position 0.
     */
    private fun layoutModels() {
        try {
            if (models.isEmpty()) return
            models.forEach {
                it.refreshLabel()
                it.setShown(false)
            }
            if (models.size < 2) {
                models[0].setShown(true)
                return
            }
            // Each later model tries positions 0 and 1 against earlier shown models. The first two
            // are shown regardless of maxVisibleCount. For example, with a cap of 3 and five
            // non-conflicting models, models 0, 1 and 2 show and models 3 and 4 stay hidden.
            var shown = 1
            val base = models[0]
            val compare = models[1]
            var i = 0
            var sameLevel: Boolean
            while (true) {
                base.setLabelPosition(i)
                base.refreshLabel()
                var j = 0
                while (true) {
                    compare.setLabelPosition(j)
                    compare.refreshLabel()
                    sameLevel = overlaps(base.labelRect, compare.labelRect) || isSameTitle(base, compare)
                    if (!sameLevel) break
                    j += 1
                    if (j >= 2) break
                }
                // Models with the same title never resolve, so this always ends with the second
                // model hidden.
                if (!sameLevel || i + 1 >= 2) break
                i += 1
            }

            base.setShown(true)
            if (sameLevel) {
                compare.setShown(false)
                base.setLabelPosition(0)
                base.refreshLabel()
            } else {
                shown += 1
                compare.setShown(true)
                compare.refreshLabel()
            }

            val size = models.size
            if (2 >= size) return
            var idx = 2
            while (true) {
                val current = models[idx]
                if (shown < maxVisibleCount) {
                    var level = 0
                    var placed: Boolean
                    while (true) {
                        current.setLabelPosition(level)
                        current.refreshLabel()
                        placed = hasNearbyModel(current, idx)
                        if (!placed) {
                            shown += 1
                            break
                        }
                        level += 1
                        if (level >= 2) break
                    }
                    current.setShown(!placed)
                } else {
                    current.setShown(false)
                }

                idx += 1
                if (idx >= size) return
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Picks the first shown model in list order within clickDistance, not the nearest one.
     */
    private fun selectNearbyModel(position: LatLng): Boolean {
        for (item in models) {
            if (!item.isShown) continue
            val location = item.location ?: continue
            if (distanceBetween(position, location) <= clickDistance) {
                selectModel(item)
                return true
            }
        }
        return false
    }

    private fun refreshSelection() {
        try {
            for (item in models) {
                if (item == selectedModel) {
                    item.showSelected()
                } else {
                    item.showUnselected()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Without an area, proximity is required unless adCode is "81" or a current AOI exists; in
     * that case the first model is selected unconditionally.
     */
    private fun matchPosition(position: LatLng): Boolean {
        if (models.isEmpty()) return false
        if (currentArea == null) {
            if (adCode != "81" && currentAoi == null) {
                return selectNearbyModel(position)
            } else {
                selectModel(models[0])
                return true
            }
        }
        return selectNearestModel(position)
    }

    /**
     * The address may be null; the callback is delivered on the main thread.
     */
    private fun fireAttachFailCallback(position: LatLng) {
        GlobalScope.launch {
            val address = fetchRegeoAddress(position)
            withContext(Dispatchers.Main) {
                attachCallback?.onAddressAttached(address)
            }
        }
    }

    /**
     * 清空所有点位
     */
    @Synchronized fun clearModels() {
        // The selection is cleared together with the models, so no removed model stays selected.
        try {
            selectedModel = null
            for (item in models) {
                item.remove()
            }
            models.clear()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 设置每个区域最多数量
     */
    fun setMaxPerArea(maxCount: Int) {
        maxPerArea = maxCount
    }

    /**
     * 配置吸附距离与距离计算方式
     */
    fun configureDistance(maxDistance: Int, mode: Int) {
        // Geodesic mode clamps the distance to 5..100, so 200 becomes 100 and 3 becomes 5. Other
        // modes store it unclamped.
        distanceMode = mode
        val distance = mode == MODE_GEODESIC

        val bounded = if (distance) maxDistance.coerceIn(5, 100) else maxDistance
        clickDistance = bounded
    }

    /**
     * 请求推荐数据
     */
    @Synchronized fun requestRecommendSpot(position: LatLng?) {
        if (position == null) return
        // Each call outdates any response still in flight.
        val serial = ++requestSerial

        GlobalScope.launch {
            // The provider is built per call with the current searchRadius and runs on
            // GlobalScope's default dispatcher.
            val providerBody = VehicleRecommendSelfProvider(getAppContext(), searchRadius).requestSpots(position)

            withContext(Dispatchers.Main) {
                if (serial != requestSerial) return@withContext

                // A null body keeps the previous data, so earlier spots can still be re-applied
                // below.
                if (providerBody != null) {
                    aoiList = providerBody.aoiList
                    adCode = providerBody.adCode
                    recommendInfos = providerBody.recommendSpots
                    currentAoi = providerBody.aoiInfo
                }

                // A current AOI with a non-empty id and storey points replaces the spots with the
                // first storey's points.
                currentAoi?.let {
                    if (it.id == "") return@let
                    val points = it.storeyRecommendPoints
                    if (it.storeyRecommendPoints.isEmpty()) return@let
                    val aoiRecommend = points[0]
                    recommendInfos = convertStoreyPoints(aoiRecommend.recommendPoints)
                }

                if (recommendInfos != null) {
                    requestListener?.onError(10000, "请求成功")
                    refreshAreas()
                    // loaded records whether a spot was selected; failure sends a reverse-geocoded
                    // address instead.
                    loaded = matchPosition(position)
                    if (!loaded) {
                        fireAttachFailCallback(position)
                    }
                } else {
                    requestListener?.onError(-1, "请求失败")
                }

                // The listener receives the current AOI as a one-item list, or null when there is
                // none.
                areaChangedListener?.onAreaListChanged(
                    currentAoi?.let {
                        val area = AreaInfo()
                        area.setId(it.id)
                        area.setName(it.name)
                        listOf(area)
                    }
                )
            }
        }
    }

    fun setProvider(provider: IRecommendSpotProvider) {

    }

    /**
     * 设置区域变更监听
     */
    fun setAreaChangedListener(listener: RecommendSpotManager.OnAreaChangedListener) {
        areaChangedListener = listener
    }

    /**
     * 设置点位点击监听
     */
    fun setClickListener(listener: RecommendSpotManager.OnRecommendSpotClickListener) {
        clickListener = listener
    }

    /**
     * 设置数据请求监听
     */
    fun setRequestListener(listener: RequestRecommendSpotListener?) {
        requestListener = listener
    }

    /**
     * 设置吸附回调
     */
    fun setAttachCallback(callback: AttachRecommendSpotCallback?) {
        attachCallback = callback
    }

    /**
     * 是否启用推荐点
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isAvailable(city: String): Boolean = true

    /**
     * 释放全部数据与缓存
     */
    fun reset() {
        // After this the manager no longer reacts to camera moves or marker clicks, since the
        // listeners are detached.
        try {
            map.removeOnCameraChangeListener(cameraListener)
            map.removeOnMarkerClickListener(markerClickListener)
            for (model in models) {
                model.destroy()
            }
            models.clear()
            recommendInfos?.clear()
            currentArea?.remove()
            aoiList?.clear()
            areaModels?.forEach { it.remove() }

            currentAoi = null
            attachCallback = null
            requestListener = null
            clickListener = null
            areaChangedListener = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun applyLegacyMode(mode: Int) {

    }

    /**
     * 是否自动刷新
     */
    fun setAutoRefresh(autoRefresh: Boolean) {
        this.autoRefresh = autoRefresh
    }

    /**
     * Non-positive values are ignored; the value takes effect at the next request.
     */
    fun setSearchRadius(radius: Int) {
        if (radius <= 0) return
        searchRadius = radius
    }

    /**
     * 设置最大可显示点位数量
     */
    fun setMaxVisibleCount(count: Int) {
        // Applies at the next layout; the first two models are still shown regardless of this
        // value.
        maxVisibleCount = count
    }

    companion object {
        const val APP_KEY = "YOUR_APP_KEY"
        const val SECRET_KEY = "YOUR_SECRET_KEY"
        /**
         * Reverse-geocode radius used by fetchRegeoAddress.
         */
        const val DEFAULT_RADIUS = 100f
        /**
         * Values for distanceMode accepted by configureDistance and checked in distanceBetween.
         */
        const val MODE_GEODESIC = 1
        const val MODE_SCREEN = 2
    }
}
