package com.cytavel.hitch.business.searchaddress.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.passenger.model.entity.AddressRecommendInfo
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

/** The address search: the places matching the typed text in a city, the home and company, the answer. */
interface SearchAddressPresenter : BasePresenter {

    fun initData()

    /** The city searched in. */
    fun updateCity(cityCode: String, cityInfo: CityInfo?)

    /** The places offered before anything is typed. */
    fun setAddressRecommendInfo(info: AddressRecommendInfo?)

    fun setStartAddress(startAddress: SearchHisInfo?)

    /** The trip's time window (ms), when the search is for a trip being published. */
    fun setTimeRange(startTime: Long, endTime: Long)

    fun setPublishMode(publishMode: Int)

    fun setEconomic(isEconomic: Boolean)

    fun searchAddress(keyword: String, cityInfo: CityInfo)

    /** Shows what the page offers before anything is typed. */
    fun requestData()

    /** Loads the saved home and company. */
    fun loadFrequentAddress()

    /** The home row was tapped: answers the home, or lets the user set it first. */
    fun onHomeClick(businessType: Int, addressData: String, startAddress: SearchHisInfo?)

    fun onCompanyClick(businessType: Int, addressData: String, startAddress: SearchHisInfo?)

    /** The saved home and company (those set). */
    fun getCommonAddresses(): List<SearchHisInfo>?

    interface View : BaseView {
        fun showToast(msg: String)

        fun showSearchList(searchList: ArrayList<SearchHisInfo>, searchTextHalf: Boolean)

        /** The home/company rows above the list. */
        fun setHeaderVisible(isVisible: Boolean)

        fun showMixTip(isVisible: Boolean)

        fun showStartAddress(startAddress: SearchHisInfo?)

        fun showDefaultAddressHints()

        fun showEndAddress(endAddress: SearchHisInfo?)

        /** [showList] false: nothing was found. */
        fun showEmptyState(showList: Boolean)

        fun setResult(resultCode: Int)

        /** Answers the search with the pick (extra "key.select.address.data") and closes it. */
        fun setResult(resultCode: Int, data: Intent?)

        fun getSearchSource(): Int

        fun getUserRole(): Int

        fun getTypeSource(): String
    }
}
