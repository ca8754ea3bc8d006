package com.cytavel.bundlelibrary.web.hybrid.service

import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.web.behavior.WebPageBehaviorMixin
import org.json.JSONObject

/** The page's bar (bridge "NavBar"): its title, whether it shows, the right text, going back. */
@HybridService(name = "NavBar")
class HybridNavBarService : BaseHybridService() {

    private fun page(): WebPageBehaviorMixin? = behavior as? WebPageBehaviorMixin

    private fun model(proto: JsCallProto): JSONObject = HybridModels.parse(proto.model)

    /** {"title": ...} */
    @HybridMethod
    fun setTitle(proto: JsCallProto) {
        val page = page() ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        page.setNavBarTitle(model(proto).optString("title"))
        JsCallbackHandler().callbackOk(null, proto.callbackId)
    }

    /** {"visible": true|false} */
    @HybridMethod
    fun setNavBarVisible(proto: JsCallProto) {
        val page = page() ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        page.setNaviBarVisible(model(proto).optBoolean("visible", true))
        JsCallbackHandler().callbackOk(null, proto.callbackId)
    }

    /** {"text": ...}: the bar's right-hand text action. */
    @HybridMethod
    fun setRightText(proto: JsCallProto) {
        val page = page() ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        page.setNavBarRightActionTxt(model(proto).optString("text"))
        JsCallbackHandler().callbackOk(null, proto.callbackId)
    }

    /** {"visible": true|false}: the loading line under the bar. */
    @HybridMethod
    fun setProgressVisible(proto: JsCallProto) {
        val page = page() ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        page.setProgressVisible(model(proto).optBoolean("visible", true))
        JsCallbackHandler().callbackOk(null, proto.callbackId)
    }

    /** Goes back, as the bar's back button does. */
    @HybridMethod
    fun back(proto: JsCallProto) {
        val page = page() ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        JsCallbackHandler().callbackOk(null, proto.callbackId)
        page.onPerformLeftClick()
    }
}
