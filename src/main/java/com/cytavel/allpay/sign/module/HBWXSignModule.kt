/*
 * Starts WeChat authorization for password-free payment. For the WeChat score channel it sends a
 * WXOpenBusinessView request that carries signData as the permission token. For any other channel
 * it sends a WXOpenBusinessWebview H5 request with signData as the pre-entrust id.
 * checkPrecondition first requires WeChat to be installed and, for the score channel only, a
 * minimum supported API level; if either check fails it reports -1001 to listener.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.sign.model.HBSignType
import com.jingyao.freight.R
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.HashMap

/**
 * @desc 微信授权免密支付签约
 */
class HBWXSignModule(var activity: Activity) : BaseSignModule() {

    /**
     * The API is created at construction with the configured app id, which is null when appConfig
     * is not loaded.
     */
    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(activity, InitDataHolder.appConfig?.wxAppId)

    override fun doSign() {
        val req: BaseReq
        if (signChannel == HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type) {
            val wxOpenReq = WXOpenBusinessView.Req()
            wxOpenReq.businessType = "wxpayScoreEnable"
            wxOpenReq.query = "apply_permissions_token=${signData}"
            wxOpenReq.extInfo = "{\"miniProgramType\": 0}"
            req = wxOpenReq
        } else {
            // 请求H5页面
            val wxWebReq = WXOpenBusinessWebview.Req()
            wxWebReq.businessType = 12
            val queryHashMap = HashMap<String, String>()
            queryHashMap["pre_entrustweb_id"] = signData
            wxWebReq.queryInfo = queryHashMap
            req = wxWebReq
        }

        // The boolean returned by sendReq is not checked, and this class never calls listener
        // after sending.
        wxApi.sendReq(req)
    }

    override fun checkPrecondition(): Boolean {
        val wxAppSigned = wxApi.isWXAppInstalled
        if (!wxAppSigned) {
            listener?.onFail(-1001, activity.getString(R.string.pay_wx_app_not_install))
            return false
        }
        val wxVersionCode = wxApi.wxAppSupportAPI
        if (signChannel == HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type) {
            // 微信版本号需不低于620889344
            if (wxVersionCode >= 620889344) {
                return true
            } else {
                listener?.onFail(-1001, activity.getString(R.string.pay_wx_app_version_low_tips))
                return false
            }
        } else {
            // Channels other than WeChat score only need WeChat to be installed.
            return super.checkPrecondition()
        }
    }

}
