/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): the H5 bridge
 * "MarketingExpose", through which a page reports that it showed a marketing item. The stand-in keeps the reports
 * (there is no ad tracking server) and answers the page.
 */
package com.cytavel.ads.jsservice

import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import java.util.Collections

@HybridService(name = "MarketingExpose")
class MarketingExposeHybridService : BaseHybridService() {

    /** model: the exposure the page reports (JSON, kept as sent). */
    @HybridMethod
    fun expose(jsCallProto: JsCallProto) {
        val model = jsCallProto.model
        if (model.isNullOrEmpty()) {
            JsCallbackHandler().callbackFail(jsCallProto.callbackId)
            return
        }
        exposures.add(model)
        JsCallbackHandler().callbackOk("{}", jsCallProto.callbackId)
    }

    companion object {
        /** The exposures reported so far, oldest first. */
        @JvmStatic
        val exposures: MutableList<String> = Collections.synchronizedList(ArrayList())
    }
}
