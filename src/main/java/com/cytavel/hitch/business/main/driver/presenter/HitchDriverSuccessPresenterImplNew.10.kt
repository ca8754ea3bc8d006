package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverPublishVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.jingyao.freight.R
import java.io.Serializable
import kotlinx.coroutines.Deferred

class HitchDriverSuccessPresenterImplNew(
        context: Context,
        val view: HitchDriverSuccessPresenterNew.View
) : HitchBaseMapPresenterImpl(context, view),
        HitchDriverSuccessPresenterNew {

    companion object

    private var mFromType: String? = null

    var lastAdCodeSelectedList: ArrayList<String>? = null

    var lastCommercialSelectedInCity: HitchDriverMainAddress? = null

    var lastCitySelectedAcrossCity: HitchDriverMainAddress? = null

    var lastZoneSelectedInCity: HitchDriverMainAddress? = null

    var lastZoneSelectedAcrossCity: HitchDriverMainAddress? = null

    var mainConfig: MainConfigInfo? = null

    var phoneVerificationTask: Deferred<Boolean>? = null

    private var lastRequestType2Param: RequestType2Param? = null

    private var lastRequestType3Param: RequestType3Param? = null

    lateinit var publishVM: HitchDriverPublishVM

    var acrossCityGray = false

    private var hasLoaderMinDistance: Boolean = false

    var isCityGrayHit: Boolean = false

    private var paxCountInCity: Int = 0

    private var paxCountAcrossCity: Int = 0

    var discoverInCity: DriverDiscoverInCity? = null

    var discoverAcrossCity: DriverDiscoverAcrossCity? = null

    /**
     * Sort type is kept separately for each tab, and both start at push time.
     */
    private var sortType: Int = QuickFilterInfo.SORT_BY_PUSH_TIME

    private var sortTypeAcross: Int = QuickFilterInfo.SORT_BY_PUSH_TIME

    private var quickFiltersInCity: ArrayList<Filters>? = null

    private var quickFiltersAcrossCity: ArrayList<Filters>? = null

    fun selectQuickFilter(quickFilterList: ArrayList<QuickFilterInfo>, isNearPax: Boolean) {
        // If nothing is checked, this list stays empty, which clears the tab's filters.
        val type2Param = ArrayList<Filters>()
        quickFilterList.forEach {
            if (it.isChecked) {
                type2Param.add(Filters().apply {
                    this.type = it.type
                    this.code = it.code
                })
            }
        }
        // Tab 2 is nearby (in-city) passengers and tab 3 is intercity. The last request param is
        // patched in place so the next match request carries the new filters. If no request has
        // been made yet, only the stored filter list changes.
        val tabIndex = if (isNearPax) {
            this.quickFiltersInCity = type2Param
            lastRequestType2Param?.filters = type2Param
            2
        } else {
            this.quickFiltersAcrossCity = type2Param
            lastRequestType3Param?.filters = type2Param
            3
        }
        getMatchData(tabIndex)
    }

    fun selectSortType(typeSelected: Int, isNeaPax: Boolean) {
        val tabIndex = if (isNeaPax) {
            sortType = typeSelected
            2
        } else {
            sortTypeAcross = typeSelected
            3
        }
        getMatchData(tabIndex)
        val tabStr = if (isNeaPax) "附近乘客" else "城际乘客"
        var sorType = "3"
        // Maps the sort type to the logged rank_type: 1→"0", 2→"1", 3→"2", and anything else to
        // "3".
        when (typeSelected) {
            1 -> sorType = "0"
            2 -> sorType = "1"
            3 -> sorType = "2"
        }
        // pageEntry is "1" only when mFromType is "0"; any other value, including null, logs "2".
        val pageEntry = if (mFromType == "0") "1" else "2"
        // Min-distance sort on the in-city tab under the filter gray logs its own click instead of
        // the rank-type event. The data request above has already been sent either way.
        if (isNeaPax && typeSelected == 3 && getDriverHomeFilterGray()) {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_MINDISTANCE)
            return
        }
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_RANK_TYPE, "rank_type" to sorType, "tab" to tabStr, "pageEntry" to pageEntry)
    }

    fun setStartAddress(state: Int, address: HitchRouteAddress?) {
        publishVM.startAddress = address
        val showText = when (state) {
            1 -> context?.getString(R.string.hitch_start_location_load_failed) ?: "位置获取失败，请手动输入"
            0 -> context?.getString(R.string.hitch_start_location_loading) ?: "正在获取出发地点..."
            2 -> {
                // Reads back the address just assigned. A null address in state 2 leaves the view
                // unchanged, as does any state other than 0, 1 or 2.
                val startAddress = publishVM.startAddress ?: return
                val isCrossCity = startAddress.cityCode != publishVM.selectedAddress?.cityCode
                formatAddress(isCrossCity, startAddress.cityName.orEmpty(), startAddress.shortAddress.orEmpty())
            }
            else -> return
        }
        view.showIndexedText(state, showText)
    }

    fun setEndAddress(address: HitchRouteAddress?) {
        publishVM.endAddress = address
        // Without a selected start address the destination always counts as cross-city
        val isCrossCity = publishVM.selectedAddress == null ||
                publishVM.selectedAddress?.cityCode != publishVM.endAddress?.cityCode
        // A missing destination shows the prompt badge at index 1. A set destination shows its
        // formatted text at index 2.
        if (publishVM.endAddress == null) {
            view.showTabBadge(1, "输入你的目的地")
        } else {
            view.showTabBadge(2, formatAddress(isCrossCity, publishVM.endAddress?.cityName.orEmpty(), publishVM.endAddress?.shortAddress.orEmpty()))
        }
    }

    fun ubtDestinationItem(
        firstFilterData: HitchDriverMainAddress?,
        firstPosition: Int,
        secondFilterData: HitchDriverMainAddress?,
        secondPosition: Int
    ) {
        // Example: first item at 0 with address "A" and orderNum 5, second at 2 with "B" and 3,
        // gives "0+A+5,2+B+3". With only the second item, the value starts with a comma.
        val ubtValue = StringBuilder()
        if (firstFilterData != null) {
            ubtValue.append(firstPosition).append("+")
                .append(firstFilterData.address).append("+")
                .append(firstFilterData.orderNum)
        }

        if (secondFilterData != null) {
            ubtValue.append(",").append(secondPosition).append("+")
                .append(secondFilterData.address).append("+")
                .append(secondFilterData.orderNum)
        }
        // view.isLoading is passed as the same flag that ubtQuickFilter treats as the
        // nearby-passenger tab.
        ubtDestination(view.isLoading, ubtValue.toString())
    }

    fun ubtExposeFuzzySearch(isNeaPax: Boolean) {
        val tab = if (isNeaPax) "附近乘客" else "城际乘客"
        val paxCount = if (isNeaPax) paxCountInCity else paxCountAcrossCity
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_FUZZY_SEARCH,
            "pax_journey_num" to paxCount.toString(),
            "pageEntry" to if (mFromType == "0") "1" else "2",
            "tab" to tab)
    }

    fun ubtQuickFilter(text: String) {
        val isNearPax = view.isLoading
        val tab = if (isNearPax) "附近乘客" else "城际乘客"
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_QUICK_FILTER,
            "search_tag" to text,
            "pageEntry" to if (mFromType == "0") "1" else "2",
            "tab" to tab)
    }

    fun ubtRefresh(isNearPax: Boolean) {
        val tab = if (isNearPax) "附近乘客" else "城际乘客"
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_UP_AND_REFRESH,
            "pageEntry" to if (mFromType == "0") "1" else "2", "tab" to tab)
    }

    override fun updateTouchPoint(touchX: Float, touchY: Float) {

    }

    fun uploadMinDistanceUtb() {
        // Logs the min-distance exposure at most once per presenter instance.
        if (!hasLoaderMinDistance) {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_MINDIATANCE)
            hasLoaderMinDistance = true
        }
    }

    /**
     * The timestamp is the creation time in epoch milliseconds, stored as a string.
     */
    public class LastSelectedTabCache : Serializable {
        var tabIndex: Int? = null
        var timestamp: String = System.currentTimeMillis().toString()
    }

    public class LastAddressCache : Serializable {
        var address: HitchRouteAddress? = null
        var timestamp: String = System.currentTimeMillis().toString()
    }

    public class LastStartTimeCache : Serializable {
        var startTime: String? = null
        var timestamp: String = System.currentTimeMillis().toString()
    }


}
