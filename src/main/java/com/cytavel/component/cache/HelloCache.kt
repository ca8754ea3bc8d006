package com.cytavel.component.cache

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.cytavel.component.cache.contract.HelloCacheDataSpace

/**
 * Small texts kept across starts, by key, in a data space of their own (each space is a file of
 * the app's private storage). [saveToFile] writes at once; [putString] may write in the background.
 */
object HelloCache {

    private fun prefs(space: HelloCacheDataSpace) =
        Utils.getApp().getSharedPreferences(space.spaceName, Context.MODE_PRIVATE)

    @JvmStatic
    fun saveToFile(key: String, space: HelloCacheDataSpace, value: String) {
        prefs(space).edit().putString(key, value).commit()
    }

    @JvmStatic
    fun putString(key: String, space: HelloCacheDataSpace, value: String) {
        prefs(space).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String, space: HelloCacheDataSpace, defaultValue: String): String =
        prefs(space).getString(key, defaultValue) ?: defaultValue
}
