package com.cytavel.bundlelibrary.web.hybrid.service

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.publicbundle.utils.VersionUtils
import org.json.JSONObject

/** The phone and the app (bridge "SystemUtil"): app and system versions, copying text, dialling, the app's settings. */
@HybridService(name = "SystemUtil")
class HybridSystemService : BaseHybridService() {

    @HybridMethod
    fun getAppInfo(proto: JsCallProto) {
        val activity = activity ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        val info = JSONObject()
            .put("appVersion", VersionUtils.getVersionName(activity))
            .put("os", "android")
            .put("osVersion", Build.VERSION.RELEASE)
            .put("model", Build.MODEL)
        JsCallbackHandler().callbackOk(info.toString(), proto.callbackId)
    }

    /** {"text": ...} */
    @HybridMethod
    fun copyText(proto: JsCallProto) {
        val activity = activity ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        val text = HybridModels.parse(proto.model).optString("text")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
        JsCallbackHandler().callbackOk(null, proto.callbackId)
    }

    /** {"phone": ...}: the dialler with the number (the user places the call). */
    @HybridMethod
    fun callPhone(proto: JsCallProto) {
        val activity = activity ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        val phone = HybridModels.parse(proto.model).optString("phone")
        if (phone.isEmpty()) return JsCallbackHandler().callbackFail(proto.callbackId)
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        JsCallbackHandler().callbackOk(null, proto.callbackId)
    }

    @HybridMethod
    fun openAppSettings(proto: JsCallProto) {
        val activity = activity ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        SystemUtils.openAppSettings(activity)
        JsCallbackHandler().callbackOk(null, proto.callbackId)
    }
}
