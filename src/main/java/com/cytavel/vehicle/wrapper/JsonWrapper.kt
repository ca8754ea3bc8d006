package com.cytavel.vehicle.wrapper

import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * JSON conversion for the vehicle parts, on the app's Jackson mapper; every call answers null where the text or
 * object cannot be converted.
 */
object JsonWrapper {

    @JvmStatic
    fun toJson(obj: Any?): String? = if (obj == null) null else JsonUtils.toJson(obj)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = if (json.isNullOrEmpty()) null else JsonUtils.fromJson(json, clazz)

    @JvmStatic
    fun <T> fromJsonOrNull(json: String?, clazz: Class<T>): T? = fromJson(json, clazz)

    @JvmStatic
    fun <T> fromJsonList(json: String?, clazz: Class<T>): List<T>? =
        if (json.isNullOrEmpty()) null else JsonUtils.fromJsonList(json, clazz)

    /** Parses off the caller's thread. */
    suspend fun <T> parse(json: String?, clazz: Class<T>): T? = withContext(Dispatchers.Default) { fromJson(json, clazz) }

    /** A pushed body as the receiver's class wants it. */
    @JvmStatic
    fun wrap(json: String?, clazz: Class<*>): Any? = fromJson(json, clazz)
}
