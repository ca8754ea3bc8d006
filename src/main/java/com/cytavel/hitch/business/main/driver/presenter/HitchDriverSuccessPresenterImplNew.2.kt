package com.cytavel.hitch.business.main.driver.presenter

import com.amap.api.maps.model.LatLng
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverPublishVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplNew : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNew {

    companion object

    private lateinit var view: HitchDriverSuccessPresenterNew.View
    private lateinit var publishVM: HitchDriverPublishVM

    //市内发现数据
    private var discoverInCity: DriverDiscoverInCity? = null

    //跨城发现数据
    private var discoverAcrossCity: DriverDiscoverAcrossCity? = null
    
    //最后选中的城市（跨城）
    private var lastCitySelectedAcrossCity: HitchDriverMainAddress? = null
    /**
     * The first element is compared with the "All" row's ad code; the rest mark individual
     * districts.
     */
    private var lastAdCodeSelectedList: ArrayList<String>? = null

    //最后选中的地区（市内）
    private var lastZoneSelectedInCity: HitchDriverMainAddress? = null

    private var inCityConfig: List<QuickFilters>? = null
    private var crossCityConfig: List<QuickFilters>? = null
    /**
     * Read through getDriverHomeFilterGray(); must be assigned before the first read, and the
     * value is computed once on first access.
     */
    private lateinit var driverHomeFilterGray: Lazy<Boolean>

    private var paxCountInCity = 0

    private var platformCityInfo: LocalCityInfo? = null
    private var platformCityMonitor: PlatformCityMonitor? = null

    /**
     * Read through getCurGuid(); must be assigned before the first read, and the value is computed
     * once on first access.
     */
    private lateinit var curGuid: Lazy<String>

    /**
     * 发现模块 跨城 - 无数据处理
     */
    private fun dealDiscoverAcrossCityForNewUser(data: DriverDiscoverAcrossCity?) {
        // Null data is shown as a server error, while a zero total is shown as an empty result.
        if (data == null) {
            getView().onServerError(false)
        } else {
            if (data.total == 0) {
                getView().onShowEmpty(false)
            } else {
                val addresses = ArrayList<HitchDriverMainAddress>()
                val hitchDriverMainAddress = HitchDriverMainAddress()
                hitchDriverMainAddress.address = getString(R.string.hitch_all)
                hitchDriverMainAddress.orderNum = data.total
                addresses.add(hitchDriverMainAddress)
                data.citywidePassengers?.apply {
                    (if (size > 17) subList(0, 16) else this).forEach {
                        HitchDriverMainAddress().apply {
                            address = it.cityName
                            orderNum = it.total
                            
                            cityCode = it.cityCode
                            addresses.add(this)
                        }
                    }
                }
                getView().showCommonAddresses(addresses)
            }
        }
    }

    private fun geocoderSearch() {
        // Runs only when no start address exists, so an existing one is left unchanged before the
        // reverse geocode.
        if (publishVM.getStartAddress() == null) {
            setStartAddress(0, null)
        }
        // With the platform city in use, its stored coordinates replace the device location; text
        // that is missing or fails to parse becomes 0.0.
        val latLng = if (platformCityMonitor?.isUsingPlatformCity() == true) {
            LatLng(platformCityInfo?.latitude?.toDoubleOrNull() ?: 0.0, platformCityInfo?.longitude?.toDoubleOrNull() ?: 0.0)
        } else {
            LocationManager.getInstance().getCurrentLatLng()
        }
        searchAddressFromLatLng(latLng)
    }

    /**
     * 处理筛选条件
     */
    private fun dealFilterData() {
        val filters = inCityConfig

        if (filters != null) {
            val list = ArrayList<QuickFilterInfo>()
            for (item in filters) {
                // Groups with null items are skipped; each item becomes one QuickFilterInfo
                // carrying its group's type.
                for (each in item.items ?: continue) {
                    val quickFilterInfo = QuickFilterInfo()
                    quickFilterInfo.type = item.type
                    quickFilterInfo.name = each.name
                    quickFilterInfo.value = each.value
                    quickFilterInfo.code = each.code
                    list.add(quickFilterInfo)
                }
            }
            getView().showQuickFilters(list)
        }

        // Cross-city filters go to the tabs, in-city ones to the quick filters; each null config
        // is skipped on its own.
        crossCityConfig?.apply {
            val list = ArrayList<QuickFilterInfo>()
            for (item in this) {
                for (each in item.items ?: continue) {
                    val quickFilterInfo = QuickFilterInfo()
                    quickFilterInfo.type = item.type
                    quickFilterInfo.name = each.name
                    quickFilterInfo.value = each.value
                    quickFilterInfo.code = each.code
                    list.add(quickFilterInfo)
                }
            }

            getView().showQuickFilterTabs(list)
        }
    }

    private fun dealDiscoverAcrossCityArea() {
        val data = discoverAcrossCity
        val cityList = data?.citywidePassengers
        // Yields -1 both when there is no city list and when no city name matches the last
        // selected city's address, so either case falls through to the empty view.
        val findIndex = cityList?.indexOfFirst {
            getLastCitySelectedAcrossCity()?.address == it.cityName
        } ?: -1

        if (findIndex >= 0) {
            val item = cityList!![findIndex]
            val list = ArrayList<HitchDriverMainAddress>()
            HitchDriverMainAddress().apply {
                address = context.getString(R.string.hitch_all)
                orderNum = item.total
                
                // The "All" row has an empty ad code and is checked only when the first selected
                // ad code is that same value.
                adCode = ""

                cityCode = item.cityCode
                checked = getLastAdCodeSelectedList().let { if (it != null && it.size > 0) this.adCode == it[0] else false }
                list.add(this)
            }

            item.itemList?.forEach {
                HitchDriverMainAddress().apply {
                    address = it.adName
                    orderNum = it.count
                    adCode = it.adCode

                    cityCode = item.cityCode
                    // A district is checked when its ad code is in the selected list; a null list
                    // leaves every district unchecked.
                    checked = getLastAdCodeSelectedList()?.contains(it.adCode) ?: false
                    list.add(this)
                }
            }

            getView().showRecentAddresses(list)
        } else {
            view.showDestinationEmptyView()
        }
    }

    /**
     * 发现模块 - 无数据处理市内
     */
    private fun dealDiscoverInCityForNewUser(data: DriverDiscoverInCity?) {
        // Null data is shown as a server error, while a zero total is shown as an empty result.
        if (data == null) {
            getView().onServerError(false)
        } else {
            if (data.total == 0) {
                getView().onShowEmpty(false)
            } else {
                val addresses = ArrayList<HitchDriverMainAddress>()
                val hitchDriverMainAddress = HitchDriverMainAddress()
                hitchDriverMainAddress.address = getString(R.string.hitch_all)
                hitchDriverMainAddress.orderNum = data.total
                addresses.add(hitchDriverMainAddress)
                data.hotPassengers?.apply {
                    itemList?.apply {
                        (if (size > 17) subList(0, 16) else this).forEach {
                            HitchDriverMainAddress().apply {
                                address = it.poiName
                                orderNum = it.count
                                adCode = it.adCode
                                adName = it.adName
                                addresses.add(this)
                            }
                        }
                    }
                }

                getView().showCommonAddresses(addresses)
            }
        }
    }

    /**
     * 处理市内发现数据
     */
    private fun dealDiscoverInCity() {
        val data = discoverInCity
        if (data != null) {
            if (data.total == 0) {
                getView().showDestinationEmptyView()
            } else {
                val addresses = ArrayList<HitchDriverMainAddress>()
                //全部乘客
                HitchDriverMainAddress().apply {
                    address = getString(R.string.hitch_all)
                    orderNum = data.total
                    // Selection is matched by display text, so a row stays checked after reload
                    // only if its label equals the last selected zone's address.
                    checked = address == getLastZoneSelectedInCity()?.address
                    addresses.add(this)
                }
                // Only updated when the in-city total is non-zero; a zero total keeps the previous
                // count.
                paxCountInCity = data.total
                //热门乘客
                HitchDriverMainAddress().apply {
                    address = getString(R.string.hitch_discover_hot_passengers)
                    orderNum = data.hotPassengers?.total ?: 0
                    checked = address == getLastZoneSelectedInCity()?.address
                    addresses.add(this)
                }
                //周边乘客
                data.nearbyPassengers?.apply {
                    this.forEach {
                        HitchDriverMainAddress().apply {
                            address = it.adName
                            orderNum = it.total
                            adCode = it.adCode
                            checked = address == getLastZoneSelectedInCity()?.address
                            addresses.add(this)
                        }
                    }
                }

                getView().showStartAddresses(addresses)
                // Runs after the rows are shown so the last selected zone's hot area is applied on
                // top of the fresh list.
                getLastZoneSelectedInCity()?.apply { dealHotArea(this) }

            }
        } else {
            view.showDestinationEmptyView()
        }
    }

    private fun getDriverHomeFilterGray(): Boolean = driverHomeFilterGray.value

    private fun getCurGuid(): String = curGuid.value

    /**
     * 发布失败回调
     */
    fun driverPublishFail(errCode: Int, msg: String?, commonAlert: ErrorDialogData?) {
        // Without a context no error handling runs, not even the toast.
        context?.let { context ->
            when (errCode) {
                217 -> {
                    coroutine.launch(block = DriverPublishFailRetry(context))
                }

                275 -> HitchConfirmPhoneActivity.startConfirmPhone(context)

                338 -> {
                    // For this code the message is a page URL; a null or empty message shows the
                    // failure toast instead.
                    val url = msg.takeUnless { it.isNullOrEmpty() }
                    url?.let { HitchWebStarter.start(context, it) }
                    if (url == null) {
                        context.showToast("发布行程失败，请稍后再试")
                    }
                }

                10000 -> {
                    HitchFaceAuthManager.startAuth(context, msg, object : IFaceAuth.OnAuthListener {
                        override fun onAuthFail(errorCode: String, errMsg: String?) {
                            // Falls back to the default failure text when the SDK gives no
                            // message.
                            context.showToast(if (errMsg.isNullOrEmpty()) getString(R.string.hitch_face_auth_fail) else errMsg)
                        }

                        override fun onAuthSuccess(data: AuthSuccessData) {
                            getView().showMessage(context.getString(R.string.hitch_srrz_success))
                            // A successful face check repeats the publish.
                            clickButtonPublish()
                        }
                    })
                }

                100000 -> {
                    HitchDialogUtils.showDialog(
                        context,
                        commonAlert,
                        "homepage_publish"
                    )
                }
                222 -> {
                    HitchSimpleDialog(context).Builder()
                        .setTitle(getString(R.string.hitch_pub_err_title))
                        .setContent(msg ?: getString(R.string.hitch_cancel_overrun))
                        .setPositiveText(getString(R.string.hitch_i_know))
                        .setPositiveClick(DriverPublishFailPositiveClick())
                        .setNegativeText(getString(R.string.hitch_read_rule))
                        .setNegativeClick(DriverPublishFailNegativeClick(context, this))
                        .build()
                        .show()
                }

                400 -> {
                    // The message is handed to getRecoverInfo; a null message does nothing.
                    msg?.apply { getRecoverInfo(this) }
                }
                else -> context.showToast(msg ?: "")
            }
        }
    }

    /**
     * 发布行程成功
     * @param detail 发布行程详情
     */
    fun driverPublishSuccess(detail: DriverOrderDetail?, isFromDriverMainTopSearchView: Boolean) {
        context?.apply {
            HitchMatchDriverActivity.start(
                this,
                detail?.driverJourneyGuid ?: "",
                true,
                0,
                true,
                null,
                true,
                isFromDriverMainTopSearchView
            )
        }
    }

    /**
     * 拼接地址，跨城时在前面带上城市名
     */
    private fun formatAddress(isCrossCity: Boolean, cityName: String?, address: String?): String {
        // No separator is added: cross-city "CityA" with "Station" gives "CityAStation", while
        // in-city gives "Station".
        return (if (!isCrossCity) "" else cityName) + address
    }
}
