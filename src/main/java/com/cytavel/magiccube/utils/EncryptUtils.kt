package com.cytavel.magiccube.utils

import java.security.MessageDigest

object EncryptUtils {
    /** MD5 of [text] as lower-case hex; null for null text. */
    @JvmStatic
    fun encrypt(text: String?): String? {
        text ?: return null
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
