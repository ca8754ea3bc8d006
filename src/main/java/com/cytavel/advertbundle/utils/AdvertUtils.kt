package com.cytavel.advertbundle.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import com.blankj.utilcode.util.Utils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils

/** Tracking of the advert module. */
object AdUbtUtils {

    /** A custom event [name] of [category] with its [params]. */
    @JvmStatic
    fun onEvent(category: String, name: String, params: Map<String, String>?) {
        HiUBT.getInstance().track(CustomUbtEvent(name, category).putAllBusinessInfo(params ?: emptyMap<String, String>()))
    }

    /** A click of [buttonId] on [pageId]. */
    @JvmStatic
    fun trackEvent(category: String, pageId: String, buttonId: String, params: Map<String, String>?) {
        HiUBT.getInstance().track(
            ClickButtonEvent(category, pageId, buttonId).putAllBusinessInfo(params ?: emptyMap<String, String>())
        )
    }

    /** An exposure of [contentId] in [moduleId] on [pageId]. */
    @JvmStatic
    fun trackEvent(category: String, pageId: String, moduleId: String, contentId: String, params: Map<String, String>?) {
        HiUBT.getInstance().track(
            ExposeEvent(category, pageId, moduleId, contentId, 1).putAllBusinessInfo(params ?: emptyMap<String, String>())
        )
    }
}

/** Links of advert pages. */
object AdvertH5Helper {

    /** [url] with the query parameter [key]=[value] added (null stays null). */
    @JvmStatic
    fun appendParam(url: String?, key: String, value: String): String? {
        if (url.isNullOrEmpty()) return url
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString()
    }
}

/** Whether a context can still show something. */
object ContextUtils {

    @JvmStatic
    fun isContextAlive(context: Context?): Boolean {
        var current = context
        while (current is ContextWrapper && current !is Activity) current = current.baseContext
        val activity = current as? Activity ?: return context != null
        return !activity.isFinishing && !activity.isDestroyed
    }
}

/** Objects the advert module keeps between runs (JSON in its own preferences file). */
object PreferenceUtil {

    private const val SP_NAME = "sp_advert_cache"

    private fun handle(): SPHandle = SPHandle.getInstance(Utils.getApp(), SP_NAME)

    @JvmStatic
    fun putObject(key: String, value: Any?) {
        if (value == null) handle().remove(key) else handle().put(key, JsonUtils.toJson(value))
    }

    @JvmStatic
    fun <T> getObject(key: String, clazz: Class<T>): T? =
        handle().getString(key, null)?.let { JsonUtils.fromJson(it, clazz) }
}
