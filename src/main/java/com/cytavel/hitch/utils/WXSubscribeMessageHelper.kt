package com.cytavel.hitch.utils

import android.app.Activity
import com.cytavel.allpay.init.InitDataHolder
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Asks WeChat to let the hitch official account send the user trip notices (a one-time subscribe message). The
 * answer comes back through WeChat's response broadcast. Nothing happens without WeChat.
 */
class WXSubscribeMessageHelper {

    companion object {
        /** Scene of the hitch trip notices. */
        const val SCENE_HITCH = 1000
    }

    fun subscribe(activity: Activity) {
        val api = WXAPIFactory.createWXAPI(activity, InitDataHolder.appConfig?.wxAppId)
        if (!api.isWXAppInstalled) return
        val req = SubscribeMessage.Req().apply {
            scene = SCENE_HITCH
            reserved = activity.packageName
        }
        api.sendReq(req)
    }
}
