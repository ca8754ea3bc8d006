package com.cytavel.middle.securitycenter.birdge

import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity
import com.cytavel.middle.securitycenter.activity.AutoShareSettingActivity
import org.json.JSONObject

/**
 * The safety centre's web page bridge ("safeCenter"): the page opens the native pages (police call, emergency
 * contacts, auto-share, trip recording). The model names the trip: {"userType","productType","orderGuid",
 * "driverOrderGuid","orderStatus","journeyType"}.
 */
@HybridService(name = "safeCenter")
class SecurityCenterBridge : BaseHybridService() {

    private fun model(proto: JsCallProto): JSONObject = try {
        JSONObject(proto.model ?: "{}")
    } catch (e: Exception) {
        JSONObject()
    }

    private fun JSONObject.optStringOrNull(name: String): String? = optString(name).takeIf { it.isNotEmpty() }

    @HybridMethod
    fun callPolice(proto: JsCallProto) {
        val activity = activity ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        val params = model(proto)
        SecurityCenterStarter.startCallPolice(activity, params.optInt("userType", 1),
            params.optInt("productType", SecurityCenterStarter.PRODUCT_HITCH), params.optStringOrNull("orderGuid"), null,
            params.optInt("orderStatus", -1))
        JsCallbackHandler().callbackOk("{}", proto.callbackId)
    }

    @HybridMethod
    fun emergencyContacts(proto: JsCallProto) {
        val activity = activity ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        EmergencyContactActivity.start(activity)
        JsCallbackHandler().callbackOk("{}", proto.callbackId)
    }

    @HybridMethod
    fun autoShare(proto: JsCallProto) {
        val activity = activity ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        AutoShareSettingActivity.startFromContext(activity, model(proto).optInt("journeyType", 4))
        JsCallbackHandler().callbackOk("{}", proto.callbackId)
    }

    @HybridMethod
    fun audioRecord(proto: JsCallProto) {
        val activity = activity ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        val params = model(proto)
        SecurityCenterStarter.startAudioRecord(activity, params.optInt("userType", 1), params.optStringOrNull("orderGuid"),
            params.optStringOrNull("driverOrderGuid"), params.optInt("orderStatus", -1))
        JsCallbackHandler().callbackOk("{}", proto.callbackId)
    }
}
