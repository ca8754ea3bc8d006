package com.cytavel.hitch.wmrouter

import android.content.Context
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.routerprotocol.service.hitch.services.IHitchImManagerService

/**
 * The hitch module's IM connection for other modules (the portal connects the signed-in user on
 * resume): the hitch IM manager connects, the listener hears how it went.
 */
class HitchImManagerServiceImpl : IHitchImManagerService {

    override fun connect(context: Context, listener: IHitchImManagerService.ImConnectListener) {
        HitchImManager.connect(context, object : ImConnectCallback {
            override fun onConnectSuccess() {
                listener.onSuccess()
            }

            override fun onConnectFail(errMsg: String?) {
                listener.onFail(errMsg ?: "")
            }
        })
    }
}
