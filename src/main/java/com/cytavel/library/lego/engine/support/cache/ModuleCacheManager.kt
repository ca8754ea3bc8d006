package com.cytavel.library.lego.engine.support.cache

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The cached modules of one page, kept as JSON in the app's preferences.
 */
class ModuleCacheManager(context: Context, private val pageKey: String) {

    private val prefs = context.applicationContext
        .getSharedPreferences("lego_module_cache", Context.MODE_PRIVATE)

    private val gson = Gson()

    /** The modules saved last time; null when there are none or they cannot be read. */
    val cachedModuleEntity: List<ModuleEntity>?
        get() {
            val json = prefs.getString(pageKey, null) ?: return null
            return try {
                gson.fromJson<List<ModuleEntity>>(json, object : TypeToken<List<ModuleEntity>>() {}.type)
            } catch (e: Exception) {
                null
            }
        }

    /** Keeps the modules that allow caching (needCache) for the next start. */
    fun save(modules: List<ModuleEntity>?) {
        val kept = modules?.filter { it.needCache == true }.orEmpty()
        prefs.edit().putString(pageKey, gson.toJson(kept)).apply()
    }

    fun clear() {
        prefs.edit().remove(pageKey).apply()
    }
}
