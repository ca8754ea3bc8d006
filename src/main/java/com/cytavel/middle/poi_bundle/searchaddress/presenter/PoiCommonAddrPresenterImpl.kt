/*
 * Presents the common-address list and routes taps on its entries. loadData fetches the saved
 * addresses in a coroutine and builds a sorted list of saved entries and placeholders for the
 * view. It also stores the scene type that later taps pass on. A tap on a starred entry opens a
 * Flutter page, and other taps open the address search page, whose change callback calls loadData
 * again.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper
import com.cytavel.middle.poi_bundle.bizsupport.DefaultPoiChangerListener
import com.cytavel.middle.poi_bundle.search.model.PoiCityInfo
import com.cytavel.middle.poi_bundle.search.model.PoiInputInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.search.view.SearchAddrActivity
import com.cytavel.middle.poi_bundle.searchaddress.model.CommonAddressType
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressResponse
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.utils.PoiAddressManager
import com.jingyao.freight.R

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PoiCommonAddrPresenterImpl(val context: Context?, val view: PoiCommonAddrPresenter.View) : PoiCommonAddrPresenter {

    private val coroutineSupport: CoroutineSupport by lazy { CoroutineSupport() }

    /**
     * Scene type from the most recent loadData call. onAddressClick sends it to the Flutter page
     * and reuses it when a change triggers a reload.
     */
    private var sceneType: Int = 0

    private fun buildAddressList(response: PoiCommonAddressResponse?): List<PoiCommonAddressInfo> {
        val list = mutableListOf<PoiCommonAddressInfo>()
        // A null response is replaced by a default-built one, so the steps below need no null
        // check.
        val data = response ?: PoiCommonAddressResponse()

        (data.homeAddress?.also {
            //家
            it.type = CommonAddressType.Home
            // Saved entries are changed in place on the response's own objects.
            it.isSet = true
            it.order = 15
        } ?: PoiCommonAddressInfo().apply {
            //家
            type = CommonAddressType.Home
            isSet = false
            order = 5
            shortAddr = context?.getString(R.string.poi_set_home_address)
        }).also {
            list.add(it)
        }


        (data.companyAddress?.also {
            //公司
            it.type = CommonAddressType.Company
            it.isSet = true
            it.order = 13
        } ?: PoiCommonAddressInfo().apply {
            //公司
            type = CommonAddressType.Company
            isSet = false
            order = 3
            shortAddr = context?.getString(R.string.poi_set_company_address)
        }).also {
            list.add(it)
        }


        // An empty or missing starred list yields null, so no starred entries are added. Otherwise
        // each entry is marked as set with order 11.
        val staredData = data.collectedAddressList?.takeIf { it.isNotEmpty() }?.map {
            //星
            it.isSet = true
            it.type = CommonAddressType.Star
            it.order = 11
            it
        }?.also {
            list.addAll(it)
        }

        // The add-starred placeholder is appended only when fewer than 10 entries are starred.
        // With 10 or more, the elvis returns the starred list itself, and the trailing also never
        // runs because it binds to the placeholder alone.
        staredData?.takeIf { it.size >= 10 } ?: PoiCommonAddressInfo().apply {
            //去收藏
            type = CommonAddressType.Star
            isSet = false
            order = 1
            shortAddr = context?.getString(R.string.poi_set_star_address)
        }.also {
            list.add(it)
        }

        // Sorts by descending order, so saved entries (15, 13, 11) always come before placeholders
        // (5, 3, 1). Example: with no home, a set company and two starred entries, the result is
        // company (13), both stars (11), the home placeholder (5) and the star placeholder (1).
        // The stable sort keeps the stars in their fetched order.
        list.sortWith(kotlin.Comparator { a, b -> b.order - a.order })


        return list
    }

    /**
     * Maps Home and Company to their search types and anything else to START, returning the type
     * value that the search page and change listener take.
     */
    private fun toSearchType(info: PoiCommonAddressInfo) = when (info.type) {
        CommonAddressType.Home -> SearchType.HOME
        CommonAddressType.Company -> SearchType.COMPANY
        else -> SearchType.START
    }.type

    private var loadJob: Job? = null

    override fun destroy() {
        coroutineSupport.destroy()
    }

    override fun loadData(sceneType: Int) {
        // Cancels any load still running, so a new call replaces the earlier job.
        loadJob?.cancel()
        loadJob = coroutineSupport.launch {
            PoiAddressManager().fetchCommonAddress {
                view.onDataRefresh(buildAddressList(it))
            }
        }
        // Stored after the launch, because this field is read by later taps and reloads, not by
        // the fetch itself.
        this.sceneType = sceneType
    }

    override fun onAddressClick(info: PoiCommonAddressInfo) {
        // Without a context no page can be opened, so the tap is ignored.
        val myContext = context ?: return
        // Both saved starred entries and the add-starred placeholder take this route, passing the
        // stored scene type.
        if (info.type == CommonAddressType.Star) {
            FlutterOpenHelper.open(
                    myContext,
                    "/poi_search/common_address_new_page",
                    linkedMapOf<String, Any>(
                            "entranceSource" to 3,
                            "sceneType" to sceneType
                    )
            )
            return
        }
        val type = toSearchType(info)
        // A lifecycle-aware context gets the fully configured search page with a listener tied to
        // its lifecycle scope. Any other context falls back to the simpler start call with
        // business type 3.
        if (myContext is LifecycleOwner) {
            val location = LocationManager.getInstance().getCurrentLocation()
            val builder = PoiModuleConfig.Builder()
                    .setBusinessName(5)
                    .setPoiInputInfo(
                            PoiInputInfo(
                                    defaultHint = when (type) {
                                        SearchType.HOME.type -> "输入家庭地址"
                                        SearchType.COMPANY.type -> "输入公司地址"
                                        else -> "从这里出发"
                                    },
                                    defaultPoiName = ""
                            )
                    )
                    .setCityLevel(1)
                    .setPoiChangerListener(
                            DefaultPoiChangerListener(type, myContext.lifecycleScope)
                                    .apply {
                                        setOnChangedCallback {
                                            // Reloads with the stored scene type so the list shows
                                            // the newly changed address.
                                            loadData(sceneType)
                                        }
                                    })
                    .also {
                        // Without a current location, no city info is set and the builder keeps
                        // its default.
                        if (location != null) {
                            it.setPoiCityInfo(
                                    PoiCityInfo(
                                            cityName = location.city,
                                            cityCode = location.cityCode,
                                            latitude = location.latitude,
                                            longitude = location.longitude,
                                            poiName = location.poiName
                                    )
                            )
                        }
                    }
            SearchAddrActivity.start(
                    myContext,
                    builder
                            .setSearchType(type)
                            .setPageType(2)
                            .build()
            )
        } else {
            com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity.start(
                    myContext,
                    searchType = type,
                    businessType = 3
            )
        }

    }

}
