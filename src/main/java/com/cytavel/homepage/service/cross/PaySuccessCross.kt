/*
 * Creates the payment-result Lego view: getView builds a LegoPatchView fed by a
 * PaySuccessDataProvider holding the caller's parameters, and destroy tears down the last one
 * built.
 */
package com.cytavel.homepage.service.cross

import android.content.Context
import android.view.View
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ICard

class PaySuccessCross {
    /**
     * Overwritten by each getView call, so destroy reaches only the latest view.
     */
    var patchView: LegoPatchView? = null;

    /**
     * Returns null without building anything when context is null.
     */
    fun getView(context: Context?, param: Map<String, Any>?): View? {
        context?.let {
            val legoView = LegoPatchView(context)
            patchView = legoView
            return legoView.start("payment_result", PaySuccessDataProvider(context).apply {
                extraParam = param
            }, object : IModuleProvider<ICard> {
                // Only payment_result_coupon maps to a card; any other or null key yields null.
                override fun provide(entity: ModuleEntity?): ICard? {
                    when (entity?.moduleKey) {
                        "payment_result_coupon" -> {
                            return PaySuccessDslCard()
                        }
                    }
                    return null
                }
            })
        }
        return null
    }

    fun destroy(){
        patchView?.onDestroy()
    }
}
