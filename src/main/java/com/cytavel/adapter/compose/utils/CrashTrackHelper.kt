/*
 * Holds global state shared across the package. debug makes onException rethrow instead of
 * printing, apmCallBack receives CLog events, and setCrashCallBack wraps a lambda as the
 * CrashCallBack.
 */
package com.cytavel.adapter.compose.utils

object CrashTrackHelper {

    var debug: Boolean = false

    var apmCallBack: (String, HashMap<String, String>) -> Unit = ApmTrackCallBack()

    internal var crashCallBack: CrashCallBack? = null

    fun onException(e: Exception) {
        if (debug) {
            throw e
        } else {
            e.printStackTrace()
        }
    }

    fun setCrashCallBack(loader: (String, HashMap<String, String>) -> Unit) {
        crashCallBack = object : CrashCallBack {
            override fun track(key: String, map: HashMap<String, String>) {
                loader.invoke(key, map)
            }

        }
    }
}
