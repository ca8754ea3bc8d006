package com.cytavel.configcenterclient

import android.content.Context
import com.cytavel.configcenterclient.abtest.ConditionMatcher
import com.cytavel.networking.http.core.FetchProxy
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's remote settings, by namespace (module tag). [init] loads the settings kept from the
 * last fetch and then asks the gateway for the namespaces of the [ClientInfo]; items whose
 * conditions a matcher refuses are left out. Reads never wait: until a value arrives, the
 * caller's default is answered.
 *
 * Gateway: POST `config/fetch` with `{"appCode","platformCode","appVersion","userMd5","userGuid",
 * "gray","moduleTags":[...]}`, answered by `{"code":0,"data":{"<namespace>":[{"key","value",
 * "conditions":[{"type","value"}]}]}}` (a plain `{"key":"value"}` object per namespace is read too).
 */
class ConfigCenterManager private constructor() {

    private val namespaces = ConcurrentHashMap<String, ConfigNamespace>()

    @Volatile
    private var configuration: Configuration? = null

    @Volatile
    private var initialized = false

    internal interface Api {
        @POST("config/fetch")
        fun fetch(@Body body: RequestBody): Call<ResponseBody>
    }

    fun init(configuration: Configuration) {
        this.configuration = configuration
        initialized = true
        loadCache()
        fetch()
    }

    fun isInitialized(): Boolean = initialized

    /** The settings of one namespace ("Platform" when none is named). */
    @JvmOverloads
    fun getConfig(namespace: String = DEFAULT_NAMESPACE): ConfigNamespace {
        return namespaces.getOrPut(namespace) { ConfigNamespace(namespace) }
    }

    /** Asks the gateway again for all namespaces. */
    fun fetch() {
        val config = configuration ?: return
        val retrofit = config.retrofit ?: return
        val info = config.clientInfo
        val body = JSONObject()
            .put("appCode", info.appCode)
            .put("platformCode", info.platformCode)
            .put("appVersion", info.appVersion ?: "")
            .put("userMd5", info.userMd5 ?: "")
            .put("userGuid", ConfigCenterPlugin.currentUserGuid() ?: "")
            .put("gray", grayEnable)
            .put("moduleTags", JSONArray(info.moduleTags.toList()))
        val request = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())
        try {
            retrofit.create(Api::class.java).fetch(request).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val text = try {
                        response.body()?.string()
                    } catch (e: Exception) {
                        null
                    }
                    if (response.isSuccessful && text != null && apply(text, config.conditionMatchers())) {
                        saveCache(text)
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                }
            })
        } catch (e: Exception) {
        }
    }

    /** Reads a gateway answer into the namespaces; false when it is not a good answer. */
    fun apply(text: String, matchers: List<ConditionMatcher>): Boolean {
        val root = try {
            JSONObject(text)
        } catch (e: Exception) {
            return false
        }
        if (root.has("code") && root.optInt("code", -1) != 0) return false
        val data = root.optJSONObject("data") ?: return false
        val names = data.keys()
        while (names.hasNext()) {
            val name = names.next()
            val values = HashMap<String, String>()
            val items = data.optJSONArray(name)
            if (items != null) {
                for (i in 0 until items.length()) {
                    val item = items.optJSONObject(i) ?: continue
                    val key = item.optString("key", "")
                    if (key.isEmpty() || !matches(item.optJSONArray("conditions"), matchers)) continue
                    if (!item.isNull("value")) values[key] = item.get("value").toString()
                }
            } else {
                val obj = data.optJSONObject(name) ?: continue
                val keys = obj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    if (!obj.isNull(key)) values[key] = obj.get(key).toString()
                }
            }
            getConfig(name).replaceAll(values)
        }
        return true
    }

    private fun matches(conditions: JSONArray?, matchers: List<ConditionMatcher>): Boolean {
        if (conditions == null) return true
        for (i in 0 until conditions.length()) {
            val condition = conditions.optJSONObject(i) ?: continue
            val type = condition.optString("type")
            val matcher = matchers.firstOrNull { it.type == type } ?: return false
            if (!matcher.match(condition.optString("value"))) return false
        }
        return true
    }

    private fun context(): Context? = FetchProxy.getContext()

    private fun loadCache() {
        val context = context() ?: return
        val text = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE).getString(CACHE_KEY, null) ?: return
        apply(text, configuration?.conditionMatchers() ?: emptyList())
    }

    private fun saveCache(text: String) {
        val context = context() ?: return
        context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE).edit().putString(CACHE_KEY, text).apply()
    }

    companion object {
        const val DEFAULT_NAMESPACE = "Platform"
        private const val CACHE_NAME = "sp_config_center"
        private const val CACHE_KEY = "last_answer"

        @Volatile
        private var grayEnable = false

        private val INSTANCE by lazy { ConfigCenterManager() }

        @JvmStatic
        fun getInstance(): ConfigCenterManager = INSTANCE

        /** Whether this install takes part in gray releases (sent with each fetch). */
        @JvmStatic
        fun setGrayEnable(enable: Boolean) {
            grayEnable = enable
        }

        @JvmStatic
        fun isGrayEnable(): Boolean = grayEnable
    }
}

/**
 * The settings of one namespace. Values arrive as text and are answered in the type of the
 * caller's default.
 */
class ConfigNamespace internal constructor(val name: String) {

    private val values = ConcurrentHashMap<String, String>()

    internal fun replaceAll(newValues: Map<String, String>) {
        values.keys.retainAll(newValues.keys)
        values.putAll(newValues)
    }

    fun contains(key: String): Boolean = values.containsKey(key)

    fun getString(key: String, default: String?): String? = values[key] ?: default

    fun getBoolean(key: String, default: Boolean): Boolean {
        return when (values[key]?.trim()?.lowercase()) {
            null -> default
            "true", "1" -> true
            "false", "0" -> false
            else -> default
        }
    }

    fun getNumber(key: String, default: Number?): Number? {
        val text = values[key]?.trim() ?: return default
        return text.toLongOrNull() ?: text.toDoubleOrNull() ?: default
    }

    /** The value in the type of [default] (Boolean, Int, Long, Float, Double, Number or String). */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, default: T): T? {
        if (!values.containsKey(key)) return default
        val text = values[key]!!.trim()
        return when (default) {
            is Boolean -> getBoolean(key, default) as T
            is Int -> (text.toIntOrNull() ?: default) as T
            is Long -> (text.toLongOrNull() ?: default) as T
            is Float -> (text.toFloatOrNull() ?: default) as T
            is Double -> (text.toDoubleOrNull() ?: default) as T
            is Number -> getNumber(key, default) as T
            else -> (values[key] ?: default) as T
        }
    }

    fun <T> getProperty(key: String, default: T): ConfigProperty<T> = ConfigProperty(this, key, default)
}

/** One setting read on demand. */
class ConfigProperty<T> internal constructor(
    private val namespace: ConfigNamespace,
    val key: String,
    private val default: T
) {
    fun getValue(): T = namespace.getValue(key, default) ?: default
}
