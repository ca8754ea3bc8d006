/*
 * Shows a guide web page in a plain WebFragment and asks for message-subscription permission
 * through WXSubscribeMessageHelper. init attaches the fragment the same way as the hybrid activity
 * and calls subscribe once. It then registers two receivers: a system broadcast that triggers
 * subscribe again, and a local share broadcast that carries the subscription result. The result
 * receiver logs the response fields and shows a success or failure toast. onDestroy unregisters
 * both receivers, each through the manager it was registered with.
 */
package com.cytavel.hitch.hybrid.web

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cheyaoshi.ckshare.Constant
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.bundlelibrary.web.util.WebStatusBarUtils
import com.cytavel.hitch.utils.WXSubscribeMessageHelper
import com.cytavel.publicbundle.logger.Logger
import com.jingyao.freight.R

/**
 * 小程序跳转通知公众号指引
 */
class HitchWxGuideWebActivity : BaseActivity() {

    private val FRAGMENT_TAG = "TAG_HITCH_WX_GUIDE_FRAGMENT"

    override fun getContentView(): Int = R.layout.hitch_activity_common_web

    override fun init() {
        super.init()
        WebStatusBarUtils.initStatusBar(intent.extras, this)
        // A fragment restored under FRAGMENT_TAG is reused and refreshed with processBundle;
        // otherwise a new one takes the extras as its arguments.
        webFragment =
            supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as WebFragment?
        if (webFragment == null) {
            webFragment = WebFragment()
            webFragment!!.arguments = intent.extras
        } else {
            webFragment!!.processBundle(intent.extras)
        }
        if (webFragment != null) {
            supportFragmentManager.beginTransaction().replace(
                    R.id.root_view,
                    webFragment!!,
                    FRAGMENT_TAG
            ).commitNowAllowingStateLoss()
        }

        // Requests subscription as soon as the page opens; wxRegBroadcastReceiver repeats the
        // request on each matching broadcast.
        WXSubscribeMessageHelper().subscribe(this)
        // Registered on the activity context, so this receives system-wide broadcasts for this
        // action, and each one calls subscribe again.
        registerReceiver(wxRegBroadcastReceiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        // The result arrives only in-process through LocalBroadcastManager, under the share action
        // constant.
        LocalBroadcastManager.getInstance(this).registerReceiver(wxRespBroadcastReceiver,
            IntentFilter(Constant.RECEIVER_ACTION_SHARE)
        )
    }

    override fun onBackPressed() {
        if (webFragment != null && webFragment!!.isAdded) {
            // As in the hybrid activity, the fragment may consume the press before the activity
            // closes.
            if (webFragment!!.handleOnBack()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        WebStatusBarUtils.destroyStatusBar(this)
        unregisterReceiver(wxRegBroadcastReceiver)
        // registered with LocalBroadcastManager, so it must be unregistered there
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxRespBroadcastReceiver)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (webFragment != null) {
            webFragment!!.processBundle(intent.extras)
        }
    }

    private var webFragment: WebFragment? = null

    /**
     * lazy yields one instance per activity, so the same object is passed to register and to
     * unregister.
     */
    private val wxRegBroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                WXSubscribeMessageHelper().subscribe(this@HitchWxGuideWebActivity)
            }
        }
    }
    private val wxRespBroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Every field defaults to an empty string, so a null intent or a missing extra
                // still logs and falls through to the failure message.
                val templateId = intent?.getStringExtra("_wxapi_subscribemessage_resp_templateid") ?: ""
                val scene = intent?.getStringExtra("_wxapi_subscribemessage_resp_scene") ?: ""
                val action = intent?.getStringExtra("_wxapi_subscribemessage_resp_action") ?: ""
                val reserved = intent?.getStringExtra("_wxapi_subscribemessage_resp_reserved") ?: ""
                val openId = intent?.getStringExtra("_wxapi_baseresp_openId") ?: ""
                Logger.log("HitchWxGuideWebActivity", "onReceive")
                Logger.log("HitchWxGuideWebActivity", "action=$action")
                Logger.log("HitchWxGuideWebActivity", "templateId=$templateId")
                Logger.log("HitchWxGuideWebActivity", "scene=$scene")
                Logger.log("HitchWxGuideWebActivity", "openId=$openId")
                Logger.log("HitchWxGuideWebActivity", "reserved=$reserved")

                // Only the exact action "confirm" selects the success text; any other value,
                // including an empty one, selects the failure text.
                val show = if ("confirm" == action) "微信消息提醒授权成功" else "微信消息提醒授权失败"
                toast(show)
            }
        }
    }
}
