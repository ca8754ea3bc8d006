package com.cytavel.hitch.business.searchaddress.presenter

import android.app.Activity
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.utils.PoiAddressManager
import kotlinx.coroutines.launch

/**
 * Shows the saved home and company (poi.commonAddress.get); a row opens the address search for it, which saves
 * the pick, and the page then shows it.
 */
class FrequentAddressPresenterImpl(private val activity: Activity, private val view: FrequentAddressPresenter.View) :
    AbstractPresenter(activity, null), FrequentAddressPresenter {

    override fun loadAddresses() {
        view.showDefaultAddresses()
        coroutine.launch {
            PoiAddressManager().fetchCommonAddress { response ->
                response?.homeAddress?.takeIf { it.isSet }?.let { view.setHomeAddress(it.toHisInfo()) }
                response?.companyAddress?.takeIf { it.isSet }?.let { view.setCompanyAddress(it.toHisInfo()) }
            }
        }
    }

    override fun selectHomeAddress() {
        SearchAddressActivity.startForResult(activity, SearchType.HOME.type, "", REQUEST_HOME, true)
    }

    override fun selectCompanyAddress() {
        SearchAddressActivity.startForResult(activity, SearchType.COMPANY.type, "", REQUEST_COMPANY, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        val picked = data?.getSerializableExtra("key.select.address.data") as? SearchHisInfo ?: return
        when (requestCode) {
            REQUEST_HOME -> view.setHomeAddress(picked)
            REQUEST_COMPANY -> view.setCompanyAddress(picked)
        }
    }

    private fun PoiCommonAddressInfo.toHisInfo() = SearchHisInfo(
        name = shortAddr, address = longAddr, lat = lat?.toDoubleOrNull() ?: 0.0, lng = lon?.toDoubleOrNull() ?: 0.0,
        cityCode = cityCode, adCode = adCode, poiId = poiId
    )

    private companion object {
        const val REQUEST_HOME = 101
        const val REQUEST_COMPANY = 102
    }
}
