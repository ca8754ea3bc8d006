package com.cytavel.user.service.services.clip

/** The clipboard pin-code ("command") reader the home page holds while it is alive. */
interface IPinCodeService {
    fun onDestroy()
}
