package com.cytavel.bundlelibrary.web.hybrid.service

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import org.json.JSONObject

/** Other apps (bridge "Third"): whether one is installed, opening one by its link. */
@HybridService(name = "Third")
class HybridThirdService : BaseHybridService() {

    /** {"packageName": ...} */
    @HybridMethod
    fun isAppInstalled(proto: JsCallProto) {
        val activity = activity ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        val name = HybridModels.parse(proto.model).optString("packageName")
        val installed = name.isNotEmpty() && try {
            activity.packageManager.getPackageInfo(name, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        JsCallbackHandler().callbackOk(JSONObject().put("installed", installed).toString(), proto.callbackId)
    }

    /** {"url": ...}: the app that takes the link; fails when none does. */
    @HybridMethod
    fun openApp(proto: JsCallProto) {
        val activity = activity ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        val url = HybridModels.parse(proto.model).optString("url")
        if (url.isEmpty()) return JsCallbackHandler().callbackFail(proto.callbackId)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (activity.packageManager.queryIntentActivities(intent, 0).isEmpty()) {
            return JsCallbackHandler().callbackFail(proto.callbackId)
        }
        activity.startActivity(intent)
        JsCallbackHandler().callbackOk(null, proto.callbackId)
    }
}
