package com.cytavel.bundlelibrary.web.hybrid.service

import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.phWeb.WebContainerReceiver
import com.cytavel.bundlelibrary.util.WebStarter

/** The page and the app (bridge "Business"): opening a page or app link, posting to the app, closing. */
@HybridService(name = "Business")
class HybridBusinessService : BaseHybridService() {

    /** {"url": ...}: a web address in a new web page, an app link through the router. */
    @HybridMethod
    fun openUrl(proto: JsCallProto) {
        val activity = activity ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        val url = HybridModels.parse(proto.model).optString("url")
        if (url.isEmpty()) return JsCallbackHandler().callbackFail(proto.callbackId)
        WebStarter.with(activity).setUrl(url).start()
        JsCallbackHandler().callbackOk(null, proto.callbackId)
    }

    /** The page's JSON goes to the app's modules (as a CommonPostEvent). */
    @HybridMethod
    fun postCommonEvent(proto: JsCallProto) {
        val activity = activity ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        WebContainerReceiver.post(activity, proto.model)
        JsCallbackHandler().callbackOk(null, proto.callbackId)
    }

    @HybridMethod
    fun closePage(proto: JsCallProto) {
        val activity = activity ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        JsCallbackHandler().callbackOk(null, proto.callbackId)
        activity.finish()
    }
}
