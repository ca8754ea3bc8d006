package com.cytavel.advertbundle.hybrid.service

import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import org.json.JSONObject

/** The H5 bridge "business/marketing": a marketing page reports an attribution event {"eventType","params":{..}}. */
@HybridService(name = "business/marketing")
class HybridMarketingService : BaseHybridService() {

    @HybridMethod
    fun attribution(proto: JsCallProto) {
        val model = try {
            JSONObject(proto.model ?: "")
        } catch (e: Exception) {
            return JsCallbackHandler().callbackFail(proto.callbackId)
        }
        val eventType = model.optString("eventType")
        if (eventType.isEmpty()) return JsCallbackHandler().callbackFail(proto.callbackId)
        val params = model.optJSONObject("params")
        AttributionEventHelper.addAttributionEvent(eventType, params?.keys()?.asSequence()?.associateWith { params.optString(it) })
        JsCallbackHandler().callbackOk("{}", proto.callbackId)
    }
}
