package com.cytavel.platform.pages

import android.content.Context
import android.content.Intent
import com.cytavel.atlas.AppModule
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.sankuai.waimai.router.core.UriResult

/** A route that brings the home page up on one of its bottom tabs (by the tab's tag). */
abstract class HomeTabPage(private val tabTag: String) : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        openTab(request.context, tabTag, request.uri.toString())
        callback.onComplete(UriResult.CODE_SUCCESS)
    }

    companion object {
        /** Opens (or brings back) the home page and selects the tab; the uri goes along as the intent's data. */
        @JvmStatic
        fun openTab(context: Context, tabTag: String, uri: String?) {
            val intent = Intent(context, AppModule.PORTAL_ACTIVITY)
                .putExtra("bottomTab", tabTag)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (!uri.isNullOrEmpty()) intent.data = android.net.Uri.parse(uri)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
