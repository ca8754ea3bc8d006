package com.cytavel.networking.utils

import android.content.Context

/**
 * Whether the device has a network connection.
 */
object NetworkUtil {

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean =
        com.cheyaoshi.cknetworking.utils.NetworkUtil.isNetworkConnected(context)
}
