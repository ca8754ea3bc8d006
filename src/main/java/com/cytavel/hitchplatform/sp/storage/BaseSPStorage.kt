package com.cytavel.hitchplatform.sp.storage

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitchplatform.sp.SpDefault
import com.cytavel.hitchplatform.sp.SpKey
import com.cytavel.hitchplatform.sp.SpParam
import com.cytavel.hitchplatform.sp.SpValue
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Typed preference storage. A subclass stores the basic types; [create] implements an interface
 * whose getters and setters (or get/set functions) carry a [SpKey], reading and writing through
 * this storage.
 */
abstract class BaseSPStorage {

    abstract fun remove(key: String)

    abstract fun putInt(key: String, value: Int)
    abstract fun getInt(key: String, defaultValue: Int): Int

    abstract fun putFloat(key: String, value: Float)
    abstract fun getFloat(key: String, defaultValue: Float): Float

    abstract fun putString(key: String, value: String)
    abstract fun getString(key: String, defaultValue: String): String

    abstract fun putBoolean(key: String, value: Boolean)
    abstract fun getBoolean(key: String, defaultValue: Boolean): Boolean

    abstract fun putLong(key: String, value: Long)
    abstract fun getLong(key: String, defaultValue: Long): Long

    /** A value of another type (null where the type cannot be stored). */
    open fun putObject(key: String, value: Any?, valueType: Class<*>) {
    }

    open fun getObject(key: String, defaultValue: Any?, type: Class<*>): Any? = defaultValue

    /** Stores value by its type; null removes the key. */
    open fun put(key: String, value: Any?, valueType: Class<*>) {
        when {
            value == null -> remove(key)
            valueType == Int::class.javaPrimitiveType || valueType == Int::class.javaObjectType -> putInt(key, value as Int)
            valueType == Long::class.javaPrimitiveType || valueType == Long::class.javaObjectType -> putLong(key, value as Long)
            valueType == Float::class.javaPrimitiveType || valueType == Float::class.javaObjectType -> putFloat(key, value as Float)
            valueType == Boolean::class.javaPrimitiveType || valueType == Boolean::class.javaObjectType -> putBoolean(key, value as Boolean)
            valueType == String::class.java -> putString(key, value as String)
            else -> putObject(key, value, valueType)
        }
    }

    /** Reads the value of that type, defaultValue when nothing is stored. */
    open fun get(key: String, defaultValue: Any?, type: Class<*>): Any? = when (type) {
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> getInt(key, defaultValue as? Int ?: 0)
        Long::class.javaPrimitiveType, Long::class.javaObjectType -> getLong(key, defaultValue as? Long ?: 0L)
        Float::class.javaPrimitiveType, Float::class.javaObjectType -> getFloat(key, defaultValue as? Float ?: 0f)
        Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> getBoolean(key, defaultValue as? Boolean ?: false)
        String::class.java -> getString(key, defaultValue as? String ?: "")
        else -> getObject(key, defaultValue, type)
    }

    /** An implementation of service whose annotated getters and setters use this storage. */
    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>): T {
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { proxy, method, args ->
            val spKey = method.getAnnotation(SpKey::class.java)
            when {
                method.declaringClass == Any::class.java -> when (method.name) {
                    "equals" -> proxy === args?.getOrNull(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> service.name + "@" + Integer.toHexString(System.identityHashCode(proxy))
                }
                spKey == null -> throw UnsupportedOperationException("${method.name} has no @SpKey")
                else -> invoke(method, spKey, args ?: emptyArray())
            }
        } as T
    }

    private fun invoke(method: Method, spKey: SpKey, args: Array<Any?>): Any? {
        var key = spKey.key
        var value: Any? = null
        var valueType: Class<*>? = null
        var defaultValue: Any? = null
        var hasDefault = false
        val annotations = method.parameterAnnotations
        for (i in args.indices) {
            val marks = annotations.getOrNull(i) ?: emptyArray()
            val param = marks.filterIsInstance<SpParam>().firstOrNull()
            when {
                param != null -> key = key.replace("{${param.value}}", args[i].toString())
                marks.any { it is SpDefault } -> {
                    defaultValue = args[i]; hasDefault = true
                }
                marks.any { it is SpValue } || method.returnType == Void.TYPE -> {
                    value = args[i]; valueType = method.parameterTypes[i]
                }
            }
        }
        if (spKey.isUserKey) {
            key += "_" + (DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: "")
        }
        return if (method.returnType == Void.TYPE) {
            put(key, value, valueType ?: Any::class.java)
            null
        } else {
            val type = method.returnType
            get(key, if (hasDefault) defaultValue else defaultOf(type), type)
        }
    }

    private fun defaultOf(type: Class<*>): Any? = when (type) {
        Int::class.javaPrimitiveType -> 0
        Long::class.javaPrimitiveType -> 0L
        Float::class.javaPrimitiveType -> 0f
        Boolean::class.javaPrimitiveType -> false
        String::class.java -> ""
        else -> null
    }
}
