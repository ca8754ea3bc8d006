package com.cytavel.networking.crypto.utils

/**
 * The dynamic request key in use: the key, its id, the device fingerprint it was issued for and when it expires
 * (milliseconds since the epoch).
 */
data class SecretChecker(
    val secretKey: String?,
    val keyId: String?,
    val fingerprint: String?,
    val expireTime: Long
) {
    fun isExpired(now: Long = System.currentTimeMillis()): Boolean = secretKey.isNullOrEmpty() || expireTime <= now
}
