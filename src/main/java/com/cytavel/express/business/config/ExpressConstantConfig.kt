package com.cytavel.express.business.config

import android.content.Context
import android.net.Uri
import com.cytavel.express.h5.ExpressH5Helper
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.router.HelloRouter

/**
 * Where the sender's parcel orders open: the native pages, or for multi-stop ("M-pass") orders their H5 pages.
 */
object ExpressConstantConfig {

    /** The sender's page of an order. */
    @JvmStatic
    fun start(context: Context, orderGuid: String) {
        HelloRouter.build(context, "/express/sender/order").putExtra("param_order_guid", orderGuid).start()
    }

    /** The waiting-for-a-driver page of a multi-stop order. */
    @JvmStatic
    fun openMPassMatchPage(context: Context, orderGuid: String) =
        openMPassPage(context, ExpressH5Helper.getMPassUrl("match?orderGuid=" + Uri.encode(orderGuid)))

    /** The order page of a multi-stop order. */
    @JvmStatic
    fun openMPassOrderPage(context: Context, orderGuid: String) =
        openMPassPage(context, ExpressH5Helper.getMPassUrl("order?orderGuid=" + Uri.encode(orderGuid)))

    /** A multi-stop order page by its address. */
    @JvmStatic
    fun openMPassPage(context: Context, url: String) {
        HitchWebStarter.start(context, url)
    }
}
