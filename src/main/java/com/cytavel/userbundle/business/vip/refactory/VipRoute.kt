package com.cytavel.userbundle.business.vip.refactory

import android.content.Intent
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.VipCenterActivity

/**
 * Route "/member_center": the membership page.
 */
class VipRoute : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean = true

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val context = request.context
        val intent = Intent(context, VipCenterActivity::class.java)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        callback.onComplete(200)
    }
}
