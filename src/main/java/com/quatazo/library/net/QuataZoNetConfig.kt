/*
 * Holds process-wide connectivity flags; both start true and are volatile, so writes from callback
 * threads reach other readers.
 */
package com.quatazo.library.net

import com.blankj.utilcode.util.NetworkUtils

object QuataZoNetConfig {
    @Volatile
    var isConnect : Boolean = true

    @Volatile
    var isAvailable : Boolean = true

    fun isAvailableAsync(callback: ((Boolean) -> Unit)){
        NetworkUtils.isAvailableAsync {
            // The flag is stored before the callback runs, so the callback sees the new value.
            isAvailable = it
            callback.invoke(it)
        }
    }
}
