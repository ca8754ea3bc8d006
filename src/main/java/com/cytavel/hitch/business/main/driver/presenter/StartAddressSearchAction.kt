/*
 * Runs the departure address search and passes the chosen address to setStartAndEndAddress as its
 * first argument.
 */
package com.cytavel.hitch.business.main.driver.presenter


class StartAddressSearchAction(private val presenter: HitchDriverSuccessPresenterImplNew, private val startName: String?) {
    suspend fun execute() {
        // The search type is always 2 here; a null startName becomes an empty keyword.
        val address = presenter.publishVM.selectSearchAddress(presenter.poiPageStarter, 2, keyword = startName ?: "", info = presenter.publishVM.startAddress?.toSearchHisInfo(), isDeparture = true)
        presenter.setStartAndEndAddress(address)
    }
}
