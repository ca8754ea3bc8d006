package com.cytavel.middle.poi_bundle.search.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig

/** The map page of a configured POI search: pick the place at the map's centre. */
interface SearchAddrMapPresenter : BasePresenter {

    fun initData(config: PoiModuleConfig?)
    fun start()
    fun onConfirm()
    fun onCancel()
    fun onHintClick()
    fun onCityClick()
    fun locate()
    fun moveToCurrentLocation()
    fun ubtHash(): Map<String, String>
    fun ubtExtra(): Map<String, String>

    interface View {
        fun getBusinessType(): Int
        fun modifyButtonBackground(resId: Int)
        fun onInitText(hint: String, bottomText: String)
        fun onHLInitText(hint: String)
        fun onHLObtionLocation(state: String)
        fun onTopBobbleShow(show: Boolean)
        fun showAreaTips()
        fun showTopMsg(topMsg: String)
        fun hideRestButton()
        fun showAddrMsg(cityName: String, shortAddr: String, longAddr: String)
        fun onLocationFail()
        fun onPositionInPolygon(inRolygon: Boolean)
        fun startRefreshAnim()
        fun startRefreshAnimFormTime(time: Long)
        fun stopRefreshAnim()
    }
}
