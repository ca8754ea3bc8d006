package com.cytavel.networking.crypto.utils

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.devicefingerprint.entity.Fingerprint
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.FetchProxy
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.util.concurrent.Executors

/**
 * Keeps the dynamic request key ([Config.dynamicCrypto][com.cytavel.networking.http.core.Config.dynamicCrypto]): it is
 * fetched from the config's secret-key URL for the device's fingerprint and kept until it expires.
 */
class SecretHelper private constructor(context: Context) {

    /** Where the key is kept between runs. */
    class Prefs(private val preferences: SharedPreferences) {
        fun clear() {
            preferences.edit().clear().apply()
        }

        internal fun read(): SecretChecker = SecretChecker(
            preferences.getString(KEY_SECRET, null),
            preferences.getString(KEY_ID, null),
            preferences.getString(KEY_FINGERPRINT, null),
            preferences.getLong(KEY_EXPIRE, 0L)
        )

        internal fun write(checker: SecretChecker) {
            preferences.edit()
                .putString(KEY_SECRET, checker.secretKey)
                .putString(KEY_ID, checker.keyId)
                .putString(KEY_FINGERPRINT, checker.fingerprint)
                .putLong(KEY_EXPIRE, checker.expireTime)
                .apply()
        }
    }

    val prefs = Prefs(context.getSharedPreferences("networking_secret", Context.MODE_PRIVATE))

    @Volatile
    var secretChecker: SecretChecker = prefs.read()

    @Volatile
    var fp: Fingerprint? = null

    /** Fetches a new key (in the background) when there is none or it has expired. */
    fun checkSecretIsExpired() {
        if (!secretChecker.isExpired()) return
        val url = Fetch.config().secretKeyUrl ?: return
        val fingerprint = fp?.getFingerprint() ?: secretChecker.fingerprint
        executor.execute { fetch(url, fingerprint) }
    }

    private fun fetch(url: String, fingerprint: String?) {
        val body = JsonObject().apply {
            addProperty("fingerprint", fingerprint)
            addProperty("systemCode", Fetch.config().systemCode)
        }
        val request = Request.Builder()
            .url(com.cytavel.gateway.enviroment.BackendSetting.resolve(url))
            .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString()))
            .build()
        try {
            Fetch.okHttpClient().newCall(request).execute().use { response ->
                val json = JsonParser.parseString(response.body()?.string() ?: "").asJsonObject
                if (json.get("code")?.asInt != 0) return
                val data = json.getAsJsonObject("data") ?: return
                val checker = SecretChecker(
                    data.get("secretKey")?.asString,
                    data.get("keyId")?.asString,
                    fingerprint,
                    data.get("expireTime")?.asLong ?: 0L
                )
                secretChecker = checker
                prefs.write(checker)
            }
        } catch (e: Exception) {
            // no key this time; the next check asks again
        }
    }

    companion object {
        private const val KEY_SECRET = "secretKey"
        private const val KEY_ID = "keyId"
        private const val KEY_FINGERPRINT = "fingerprint"
        private const val KEY_EXPIRE = "expireTime"

        private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "secret-key").apply { isDaemon = true } }

        @Volatile
        private var instance: SecretHelper? = null

        /** The helper, once the gateway client has the app context (null before). */
        @JvmStatic
        fun getInstance(): SecretHelper? {
            instance?.let { return it }
            val context = FetchProxy.getContext() ?: return null
            synchronized(this) {
                return instance ?: SecretHelper(context).also { instance = it }
            }
        }
    }
}
