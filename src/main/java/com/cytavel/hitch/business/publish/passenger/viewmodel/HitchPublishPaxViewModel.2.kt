package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersPeopleInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersTimeInfo
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.security.widget.getSp
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class HitchPublishPaxViewModel : MVIAndroidViewModel() {

    companion object {
        const val KEY_HITCH_ROUTE = "key_hitch_route"
        const val startAddressKey = "key_start_address"
        const val endAddressKey = "key_end_address"
        const val orderIdKey = "key_order_id"
        const val KEY_IS_AGENT_CALL = "key_is_agent_call"
        const val CODE_PUBLISH_FAIL = 105
        const val routeRequestCode = 217
        const val addressRequestCode = 221
    }

    /** 入口来源 */
    private var source: String? = null

    /** 订单id */
    private var orderId: String? = null

    private var userType: String? = null

    /** 是否重新发布 */
    private var newPublish = false

    /** 代叫手机号 */
    private var agentMobile: String? = null

    /** 路线信息 */
    private var route: HitchRoute? = null

    /** 保存行程id */
    var journeyLineId: String = ""
        private set

    private var sourceType: String? = null

    /** 是否代叫 */
    private var isAgentCall = false

    /**
     * Fills the publish form from the launch Uri, using the whole route when one is passed and
     * otherwise just the start and end addresses.
     */
    private fun initFromUri(uri: Uri) {
        viewModelScope.launch {
            loadSelectSkuType()
            orderId = uri.getQueryParameter(orderIdKey)
            source = uri.getQueryParameter("key_pub_source")
            userType = uri.getQueryParameter("key_pub_new_source")
            // Only the exact string "true" sets the flag; a missing or other value leaves it
            // false.
            newPublish = TextUtils.equals("true", uri.getQueryParameter("key_is_recreate_order"))
            isAgentCall = TextUtils.equals("true", uri.getQueryParameter(KEY_IS_AGENT_CALL))
            agentMobile = uri.getQueryParameter("key_agent_mobile")

            val routeJson = uri.getQueryParameter(KEY_HITCH_ROUTE)
            // The route JSON is parsed off the main thread. When the parameter is absent, route
            // stays null and only the addresses are filled in.
            route = if (routeJson == null) null else withContext(Dispatchers.IO) {
                loadRouteFromParam(routeJson)
            }

            if (route != null) {
                // Re-reading the property into a local lets the compiler treat it as non-null; the
                // null check above means this return is never taken.
                val info = route ?: return@launch
                // 构建用户信息（乘客类型）
                val userInfo = TravelersPeopleInfo(
                    info.passengerCount,
                    0,
                    0,
                    if (isAgentCall && !TextUtils.isEmpty(agentMobile)) agentMobile else null
                )
                val peopleText = StringBuilder()
                // The "代叫，" prefix appears only for an agent call with a non-empty mobile, e.g. 2
                // passengers gives "代叫，2人".
                if (!TextUtils.isEmpty(userInfo.vicariousCallPhone)) {
                    peopleText.append("代叫，")
                }
                peopleText.append(userInfo.count)
                peopleText.append("人")
                // 构建时间信息
                var timeInfo: Pair<TravelersTimeInfo, CharSequence> =
                    TravelersTimeInfo() to "选择时间"
                // When sourceType is "5", the time stays as the "选择时间" placeholder and the route's
                // time is ignored.
                if (sourceType != "5") {
                    // A numeric startTimeStamp wins. The startTime text is parsed only when the
                    // timestamp isn't numeric. If both are missing, the placeholder stays. Start
                    // and end of the time window are set to the same millis.
                    val timestampMillis = info.startTimeStamp.toLongOrNull()
                    if (timestampMillis != null) {
                        val dateTime = DateTime(timestampMillis)
                        val pickedLong = dateTime.millis
                        val timestamp1 = TravelersTimeInfo(pickedLong, pickedLong, 0, false)
                        timeInfo = timestamp1 to RichText.buildSpannable(listOf(RichText.Content(formatDateTime(dateTime), "#242629", 14.getSp(), false, false, null, 1)))
                    } else if (!TextUtils.isEmpty(info.startTime)) {
                        val dateTime = parseDateTime(info.startTime)
                        val pickedLong = dateTime.millis
                        val timestamp2 = TravelersTimeInfo(pickedLong, pickedLong, 0, false)
                        timeInfo = timestamp2 to RichText.buildSpannable(listOf(RichText.Content(formatDateTime(dateTime), "#242629", 14.getSp(), false, false, null, 1)))
                    }
                }
                // A journeyId of 0 counts as no journey and is stored as an empty string.
                journeyLineId = if (info.journeyId != 0L) info.journeyId.toString() else ""
                // With no current state yet, the update starts from a default state.
                val currentState = uiState.value ?: HitchPublishPaxUIState()
                // A missing start address falls back to the located one, then to an empty address.
                // The end address falls back only to an empty one.
                val startAdr = info.startAddress ?: locateStartAddress() ?: HitchRouteAddress()
                updateUiState(
                    currentState.copy(
                        startAddress = startAdr,
                        endAddress = info.endAddress ?: HitchRouteAddress(),
                        userInfo = RichText.buildSpannable(listOf(RichText.Content(peopleText.toString(), "#242629", 14.getSp(), false, false, null, 1))),
                        timeInfo = timeInfo.second,
                        travelTime = timeInfo.first,
                        travelersPeopleInfo = userInfo,
                        tags = info.commentTags?.toHashSet() ?: emptySet()
                    ),
                )

                // A route fills every field itself, so no field is marked as updated here. The
                // address branch below marks all three.
                updateFlags(
                    startAddressUpdate = false,
                    endAddressUpdate = false,
                    userInfoUpdate = false
                )

                refreshState()
            } else {
                val startData = uri.getQueryParameter(startAddressKey)
                val startAddr = if (startData == null) null else withContext(Dispatchers.IO) {
                    parseStartAddress(startData)
                }
                val endData = uri.getQueryParameter(endAddressKey)
                val endAddr = if (endData == null) null else withContext(Dispatchers.IO) {
                    parseEndAddress(endData)
                }
                val address = startAddr to endAddr
                val currentState = uiState.value ?: HitchPublishPaxUIState()
                updateUiState(
                    currentState.copy(
                        startAddress = address.first ?: locateStartAddress() ?: HitchRouteAddress(),
                        endAddress = address.second ?: HitchRouteAddress()
                    )
                )

                updateFlags(
                    startAddressUpdate = true,
                    endAddressUpdate = true,
                    userInfoUpdate = true
                )

                refreshState()
            }
        }
    }

    private fun onPublishSuccess(publishInfo: PassengerOrderDetail) {
        submitSingleEvent(HitchPublishPaxUISingleEvent.PaxPublishSuccess(publishInfo))
    }

}
