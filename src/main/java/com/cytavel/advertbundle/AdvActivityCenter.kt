package com.cytavel.advertbundle

import android.content.Context
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.AdvertReceiverImpl
import com.cytavel.advertbundle.interact.interfces.IAdvertReceiver

/** Pages' advert subscriptions: a page subscribes to the adverts pushed for it while it lives. */
object AdvActivityCenter {

    /** Error code of an advert that could not be handled. */
    const val ErrorCode = -100

    /** Hears that a page's blocking advert (e.g. on leaving it) failed. */
    interface ActivityBlockCallback {
        fun onError(errorCode: Int)
    }

    /** A receiver of [context]'s adverts (it ends with the page's lifecycle). */
    @JvmStatic
    @JvmOverloads
    fun createReceiver(context: Context, params: AdvertParams = AdvertParams()): IAdvertReceiver =
        AdvertReceiverImpl(context, params)
}
