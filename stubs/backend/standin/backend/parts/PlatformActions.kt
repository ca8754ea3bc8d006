/*
 * Backend stand-in (see ../Backend.kt): the platform's generic actions that the app's start and sign-in send —
 * SMS code and login by phone, the user's city, the device-fingerprint config and device token, the secret key, and
 * the security kit's encryption keys (a key pair per request; [decrypt] reads what the app encrypted with it).
 * Answers are built from the request and the store: a login answers the phone it got and a session for it.
 */
package standin.backend.parts

import com.google.gson.JsonObject
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.Store

object PlatformActions : ActionSet {

    /** Code of a login whose SMS code is wrong or used. */
    const val WRONG_CODE = 1001

    override fun register(backend: Backend) {
        val store = backend.store

        // An SMS code for the phone; the store keeps it as the phone would show it.
        backend.on("user.account.sendCodeV2") { request ->
            val mobile = request.string("mobile")
            if (mobile.isNullOrBlank()) return@on Reply.fail(1, "请输入手机号")
            store.sendSmsCode(mobile)
            Reply.ok(JsonObject())
        }

        // Login by phone and the SMS code sent to it: the phone's account (made on first login) and a new session.
        backend.on("user.account.login") { request ->
            val mobile = request.string("mobile")
            if (mobile.isNullOrBlank()) return@on Reply.fail(1, "请输入手机号")
            if (!store.useSmsCode(mobile, request.string("code"))) return@on Reply.fail(WRONG_CODE, "验证码错误")
            val user = store.userByMobile(mobile)
            user.token = Store.newToken()
            request.string("cityCode")?.let { user.cityCode = it }
            request.string("adCode")?.let { user.adCode = it }
            Reply.ok(loginInfo(user))
        }

        // The user's city, kept on the account.
        backend.on("user.account.setUserCity") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            request.string("cityCode")?.let { user.cityCode = it }
            request.string("adCode")?.let { user.adCode = it }
            Reply.ok(null)
        }

        // Which device values the fingerprint is made of.
        backend.on("obtain.sdk.init.config") {
            Reply.ok(JsonObject().apply {
                addProperty("enable", true)
                add("items", Backend.gson.toJsonTree(listOf("brand", "model", "osVersion", "screen")))
            })
        }

        // The server's token for the device fingerprint the app sent: the same device gets the same token.
        backend.on("obtain.hello.device.token") { request ->
            val deviceToken = request.string("deviceToken") ?: return@on Reply.fail(1, "缺少设备标识")
            val devices = store.table("platform.devices")
            val record = devices.getOrPut(deviceToken) {
                JsonObject().apply { addProperty("helloToken", store.nextId("hello-")) }
            }
            Reply.ok(record.get("helloToken").asString)
        }

        // The dynamic secret key of the request crypto (posted to <backend>/secretkey): a key, valid for a day.
        backend.onPath("/secretkey") { request ->
            val fingerprint = request.string("fingerprint") ?: ""
            val keys = store.table("platform.secretKeys")
            val record = JsonObject().apply {
                addProperty("secretKey", Store.newToken())
                addProperty("keyId", store.nextId("key-"))
                addProperty("expireTime", System.currentTimeMillis() + 24L * 3600 * 1000)
            }
            keys[fingerprint] = record
            Reply.ok(record)
        }

        // A public key for the security kit to encrypt with; the private key stays here under the key token.
        backend.on("security.kit.getEncryptKey") {
            val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
            val kToken = store.nextId("k-")
            store.table("platform.securityKeys")[kToken] = JsonObject().apply {
                addProperty("privateKey", Base64.getEncoder().encodeToString(pair.private.encoded))
            }
            Reply.ok(JsonObject().apply {
                addProperty("kToken", kToken)
                addProperty("publicKey", Base64.getEncoder().encodeToString(pair.public.encoded))
            })
        }
    }

    /** Decrypts a text the app's security kit encrypted with the key of [kToken] (null if the key is unknown). */
    fun decrypt(kToken: String?, encrypted: String?): String? {
        val record = kToken?.let { Backend.store.table("platform.securityKeys")[it] } ?: return null
        val key = KeyFactory.getInstance("RSA")
            .generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(record.get("privateKey").asString)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, key)
        return String(cipher.doFinal(Base64.getDecoder().decode(encrypted ?: return null)), Charsets.UTF_8)
    }

    /** A login's answer, shaped as the app's LoginInfo. */
    fun loginInfo(user: Store.User): JsonObject = JsonObject().apply {
        addProperty("token", user.token)
        addProperty("key", user.key)
        addProperty("guid", user.guid)
        addProperty("userNewId", user.guid)
        addProperty("mobile", user.mobile)
        addProperty("currentUid", user.guid)
    }
}
