package com.cytavel.startupprotect.protection

import android.util.Log

/** Keeps the last messages of what went wrong around a protected start, for the crash record. */
object StartupProtectionTracer {
    private const val MAX = 20
    private val messages = ArrayDeque<String>()

    @JvmStatic
    @Synchronized
    fun trace(message: String?) {
        val m = message ?: return
        Log.w("StartupProtection", m)
        if (messages.size == MAX) messages.removeFirst()
        messages.addLast(m)
    }

    @JvmStatic
    @Synchronized
    fun getTraces(): List<String> = messages.toList()
}
