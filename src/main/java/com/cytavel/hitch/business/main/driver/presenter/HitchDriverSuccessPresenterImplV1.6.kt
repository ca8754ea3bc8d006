package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.driver.model.entity.CityWidePassengers
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import com.jingyao.freight.R
import java.util.ArrayList

class HitchDriverSuccessPresenterImplV1(val view: HitchDriverSuccessPresenterNew.View) : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNew {
    private var discoverAcrossCity: DriverDiscoverAcrossCity? = null
    private var acrossCityCount: Int = 0
    private var requestType3Param: RequestType3Param? = null
    private var matchIndex: Int = 0
    private var selectedRouteAddress: HitchRouteAddress? = null
    private var marketInfoResponse: HiResponse<MainMarketInfo>? = null
    private var quickFilters: List<QuickFilters>? = null
    private var filters2: ArrayList<Filters>? = null
    private var mainConfig: MainConfigInfo? = null

    private fun reportFailReason() {
        // An unknown location is sent as empty city code and name rather than stopping the
        // request.
        val cityCode = LocationManager.getInstance().getCurrentCityCode() ?: ""
        val cityName = LocationManager.getInstance().getCityName() ?: ""
        val param = listOf(
                "cityCode" to cityCode,
                "cityName" to cityName,
                "bizScene" to "201",
                "applyMethod" to "10",
                "noIntroduce" to "1"
        )
        requestAggregate("aggregate-page/fail-reason", param)
    }

    // "1": some route city matches the selected address, "2": some route city differs,
    // "3": no route cities or no selected address
    private fun buildRouteFlags(): String {
        val address = selectedRouteAddress ?: return "3"
        val flags = mutableListOf<String>()
        val list = routeAddressList
        if (list.isNotEmpty()) {
            val cityCodes = list.map { it.cityCode }
            val sameCityCount = cityCodes.filter { address.cityCode == it }.size
            if (sameCityCount > 0) {
                flags.add("1")
            }
            if (sameCityCount < cityCodes.size) {
                flags.add("2")
            }
        } else {
            flags.add("3")
        }
        // Both flags can be present. For example, a selected city A with route cities A and B
        // gives sameCityCount 1 of 2, so the result is "1 2". A non-empty list always yields at
        // least one flag.
        return flags.joinToString(" ")
    }

    private fun showAreaFilter() {
        discoverAcrossCity?.let {
            it.citywidePassengers?.forEach { passengers: CityWidePassengers ->
                if (getSelectedAddress2()?.getAddress() == passengers.cityName) {
                    val data = ArrayList<HitchDriverMainAddress>()
                    val address = HitchDriverMainAddress()
                    address.setAddress(context.getString(R.string.hitch_all))
                    address.setOrderNum(passengers.total)
                    address.setAdCode("")
                    address.setCityCode(passengers.cityCode)
                    // The "all" row is checked only by the first history tag, while district rows
                    // below are checked by any tag they contain.
                    address.setChecked(getHistoryTags()?.let { a ->
                        if (a.size > 0 && address.getAdCode() == a[0]) {
                            return@let true
                        }
                        false
                    } ?: false)
                    data.add(address)
                    passengers.itemList?.forEach { item ->
                        val addressTmp = HitchDriverMainAddress()
                        addressTmp.setAddress(item.adName)
                        addressTmp.setOrderNum(item.count)
                        addressTmp.setAdCode(item.adCode)
                        addressTmp.setCityCode(passengers.cityCode)
                        addressTmp.setChecked(getHistoryTags()?.let { a ->
                            if (a.contains(item.adCode)) {
                                return@let true
                            }
                            false
                        } ?: false)
                        data.add(addressTmp)
                    }
                    view.showRecentAddresses(data)
                    return
                }
            }
        }
        view.showDestinationEmptyView()
    }

