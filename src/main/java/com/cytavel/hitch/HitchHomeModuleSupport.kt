package com.cytavel.hitch

import com.cytavel.hitch.business.config.HitchGreyConfig
import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.FetchManager
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.model.entity.HitchLocationReportFrequencyConfigInfo
import com.cytavel.hitch.business.main.driver.HitchBannedAccountManager
import com.cytavel.hitch.business.model.driver.entity.HitchDriverPageInfo
import com.cytavel.hitch.business.model.passenger.entity.HitchPassengerPageInfo
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.utils.getLocationCityCode
import com.cytavel.hitch.utils.isNotificationEnabled
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.utils.JsonUtils
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/*
 * What HitchHomeModule runs at start, at sign-in and after the home page loads: fetching the
 * grey, AB and location-report settings, the banned state and the user's avatars, and the IM
 * message count on the hitch tab.
 */

/** The grey switches the hitch pages read. */
internal val HITCH_GREY_KEYS = listOf(
    "phoneNum.check.optimize",
    "driver.location.auth.check",
    "remind.confirm.phoneNum",
    "start.time.config",
    "pool.three",
    "driver.auth.version",
    "ai.destination.recommend.index.grey",
    HitchGreyConfig.KEY_DRIVER_HOME_FILTER,
    HitchGreyConfig.KEY_DRIVER_HOME_SEARCH_VIEW,
    HitchGreyConfig.KEY_DRIVER_MATCH_PRE_CHECK,
    "GZP200_62_driver_match",
    "GZP200_159_d_trip_match_area",
    "GZP200_d_into_driver_match_route"
)

internal suspend fun fetchGreyConfig() {
    HitchGreyConfigManager.fetchGreyConfig(HITCH_GREY_KEYS, getLocationCityCode())
}

internal suspend fun fetchAbTestConfig() {
    HitchABTestManager.fetchAbTestConfig()
}

/** The id this device is reached by on the push channel (null before it has one). */
internal fun fetchPushToken(): String? =
    HitchHomeModule.context?.let { ClientIdUtils.getClientId(it) }?.takeIf { it.isNotEmpty() }

/** Whether the user lets the app show notifications. */
internal fun fetchPushEnabled(context: Context): Boolean = isNotificationEnabled(context)

/** The account's new user id, null when signed out. */
internal fun fetchUserNewId(): String? =
    DBAccessor.getInstance().getUserAccessor().getUserNewId().takeIf { !TextUtils.isEmpty(it) }

internal suspend fun fetchPassengerAvatar(): HiResponse<HitchPassengerPageInfo> =
    homeService().getPassengerPageInfo(PassengerPageInfoRequest()).await(catchError = true)

internal suspend fun fetchDriverAvatar(): HiResponse<HitchDriverPageInfo> =
    homeService().getDriverPageInfo(DriverPageInfoRequest()).await(catchError = true)

/** Fetches how often the driver's position is reported and hands it to the report manager. */
internal suspend fun fetchLocationReportFrequencyConfig() {
    val response = homeService().getLocationReportFrequencyConfig(LocationReportFrequencyConfigRequest())
        .await(catchError = true)
    val config = response.data ?: return
    if (!response.isSuccess) return
    HitchSPConfig.defaultSpHandle.putString(HitchSPConfig.locationReportFrequencyConfigKey(), JsonUtils.toJson(config))
    HitchLocationReportManager.setFrequencyConfig(config)
}

internal suspend fun fetchBannedInfo() {
    HitchBannedAccountManager.fetchBannedInfo()
}

/** The module's work that may wait until the home page is up: the location reporting. */
internal suspend fun onLazyInitializeTask(app: Application) {
    HitchLocationReportManager.setApplication(app)
    if (!TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken())) {
        HitchLocationReportManager.startInitReport()
    }
}

/** Shows [msgCount] on the hitch tab (0 hides the mark). */
internal suspend fun updateTabDot(msgCount: Int) {
    HitchTabDot.count.postValue(msgCount)
}

/** The message count of the hitch tab. */
object HitchTabDot {
    val count = androidx.lifecycle.MutableLiveData<Int>()
}

/** Counts the IM messages that arrive while the hitch tab shows the processing state. */
class HitchHomeImMessageListener : HitchImMessageListener {
    private var unread = 0

    override fun onReceived(msg: ImMessage) {
        unread++
        HitchTabDot.count.postValue(unread)
    }
}

/** The passenger's own IM profile, stored for the chat pages. */
class HitchImUserInfo(
    val userId: String,
    val name: String,
    val protraitUri: String,
    val followStatus: Int
) {
    fun toJson(): String = JsonUtils.toJson(this)
}

/** The driver's own IM profile, stored for the chat pages. */
class HitchDriverImUserInfo(
    val userId: String,
    val name: String,
    val protraitUri: String,
    val followStatus: Int,
    val orderGuid: String,
    val role: Int,
    val showName: Int
) {
    fun toJson(): String = JsonUtils.toJson(this)
}

private fun homeService(): HitchHomeService =
    FetchManager.getInstance().getFetcher("hitch").create(HitchHomeService::class.java)

internal interface HitchHomeService {
    @POST
    fun getPassengerPageInfo(@Body request: PassengerPageInfoRequest): Call<HiResponse<HitchPassengerPageInfo>>

    @POST
    fun getDriverPageInfo(@Body request: DriverPageInfoRequest): Call<HiResponse<HitchDriverPageInfo>>

    @POST
    fun getLocationReportFrequencyConfig(@Body request: LocationReportFrequencyConfigRequest): Call<HiResponse<HitchLocationReportFrequencyConfigInfo>>
}

/** The signed-in user's passenger profile (name, avatar). */
@ActionValue("hitch.passenger.pageInfo")
internal class PassengerPageInfoRequest

/** The signed-in user's driver profile (name, avatar, current order). */
@ActionValue("hitch.driver.pageInfo")
internal class DriverPageInfoRequest

/** How often the driver's position is collected and uploaded. */
@ActionValue("hitch.common.locationReportFrequency")
internal class LocationReportFrequencyConfigRequest
