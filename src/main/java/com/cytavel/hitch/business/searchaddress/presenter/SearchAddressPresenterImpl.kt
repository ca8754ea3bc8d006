package com.cytavel.hitch.business.searchaddress.presenter

import android.app.Activity
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.main.passenger.model.entity.AddressRecommendInfo
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.business.searchaddress.model.SearchAddressPickEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.middle.poi_bundle.searchaddress.model.CommonAddressType
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.utils.PoiAddressManager
import com.cytavel.middle.poi_bundle.utils.PoiSearchClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType as PoiSearchType

/**
 * Searches places on the gateway (poi.search) in the chosen city as the user types (after a short pause), offers
 * the passenger home's suggestions and the saved home and company before that, and answers the pick. A pick for
 * a home or company search is saved as that common address first.
 */
class SearchAddressPresenterImpl(
    private val activity: Activity,
    private val view: SearchAddressPresenter.View,
    private val searchType: Int
) : AbstractPresenter(activity, null), SearchAddressPresenter {

    private var cityCode: String = ""
    private var cityInfo: CityInfo? = null
    private var recommendInfo: AddressRecommendInfo? = null
    private var startAddress: SearchHisInfo? = null
    private var startTime = 0L
    private var endTime = 0L
    private var publishMode = 0
    private var isEconomic = false
    private var keyword = ""
    private var searchJob: Job? = null
    private var home: SearchHisInfo? = null
    private var company: SearchHisInfo? = null

    override fun initData() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun updateCity(cityCode: String, cityInfo: CityInfo?) {
        this.cityCode = cityCode
        if (cityInfo != null) this.cityInfo = cityInfo
    }

    override fun setAddressRecommendInfo(info: AddressRecommendInfo?) {
        recommendInfo = info
    }

    override fun setStartAddress(startAddress: SearchHisInfo?) {
        this.startAddress = startAddress
    }

    override fun setTimeRange(startTime: Long, endTime: Long) {
        this.startTime = startTime
        this.endTime = endTime
    }

    override fun setPublishMode(publishMode: Int) {
        this.publishMode = publishMode
    }

    override fun setEconomic(isEconomic: Boolean) {
        this.isEconomic = isEconomic
    }

    override fun searchAddress(keyword: String, cityInfo: CityInfo) {
        this.keyword = keyword.trim()
        this.cityInfo = cityInfo
        searchJob?.cancel()
        if (this.keyword.isEmpty()) {
            requestData()
            return
        }
        val city = cityInfo.cityCode?.takeIf { it.isNotEmpty() } ?: cityCode
        searchJob = coroutine.launch {
            delay(SEARCH_DELAY_MS)
            val found = PoiSearchClient.search(this@SearchAddressPresenterImpl.keyword, city)
                .map { SearchAddressManager.resultToPlatformAddress(it) }
            view.setHeaderVisible(false)
            view.showSearchList(ArrayList(found), false)
            view.showEmptyState(found.isNotEmpty())
        }
    }

    override fun requestData() {
        if (keyword.isNotEmpty()) return
        val offered = recommendInfo?.recommendList.orEmpty()
        view.setHeaderVisible(isCommonAddressSearch().not() && isLogin())
        view.showMixTip(isEconomic && publishMode == PUBLISH_MODE_MIX)
        view.showSearchList(ArrayList(offered), false)
        view.showEmptyState(true)
    }

    private fun isCommonAddressSearch() = searchType == SearchType.HOME.type || searchType == SearchType.COMPANY.type

    override fun loadFrequentAddress() {
        if (!isLogin()) {
            view.showDefaultAddressHints()
            return
        }
        coroutine.launch {
            PoiAddressManager().fetchCommonAddress { response ->
                home = response?.homeAddress?.takeIf { it.isSet }?.toHisInfo(SearchType.HOME.type)
                company = response?.companyAddress?.takeIf { it.isSet }?.toHisInfo(SearchType.COMPANY.type)
                view.showDefaultAddressHints()
                view.showStartAddress(home)
                view.showEndAddress(company)
            }
        }
    }

    override fun onHomeClick(businessType: Int, addressData: String, startAddress: SearchHisInfo?) {
        home?.let { pick(it) } ?: SearchAddressActivity.startForResult(activity, SearchType.HOME.type, "", REQUEST_SET_HOME, true, businessType)
    }

    override fun onCompanyClick(businessType: Int, addressData: String, startAddress: SearchHisInfo?) {
        company?.let { pick(it) } ?: SearchAddressActivity.startForResult(activity, SearchType.COMPANY.type, "", REQUEST_SET_COMPANY, true, businessType)
    }

    override fun getCommonAddresses(): List<SearchHisInfo>? = listOfNotNull(home, company).takeIf { it.isNotEmpty() }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_SET_HOME && requestCode != REQUEST_SET_COMPANY) return
        if (resultCode == Activity.RESULT_OK) loadFrequentAddress()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPick(event: SearchAddressPickEvent) {
        if (view.isFinishing) return
        pick(event.info)
    }

    private fun pick(info: SearchHisInfo) {
        info.type = searchType
        coroutine.launch {
            when (searchType) {
                SearchType.HOME.type -> PoiAddressManager().saveCommonAddress(PoiSearchType.HOME, info.toCommonAddress(CommonAddressType.Home))
                SearchType.COMPANY.type -> PoiAddressManager().saveCommonAddress(PoiSearchType.COMPANY, info.toCommonAddress(CommonAddressType.Company))
            }
            view.setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("searchType", searchType)
                putExtra(KEY_SELECT_ADDRESS, info)
            })
        }
    }

    private fun PoiCommonAddressInfo.toHisInfo(type: Int) = SearchHisInfo(
        name = shortAddr, address = longAddr, lat = lat?.toDoubleOrNull() ?: 0.0, lng = lon?.toDoubleOrNull() ?: 0.0,
        cityCode = cityCode, adCode = adCode, poiId = poiId, type = type
    )

    private fun SearchHisInfo.toCommonAddress(type: CommonAddressType) = PoiCommonAddressInfo(
        poiId = poiId, shortAddr = name, longAddr = address, lat = lat.toString(), lon = lng.toString(),
        cityCode = cityCode, adCode = adCode, type = type, isSet = true
    )

    private companion object {
        const val KEY_SELECT_ADDRESS = "key.select.address.data"
        const val REQUEST_SET_HOME = 201
        const val REQUEST_SET_COMPANY = 202
        const val SEARCH_DELAY_MS = 300L
        /** The publish mode that mixes economy and comfort seats. */
        const val PUBLISH_MODE_MIX = 2
    }
}
