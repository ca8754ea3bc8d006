/*
 * Router handler for the scanner. A logged-in user gets a deep-link page view reported and the old
 * or new scan activity opened; a logged-out user is sent to login instead.
 */
package com.cytavel.homepage

import android.content.Intent
import android.os.Bundle
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.platform.scan.internal.autoscan.PlatformScanActivity
import com.cytavel.platform.scan.v2.NewPlatformScanActivity
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest

class PlatformScanRouterHandler : HelloUriHandler() {

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        // With no account service registered nothing opens; callback.onComplete(200) runs in every
        // case.
        HelloRouter.getService(IAccountService::class.java)?.let {
            if (it.isLogin()) {
                addPageViewFromDeepLink(request)
                val context = request.context
                val bundle = request.getField(
                    Bundle::class.java,
                    "com.sankuai.waimai.router.activity.intent_extra"
                )
                // Only an explicit true for "newVersion" in the request's intent extras picks
                // NewPlatformScanActivity. A missing bundle or key gives null, so the older
                // activity opens.
                val useNewScan = bundle?.getBoolean("newVersion", false)
                val intent = Intent(
                    context,
                    if (true == useNewScan) NewPlatformScanActivity::class.java else PlatformScanActivity::class.java
                )
                // The new intent gets an empty Bundle, so incoming extras such as newVersion and
                // adSource are not passed on.
                intent.putExtras(Bundle())
                context.startActivity(intent)
            } else {
                it.startLogin(request.context)
            }
        }
        callback.onComplete(200)
    }

    /**
     * 从 deeplink intent 读取 adSource 参数上报 "APP_deeplink"。
     */
    private fun addPageViewFromDeepLink(request: HelloUriRequest) {
        val bundle = request.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra")
        val adSource = bundle?.getString("adSource")
        // Reports only a non-blank adSource, under the lowercase key "adsource".
        if (adSource.isNullOrBlank().not()) {
            UbtUtil.addPageView("APP_deeplink", "platform", mapOf("adsource" to adSource))
        }
    }

    override fun shouldHandle(request: HelloUriRequest): Boolean {
        return true
    }
}
