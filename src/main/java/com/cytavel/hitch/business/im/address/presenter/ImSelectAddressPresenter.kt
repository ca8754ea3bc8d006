package com.cytavel.hitch.business.im.address.presenter

import com.amap.api.maps.AMap
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.im.address.adapter.ImAddressItemEntity
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

/** Picking a place on the map to send in the chat. */
interface ImSelectAddressPresenter : BasePresenter {
    interface View : MessageView {
        fun showAddressList(list: ArrayList<ImAddressItemEntity>?)
        fun reset()
        fun startAnim2()
        fun startAnimForTime2(time: Long)
        fun closeAnim2()
    }

    /** Centres the map on the user and lists the places there. */
    fun initMap()

    fun getMap(): AMap

    /** A place picked from the list. */
    fun selectAddress(info: SearchHisInfo?)

    /** A place found by searching. */
    fun onSearchResult(info: SearchHisInfo?)

    /** Lists the places around [info]. */
    fun searchNearby(info: SearchHisInfo?)

    fun moveToCurrentLocation()
}
