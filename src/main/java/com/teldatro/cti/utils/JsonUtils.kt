package com.teldatro.cti.utils

import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.SerializationConfig
import org.codehaus.jackson.map.annotate.JsonSerialize

/**
 * JSON of the CTI events and their parameters (Jackson 1.x): numbers keep their kind (an int stays an Integer),
 * unknown fields are skipped, null fields are left out.
 */
object JsonUtils {

    @JvmStatic
    val mapper: ObjectMapper by lazy {
        ObjectMapper().apply {
            setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
            configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false)
        }
    }

    /** [obj] as JSON; null if it cannot be written. */
    @JvmStatic
    fun toJsonString(obj: Any?): String? = try {
        mapper.writeValueAsString(obj)
    } catch (e: Exception) {
        CTILogUtils.log("JsonUtils", "cannot write ${obj?.javaClass}: $e")
        null
    }

    /** [json] read as [cls]; null if it does not parse. */
    @JvmStatic
    fun <T> parseObject(json: String, cls: Class<T>): T? = try {
        mapper.readValue(json, cls)
    } catch (e: Exception) {
        CTILogUtils.log("JsonUtils", "cannot read ${cls.simpleName}: $e")
        null
    }
}
