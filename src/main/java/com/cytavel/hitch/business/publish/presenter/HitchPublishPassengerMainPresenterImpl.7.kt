package com.cytavel.hitch.business.publish.presenter

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.api.HitchRoutePublishPassengerRequest
import com.cytavel.hitch.business.model.model.api.HitchRouteRePublishPassengerRequest
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchSourceUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.signParam
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.ext.parseDouble
import com.cytavel.vehicle.ext.parseInt
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchPublishPassengerMainPresenterImpl : AbstractMustLoginPresenter(),
        LoginOrOutReceiver.OnLoginOrOutListener, HitchPublishPassengerMainPresenter {

    /**
     * Fallbacks for the start-time limits sent with a pre-order when the main config lacks them.
     */
    companion object {
        private const val DEFAULT_INNER_CITY_EARLIEST_START_TIME = 15 //市内默认最早出发时间
        private const val DEFAULT_CROSS_CITY_EARLIEST_START_TIME = 45 //跨城默认最早出发时间
        private const val DEFAULT_INNER_CITY_START_TIME_DAYS = 3 //市内默认出发时间间隔天数
        private const val DEFAULT_CROSS_CITY_START_TIME_DAYS = 7 //跨城默认出发时间间隔天数

    }

    private var carpoolType: Int = 0
    var endAddress: HitchRouteAddress? = null
    private var isAgentCall: Boolean = false
    private var passengerEndTime: String? = null
    private var passengerPrice: Int = 0
    private var passengerStartTime: String? = null
    var pubSoure: String = ""
    private var newSource: String? = null
    private var orderId: String = ""
    private var journeyId: String? = null
    private var planStartTime: String? = null
    private var thanksFeeFrom: String? = null
    private var agentMobileNum: String? = null

    private fun submitPassenger() {
        // A null config leaves every limit below on its fallback.
        val config = MainConfigMgr.getMainConfig(context)
        val endPoint = endAddress
        val startPoint = startAddress
        // Straight-line distance in whole metres between the two points, not the route length. A
        // missing or unparsable coordinate becomes 0.0, and a missing address makes the distance
        // 0.
        val distance = if (endPoint != null && startPoint != null) {
            (AMapUtils.calculateLineDistance
            (LatLng((endPoint.lat ?: "0.0").parseDouble(0.0), (endPoint.lon ?: "0.0").parseDouble(0.0)),
                    LatLng((startPoint.lat ?: "0.0").parseDouble(0.0), (startPoint.lon ?: "0.0").parseDouble(0.0)))).toInt()
        } else {
            0
        }
        // Without a configured minimum the bound is -1, so no distance is rejected here, including
        // the 0 from a missing address. With a minimum of 0 or more, a distance of 0 is rejected.
        if (distance <= (config?.preOrderConfigInfo?.paxConfig?.minDistance ?: -1)) {
            context.showToast(config?.preOrderConfigInfo?.paxConfig?.textOfMinDistance
                    ?: getString(R.string.hitch_start_end_nearly))
            return
        } else if (distance > (config?.preOrderConfigInfo?.paxConfig?.maxDistance
                        ?: Int.MAX_VALUE)) {
            context.showToast(config?.preOrderConfigInfo?.paxConfig?.textOfMaxDistance
                    ?: getString(R.string.hitch_passenger_start_end_too_long))
            return
        }

        //首次发单埋点
        if (!HitchSp.getPassengerSp().paxFirstPublishOrder) {
            HitchSourceUbtLogValues.SOURCE_PASSENGER_CREATE_ORDER_FIRST.onEvent(context)
            HitchSp.getPassengerSp().paxFirstPublishOrder = true
        }
        ubtTest()
        //去发布
        val isNewPublish = orderId.isEmpty()
        // Republish only for an existing order, and not when pubSoure is "8" or when pubSoure is
        // "2" with newSource "6" or "3". Those cases go through the pre-order path even when
        // orderId is set.
        if (!isNewPublish &&
                ("2" != pubSoure || ("6" != newSource && "3" != newSource)) &&
                "8" != pubSoure) {
            // The request is built inside the coroutine, so it reads the address, price and time
            // fields as they are when the coroutine runs.
            coroutine.launch {
                view.hideKeyboard()
                val request = HitchRouteRePublishPassengerRequest()
                request.startLon = startAddress?.lon ?: ""
                request.startLat = startAddress?.lat ?: ""
                request.startLongAddr = startAddress?.longAddress ?: ""
                request.startShortAddr = startAddress?.shortAddress ?: ""
                request.startCityCode = startAddress?.cityCode ?: ""
                request.startAdCode = startAddress?.adCode ?: ""
                request.startPoiId = startAddress?.poiId ?: ""
                request.startIsRecommend = startAddress?.recommend ?: false
                request.startAdName = startAddress?.adName ?: ""
                request.startBizArea = startAddress?.bizArea ?: ""
                request.endLon = endAddress?.lon ?: ""
                request.endLat = endAddress?.lat ?: ""
                request.endLongAddr = endAddress?.longAddress ?: ""
                request.endShortAddr = endAddress?.shortAddress ?: ""
                request.endCityCode = endAddress?.cityCode ?: ""
                request.endAdCode = endAddress?.adCode ?: ""
                request.endPoiId = endAddress?.poiId ?: ""
                request.endAdName = endAddress?.adName ?: ""
                request.endBizArea = endAddress?.bizArea ?: ""
                request.passengerPrice = passengerPrice
                request.comfortType = carpoolType
                request.poolStatus = getPoolStatus()
                request.passengerCount = peopleCount
                request.commentContent = getCommentContent()
                request.planStartTime = planStartTime
                request.thanksFee = getThanksFee()
                request.agreeProtocol = 1
                // The same orderId is sent as both the old journey guid and the old order guid.
                request.oldPaxJourneyGuid = orderId
                request.oldPaxOrderGuid = orderId
                // The signature covers only the two short addresses and is computed after they are
                // set above.
                request.addrSign = signParam(request.startShortAddr, request.endShortAddr)
                request.thanksFeeType = thanksFeeFrom
                // Any non-zero thanks fee shown in the view marks the trip as using a highway.
                request.hasThroughHighway = !(view.getThanksFee() == 0f)
                request.agentCall = isAgentCall
                request.agentMobile = agentMobileNum
                request.startPlanStartTime = passengerStartTime
                request.endPlanStartTime = passengerEndTime
                val routePublishResponse = HitchPassengerRepo.getRouteRePublish(request, this@HitchPublishPassengerMainPresenterImpl)
                if (routePublishResponse.isSuccess) {
                    passengerPublishSuccess(routePublishResponse.data as PassengerOrderDetail)
                } else {
                    passengerPublishFail(routePublishResponse.code, routePublishResponse.msg)
                }
            }
        } else {
            coroutine.launch {
                view.hideKeyboard()
                val request = HitchRoutePublishPassengerRequest()
                request.startLon = startAddress?.lon ?: ""
                request.startLat = startAddress?.lat ?: ""
                request.startLongAddr = startAddress?.longAddress ?: ""
                request.startShortAddr = startAddress?.shortAddress ?: ""
                request.startCityCode = startAddress?.cityCode ?: ""
                request.startAdCode = startAddress?.adCode ?: ""
                request.startPoiId = startAddress?.poiId ?: ""
                request.startIsRecommend = startAddress?.recommend ?: false
                request.startAdName = startAddress?.adName ?: ""
                request.startBizArea = startAddress?.bizArea ?: ""
                request.endLon = endAddress?.lon ?: ""
                request.endLat = endAddress?.lat ?: ""
                request.endLongAddr = endAddress?.longAddress ?: ""
                request.endShortAddr = endAddress?.shortAddress ?: ""
                request.endCityCode = endAddress?.cityCode ?: ""
                request.endAdCode = endAddress?.adCode ?: ""
                request.endPoiId = endAddress?.poiId ?: ""
                request.endAdName = endAddress?.adName ?: ""
                request.endBizArea = endAddress?.bizArea ?: ""
                request.passengerPrice = passengerPrice
                request.comfortType = carpoolType
                request.poolStatus = getPoolStatus()
                request.passengerCount = peopleCount
                request.commentContent = getCommentContent()
                request.planStartTime = planStartTime
                request.thanksFee = getThanksFee()
                request.agreeProtocol = 1
                request.addrSign = signParam(request.startShortAddr, request.endShortAddr)
                request.journeyLineId = journeyId
                //地址类型为0时传-1
                request.startAddrType = if (startAddress?.addrType == 0) {
                    -1
                } else {
                    (startAddress?.addrType ?: -1)
                }
                request.endAddrType = if (endAddress?.addrType == 0) {
                    -1
                } else {
                    (endAddress?.addrType ?: -1)
                }
                request.hasThroughHighway = !(view.getThanksFee() == 0f)
                request.agentCall = isAgentCall
                request.agentMobile = agentMobileNum
                request.startPlanStartTime = passengerStartTime
                request.endPlanStartTime = passengerEndTime
                // Source "5" maps to action type 4, and "20"/"21" send their own number (20 or
                // 21). For other sources actionType keeps the request's default.
                if (pubSoure == "5") {
                    request.actionType = 4
                } else if (pubSoure == "20" || pubSoure == "21") {
                    request.actionType = pubSoure.parseInt(4)
                }
                request.thanksFeeType = thanksFeeFrom
                request.currentInitTime = currentInitTime
                // Configured values take precedence. Without config the earliest start is 15
                // inner-city and 45 cross-city, and the start-time window is 3 days inner-city and
                // 7 days cross-city.
                request.innerCityEarliestStartTime = config?.preOrderConfigInfo?.paxConfig?.innerCityEarliestStartTime
                        ?: DEFAULT_INNER_CITY_EARLIEST_START_TIME
                request.crossCityEarliestStartTime = config?.preOrderConfigInfo?.paxConfig?.crossCityEarliestStartTime
                        ?: DEFAULT_CROSS_CITY_EARLIEST_START_TIME
                request.innerPlanStartTimeDaysInterval = config?.preOrderConfigInfo?.paxConfig?.innerPlanStartTimeDaysInterval
                        ?: DEFAULT_INNER_CITY_START_TIME_DAYS
                request.crossPlanStartTimeDaysInterval = config?.preOrderConfigInfo?.paxConfig?.crossPlanStartTimeDaysInterval
                        ?: DEFAULT_CROSS_CITY_START_TIME_DAYS
                // A new order carries adSource. An existing order that reaches this branch is
                // linked through oldPaxOrderGuid instead.
                if (TextUtils.isEmpty(orderId)) {
                    request.adSource = adSource()
                } else {
                    request.oldPaxOrderGuid = orderId
                }
                val routePublishResponse = HitchPassengerRepo.passengerPreOrder(request, this@HitchPublishPassengerMainPresenterImpl)
                // A success without data is handled as a failure, and a null message is sent as
                // "".
                if (routePublishResponse.isSuccess && routePublishResponse.data != null) {
                    passengerPublishSuccess(routePublishResponse.data as PassengerOrderDetail)
                } else {
                    passengerPublishFail(routePublishResponse.code, routePublishResponse.msg ?: "")
                }
                // The exposure is logged after either outcome, with the response code and message.
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_PREORDER,
                        "code" to "${routePublishResponse.code}",
                        "errorMessage" to (routePublishResponse.msg ?: ""))
            }
        }
    }
}
