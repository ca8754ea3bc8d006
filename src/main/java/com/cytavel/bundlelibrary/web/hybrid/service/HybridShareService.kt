package com.cytavel.bundlelibrary.web.hybrid.service

import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro
import com.cytavel.bundlelibrary.web.behavior.WebPageBehaviorMixin
import com.cytavel.publicbundle.utils.JsonUtils

/** Sharing the page (bridge "Share"): at once, or from a share button on the bar. */
@HybridService(name = "Share")
class HybridShareService : BaseHybridService() {

    private fun page(): WebPageBehaviorMixin? = behavior as? WebPageBehaviorMixin

    /** {"title","content","url","imageUrl","channel"} */
    @HybridMethod
    fun share(proto: JsCallProto) {
        val page = page() ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        val pro = JsonUtils.fromJson(proto.model, DirectSharePro::class.java)
            ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        page.directShare(pro)
        JsCallbackHandler().callbackOk(null, proto.callbackId)
    }

    /** A share button on the bar with the page's share content. */
    @HybridMethod
    fun setShareButton(proto: JsCallProto) {
        val page = page() ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        val pro = JsonUtils.fromJson(proto.model, EventSharePro::class.java)
            ?: return JsCallbackHandler().callbackFail(proto.callbackId)
        page.setNavBarRightShare(pro)
        JsCallbackHandler().callbackOk(null, proto.callbackId)
    }
}
