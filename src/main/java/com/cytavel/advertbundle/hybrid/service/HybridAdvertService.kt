package com.cytavel.advertbundle.hybrid.service

import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.advertbundle.utils.AdUbtUtils
import org.json.JSONObject

/** The H5 bridge "MarketingUbtEvent": a marketing page tracks an event {"category","eventId","params":{..}}. */
@HybridService(name = "MarketingUbtEvent")
class HybridAdvertService : BaseHybridService() {

    @HybridMethod
    fun track(proto: JsCallProto) {
        val model = try {
            JSONObject(proto.model ?: "")
        } catch (e: Exception) {
            return JsCallbackHandler().callbackFail(proto.callbackId)
        }
        val eventId = model.optString("eventId")
        if (eventId.isEmpty()) return JsCallbackHandler().callbackFail(proto.callbackId)
        val params = model.optJSONObject("params")
        val map = params?.keys()?.asSequence()?.associateWith { params.optString(it) }
        AdUbtUtils.onEvent(model.optString("category", "marketing"), eventId, map)
        JsCallbackHandler().callbackOk("{}", proto.callbackId)
    }
}
