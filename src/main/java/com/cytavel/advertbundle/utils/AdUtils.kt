package com.cytavel.advertbundle.utils

import android.content.Context
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * Advert helpers: keeps the location-based advert settings that the server sends with the user's config, for the
 * advert requests that follow.
 */
object AdUtils {

    private const val SP_NAME = "sp_advert_lbs_info"
    private const val KEY_LBS_INFO = "lbs_info"
    private const val KEY_EV_LBS_INFO = "ev_lbs_info"

    /** A null or empty part removes what was kept for it. */
    @JvmStatic
    fun saveLbsInfo(context: Context, lbsInfo: Model?, evLbsInfo: Model?) {
        val handle = SPHandle.getInstance(context, SP_NAME)
        save(handle, KEY_LBS_INFO, lbsInfo)
        save(handle, KEY_EV_LBS_INFO, evLbsInfo)
    }

    @JvmStatic
    fun getLbsInfo(context: Context): String? = SPHandle.getInstance(context, SP_NAME).getString(KEY_LBS_INFO, null)

    @JvmStatic
    fun getEvLbsInfo(context: Context): String? = SPHandle.getInstance(context, SP_NAME).getString(KEY_EV_LBS_INFO, null)

    private fun save(handle: SPHandle, key: String, model: Model?) {
        if (model != null && !model.isEmpty()) {
            handle.put(key, JsonUtils.toJson(model))
        } else {
            handle.remove(key)
        }
    }
}
