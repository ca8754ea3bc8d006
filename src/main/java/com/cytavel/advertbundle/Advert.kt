package com.cytavel.advertbundle

import android.content.Context
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.bundlelibrary.util.WebStarter

/** Opens what an advert links to, tracking the opening. */
object Advert {

    /** Opens [starter]'s page from an advert on [context]. */
    @JvmStatic
    fun start(context: Context?, starter: WebStarter?) {
        if (context == null || starter == null) return
        AdUbtUtils.onEvent("marketing", "advert_open", mapOf("url" to (starter.url ?: "")))
        starter.start()
    }
}
