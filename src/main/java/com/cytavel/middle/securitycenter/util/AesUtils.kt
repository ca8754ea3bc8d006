package com.cytavel.middle.securitycenter.util

import com.cytavel.hitchplatform.data.AesUtils as GatewayAes

/**
 * AES of the safety centre's private data (phone numbers, contact lists) as the hitch gateway reads it: the gateway's
 * key and IV, CBC, Base64 on the wire. Null in (or a text that cannot be decrypted) gives null out.
 */
object AesUtils {

    @JvmStatic
    fun encrypt(content: String?): String? = GatewayAes.encryptCbcMode(content)

    @JvmStatic
    fun decrypt(content: String?): String? = GatewayAes.decryptCbcMode(content)
}
