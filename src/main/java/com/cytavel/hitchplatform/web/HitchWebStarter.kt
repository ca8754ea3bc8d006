package com.cytavel.hitchplatform.web

import android.content.Context
import com.cytavel.bundlelibrary.util.WebStarter

/**
 * Opens a hitch link: a web address in the app's web page, an app link through the router.
 */
object HitchWebStarter {

    @JvmStatic
    fun start(context: Context?, url: String?) {
        if (context == null || url.isNullOrBlank()) return
        WebStarter.with(context).setUrl(url).start()
    }

    /** Opens the web page for a result with requestCode (when the context is an activity). */
    @JvmStatic
    fun start(context: Context?, url: String?, requestCode: Int) {
        if (context == null || url.isNullOrBlank()) return
        WebStarter.with(context).setUrl(url).setRequestCode(requestCode).start()
    }

    /** Opens the link; inWhiteList (whether it is a configured H5 address) needs no other handling here. */
    @JvmStatic
    fun start(context: Context?, url: String?, inWhiteList: Boolean) {
        start(context, url)
    }
}
