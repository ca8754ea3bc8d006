package com.cytavel.magiccube

import android.content.Context
import android.util.LruCache
import com.cytavel.magiccube.model.StyleModel

/** Card templates by address, kept while the app runs; and the app context the cards run in. */
object StyleManager {
    @JvmStatic
    var context: Context? = null
        private set

    private val cache = LruCache<String, StyleModel>(64)

    @JvmStatic
    fun init(context: Context) {
        if (this.context == null) this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun put(url: String, model: StyleModel) {
        cache.put(url, model)
    }

    @JvmStatic
    fun get(url: String?): StyleModel? = url?.let { cache.get(it) }

    @JvmStatic
    fun clear() = cache.evictAll()
}
