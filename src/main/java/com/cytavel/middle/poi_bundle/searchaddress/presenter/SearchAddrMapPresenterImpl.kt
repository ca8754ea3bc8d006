package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.app.Activity
import android.content.Intent
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.cytavel.middle.poi_bundle.PoiMapCenterPicker
import com.cytavel.middle.poi_bundle.searchaddress.model.CityInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity

/**
 * Picks the place at the map's centre for a search of [SearchType]; confirming answers it as the page's result
 * (extra "key.search.result"). The map starts at the trip's start (for an end) or the device's position.
 */
class SearchAddrMapPresenterImpl(
    private val activity: Activity,
    private val view: SearchAddrMapPresenter.View,
    map: AMap?
) : SearchAddrMapPresenter {

    private var searchType = SearchType.START.type
    private var startAddr: SearchHisInfo? = null
    private var curCity: CityInfo? = null
    private var ubtParams: Map<String, String> = emptyMap()

    private val picker = PoiMapCenterPicker(activity, map, { view.startRefreshAnim() }) { item ->
        view.stopRefreshAnim()
        if (item == null) view.onLocationFail()
        else view.showAddrMsg(item.cityName ?: "", item.name ?: "", item.address ?: "")
        view.onTopBobbleShow(item != null)
        item?.let { view.showTopMsg(it.name ?: "") }
    }

    override fun initData(searchType: Int, startAddr: SearchHisInfo?, curCity: CityInfo?, ubtParams: Map<String, String>?) {
        this.searchType = searchType
        this.startAddr = startAddr
        this.curCity = curCity
        this.ubtParams = ubtParams ?: emptyMap()
        val hint = when (SearchType.of(searchType)) {
            SearchType.END -> "你要去哪儿"
            SearchType.HOME -> "输入家庭地址"
            SearchType.COMPANY -> "输入公司地址"
            else -> "从这里出发"
        }
        view.onInitText(hint, activity.getString(android.R.string.ok))
    }

    override fun start() {
        picker.start()
        val start = startAddr
        if (searchType == SearchType.END.type && start != null && (start.lat != 0.0 || start.lng != 0.0)) {
            picker.moveTo(LatLng(start.lat, start.lng))
        } else {
            locateCurrentPosition()
        }
    }

    override fun onConfirmClick() {
        val item = picker.current ?: return
        item.type = searchType
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(SearchAddrActivity.KEY_RESULT, item))
        activity.finish()
    }

    override fun onSearchClick() {
        SearchAddrActivity.start(activity, searchType, view.getBusinessType())
        activity.finish()
    }

    override fun onCityClick() = onSearchClick()

    override fun onCancel() {
        activity.finish()
    }

    override fun locateCurrentPosition() {
        if (!picker.moveToCurrentLocation()) view.onLocationFail()
    }

    override fun getPageUbtInfo(): Map<String, String> =
        ubtParams + mapOf("searchType" to searchType.toString(), "businessType" to view.getBusinessType().toString())

    override fun getPageUbtExtra(): Map<String, String> = mapOf("city" to (curCity?.cityCode ?: ""))

    override fun onCreate() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onLowMemory() {}

    override fun onDestroy() {
        picker.destroy()
    }
}
