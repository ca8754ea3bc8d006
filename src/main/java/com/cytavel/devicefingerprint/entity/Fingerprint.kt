package com.cytavel.devicefingerprint.entity

/**
 * A device fingerprint: a stable hash of the device's values, and when it was made.
 */
class Fingerprint(private val fingerprint: String, val createTime: Long) {
    fun getFingerprint(): String = fingerprint
}
