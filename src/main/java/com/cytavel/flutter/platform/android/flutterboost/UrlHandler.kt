package com.cytavel.flutter.platform.android.flutterboost

import android.content.Context

/** Takes over the opening of pages by url (e.g. native pages a Flutter page links to). */
interface UrlHandler {
    /** True when [url] was handled here (then no Flutter page opens). */
    fun handleUrl(
        context: Context,
        url: String,
        nativeContext: Map<String, Any>?,
        isFinishActivity: Int,
        complete: Map<String, Any>?
    ): Boolean
}
