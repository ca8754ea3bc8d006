package com.cytavel.middle.poi_bundle.searchaddress.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.poi_bundle.searchaddress.model.CityInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

/** The map page of an address search of a type (start, end, home, company): pick the place at the centre. */
interface SearchAddrMapPresenter : BasePresenter {

    fun initData(searchType: Int, startAddr: SearchHisInfo?, curCity: CityInfo?, ubtParams: Map<String, String>?)
    fun start()
    fun onConfirmClick()
    fun onSearchClick()
    fun onCityClick()
    fun onCancel()
    fun locateCurrentPosition()
    fun getPageUbtInfo(): Map<String, String>
    fun getPageUbtExtra(): Map<String, String>

    interface View {
        fun getBusinessType(): Int
        fun onInitText(hint: String, bottomText: String)
        fun showAddrMsg(cityName: String, shortAddr: String, longAddr: String)
        fun showTopMsg(topMsg: String)
        fun onTopBobbleShow(show: Boolean)
        fun startRefreshAnim()
        fun startRefreshAnimFormTime(time: Long)
        fun stopRefreshAnim()
        fun onLocationFail()
    }
}
