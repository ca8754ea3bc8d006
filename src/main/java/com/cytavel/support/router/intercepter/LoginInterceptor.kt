package com.cytavel.support.router.intercepter

import com.cytavel.bundlelibrary.util.isLogin
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.HelloUriRequest

/**
 * Lets a route through only for a signed-in user; otherwise the sign-in page opens instead and the
 * request ends with CODE_NEED_LOGIN (the scheme entry then just closes).
 */
class LoginInterceptor : HelloUriInterceptor() {

    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {
        if (isLogin()) {
            callback.onNext()
        } else {
            HelloRouter.navigate(request.context, LOGIN_PATH)
            callback.onComplete(CODE_NEED_LOGIN)
        }
    }

    companion object {
        const val LOGIN_PATH = "/user/login"
        const val CODE_NEED_LOGIN = -101
    }
}
