/*
 * Sends tracking events for the recommended pick-up point feature to HiUBT. The UI click and
 * exposure events are built with an app page name taken from an integer page type, while the
 * timing and load reports go out as APM-style points. Every method builds one event, fills its
 * business info or properties, and tracks it once, so no state is kept between calls. Only
 * recommendExpose works asynchronously; all the others track on the calling thread.
 */
package com.cytavel.recommend.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.recommend.model.IRecommendPoi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

object RecommendUbt {

    /**
     * Page types other than 1, 2 and 6 map to an empty page name, and the event is still sent.
     */
    private fun pageTypeToName(pageType: Int): String {
        return when (pageType) {
            1 -> "pax_homepage_new"
            2 -> "ecoexpress_ck_homepage"
            6 -> "app_homepage_new"
            else -> ""
        }
    }

    /**
     * A null poi sends nothing; otherwise the map coordinates and the POI's address and id are
     * attached to the click event.
     */
    fun reportMoveFromRecommended(poi: IRecommendPoi?,pageType:Int){
        poi?.run {
            HiUBT.getInstance().track(
                ClickButtonEvent(
                    "hitch",
                    pageTypeToName(pageType),
                    "move_from_recommended_starting_point"
                ).apply {
                    putBusinessInfo("lat", mapLat)
                    putBusinessInfo("lon", mapLon)
                    putBusinessInfo("", shortAddr)
                    putBusinessInfo("", poiId)
                }
            )
        }
    }

    /**
     * Fire-and-forget: with Dispatchers.Unconfined the coroutine begins on the caller's thread and
     * runs up to the track call there, and the caller never waits for it or sees its errors. The
     * mapBusiness value goes through the same page-type mapping as pageType does elsewhere.
     */
    fun recommendExpose(ubtRecommendSpots: List<com.cytavel.mapbundle.recommend.model.RecommendUbt>, mapBusiness: Int) {
        GlobalScope.launch(Dispatchers.Unconfined) {
            val event = coroutineScope {
                ExposeEvent(
                    "hitch",
                    pageTypeToName(mapBusiness),
                    "recommended_starting_point",
                    "recommended_starting_point",
                    1
                ).apply {
                    // The whole list is serialized into one field, and a null result from toJson
                    // becomes an empty string.
                    putBusinessInfo("display_point", JsonUtils.toJson(ubtRecommendSpots).orEmpty())
                }
            }
            HiUBT.getInstance().track(event)
        }
    }



    /**
     * run returns the event that was built, or null when poi is null, and also then tracks only a
     * non-null event, so a null poi sends nothing.
     */
    fun reportMapOperation(poi: IRecommendPoi?,pageType:Int) {
        poi?.run {
            ClickButtonEvent(
                "hitch",
                pageTypeToName(pageType),
                "map_operation"
            ).apply {
                putBusinessInfo("lon", mapLon)
                putBusinessInfo("lat", mapLat)
                putBusinessInfo("", shortAddr)
                putBusinessInfo("", poiId)
                putBusinessInfo("", lon)
                putBusinessInfo("", lat)
            }
        }?.also {
            HiUBT.getInstance().track(it)
        }
    }



    /**
     * Convenience form that sends both location counters as 0.
     */
    fun reportRecommendTiming(
        recommendTime: Int,
        pageType: Int,
        mapRecommendTime: Int,
        locationTime: Long,
        resultTime: Long,
        startTime: Long
    ) {
        reportRecommendTimingDetail(
            recommendTime, pageType, mapRecommendTime, locationTime, resultTime, startTime, 0, 0
        )
    }

    /**
     * The two durations are divided by 1000 and clamped at zero; for example, a recommendTime of
     * 2500 is sent as 2.5, and -300 becomes 0.0. The mapLocationSuccess and mapLocationFailure
     * parameters are accepted here but are not written into the event.
     */
    fun reportRecommendTimingDetail(
        recommendTime: Int,
        pageType: Int,
        mapRecommendTime: Int,
        locationTime: Long,
        resultTime: Long,
        startTime: Long,
        mapLocationSuccess: Int,
        mapLocationFailure: Int
    ) {
        var realRecommendTime = recommendTime/1000.0

        if(realRecommendTime<0){
            realRecommendTime = 0.0
        }

        var realMapRecommendTime = mapRecommendTime /1000.0
        if(realMapRecommendTime<0){
            realMapRecommendTime = 0.0
        }
        HiUBT.getInstance().track(
            ExposeEvent(
                "ecoexpress",
                "component_default_page",
                "ecoexpress_recommendpoint_timelenth",
                "ecoexpress_recommendpoint_timelenth",
                1
            ).apply {
                putBusinessInfo("locationsuccess_timelength", realRecommendTime)
                putBusinessInfo("pagetype", pageType)
                putBusinessInfo("maplocationsuccess_timelength", realMapRecommendTime)
                putBusinessInfo("locationTime", locationTime.toString())
                putBusinessInfo("resultTime", resultTime.toString())
                putBusinessInfo("startTime", startTime.toString())
                // Each raw timestamp is sent under two keys, the plain one and the "Org" one.
                putBusinessInfo("locationOrgTime", locationTime.toString())
                putBusinessInfo("resultOrgTime", resultTime.toString())
                putBusinessInfo("startOrgTime", startTime.toString())
            }
        )
    }

