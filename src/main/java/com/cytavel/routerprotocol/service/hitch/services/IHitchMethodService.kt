package com.cytavel.routerprotocol.service.hitch.services

import androidx.fragment.app.FragmentActivity
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit

/** What the hitch module offers other modules. */
interface IHitchMethodService {
    /** The first market announcement of the hitch main page: text, button text, link. */
    suspend fun getMarketInfo(businessType: Int, entryType: Int, type: Int): Triple<String, String, String>

    /** Pays a hitch order; answers the result code and message. */
    suspend fun hitchPayment(
        activity: FragmentActivity, orderGuid: String, freePayment: Boolean, mainTitle: String, subTitle: String
    ): Pair<Int, String>

    fun removeExpressPlatformPaxOrderMessage()

    fun getDriverAuthState(callback: (DriverAudit) -> Unit)

    /** An order of the express platform changed state; the hitch pages refresh. */
    fun onOrderStatusChanged() {}
}
