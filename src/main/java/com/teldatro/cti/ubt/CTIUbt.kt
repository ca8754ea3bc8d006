/*
 * Turns CTI events into flat string maps and reports them as tracking points through ubtWithPoint,
 * with one event name per stage: send, receive and error. Send reports carry the fullest payload.
 * That payload is built by the suspending mapEvent, which serializes function parameters on the IO
 * dispatcher and turns group events into a JSON list of their children's maps. Receive and error
 * reports build a smaller map inline and share mapEventType for the type code. The object holds no
 * state, so its methods may be called in any order.
 */
package com.teldatro.cti.ubt

import com.cytavel.hiubt.event.BasePointUbtEvent
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.events.model.CTIFunctionInvokeEvent
import com.teldatro.cti.events.model.CTIGroupEvent
import com.teldatro.cti.events.model.CTIPageEvent
import com.teldatro.cti.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * # CTIUbt
 *
 * CTI UBT更新规范
 */
internal object CTIUbt {

    // 埋点参数上报名规范
    // - page_id                    页面ID
    // - chainId                    事件链ID
    // - parentEventId              父事件ID
    // - event_type                 事件类型（页面事件、函数事件、组合事件）
    // - fromType                   事件来源
    // - targetName                 事件目标方类名
    // - functionName               事件目标方方法名
    // - functionParams             函数执行的参数信息
    // - resultTargetName           事件结果方类名
    // - resultFunctionName         事件结果方方法名
    // - error_code                 报错ErrorCode
    // - error_message              报错Message

    suspend fun ubtCtiEventSend(event: CTIEvent) {
        // The map is fully built, suspending work included, before ubtWithPoint is entered, so the
        // block only wraps a finished map in a send event.
        val functionParams = mapEvent(event)
        ubtWithPoint {
            BasePointUbtEvent("others_cti_event_send", "hitch").apply {
                putAllBusinessInfo(functionParams)
            }
        }
    }

    // 将事件转换为埋点参数，组合事件会递归转换其子事件
    private suspend fun mapEvent(event: CTIEvent): HashMap<String, String> {
        // Only function events have parameters. A null parameter object and a null serialization
        // result both fall back to "", so the map never holds null here.
        val functionParams = if (event is CTIFunctionEvent) {
            event.functionParams?.let {
                withContext(Dispatchers.IO) {
                    JsonUtils.toJsonString(it)
                }
            } ?: ""
        } else {
            ""
        }

        // Each child goes through this same method, so nested groups nest again inside their
        // parent's string. For example, a group of two function events yields a JSON array of two
        // objects, each with event_type "0".
        val events = if (event is CTIGroupEvent) {
            val detailEvents = event.events.map {
                mapEvent(it)
            }
            JsonUtils.toJsonString(detailEvents) ?: ""
        } else {
            ""
        }

        // Keys that do not apply to the event's type are set to "", so every send report has the
        // same key set. Besides the keys listed above, this map also carries eventId, bizType,
        // sdkVersion and events, but no error keys.
        return hashMapOf(
            "event_type" to mapEventType(event),
            "page_id" to ((event as? CTIPageEvent)?.pageId ?: ""),
            "chainId" to (event.chainId ?: ""),
            "parentEventId" to (event.parentEventId ?: ""),
            "eventId" to (event.eventId ?: ""),
            "bizType" to (event.bizType ?: ""),
            "fromType" to event.fromType,
            "targetName" to ((event as? CTIFunctionEvent)?.targetName ?: ""),
            "functionName" to ((event as? CTIFunctionEvent)?.functionName ?: ""),
            "functionParams" to functionParams,
            "resultTargetName" to ((event as? CTIFunctionInvokeEvent)?.resultTargetName ?: ""),
            "resultFunctionName" to ((event as? CTIFunctionInvokeEvent)?.resultFunctionName ?: ""),
            "sdkVersion" to "1.2.1",
            "events" to events,
        )
    }

    /**
     * Receive reports carry only identifiers and the type code, with no function or group details.
     * Because nothing here needs serialization, this method does not suspend.
     */
    fun ubtCtiEventReceive(event: CTIEvent) {
        ubtWithPoint {
            BasePointUbtEvent("others_cti_event_receive", "hitch").apply {
                putAllBusinessInfo(hashMapOf(
                    "page_id" to ((event as? CTIPageEvent)?.pageId ?: ""),
                    "chainId" to (event.chainId ?: ""),
                    "eventId" to (event.eventId ?: ""),
                    "parentEventId" to (event.parentEventId ?: ""),
                    "event_type" to mapEventType(event),
                ))
            }
        }
    }

    fun ubtCtiExecuteEventChain(event: CTIEvent) {
    }

    suspend fun ubtCtiEventExecuteSend(time: Long, event: CTIEvent) {
    }

    fun ubtCtiEventExecuteFindExecuter(time: Long, event: CTIEvent) {
    }

    fun ubtCtiEventExecuteInvoke(time: Long, event: CTIEvent) {
    }

    fun ubtCtiEventExceptionLocal(code: Int, msg: String, event: CTIEvent) {
    }

    fun ubtCtiEventExceptionService(code: Int, msg: String, event: CTIEvent) {
    }

    /**
     * The error code is sent as decimal text, so 404 becomes "404". The message is passed through
     * unchanged.
     */
    fun ubtCtiEventError(event: CTIEvent, errorCode: Int, errorMsg: String) {
        ubtWithPoint {
            BasePointUbtEvent("others_cti_event_error", "hitch").apply {
                putAllBusinessInfo(hashMapOf(
                    "page_id" to ((event as? CTIPageEvent)?.pageId ?: ""),
                    "chainId" to (event.chainId ?: ""),
                    "eventId" to (event.eventId ?: ""),
                    "parentEventId" to (event.parentEventId ?: ""),
                    "event_type" to mapEventType(event),
                    "error_code" to errorCode.toString(),
                    "error_message" to errorMsg,
                ))
            }
        }
    }

    /**
     * The checks run in order, so an event matching more than one type gets the first code: page
     * "1", then function "0", then group "2". Any other event gets "".
     */
    private fun mapEventType(event: CTIEvent): String {
        return when {
            event is CTIPageEvent -> "1"
            event is CTIFunctionEvent -> "0"
            event is CTIGroupEvent -> "2"
            else -> ""
        }
    }

    fun ubtCtiExecuteEventChainByGroup(event: CTIGroupEvent) {
    }
}
