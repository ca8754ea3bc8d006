package com.cytavel.hitch.flutter.searchaddress

import android.app.Activity
import android.content.Intent
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.middle.poi_bundle.searchaddress.model.CommonAddressType
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem

/**
 * The hitch side of the address search: converts between the search page's answers ([SearchResultItem],
 * [SearchHisInfo]) and the trip's [HitchRouteAddress], opens the search page for a common address, and owns the
 * one [SearchPublishEventBus] that turns a search result into a publish.
 */
object SearchAddressManager {

    /** Extra of the new search page's answer. */
    private const val KEY_SEARCH_RESULT = "key.search.result"

    /** Extra that the pages read the picked address from. */
    private const val KEY_SELECT_ADDRESS = "key.select.address.data"

    private var publishEventBus: SearchPublishEventBus? = null

    /** The publish router for search results (created, and registered on the EventBus, on first use). */
    @JvmStatic
    fun getPublishEventBus(): SearchPublishEventBus =
        publishEventBus ?: SearchPublishEventBus().also { publishEventBus = it }

    /** The trip address of an address the search answered. */
    @JvmStatic
    fun hisInfoToRouteAddress(info: SearchHisInfo): HitchRouteAddress = HitchRouteAddress.fromSearchHisInfo(info)

    /** The trip address of a search page's result item. */
    @JvmStatic
    fun resultToRouteAddress(item: SearchResultItem): HitchRouteAddress =
        HitchRouteAddress.fromSearchHisInfo(item.toHisInfo()).also { it.bizArea = item.businessArea }

    /** The address that the platform home's start takes from a search result. */
    @JvmStatic
    fun resultToPlatformAddress(item: SearchResultItem): SearchHisInfo = item.toHisInfo()

    /** The search page's form of a trip address (null stays null). */
    @JvmStatic
    fun addressToHisInfo(address: HitchRouteAddress?): SearchHisInfo? = address?.toSearchHisInfo()

    /**
     * Search types whose pages now run in the new (Flutter) search flow, which reports its own page views: the
     * trip's start and end. The native pages report only the others (common addresses, express, discovery).
     */
    @JvmStatic
    fun isFlutterSearchType(searchType: Int): Boolean =
        searchType == SearchType.START.type || searchType == SearchType.END.type

    /**
     * A search page's answer as the older pages read it: a [SearchResultItem] under "key.search.result" is also put,
     * as a [SearchHisInfo], under "key.select.address.data" (when that is not there yet).
     */
    @JvmStatic
    fun handleSearchResult(data: Intent?) {
        data ?: return
        if (data.getSerializableExtra(KEY_SELECT_ADDRESS) != null) return
        val item = data.getSerializableExtra(KEY_SEARCH_RESULT) as? SearchResultItem ?: return
        data.putExtra(KEY_SELECT_ADDRESS, item.toHisInfo())
    }

    /**
     * Opens the address search for a common address ([searchType] HOME or COMPANY) or a trip point; the page
     * answers [requestCode] and posts AddCommonRoutesEvent with the pick.
     */
    @JvmStatic
    fun searchAddress(
        activity: Activity,
        searchType: Int,
        curAddress: String,
        requestCode: Int,
        isCommonAddr: Boolean = false,
        businessType: Int = -1,
        sourceType: Int = -1
    ) {
        SearchAddressActivity.startForResult(activity, searchType, curAddress, requestCode, isCommonAddr,
            businessType, sourceType)
    }

    /**
     * The common-address entries (home, then company) for the common-address view: the given ones, or a "set it"
     * entry where one is missing; at most [count] of them.
     */
    @JvmStatic
    fun getCommonAddressList(home: PoiCommonAddressInfo?, company: PoiCommonAddressInfo?, count: Int): List<PoiCommonAddressInfo> {
        val list = listOf(
            home?.also { it.type = CommonAddressType.Home; it.isSet = true }
                ?: PoiCommonAddressInfo(type = CommonAddressType.Home, isSet = false, order = 0),
            company?.also { it.type = CommonAddressType.Company; it.isSet = true }
                ?: PoiCommonAddressInfo(type = CommonAddressType.Company, isSet = false, order = 1)
        )
        return list.take(count.coerceAtLeast(0))
    }
}
