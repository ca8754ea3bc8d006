package com.cytavel.hitch.flutter.handler

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * Opens what a Flutter page asked for by a hitch URL: [nativeContext] carries the page's parameters,
 * [isFinishActivity] > 0 asks for a result page, [complete] what to answer. True when the URL was handled.
 */
interface IHitchFlutterUrlHandler {
    fun handle(
        context: Context,
        coroutineScope: CoroutineScope,
        url: String,
        nativeContext: Map<String, Any>?,
        isFinishActivity: Int,
        complete: Map<String, Any>?
    ): Boolean
}
