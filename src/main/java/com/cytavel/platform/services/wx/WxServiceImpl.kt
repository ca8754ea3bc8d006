package com.cytavel.platform.services.wx

import android.content.Context
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.platform.service.common.wxservice.IWXService
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat for the modules (router service IWXService): opens a mini program through the WeChat SDK
 * with the app's WeChat app id; nothing happens when WeChat is not installed.
 */
class WxServiceImpl : IWXService {

    override fun launchMiniProgram(context: Context, miniProgramId: String?, path: String?, miniProgramType: Int) {
        val api = WXAPIFactory.createWXAPI(context, InitDataHolder.appConfig?.wxAppId)
        if (!api.isWXAppInstalled) return
        val req = WXLaunchMiniProgram.Req().apply {
            userName = miniProgramId
            this.path = path
            this.miniprogramType = miniProgramType
        }
        api.sendReq(req)
    }
}
