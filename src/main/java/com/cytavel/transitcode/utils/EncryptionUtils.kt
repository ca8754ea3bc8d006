/*
 * Hashes the string's UTF-8 bytes with SHA-1 and returns the 20-byte digest as a 40-character
 * lowercase hex string.
 */
package com.cytavel.transitcode.utils

import java.security.MessageDigest

fun sha1Hex(data: String): String {
    val sha1 = MessageDigest.getInstance("SHA1")
    sha1.update(data.toByteArray())
    val sb = StringBuffer()
    val digest = sha1.digest()
    for (digestIndex in digest.indices) {
        var value = digest[digestIndex].toInt()
        // Bytes are signed, so -1 becomes 255, and values below 16 get a leading zero so that each
        // byte yields two hex digits, e.g. 10 gives "0a".
        if (value < 0) {
            value += 256
        }
        if (value < 16) {
            sb.append("0")
        }
        sb.append(Integer.toHexString(value))
    }
    return sb.toString()
}
