package com.cytavel.middle.poi_bundle.search.presenter

import android.app.Activity
import android.content.Intent
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.cytavel.mapservice.services.IMapPOIService
import com.cytavel.middle.poi_bundle.PoiMapCenterPicker
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.search.view.SearchAddrActivity

/**
 * Picks the place at the map's centre for a configured search; confirming hands it to the config's listener and
 * as the page's result (extra "key.search.result"). With the map service's fragment ([poiService]) the service's
 * own map is used and only the confirm state is shown.
 */
class SearchAddrMapPresenterImpl(
    private val activity: Activity,
    private val view: SearchAddrMapPresenter.View,
    map: AMap?,
    private val poiService: IMapPOIService?
) : SearchAddrMapPresenter {

    private var config: PoiModuleConfig? = null

    private val picker = PoiMapCenterPicker(activity, map, { view.startRefreshAnim() }) { item ->
        view.stopRefreshAnim()
        if (item == null) {
            view.onLocationFail()
            view.onHLObtionLocation("1")
        } else {
            view.showAddrMsg(item.cityName ?: "", item.name ?: "", item.address ?: "")
            view.onHLObtionLocation("0")
            view.onPositionInPolygon(true)
        }
    }

    override fun initData(config: PoiModuleConfig?) {
        this.config = config
        val hint = config?.poiInitConfig?.poiInputInfo?.defaultHint ?: ""
        view.onInitText(hint, activity.getString(android.R.string.ok))
        if (poiService != null) view.onHLInitText(hint)
    }

    override fun start() {
        picker.start()
        val city = config?.poiInitConfig?.poiCityInfo
        if (city != null && (city.latitude != 0.0 || city.longitude != 0.0)) {
            picker.moveTo(LatLng(city.latitude, city.longitude))
        } else {
            locate()
        }
    }

    override fun onConfirm() {
        val item = picker.current ?: return
        val handled = config?.poiInitConfig?.poiChangerListener?.onPoiItemClick(item) == true
        if (!handled) {
            config?.poiInitConfig?.poiChangerListener?.onPoiChooseFinish(item, null)
        }
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(SearchAddrActivity.KEY_RESULT, item))
        activity.finish()
    }

    override fun onCancel() {
        activity.finish()
    }

    override fun onHintClick() {
        val current = config ?: return
        SearchAddrActivity.start(activity, current)
        activity.finish()
    }

    override fun onCityClick() = onHintClick()

    override fun locate() {
        if (!picker.moveToCurrentLocation()) view.onLocationFail()
    }

    override fun moveToCurrentLocation() = locate()

    override fun ubtHash(): Map<String, String> = mapOf(
        "businessType" to (config?.poiInitConfig?.businessName ?: 0).toString(),
        "searchType" to (config?.poiInitConfig?.searchType ?: 0).toString()
    )

    override fun ubtExtra(): Map<String, String> = mapOf("pageType" to (config?.poiInitConfig?.pageType ?: 0).toString())

    override fun onCreate() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onLowMemory() {}

    override fun onDestroy() {
        picker.destroy()
    }
}
