/*
 * Reads a String from the "url" entry of nativeContext, passes it through
 * TrustScoreManager.buildUrl, trims the result and opens it with WebStarter.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hitch.business.userpage.trustscore.TrustScoreManager
import kotlinx.coroutines.CoroutineScope

/**
 * Opens the credit page passed as "url" in a web view.
 */
class PlatformCreditHomeHandler : IHitchFlutterUrlHandler {
    override fun handle(context: Context, coroutineScope: CoroutineScope, url: String, nativeContext: Map<String, Any>?, isFinishActivity: Int, complete: Map<String, Any>?): Boolean {
        val webUrl = nativeContext?.get("url") as? String
        if (webUrl != null) {
            WebStarter.with(context)
                .setUrl(TrustScoreManager(context).buildUrl(webUrl).trim())
                .start()
        }
        // Returns true even when "url" is missing or is not a String, in which case no page opens.
        return true
    }
}
