package com.cytavel.transitcode.utils

import android.content.Context
import com.jingyao.freight.R

/** Where the user grants the launcher-shortcut permission. */
object TransitPermissionUtils {

    /** The settings path that holds the shortcut permission, for the add-shortcut prompt. */
    fun getPermissionSettingTip(context: Context): String =
        context.getString(R.string.transit_short_cut_permission_path)
}
