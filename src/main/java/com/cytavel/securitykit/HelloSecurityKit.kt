package com.cytavel.securitykit

import android.content.Context
import android.util.Base64
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.securitykit.net.SecurityKitNetClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Encrypts sensitive texts (e.g. a security password) before they are sent: with a public key the risk-control
 * gateway hands out for this device ([securityId]), RSA/ECB/PKCS1Padding, Base64. The gateway's key token goes with
 * the encrypted text, so the server knows which key to decrypt with.
 */
class HelloSecurityKit(private val activity: Context, private val securityId: String? = null) {

    private val scope = MainScope()

    fun encryptText(text: String, listener: OnSecurityInfoListener) {
        scope.launch {
            val response = SecurityKitNetClient.service()
                .getEncryptKey(SecurityKitNetClient.EncryptKeyRequest(securityId)).await()
            val key = response.data
            if (!response.isSuccess || key?.publicKey.isNullOrEmpty()) {
                listener.onFail(response.code.takeIf { it != 0 } ?: HiResponse.CODE_PARSE_ERROR, response.msg)
                return@launch
            }
            val encrypted = try {
                withContext(Dispatchers.Default) { encrypt(key!!.publicKey!!, text) }
            } catch (e: Exception) {
                listener.onFail(HiResponse.CODE_PARSE_ERROR, e.message)
                return@launch
            }
            listener.onSuccess(SecurityInfo().apply {
                kToken = key!!.kToken
                encryptList = listOf(encrypted)
            })
        }
    }

    private fun encrypt(publicKey: String, text: String): String {
        val spec = X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec))
        return Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
