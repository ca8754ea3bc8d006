package com.cytavel.middleware.tablibrary.helper

import android.content.Context
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.google.gson.Gson

/**
 * The last tab configuration (so the tab bar starts as it was left) and the marketing contents
 * already shown once (by guid), in the app's preferences.
 */
object TabCacheHelper {
    private const val SP_NAME = "sp_register_tab"
    private const val KEY_TAB_INFO = "tab_info"
    private const val KEY_SHOWN = "shown_guids"
    private val gson = Gson()

    private fun sp(context: Context) = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun saveTabInfo(context: Context, entity: TabInfoEntity) {
        sp(context).edit().putString(KEY_TAB_INFO, gson.toJson(entity)).apply()
    }

    fun getTabInfo(context: Context): TabInfoEntity? {
        val json = sp(context).getString(KEY_TAB_INFO, null) ?: return null
        return try {
            gson.fromJson(json, TabInfoEntity::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /** Whether the content with this guid has been shown once already. */
    fun hasShown(context: Context, guid: String?): Boolean =
        guid != null && sp(context).getStringSet(KEY_SHOWN, emptySet())!!.contains(guid)

    /** Marks the content with this guid as shown. */
    fun updateCache(context: Context, guid: String?) {
        if (guid == null) return
        val shown = HashSet(sp(context).getStringSet(KEY_SHOWN, emptySet())!!)
        if (shown.add(guid)) sp(context).edit().putStringSet(KEY_SHOWN, shown).apply()
    }
}
