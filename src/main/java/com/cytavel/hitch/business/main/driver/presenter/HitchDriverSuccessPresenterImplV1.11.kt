package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.getAllTypes
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.ext.toLong
import com.jingyao.freight.R
import java.io.Serializable
import kotlinx.coroutines.launch
import org.joda.time.DateTime

/**
 * 司机接单界面
 */
class HitchDriverSuccessPresenterImplV1(
        context: Context,
        val view: HitchDriverSuccessPresenterNew.View,
        val orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM
) : HitchBaseMapPresenterImpl(context, view),
        HitchDriverSuccessPresenterNew {

    companion object {
        const val MODE_IN_CITY = 0
        const val MODE_ACROSS_CITY = 1
    }

    var pageIndex = 0
        private set

    var currentPage: Int = 0

    var currentTab: Int = 0

    private var inCityFlag = false

    private var pendingRefresh = false

    var isRefreshing = false

    lateinit var destinyInput: String

    lateinit var destinationRecommendFlag: String

    private var lastX: Float = 0f

    private var lastY: Float = 0f

    private var selectedAddress: HitchDriverMainAddress? = null

    private var cityAddress: HitchDriverMainAddress? = null

    private var zoneAddress: HitchDriverMainAddress? = null

    var startAddress: HitchRouteAddress? = null

    var destinationAddress: HitchRouteAddress? = null

    private var filterList: ArrayList<Filters>? = null

    private var filters: ArrayList<Filters>? = null

    private var crossCityFlag = false

    private var requestType3Param: RequestType3Param? = null

    private var mainConfigInfo: MainConfigInfo? = null

    class LastStartTimeCache : Serializable {
        var startTime: String? = null
        /**
         * The timestamp is taken when the object is built, as epoch millis in string form.
         */
        var timestamp: String = System.currentTimeMillis().toString()
    }

    /**
     * 加载司机发现页数据（同城或跨城）
     */
    fun loadDiscoverData(needUbtAcross: Boolean, isArea: Boolean) {
        view.showLoading()
        coroutine?.launch {
            if (!view.isInCity()) {
                val request = DriverDiscoverRequest().apply {
                    crossCity = 1
                    journeyTypeList = getAllTypes()
                }
                val response = HitchDriverRepo.getDriverDiscoverAcrossCity(request)
                view.hideLoading()
                if (response.isSuccess && response.data != null) {
                    setDiscoverAcrossCity(response.data)
                    if (isArea) {
                        refreshArea()
                    } else {
                        refreshData()
                    }
                } else {
                    var errorMessage = ""
                    // Only the plug-in error code passes a message to the view. Any other failure
                    // shows the empty view with an empty message.
                    if (response.code == PlugInUtil.getPlugInErrorCode()) {
                        PlugInUtil.handlePlugInError(context, response.msg, 1)
                        errorMessage = response.msg ?: ""
                        view.onServerError(message = errorMessage)
                    }
                    // The cached discover data is cleared before the empty view is shown, so stale
                    // results do not stay behind.
                    setDiscoverAcrossCity(null)
                    view.showDestinationEmptyView(errorMessage)
                }
                // The loading state is reset here only on the cross-city path, and only when
                // asked.
                if (needUbtAcross) {
                    setLoadingState(false)
                }
                // Exposure is tracked for both success and failure, with the response code and
                // message.
                HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,
                        "code" to response.code.toString(),
                        "errorMessage" to (response.msg ?: "")
                )
            } else {
                val request = DriverDiscoverRequest().apply {
                    crossCity = 0
                    journeyTypeList = getAllTypes()
                }
                val response = HitchDriverRepo.getDriverDiscoverInCity(request)
                view.hideLoading()
                if (response.isSuccess && response.data != null) {
                    setDiscoverInCity(response.data)
                    refreshInCityData()
                } else {
                    var errorMessage = ""
                    if (response.code == PlugInUtil.getPlugInErrorCode()) {
                        PlugInUtil.handlePlugInError(context, response.msg, 1)
                        errorMessage = response.msg ?: ""
                        view.onServerError(message = errorMessage)
                    }
                    setDiscoverInCity(null)
                    view.showDestinationEmptyView(errorMessage)
                }
                HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,
                        "code" to response.code.toString(),
                        "errorMessage" to (response.msg ?: "")
                )
            }
        }
    }

    /**
     * 判断本地缓存中的出发时间是否有效（缓存时间在 30 分钟内）
     */
    fun isStartTimeCacheFresh(cache: LastStartTimeCache): Boolean {
        // 当前时间 与 缓存中保存的时间差
        val diff = System.currentTimeMillis() - cache.timestamp.toLong(0L)
        // Fresh only when startTime parses to a nonzero value and the cache is 0 to 30 minutes old
        // (30 * 60 * 1000 = 1,800,000 ms). A timestamp that does not parse becomes 0, so diff is
        // huge and the cache counts as stale. A timestamp in the future gives a negative diff and
        // is also stale.
        return cache.startTime.toLong(0L) != 0L && 0L <= diff && diff <= 30 * 60 * 1000L
    }

    fun updateSelectedAddress(address: HitchDriverMainAddress?) {
        selectedAddress = address
    }

    fun selectZone(address: HitchDriverMainAddress?, zoneData: HitchDriverMainAddress, destinationName: String) {
        cityAddress = address
        zoneAddress = zoneData
        selectArea(zoneData, true)
        showSelectedDestination(false, destinationName, cityAddress = address, zoneAddress = zoneData)
    }

    fun selectDistricts(list: ArrayList<HitchDriverMainAddress>) {
        // The list must be non-empty, or list[0] throws. If the first entry is "all", the whole
        // city is selected, and nothing happens when cityAddress is null.
        if (list[0].address == getString(R.string.hitch_all)) {
            cityAddress?.let {
                selectArea(it)
            }
        } else {
            val adCodeList = ArrayList<String?>()
            for (address in list) {
                adCodeList.add(address.adCode)
            }
            // The city code comes only from the first entry, while the ad codes come from every
            // entry.
            val cityCode = list[0].cityCode
            requestOrders(3, requestParam = RequestType3Param(cityCode = cityCode, filters = filters, adCodeList = adCodeList))
        }
    }

    fun reloadOrders(isRefresh: Boolean, needLoading: Boolean) {
        // With no type-3 parameters this falls back to nearby orders. Both paths reuse the last
        // recorded coordinates.
        if (requestType3Param == null) {
            requestNearbyOrders(isRefresh, needLoading, lastX.toString(), lastY.toString())
        } else {
            requestOrders(3, isRefresh = isRefresh, needLoading = needLoading, x = lastX.toString(), y = lastY.toString())
        }
    }

    fun updateCityAddress(address: HitchDriverMainAddress?) {
        cityAddress = address
    }

    fun updateDestination(address: HitchRouteAddress?) {
        destinationAddress = address
        // With no start address the trip counts as cross-city. If both city codes are null they
        // compare equal, so the trip counts as in-city.
        val isCrossCity = if (startAddress != null) {
            startAddress?.cityCode != destinationAddress?.cityCode
        } else {
            true
        }
        if (destinationAddress == null) {
            view.showTabBadge(1, "输入你的目的地")
        } else {
            view.showTabBadge(2, buildDestinationText(isCrossCity, destinationAddress?.cityName
                    ?: "", destinationAddress?.shortAddress ?: ""))
        }
    }

    fun updateCrossCityFlag(flag: Boolean) {
        crossCityFlag = flag
    }

    override fun clickButtonPublish() {
        val currentContext = context ?: return
        // Any audit status other than -1, 0, 2 or 4 does nothing.
        when (getAuditStatus()) {
            -1 -> {
                if (startAddress == null) {
                    view.showError("未获取当前位置，请输入出发地")
                    return
                }
                if (destinationAddress == null) {
                    view.showError("请输入目的地")
                    return
                }
                // Context is read again here because this path calls into time and
                // phone-verification code that needs a non-null context.
                val publishContext = context ?: return
                var destinationTime = HitchPublishTimeManager.getDestinationTime(publishContext, getMainConfig(),
                        startAddress?.cityCode == destinationAddress?.cityCode, false)
                        .withSecondOfMinute(0).withMillisOfSecond(0)
                // 向上取整到 5 分钟
                if (destinationTime.minuteOfHour % 5 != 0)
                    // Seconds and millis are zeroed first, so this lands exactly on a 5-minute
                    // mark. For example, 14:07 gets 3 minutes added and becomes 14:10, while 14:10
                    // is left unchanged.
                    destinationTime = destinationTime.plusMinutes(5 - destinationTime.minuteOfHour % 5)
                val selectedTime = publishTime.toLong(0L).let { if (it == 0L) null else it }
                // A missing publish time (0 or unparsable) or one earlier than the earliest
                // allowed time is replaced by that earliest time, with publishTimeType "2". A time
                // equal to the earliest is kept.
                if (selectedTime?.let { DateTime(it).millis < destinationTime.millis } ?: true) {
                    view.showError("超过可发布最早时间，已自动变更")
                    publishTime = destinationTime.millis.toString()
                    publishTimeType = "2"
                }
                withPhoneVerification(true) {
                    // If publishTime is zero or unparsable when this runs, no route is requested
                    // and neither callback fires.
                    val start = publishTime.toLong(0L).let { if (it == 0L) null else it }
                    if (start != null) {
                        requestRoute(startAddress, destinationAddress, DateTime(start).toString("yyyy-MM-dd HH:mm")
                                ?: "", 4, onSuccess = { onPublishRouteSuccess(it) }, onFailure = { onPublishRouteFailure(it) })
                    }
                }
            }
            0 -> {
                showAuditingDialog(currentContext)
            }
            2 -> {
                showAuditFailDialog(currentContext, callback = {
                    clearFilters()
                })
            }
            4 -> {
                showAddAuditDialog(currentContext, callback = {
                    updateMatchType(1)
                })
            }
        }
    }
}
