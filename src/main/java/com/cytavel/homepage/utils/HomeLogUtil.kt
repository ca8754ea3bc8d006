/*
 * Debug and error logging through HiLogger that does nothing when HomeCache reports an empty env
 * tag; the arguments are joined into one message.
 */
package com.cytavel.homepage.utils

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.homepage.HomeCache

fun logDebug(tag:String,vararg params: Any?){
    if (HomeCache.isEnvTagEmpty()) return
    HiLogger.d(tag,buildMessage(params).toString())
}
/**
 * Error entries always use the tag homeError.
 */
fun logError(vararg params:Any?){
    if (HomeCache.isEnvTagEmpty()) return
    HiLogger.e("homeError",buildMessage(params).toString())
}

// 将参数依次拼接，每个参数后跟一个空格
private fun buildMessage(params: Array<out Any?>): StringBuilder {
    val builder = StringBuilder()
    for (param in params) {
        // A null argument appears as "null".
        builder.append(param.toString())
        builder.append(" ")
    }
    return builder
}

/** Logs a caught exception (as [logError] does). */
fun Throwable.logError() = logError(this)