    /**
     * Unlike the timing report, the durations here stay whole integers, with no division by 1000,
     * and are sent as strings.
     */
    fun reportRecommendLoad(
        pageType: Int,
        locationTime: Long,
        resultTime: Long,
        startTime: Long,
        recommendLoadRt: Int,
        recommendLocationRt: Int,
        result: Int,

    ){
        // A negative input is clamped to 0, so -5 is reported as "0".
        var realRecommendLoadRt = recommendLoadRt
        if(realRecommendLoadRt<0){
            realRecommendLoadRt = 0
        }
        var realRecommendLocationRt = recommendLocationRt
        if(realRecommendLocationRt<0){
            realRecommendLocationRt = 0
        }
        HiUBT.getInstance().track(BasePointUbtEvent("apm_map_recommend", "ecoexpress").apply {
                addProperty("recommendLoadRt",realRecommendLoadRt.toString())
                addProperty("recommendLocationRt",realRecommendLocationRt.toString())
                addProperty("pagetype",pageType)
                addProperty("result",result.toString())
                addProperty("locationTime",locationTime.toString())
                addProperty("resultTime",resultTime.toString())
                addProperty("startTime",startTime.toString())
                addProperty("locationOrgTime",locationTime.toString())
                addProperty("resultOrgTime",resultTime.toString())
                addProperty("startOrgTime",startTime.toString())
            }
        )

    }

    /**
     * Reports one hot-spot request with its raw start and end values and their difference.
     */
    fun reportHotSpot(
        sceneFrom:Int,
        actionFrom:Int,
        startTimeLength:Long,
        endTimeLength:Long,
        result:Int
    ){

        HiUBT.getInstance().track(
            BasePointUbtEvent(
                "apm_map_hot_spot",
            "ecoexpress").apply {
                addProperty("sceneFrom",sceneFrom)
                addProperty("actionFrom",actionFrom)
                addProperty("startTimeLength",startTimeLength.toString())
                addProperty("endTimeLength",endTimeLength.toString())
                // The difference is divided by 1000 as a Double; a start of 1000 and an end of
                // 3500 give "2.5", and when end comes before start the result is negative, since
                // no clamp is applied.
                addProperty("",((endTimeLength-startTimeLength).toDouble()/1000).toString())
                addProperty("result",result)
                addProperty("startOrgTime",startTimeLength.toString())
                addProperty("endOrgTimeLength",endTimeLength.toString())
            }
        )

    }

    /**
     * 推荐点异常反馈打点
     */
    fun reportFeedbackError(errorCode:Int?=null,exception:Int,currPos:HLLatLonPoint) {
        HiUBT.getInstance().track(
            ExposeEvent(
                "ecoexpress",
                "component_default_page",
                "ecoexpress_recommendpoint_feedback",
                "ecoexpress_recommendpoint_feedback",
                1
            ).apply {
                // errorcode is added only when a code was passed; exception and the current
                // position are always sent.
                errorCode?.run {
                    putBusinessInfo("errorcode", errorCode)
                }
                putBusinessInfo("exception", exception)
                putBusinessInfo("current_lon",currPos.lng)
                putBusinessInfo("current_lat",currPos.lat)
            }
        )
    }
    /**
     * start_ad_type is always "3", whatever arguments are passed.
     */
    fun reportAddressType(start:String,end:String){
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "ecoexpress",
                "component_default_page",
                "ecoexpress_addressType"
            ).apply {
                putBusinessInfo("start_ad_type","3")
                putBusinessInfo("start_lat",start)
                putBusinessInfo("start_lon",end)
            }
        )
    }

}
