package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.dbbundle.accessor.DBAccessor

/** Key (after the user's id) under which the passenger's last chosen fare option is kept. */
const val HITCH_SELECT_SKU_TYPE = "hitch_select_sku_type"

/** Small key-value stores of the publish page, kept in the app's preferences. */
object HitchEasyKV {

    private const val PUBLISH_TYPE_STORE = "hitch_easy_kv_publish_type"

    /** A store of int values under string keys. */
    class EasyKv internal constructor(private val prefs: SharedPreferences) {
        fun get(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

        fun put(key: String, value: Int) {
            prefs.edit().putInt(key, value).apply()
        }
    }

    /** The store of the passenger's publish choices (fare option type), or null without a context. */
    fun getPublishTypeEasyKv(context: Context?): EasyKv? =
        context?.applicationContext?.getSharedPreferences(PUBLISH_TYPE_STORE, Context.MODE_PRIVATE)?.let { EasyKv(it) }
}

/** What the publish page needs to know of the signed-in user. */
object OpenGlobalUtils {
    /** The signed-in user's id ("" when nobody is signed in). */
    val userNewId: String
        get() = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
}
