package com.cytavel.corebundle.utils

import android.content.Context
import com.cheyaoshi.cknetworking.utils.NetworkUtil

/**
 * Whether the device has a network connection.
 */
object NetUtils {

    @JvmStatic
    fun isNetConnected(context: Context?): Boolean = NetworkUtil.isNetworkConnected(context)

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = NetworkUtil.isNetworkConnected(context)
}
