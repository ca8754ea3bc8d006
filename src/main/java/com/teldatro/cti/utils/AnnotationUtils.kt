package com.teldatro.cti.utils

import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.handler.model.CTIFunctionInfo
import com.teldatro.cti.handler.model.CTITargetInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * Reads the CTI annotations of a class once: its target name ([CTIEventTarget], or the name it is registered under)
 * and its [CTIEventMethod]s, including those it inherits (a page's PageChangeFunction comes from CTIViewModel).
 */
object AnnotationUtils {

    private val byClass = ConcurrentHashMap<Class<*>, CTITargetInfo>()
    private val byAlias = ConcurrentHashMap<String, CTITargetInfo>()

    /**
     * The target info of [cls]; [alias] names a class that has no [CTIEventTarget] (a registered ICTIEventTarget).
     * Null if the class has neither.
     */
    @JvmStatic
    @JvmOverloads
    fun getCTIClass(cls: Class<*>, alias: String? = null): CTITargetInfo? {
        byClass[cls]?.let { return it }
        val name = cls.getAnnotation(CTIEventTarget::class.java)?.alias ?: alias ?: return null
        val functions = LinkedHashMap<String, CTIFunctionInfo>()
        var c: Class<*>? = cls
        while (c != null && c != Any::class.java) {
            for (method in c.declaredMethods) {
                if (method.isSynthetic || method.isBridge) continue
                val annotation = method.getAnnotation(CTIEventMethod::class.java) ?: continue
                // a subclass's method of the same alias wins over its parent's
                if (!functions.containsKey(annotation.alias)) {
                    functions[annotation.alias] = CTIFunctionInfo(annotation.alias, method)
                }
            }
            c = c.superclass
        }
        val info = CTITargetInfo(name, cls, functions)
        byClass.putIfAbsent(cls, info)
        byAlias[name] = byClass[cls]!!
        return byClass[cls]
    }

    /** The target info read so far under [alias]. */
    @JvmStatic
    fun getTargetInfo(alias: String): CTITargetInfo? = byAlias[alias]
}
