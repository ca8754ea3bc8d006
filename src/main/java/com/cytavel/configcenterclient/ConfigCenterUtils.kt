package com.cytavel.configcenterclient

import java.security.MessageDigest

object ConfigCenterUtils {

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    @JvmStatic
    fun md5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
