/*
 * Holds the state of a driver's route-publish screen: the city mode, the start and end addresses,
 * a LiveData start time and a LiveData list of recommended destinations. initStartTime fills
 * startTime either from a cached last start time under 30 minutes old or from
 * computeEarliestStartTime, moving that time to 09:00 when it falls in a configured forbidden
 * window. fetchRecommendDestinations loads at most 8 destinations for the start city. The track
 * methods read these same fields to build event parameters, and resetState returns most of them to
 * their defaults.
 */
package com.cytavel.hitch.business.main.driver.auth.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.model.api.DriverGetRecommendDestinationsRequest
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplNew.LastStartTimeCache
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.imbundle.ImManager
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class HitchDriverPublishVM(context: Application) : AndroidViewModel(context) {
    // 0 为市内模式，否则为跨城模式
    var cityType = 0

    var selectedAddress: HitchRouteAddress? = null

    var startAddress: HitchRouteAddress? = null

    var endAddress: HitchRouteAddress? = null

    var selectedFlag = false

    /**
     * Holds the latest recommendation launch so that the next fetch can cancel it, which stops an
     * older response from overwriting a newer list.
     */
    private var recommendJob: Job? = null

    val context: Application = context

    /**
     * Epoch milliseconds as a decimal string, or null after resetState.
     */
    var startTime = MutableLiveData<String?>()

    var recommendDestinations = MutableLiveData<List<HitchRouteAddr>>()

    var selectedIndex = -1

    var defaultTimeEnabled = true

    // 推荐终点请求的类型
    var requestType = 2

    // 埋点 departure_place_input 的值
    var departurePlaceInput = "1"

    // 埋点 destiny_input 的值
    var destinyInput = "6"

    // 埋点 departure_time_modify 的值：使用缓存时间为 1，否则为 3
    var departureTimeModify = "3"

    var recommendEnabled = true

    /**
     * 构建 destination_recommend 参数值
     * 规则：
     * 推荐终点中有与起点同城的 -> 1
     * 推荐终点中有与起点不同城的 -> 2
     * 两者都有时以空格连接
     * 无起点或无推荐终点 -> 3
     */
    private fun buildDestinationRecommend(): String {
        // Example: with start city "A" and recommended cities [A, B, B], sameCityCount is 1, which
        // is less than 3, so the result is "1 2". All A gives "1", and no A gives "2".
        val routeStart = startAddress ?: return "3"
        val recommendList = recommendDestinations.value
        if (recommendList.isNullOrEmpty()) {
            return "3"
        }
        val recommendCityCodes = recommendList.map { it.cityCode }
        val sameCityCount = recommendCityCodes.count { routeStart.cityCode == it }
        val parts = mutableListOf<String>()
        if (sameCityCount > 0) {
            parts.add("1") // 包含相同城市
        }
        if (sameCityCount < recommendCityCodes.size) {
            parts.add("2") // 包含不同城市
        }
        return parts.joinToString(" ")
    }

    suspend fun selectSearchAddress(
        starter: PoiPageStarter,
        requestCode: Int,
        keyword: String,
        info: SearchHisInfo?,
        isDeparture: Boolean = true
    ): HitchRouteAddress? {
        // Suspends until the POI page returns. addressType and search_type are 1 for a departure
        // and 2 for a destination.
        val result = starter.startForResult(
            requestCode = requestCode,
            title = "",
            hint = keyword,
            cityName = info?.cityName ?: "",
            cityCode = info?.cityCode ?: "",
            latitude = info?.lat ?: 0.0,
            longitude = info?.lng ?: 0.0,
            searchText = keyword,
            addressType = if (isDeparture) 1 else 2,
            mapType = 1,
            extraParams = hashMapOf<String, String>().apply {
                put("application_situation", "2")
                put("user_role", "2")
                put("search_type", if (isDeparture) "1" else "2")
                put("business_name", "1")
                // Sends "6" when the stored publishByClickTopSearchView flag is true and "5"
                // otherwise.
                put(
                    "business_putType",
                    if (HitchSPConfig.defaultSpHandle.getBoolean(HitchSPConfig.publishByClickTopSearchViewKey())) "6"
                    else "5"
                )
            }
        )
        // A missing extra, or one that is not a SearchResultItem, becomes null, so a cancelled
        // search returns null.
        val searchResultItem = result?.getSerializableExtra("key.search.result") as? SearchResultItem
        return searchResultItem?.let {
            SearchAddressManager.resultToRouteAddress(it)
        }
    }

    /**
     * Writes on the IO dispatcher. runCatching swallows failures, so a failed write is dropped
     * without notice, and a null JSON result is stored as "".
     */
    suspend inline fun <reified T> saveCache(key: String, data: T?) {
        withContext(Dispatchers.IO) {
            runCatching {
                HitchSPConfig.defaultSpHandle.putString(key, JsonWrapper.toJson(data) ?: "")
            }
        }
    }

    /**
     * Clears by writing "" rather than removing the key, so a later loadCache parses an empty
     * string.
     */
    suspend fun clearCache(key: String) {
        withContext(Dispatchers.IO) {
            runCatching {
                HitchSPConfig.defaultSpHandle.putString(key, "")
            }
        }
    }

    /**
     * 最早可出发的时间，分钟向上取整到 5 的倍数
     */
    fun computeEarliestStartTime(
        isInnerCityBykt: Boolean,
        info: MainConfigInfo?
    ): DateTime {
        var earliestTime: DateTime? = null

        val minutes = if (isInnerCityBykt) {
            info?.preOrderConfigInfo?.driverConfig?.innerCityRecommendEarliestStartTime
        } else {
            info?.preOrderConfigInfo?.driverConfig?.crossCityRecommendEarliestStartTime
        }

        minutes?.let {
            // Zeroes seconds and millis, then rounds up to a multiple of 5. For example, 10:37
            // adds 3 to give 10:40, 10:35 stays as it is, and 10:58 rolls over to 11:00 through
            // plusMinutes.
            earliestTime = DateTime().plusMinutes(it).withSecondOfMinute(0).withMillisOfSecond(0).let {
                if (it.minuteOfHour % 5 != 0) {
                    it.plusMinutes(5 - it.minuteOfHour % 5)
                } else it
            }
        }

        // Used only when the config has no minutes for this mode. It applies the same zeroing and
        // rounding to HitchPublishTimeManager's result.
        return earliestTime ?: HitchPublishTimeManager.getEarliestStartTime(
            context,
            info,
            isInnerCityBykt,
            false
        ).withSecondOfMinute(0)
            .withMillisOfSecond(0).let {
                if (it.minuteOfHour % 5 != 0) {
                    it.plusMinutes(5 - it.minuteOfHour % 5)
                } else it
            }
    }

    fun initStartTime(info: MainConfigInfo?) {
        val cache = HitchSPConfig.defaultSpHandle
            .getString(HitchSPConfig.driverLastStartTimeKey())
            .let { JsonWrapper.fromJson(it ?: "", LastStartTimeCache::class.java) }

        // A valid cache wins and marks departureTimeModify as "1". The early return also skips the
        // forbidden-window check below.
        cache?.takeIf { isCacheValid(it) }?.let {
            startTime.value = it.startTime
            departureTimeModify = "1"
            return
        }

        departureTimeModify = "3"
        // cityType 0 selects the inner-city config minutes.
        val earliestTime = computeEarliestStartTime(cityType == 0, info)
        val forbidPublishStartHour = info?.driverForbidTimeConfig?.forbidPublishStartHour
        val forbidPublishEndHour = info?.driverForbidTimeConfig?.forbidPublishEndHour
        // 禁止发布时段不包含 9 点时，落在该时段内的出发时间顺延到 9 点
        if (forbidPublishStartHour != null && forbidPublishEndHour != null &&
            forbidPublishStartHour < forbidPublishEndHour &&
            9 !in forbidPublishStartHour..forbidPublishEndHour
        ) {
            // Example with a forbidden window of 0 to 6: 03:15 and exactly 06:00 count as
            // forbidden, but 06:05 does not, because the end hour is included only at minute 0.
            val isEarliestTimeInForbiddenRange =
                earliestTime.hourOfDay >= forbidPublishStartHour &&
                        earliestTime.hourOfDay < forbidPublishEndHour ||
                        (earliestTime.hourOfDay == forbidPublishEndHour && earliestTime.minuteOfHour == 0)

            if (isEarliestTimeInForbiddenRange) {
                // Seconds and millis are already zero from computeEarliestStartTime, so this gives
                // exactly 09:00:00.000 on the same day.
                var todayNine = earliestTime.withHourOfDay(9).withMinuteOfHour(0)

                // 如果最早时间不早于当日9点，顺延至次日
                if (earliestTime.millis >= todayNine.millis) {
                    todayNine = todayNine.plusDays(1)
                }

                startTime.value = "${todayNine.millis}"
                return
            }
        }

        // Not forbidden, or no usable window configured, so the rounded earliest time is used as
        // it is.
        startTime.value = earliestTime.millis.toString()
    }

    // 缓存的出发时间非 0 且缓存写入时间在 30 分钟以内
    fun isCacheValid(cache: LastStartTimeCache): Boolean {
        // Milliseconds since the cache was written. An unparseable timestamp becomes 0, which
        // makes the elapsed time huge and the cache invalid. A timestamp in the future gives a
        // negative value, which is also rejected.
        val isCacheExpired = System.currentTimeMillis() - cache.timestamp.toLongOrDefault(0L)
        // 1_800_000 ms is 30 minutes, and both ends of the range are inclusive.
        return cache.startTime.toLongOrDefault(0L) != 0L && isCacheExpired in 0..1_800_000
    }

    /**
     * Not suspending, so the read runs on the caller's thread. A missing key is parsed as "".
     */
    inline fun <reified T> loadCache(key: String): T? {
        val json = HitchSPConfig.defaultSpHandle.getString(key) ?: ""
        return JsonWrapper.fromJson(json, T::class.java)
    }

    fun fetchRecommendDestinations() {
        recommendJob?.cancel()

        recommendJob = viewModelScope.launch {
            // Uses requestType and the start city code as they stand at launch. With no start
            // address the city code is null.
            val request = DriverGetRecommendDestinationsRequest().also {
                it.requestType = requestType
                it.startCityCode = startAddress?.cityCode
            }

            // A failed or non-success response gives an empty list, which clears any earlier
            // recommendations.
            val response = HitchDriverRepo.getRecommendDestinations(request)
                .takeIf { it.isSuccess }
                ?.data

            val data = response?.list?.toList() ?: emptyList()

            // Caps the list at 8 entries, and buildDestinationRecommend later reads only these.
            recommendDestinations.value = if (data.size > 8) {
                data.subList(0, 8)
            } else {
                data
            }
        }
    }

    /**
     * Leaves requestType, defaultTimeEnabled and selectedFlag unchanged.
     */
    fun resetState() {
        cityType = 0
        selectedAddress = null
        startAddress = null
        endAddress = null
        startTime.value = null
        selectedIndex = -1
        recommendDestinations.value = emptyList()
        departurePlaceInput = "1"
        destinyInput = "6"
        departureTimeModify = "3"
        recommendEnabled = true
    }

    /**
     * 埋点: 点击城市类型tab
     */
    fun trackCityTypeTabClick() {
        // Reports cityType at the time of the click, so the caller must update cityType before
        // calling this if the new tab's value is wanted.
        val cityTypeValue = if (cityType == 0) "1" else "2" // 1-市内模式，2-跨城模式
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_CREATE_JOURNEY_CITYTYPE_TAB,
            "user_new_id" to ImManager.getUserId(),
            "destination_recommend" to buildDestinationRecommend(),
            "destiny_input" to destinyInput,
            "departure_time_modify" to departureTimeModify,
            "city_type" to cityTypeValue
        )
    }

    /**
     * 埋点: 发布路线 - 城市类型tab曝光
     */
    fun trackCityTypeTabExpose() {
        val cityTypeValue = if (cityType == 0) "1" else "2" // 1-市内模式，2-跨城模式
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_CREATE_JOURNEY_CITYTYPE_TAB,
            "user_new_id" to ImManager.getUserId(),
            "destination_recommend" to buildDestinationRecommend(),
            "destiny_input" to destinyInput,
            "departure_time_modify" to departureTimeModify,
            "city_type" to cityTypeValue
        )
    }

    /**
     * 埋点: 发布拼车：发起行程按钮 - 点击
     */
    fun trackCreateJourneyClick(pendingStatus: Int) {
        // route_type: 1-起终点同城，2-起终点跨城，3-没有选择起终点
        val routeType = when {
            // The missing-address check runs first, so two null city codes are never compared.
            startAddress == null || endAddress == null -> "3"
            startAddress?.cityCode == endAddress?.cityCode -> "1"
            else -> "2"
        }
        // Unlike the tab events, this also sends pending_status, route_type and
        // departure_place_input.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_CREATE_JOURENEY_BUTTON,
            "user_new_id" to ImManager.getUserId(),
            "pending_status" to pendingStatus.toString(),
            "route_type" to routeType,
            "destination_recommend" to buildDestinationRecommend(),
            "departure_place_input" to departurePlaceInput,
            "destiny_input" to destinyInput,
            "departure_time_modify" to departureTimeModify
        )
    }
}
