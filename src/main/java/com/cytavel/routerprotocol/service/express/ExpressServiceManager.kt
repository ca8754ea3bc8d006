package com.cytavel.routerprotocol.service.express

import android.app.Activity
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.IExpressActivityService

/**
 * The delivery module's services as other modules reach them. Without a registered activity service the match page
 * is found by its class name (express.business.match.ExpressSenderMatchActivity).
 */
class ExpressServiceManager private constructor() {

    companion object {
        private const val MATCH_ACTIVITY = "com.cytavel.express.business.match.ExpressSenderMatchActivity"
        private val INSTANCE by lazy { ExpressServiceManager() }

        @JvmStatic
        fun getInstance(): ExpressServiceManager = INSTANCE
    }

    val expressActivityService: IExpressActivityService
        get() = HelloRouter.getService(IExpressActivityService::class.java) ?: byName

    private val byName = object : IExpressActivityService {
        @Suppress("UNCHECKED_CAST")
        override fun getMatchActivity(): Class<out Activity> = try {
            Class.forName(MATCH_ACTIVITY) as Class<out Activity>
        } catch (e: ClassNotFoundException) {
            NoExpressMatchPage::class.java
        }
    }

    /** Stands for the match page where the delivery module is not in the app (no page has its name). */
    private class NoExpressMatchPage : Activity()
}
