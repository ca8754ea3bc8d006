package com.cytavel.routerprotocol.service.express.services

import android.app.Activity

/** The delivery module's pages other modules need to recognise. */
interface IExpressActivityService {
    /** The sender's "waiting for a driver" page. */
    fun getMatchActivity(): Class<out Activity>
}
