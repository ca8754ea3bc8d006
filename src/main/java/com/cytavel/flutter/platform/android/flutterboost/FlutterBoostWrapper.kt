package com.cytavel.flutter.platform.android.flutterboost

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Opening pages for Flutter pages: the registered [UrlHandler]s are asked first, then a Flutter
 * page opens. Native pages opened for a result hand it back through a [ResultConverter] kept under
 * the request's index.
 */
class FlutterBoostWrapper private constructor() {

    private val urlHandlers = mutableListOf<UrlHandler>()
    private val converters = LinkedHashMap<Int, ResultConverter>()
    private val results = LinkedHashMap<Int, Map<String, Any>>()
    private var nextIndex = REQUEST_BASE

    /** Keeps [converter] for a result to come; the index is the request code to use. */
    @Synchronized
    fun add(converter: ResultConverter): Int {
        val index = nextIndex++
        converters[index] = converter
        return index
    }

    @Synchronized
    fun remove(index: Int) {
        converters.remove(index)
    }

    /** The result a native page returned to the request [index], once (null when none came). */
    @Synchronized
    fun takeResult(index: Int): Map<String, Any>? = results.remove(index)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val converter = synchronized(this) { converters[requestCode] } ?: return
        val result = if (resultCode == Activity.RESULT_OK) converter.convertResult(data) else emptyMap()
        synchronized(this) { results[requestCode] = result }
    }

    /** Opens [url]: a registered handler's page, else a Flutter page with [params]. */
    fun openUrl(context: Context, url: String, params: Map<String, Any>?, requestCode: Int = 0): Boolean {
        val handlers = synchronized(this) { urlHandlers.toList() }
        if (handlers.any { it.handleUrl(context, url, params, 0, null) }) return true
        FlutterActivityOpenHelper.openActivity(context, FlutterHostActivity::class.java, url, params, requestCode)
        return true
    }

    companion object {
        private const val REQUEST_BASE = 0x4F00

        @JvmStatic
        val instance: FlutterBoostWrapper by lazy { FlutterBoostWrapper() }

        @JvmStatic
        fun registerUrlHandler(handler: UrlHandler) {
            synchronized(instance) {
                if (!instance.urlHandlers.contains(handler)) instance.urlHandlers.add(handler)
            }
        }
    }
}
