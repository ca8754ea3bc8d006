package com.cytavel.bundlelibrary.web.hybrid.service

import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent

/** The page's analytics (bridge "UBTBridge"): an event with its category and business fields. */
@HybridService(name = "UBTBridge")
class HybridUBTBridgeService : BaseHybridService() {

    /** {"eventId", "category", "params": {...}} */
    @HybridMethod
    fun track(proto: JsCallProto) {
        val model = HybridModels.parse(proto.model)
        val eventId = model.optString("eventId")
        if (eventId.isEmpty()) return JsCallbackHandler().callbackFail(proto.callbackId)
        val event = CustomUbtEvent(eventId, model.optString("category", "platform"))
        model.optJSONObject("params")?.let { params ->
            params.keys().forEach { key -> event.putBusinessInfo(key, params.opt(key)) }
        }
        HiUBT.getInstance().track(event)
        JsCallbackHandler().callbackOk(null, proto.callbackId)
    }
}
