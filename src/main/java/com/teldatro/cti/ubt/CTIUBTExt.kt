/*
 * Builds a UBT event lazily inside try and tracks it through HiUBT. Any Exception thrown while
 * building or tracking is printed and swallowed, so tracking never propagates to the caller.
 */
package com.teldatro.cti.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent

/**
 * 上报埋点事件，异常时只打印堆栈
 */
inline fun <reified T : BaseUbtEvent> ubt(f: () -> T) {
    try {
        HiUBT.getInstance().track(f())
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Same handling, restricted to BasePointUbtEvent subtypes.
 */
inline fun <reified T : BasePointUbtEvent> ubtWithPoint(f: () -> T) {
    try {
        HiUBT.getInstance().track(f())
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
