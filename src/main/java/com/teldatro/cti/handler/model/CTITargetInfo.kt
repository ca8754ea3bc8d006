package com.teldatro.cti.handler.model

import java.lang.reflect.Method

/** A CTI target: its name, its class and its methods by alias (see AnnotationUtils). */
class CTITargetInfo(
    val alias: String,
    val targetClass: Class<*>,
    val functions: Map<String, CTIFunctionInfo>
)

/** One [com.teldatro.cti.annotation.CTIEventMethod] of a target. */
class CTIFunctionInfo(val alias: String, val method: Method?)

/** The method of this target that [functionName] calls, if it has one. */
fun CTITargetInfo.getFunctionInfo(functionName: String?): CTIFunctionInfo? =
    functionName?.let { functions[it] }
