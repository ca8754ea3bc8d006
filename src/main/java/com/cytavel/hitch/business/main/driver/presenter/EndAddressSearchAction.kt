/*
 * Runs the destination address search (isDeparture false) with an empty keyword and the start
 * history info, then passes the chosen address to the presenter as endAddress.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

class EndAddressSearchAction(private val presenter: HitchDriverSuccessPresenterImplNew, private val startHisInfo: SearchHisInfo?) {

    suspend fun execute() {
        // A cityType of 0 gives search type 2; any other cityType gives 1.
        val type = if (presenter.publishVM.cityType == 0) {
            2
        } else {
            1
        }
        val address = presenter.publishVM.selectSearchAddress(presenter.poiPageStarter, type, keyword = "", info = startHisInfo, isDeparture = false)
        presenter.setStartAndEndAddress(endAddress = address)
    }
}