    private fun showCityFilter() {
        discoverAcrossCity?.apply {
            // A zero total shows the empty view before the selected and unselected branches are
            // considered.
            if (total == 0) {
                view.showDestinationEmptyView()
                return
            }
            if (hasSelectedAddress()) {
                val data = ArrayList<HitchCityEntity>()
                val groups = ArrayList<String>()
                recommendCity?.apply {
                    val recommandCities = map {
                        HitchDriverMainAddress().apply {
                            setAddress(it.cityName)
                            setOrderNum(it.total)
                            setCityCode(it.cityCode)
                            // This reads back the name just set on the new row. A row is checked
                            // when its name equals the selected address name.
                            val address = getAddress()
                            val selectedAddress = getSelectedAddress2()
                            setChecked(address == selectedAddress?.getAddress())
                            setRecommendType(it.type)
                        }
                    }
                    // "荐" is listed only when recommendCity exists. "全" is always added after it,
                    // so the group order matches the order of data.
                    groups.add("荐")
                    data.add(HitchCityEntity(1, recommandCities, groups = "荐"))
                }

                groups.add("全")
                data.add(HitchCityEntity(2, address = HitchDriverMainAddress().apply {
                    setAddress(context.getString(R.string.hitch_order_filter_all_city_title))
                    setOrderNum(total)
                    val address = getAddress()
                    val selectedAddress = getSelectedAddress2()
                    setChecked(address == selectedAddress?.getAddress())
                }, groups = "全"))
                citywidePassengers?.run {
                    // This reverses the stored list in place rather than a copy, so each call to
                    // showCityFilter flips the order of citywidePassengers again.
                    reverse()
                    forEach { passengers ->
                        // group by the upper-cased first letter of the city spelling
                        val groupTitle = passengers.citySpell.run {
                            if (isNotEmpty()) substring(0, 1).toUpperCase() else ""
                        }
                        // Groups follow the first appearance of each letter in the reversed list.
                        // An entry with an empty spelling gets an empty group and adds no title.
                        if (groupTitle.isNotEmpty() && !groups.contains(groupTitle)) {
                            groups.add(groupTitle)
                        }
                        data.add(HitchCityEntity(3, address = HitchDriverMainAddress().apply {
                            setAddress(passengers.cityName)
                            setOrderNum(passengers.total)
                            setCityCode(passengers.cityCode)
                            val address = getAddress()
                            val selectedAddress = getSelectedAddress2()
                            setChecked(address == selectedAddress?.getAddress())
                        }, groups = groupTitle))
                    }
                }
                view.showCityList(data, groups)
            } else {
                val address = ArrayList<HitchDriverMainAddress>()
                address.add(HitchDriverMainAddress().apply {
                    setAddress(getString(R.string.hitch_all))
                    setOrderNum(total)
                    val address = getAddress()
                    val selectedAddress = getSelectedAddress2()
                    setChecked(address == selectedAddress?.getAddress())
                })
                // acrossCityCount is updated only when no address is selected.
                acrossCityCount = total
                citywidePassengers?.forEach {
                    address.add(HitchDriverMainAddress().apply {
                        setAddress(it.cityName)
                        setOrderNum(it.total)
                        setCityCode(it.cityCode)
                        val address = getAddress()
                        val selectedAddress = getSelectedAddress2()
                        setChecked(address == selectedAddress?.getAddress())
                    })
                }
                view.showEndAddresses(address)
            }
        } ?: view.showDestinationEmptyView()
    }

    private fun showNewUserAcrossCity(city: DriverDiscoverAcrossCity?) {
        // Missing data shows the empty view, while a zero total instead hides the new-user view
        // entirely.
        if (city == null) {
            view.showNewUserEmptyView(false)
            return
        }
        if (city.total == 0) {
            view.setNewUserViewVisible(false)
            return
        }
        val data = ArrayList<HitchDriverMainAddress>()
        data.add(HitchDriverMainAddress().apply {
            setAddress(getString(R.string.hitch_all))
            setOrderNum(city.total)
        })
        city.citywidePassengers?.let { list ->
            // more than 17 entries are cut down to the first 16
            val shownList: List<CityWidePassengers> = if (list.size > 17) list.subList(0, 16) else list
            shownList.forEach { passengers ->
                data.add(HitchDriverMainAddress().apply {
                    setAddress(passengers.cityName)
                    setOrderNum(passengers.total)
                    setCityCode(passengers.cityCode)
                })
            }
        }
        view.showNewUserAddresses(data)
    }

    private fun showNewUserInCity(city: DriverDiscoverInCity?) {
        // Missing data shows the empty view, while a zero total instead hides the new-user view
        // entirely.
        if (city == null) {
            view.showNewUserEmptyView(false)
            return
        }
        if (city.total == 0) {
            view.setNewUserViewVisible(false)
            return
        }
        val data = ArrayList<HitchDriverMainAddress>()
        data.add(HitchDriverMainAddress().apply {
            setAddress(getString(R.string.hitch_all))
            setOrderNum(city.total)
        })
        city.hotPassengers?.itemList?.let { list ->
            // more than 17 entries are cut down to the first 16
            val shownList = if (list.size > 17) list.subList(0, 16) else list
            shownList.forEach { area ->
                data.add(HitchDriverMainAddress().apply {
                    setAddress(area.poiName)
                    setOrderNum(area.count)
                    setAdCode(area.adCode)
                    setAdName(area.adName)
                })
            }
        }
        view.showNewUserAddresses(data)
    }

    companion object {
        const val MODE_ACROSS_CITY = 0x1
        const val MODE_IN_CITY = 0x0
    }
}
