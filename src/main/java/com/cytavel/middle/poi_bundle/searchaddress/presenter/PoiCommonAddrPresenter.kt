package com.cytavel.middle.poi_bundle.searchaddress.presenter

import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo

/** The row of common addresses: home, company and the starred ones, each set or to be set. */
interface PoiCommonAddrPresenter {

    /** Loads the user's common addresses for [sceneType]. */
    fun loadData(sceneType: Int)

    /** A tap on an address: set ones are chosen, unset ones open their search. */
    fun onAddressClick(info: PoiCommonAddressInfo)

    fun destroy()

    interface View {
        fun onDataRefresh(list: List<PoiCommonAddressInfo>)
    }
}
