package com.cytavel.httpdns.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * How long each resolved address is kept, and since when (for reports).
 */
object BeaconConfig {

    /** Default time an answer is kept, in milliseconds. */
    const val TTL_MILLIS = 5 * 60 * 1000L

    private val cachedAt = ConcurrentHashMap<String, Long>()

    internal fun remember(ip: String) {
        cachedAt[ip] = System.currentTimeMillis()
    }

    /** How long (ms) the address has been kept; 0 if it is not. */
    fun getCacheTime(ip: String?): Long {
        val at = ip?.let { cachedAt[it] } ?: return 0L
        return System.currentTimeMillis() - at
    }
}
