/*
 * Builds and shows the trip share sheet and handles the channel picked in it. shareRoute chooses
 * passenger or driver wording from businessType and prepares two ShareInfo payloads with the same
 * title, text, image and link. It attaches both to a RouteShareView, which is either shown
 * directly or found inside an AgentCallRouteShareView when agent calling applies. On a channel
 * click the sheet is dismissed, one channel sends the SMS text, and the click is logged to two or
 * three tracking events.
 */
package com.cytavel.hitch.business.share

import android.content.Context
import com.cheyaoshi.ckshare.ShareInfo
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.hitch.business.share.model.entity.ShareConfigInfo
import com.cytavel.hitch.business.share.view.AgentCallRouteShareView
import com.cytavel.hitch.business.share.view.RouteShareView
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.toJson
import com.jingyao.freight.R
import org.jetbrains.anko.sendSMS

const val driverType = 0
const val passengerType = 1
/**
 * 分享行程，businessType 为 1 时按乘客分享，否则按司机分享
 *
 */
fun Context.shareRoute(
    shareConfig:ShareConfigInfo,
    businessType: Int = 2,
    plateNum:String = "",
    driverName: String = "",
    passengerNum:Int = 0,
    passengerGuid:String = "",
    orderStatus:Int = 0,
    agentCallFlag:Int = 0
){
    // Only businessType 1 counts as passenger; the default 2 and any other value take the driver
    // wording, which uses the passenger count instead of plate and driver name.
    val title = if(businessType == passengerType){
        getString(R.string.hitch_passenger_share_wx_title,plateNum,driverName)
    }else{
        getString(R.string.hitch_driver_share_wx_title,passengerNum)
    }
    val shareImageUrl = shareConfig.picture
    val content = getString(R.string.hitch_share_wx_content)
    val shareHtmlUrl = shareConfig.domain
    val shareInfo = ShareInfo().apply {
        shareType = 1100
        this.title = title
        desc = content
        imageUrl = shareImageUrl
        shareUrl = shareHtmlUrl
        // Mini-program fields are set only for a passenger share, and only when both id and path
        // are non-empty; the type depends on whether the environment is "pro".
        if(shareConfig.miniProgramPath.isNotEmpty()&&shareConfig.miniProgramId.isNotEmpty()&&businessType == passengerType){
            miniProgramUserName = shareConfig.miniProgramId
            miniProgramType = if(HitchComponent.getEnvironment()=="pro") 0 else 2
            miniProgramPath = shareConfig.miniProgramPath
        }
    }
    // Second payload with the same content but a different shareType and no mini-program fields.
    val shareInfoF = ShareInfo().apply {
        shareType = 1001
        this.title = title
        desc = content
        imageUrl = shareImageUrl
        shareUrl = shareHtmlUrl
    }
    // The agent-call wrapper needs both the config flag and agentCallFlag == 1; the same test
    // later decides whether the journey share event is logged.
    val shareView = if(shareConfig.agentCall&&agentCallFlag == 1){
        AgentCallRouteShareView(this).apply {
            show(shareConfig.topTitle,shareConfig.mainTitle,shareConfig.subTitle)
        }.findViewById<RouteShareView>(R.id.routeShareView)
    }else{
        RouteShareView(this).apply {
            show()
        }
    }
    shareView.apply {
        // These are the channel codes that the click listener below maps for SMS and tracking.
        setShareType(listOf(1,7,3))
        addShareItemHandler(ShareCoreHandler(this@shareRoute,shareInfo))
        addShareItemHandler(ShareCoreHandler(this@shareRoute,shareInfoF))
        setOnShareClickListener { it, code ->
            dismiss()
            // The SMS text repeats the passenger or driver choice and appends the share domain as
            // the link.
            val content = if (businessType == passengerType) {
                getString(
                    R.string.hitch_passenger_share_sms_title,
                    plateNum,
                    driverName,
                    shareConfig.domain
                )
            } else {
                getString(
                    R.string.hitch_driver_share_sms_title,
                    passengerNum,
                    shareConfig.domain
                )
            }
            // Only code 7 sends an SMS, with an empty recipient; the other codes are only logged
            // here.
            if(it == 7){
                sendSMS("", content)
            }
            // The flagValue payload is the map serialized to JSON. Here codes 1, 3 and 7 map to
            // "1", "4" and "3", which differs from the mapping in both trackClick calls, and
            // unknown codes give an empty string.
            HitchUbt.onEvent(
                this@shareRoute,
                HitchClickUbtLogValues.CLICK_SAFE_CENTER_ORDER_SHARE,
                "flagType" to "remark",
                "flagValue" to hashMapOf<String, Any>(
                    "role" to businessType,
                    "pax_guid" to passengerGuid,
                    "order_status" to orderStatus,
                    "share_channel" to when(it){
                        1 -> "1"
                        3 -> "4"
                        7 -> "3"
                        else -> ""
                    }
                ).toJson()
            )
            //分享渠道点击埋点
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_SECURITY_CENTER_ORDER_SHARE_CHANNEL,
                "role" to businessType.toString(),
                "pax_journey_guid" to passengerGuid,
                "order_status" to orderStatus.toString(),
                "share_channel" to when(it){
                    // Codes 1, 3 and 7 map to "1", "3" and "2"; the journey share event below uses
                    // the same mapping.
                    1 -> "1"
                    3 -> "3"
                    7 -> "2"
                    else -> ""
                }
            )
            if(shareConfig.agentCall&&agentCallFlag == 1){
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_JOURNEY_SHARE,
                    "pax_journey_guid" to passengerGuid,
                    "order_status" to orderStatus.toString(),
                    "journey_share_channel" to when(it){
                        1 -> "1"
                        3 -> "3"
                        7 -> "2"
                        else -> ""
                    }
                )
            }
        }
    }
}
