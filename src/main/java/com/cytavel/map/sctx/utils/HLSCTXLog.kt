package com.cytavel.map.sctx.utils

import android.util.Log

/** Debug log of the shared-trip map. */
object HLSCTXLog {
    @JvmStatic
    fun log(message: String) {
        Log.d("HLSCTX", message)
    }
}
