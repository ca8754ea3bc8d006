/*
 * Runs function events by calling methods through reflection on the registered target instances.
 * handleEvent looks up the target and the method by name and collects the live instances: by page
 * id for page events, and by target otherwise. It then builds the argument list through
 * resolveArgsFor and invokes the method on each instance. resolveArgsFor matches each parameter to
 * a key in the event's functionParams using its CTIEventParams alias, and caches the aliases per
 * Method in a shared map. Tracking calls wrap every invocation, and any thrown exception becomes
 * an Error result with code 40210501.
 */
package com.teldatro.cti.handler

import android.text.TextUtils

import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.events.model.CTIFunctionInvokeEvent
import com.teldatro.cti.events.model.CTIFunctionResultEvent
import com.teldatro.cti.events.model.CTIPageEvent
import com.teldatro.cti.handler.model.getFunctionInfo
import com.teldatro.cti.track.CTITrackManager
import com.teldatro.cti.ubt.CTIUbt
import com.teldatro.cti.utils.CTILogUtils
import com.teldatro.cti.utils.Constant
import com.teldatro.cti.utils.JsonUtils

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.LinkedList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CTIFunctionEventHandler : ICTIEventHandler {

    /**
     * Holds one alias list per method, in parameter order. A key mapped to null marks a method
     * that has a parameter without the annotation, so it is rejected without being scanned again.
     * A missing key means the method has not been scanned yet.
     */
    private val mCacheParameterAlias: MutableMap<Method, LinkedList<String>?> by lazy {
        mutableMapOf()
    }

    override suspend fun handleEvent(event: CTIEvent): Pair<Constant.Result, CTIEvent> {
        if (event !is CTIFunctionEvent) {
            return Constant.Result.notHandled() to event
        }
        CTIUbt.ubtCtiExecuteEventChain(event)
        // Marks the start of the lookup phase; the time until instances are found is reported
        // through ubtCtiEventExecuteFindExecuter.
        val invokeTime = System.currentTimeMillis()
        val targetInfo = CTIManagerCenter.getTargetInfo(event.targetName)
            ?: return Constant.Result.targetNotFound() to event
        val functionInfo = targetInfo.getFunctionInfo(event.functionName)
            ?.takeIf { it.method != null }
            ?: return Constant.Result.notExecuted() to event
        try {
            // A page event with an empty pageId takes the target path below. Both paths call get()
            // on each stored reference, drop the ones that return null, and return
            // instanceNotFound when none remain, before any argument is built.
            if (event is CTIPageEvent && !TextUtils.isEmpty(event.pageId)) {
                // 如果有pageId，寻找当前页面需要处理功能的具体实例，如果找不到实例，则不往下继续执行处理
                val instanceTarget = CTIManagerCenter.getInstanceTarget(event.pageId)
                    ?.mapNotNull { it.get() }
                    ?.takeIf { it.isNotEmpty() }
                    ?: return Constant.Result.instanceNotFound() to event

                CTIUbt.ubtCtiEventExecuteFindExecuter(
                    System.currentTimeMillis() - invokeTime,
                    event
                )
                // 根据参数构造对应的参数
                val invokeParams =
                    withContext(Dispatchers.Default) {
                        // Arguments are built on the Default dispatcher. A null list, caused by a
                        // parameter count mismatch or an unannotated parameter, ends with
                        // notExecuted.
                        resolveArgsFor(functionInfo.method!!, event)
                    }
                        ?: return Constant.Result.notExecuted() to event
                // 执行功能
                instanceTarget.forEach {
                    functionInfo.method!!.isAccessible = true
                    // 统计调用的耗时
                    val startTime = System.currentTimeMillis()
                    // A null eventId is passed as an empty id. The finally block makes
                    // notifyFinish pair with notifyBefore even when invoke throws, and a throw
                    // also leaves the loop, so later instances are not invoked.
                    CTITrackManager.notifyBefore(event.eventId ?: "")
                    try {
                        functionInfo.method!!.invoke(it, *invokeParams.toTypedArray())
                    } finally {
                        CTITrackManager.notifyFinish()
                    }
                    // The duration is measured per instance and covers the reflective call and the
                    // tracking notifications.
                    val invokeDuration = System.currentTimeMillis() - startTime
                    CTIUbt.ubtCtiEventExecuteInvoke(invokeDuration, event)
                }
                // This path publishes no result event, unlike the target path below.
                return Constant.Result.Success(0) to event
            } else {
                // 寻找目标需要处理功能的具体实例，如果找不到实例，则不往下继续执行处理
                val instanceTarget = CTIManagerCenter.getInstanceTarget(targetInfo)
                    ?.mapNotNull { it.get() }
                    ?.takeIf { it.isNotEmpty() }
                    ?: return Constant.Result.instanceNotFound() to event

                CTIUbt.ubtCtiEventExecuteFindExecuter(
                    System.currentTimeMillis() - invokeTime,
                    event
                )
                // 根据参数构造对应的参数
                val invokeParams =
                    withContext(Dispatchers.Default) {
                        resolveArgsFor(functionInfo.method!!, event)
                    }
                        ?: return Constant.Result.notExecuted() to event
                // 执行功能，并且发布回调事件
                instanceTarget.forEach {
                    functionInfo.method!!.isAccessible = true
                    val startTime = System.currentTimeMillis()
                    CTITrackManager.notifyBefore(event.eventId ?: "")
                    try {
                        val invokeResult = functionInfo.method!!.invoke(it, *invokeParams.toTypedArray())
                        // Only invoke events publish a result. A return value of 5 becomes the map
                        // {"result": 5}, and a null return, as from a void method, gives an empty
                        // map. The event is published only when build returns non-null.
                        if (event is CTIFunctionInvokeEvent) {
                            CTIFunctionResultEvent
                                .build(event, invokeResult?.run { mapOf("result" to invokeResult) }
                                    ?: emptyMap()
                                )?.also { CTIHandlerContext(event).publishEvent(it) }
                        }
                    } finally {
                        CTITrackManager.notifyFinish()
                    }
                    val invokeDuration = System.currentTimeMillis() - startTime
                    CTIUbt.ubtCtiEventExecuteInvoke(invokeDuration, event)
                }
                return Constant.Result.Success(0) to event
            }
        } catch (e: InvocationTargetException) {
            // InvocationTargetException wraps what the invoked method threw; that cause is logged
            // and returned, and the message comes from targetException.
            val cause = (e.targetException ?: e)
            CTILogUtils.logE(event, 40210501, cause)
            // 执行报错
            return Constant.Result.Error(
                40210501,
                e.targetException.message ?: "",
                cause
            ) to event
        } catch (e: Exception) {
            // Any other failure, such as an access or argument error raised by invoke, is reported
            // with the same code.
            CTILogUtils.logE(event, 40210501, e)
            // 执行报错
            return Constant.Result.Error(40210501, e.message ?: "", e) to event
        }
    }

    override fun isSupported(event: CTIEvent) = event is CTIFunctionEvent

    /**
     * Synchronized because calls from Default dispatcher threads share the cache map.
     */
    @Synchronized
    private fun resolveArgsFor(
        method: Method,
        event: CTIFunctionEvent
    ): List<Any?>? {
        val argTypes = method.parameterTypes
        val annotations = method.parameterAnnotations
        // When the two sizes differ, null is returned and nothing is cached.
        if (argTypes.size != annotations.size) {
            return null
        }
        // The run block executes only when the method is not yet in the cache; otherwise the
        // cached list, possibly null, is used. Its return null exits resolveArgsFor directly.
        when (val aliasParams = mCacheParameterAlias.takeIf { !it.containsKey(method) }
            ?.run {
                val aliasParamsTmp = LinkedList<String>()
                annotations.forEach { annotation ->
                    var isFound = false
                    // The first CTIEventParams annotation wins. Every parameter, including a
                    // CTIHandlerContext one, must carry it, or the whole method is cached as
                    // rejected.
                    for (it in annotation) {
                        if (it is CTIEventParams) {
                            aliasParamsTmp.add(it.alias)
                            isFound = true
                            break
                        }
                    }
                    if (!isFound) {
                        mCacheParameterAlias[method] = null
                        return null
                    }
                }
                // A method with no parameters yields an empty list that is not cached, so it is
                // scanned again on every call.
                if (aliasParamsTmp.isEmpty()) {
                    // 如果没有参数，也记录，但是不能存入缓存
                } else {
                    mCacheParameterAlias[method] = aliasParamsTmp
                }
                return@run aliasParamsTmp
            } ?: mCacheParameterAlias[method]) {
            null -> return null
            else -> {
                val invokeParams = LinkedList<Any?>()
                // For f(@CTIEventParams("id") id: String, @CTIEventParams("c") ctx:
                // CTIHandlerContext) with functionParams {"id": "7"}, the result is ["7",
                // CTIHandlerContext(event)]. The alias of a context parameter is never looked up.
                argTypes.forEachIndexed { index, it ->
                    if (it == CTIHandlerContext::class.java) {
                        // 将上下文放进去
                        invokeParams.add(CTIHandlerContext(event))
                    } else {
                        // A missing or null value under the alias passes null for that position.
                        val paramTmp = event.functionParams[aliasParams[index]]
                            ?: run {
                                invokeParams.add(null)
                                return@forEachIndexed
                            }
                        when {
                            // Primitive and String parameters receive the raw map value with no
                            // conversion.
                            it.isPrimitive || it == String::class.java -> {
                                invokeParams.add(paramTmp)
                            }
                            else -> {
                                // Other types go through JSON: a non-string value is serialized
                                // first, and a string is treated as JSON text. The text is then
                                // parsed into the parameter class, and only a non-null parse
                                // result is added.
                                val paramJson =
                                    if (paramTmp !is String) {
                                        JsonUtils.toJsonString(paramTmp)
                                    } else {
                                        paramTmp
                                    }
                                when (val param = paramJson?.run { JsonUtils.parseObject(this, it) }) {
                                    null -> {
                                        // 解析失败时不加入该参数
                                    }
                                    else -> {
                                        invokeParams.add(param)
                                    }
                                }
                            }
                        }
                    }
                }
                return invokeParams
            }
        }
    }
}
