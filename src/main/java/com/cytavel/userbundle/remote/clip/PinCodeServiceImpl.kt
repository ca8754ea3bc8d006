package com.cytavel.userbundle.remote.clip

import com.cytavel.user.service.services.clip.IPinCodeService
import com.cytavel.userbundle.business.clip.PinCodeDelegate

/**
 * The clipboard command service of the home page: ends the command check of the page it served
 * ([delegate]) when the page goes.
 */
class PinCodeServiceImpl : IPinCodeService {

    var delegate: PinCodeDelegate? = null

    override fun onDestroy() {
        delegate?.let {
            it.dismiss()
            it.cancelCoroutine()
        }
        delegate = null
    }
}
