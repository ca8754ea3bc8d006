package com.cytavel.advertbundle.sparrow

import com.cytavel.advertbundle.Advert
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/** The marketing Sparrow service: a Flutter page opens a marketing link ("url") in the app's web page. */
@SparrowService("marketing")
class OpenUrlService : BaseSparrowService() {

    @SparrowMethod("openUrl")
    fun openUrl(serviceEntity: ServiceEntity) {
        val url = serviceEntity.params["url"] as? String
        val context = serviceEntity.context
        if (url.isNullOrEmpty() || context == null) {
            serviceEntity.callback.onCallback(hashMapOf<String, Any>("success" to false))
            return
        }
        Advert.start(context, WebStarter.with(context).setUrl(url))
        serviceEntity.callback.onCallback(hashMapOf<String, Any>("success" to true))
    }
}
