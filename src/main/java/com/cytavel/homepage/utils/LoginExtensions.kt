/*
 * Provides small login helpers built on the IAccountService from HelloRouter. Each helper does
 * nothing, or returns null or false, when no service is found. registerLogin returns a lasting
 * observer, which must later be passed to unregisterLoginObserver. The observer in actAfterLogin
 * removes itself after the first login event.
 */
package com.cytavel.homepage.utils

import android.content.Context
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

/**
 * 判断登录态，已登录时直接回调，并注册登录状态监听
 */
fun registerLogin(onLoginFailed: () -> Unit = {}, onLoginSuccess: () -> Unit): IAccountService.Observer? {
    val accountService = HelloRouter.getService(IAccountService::class.java)
    if (accountService == null) {
        return null
    }

    // A user who is already logged in gets onLoginSuccess at once, and the observer is still
    // registered, so a later login calls it again.
    if (accountService.isLogin) {
        onLoginSuccess()
    }

    val observer = object : IAccountService.Observer {
        override fun onLoginSuccess() {
            onLoginSuccess.invoke()
        }

        override fun onLoginFailure() {
            onLoginFailed()
        }

        override fun onLoginCancel() {
        }

        // Logout is reported through onLoginFailed, and a cancelled login calls nothing.
        override fun onLogout() {
            onLoginFailed()
        }
    }
    accountService.registerObserver(observer)
    return observer
}

fun unregisterLoginObserver(observer: IAccountService.Observer?) {
    val accountService = HelloRouter.getService(IAccountService::class.java)
    if (accountService != null && observer != null) {
        accountService.unregisterObserver(observer)
    }
}

/**
 * 判断登录态，已登录执行onSuccess，否则执行onFailed
 */
fun actWhenLogin(onFailed: () -> Unit = {}, onSuccess: () -> Unit) {
    val accountService = HelloRouter.getService(IAccountService::class.java)
    if (accountService != null) {
        if (accountService.isLogin) {
            onSuccess()
        } else {
            onFailed()
        }
    }
}

fun isLoggedIn(): Boolean {
    val accountService = HelloRouter.getService(IAccountService::class.java)
    return accountService?.isLogin ?: false
}

/**
 * 注册并判断登录态 未登录->注册，登录后自动拉起回调(only once)
 */
fun actAfterLogin(context: Context, onLoginFailed: () -> Unit = {}, onSuccess: () -> Unit) {
    val accountService = HelloRouter.getService(IAccountService::class.java)
    if (accountService != null) {
        if (accountService.isLogin) {
            onSuccess()
        } else {
            //注册登录
            val observer = object : IAccountService.Observer {
                override fun onLoginSuccess() {
                    // Each event unregisters this observer first, so at most one callback runs per
                    // call to actAfterLogin. Cancel and logout are both reported as onLoginFailed.
                    accountService.unregisterObserver(this)
                    onSuccess()
                }

                override fun onLoginFailure() {
                    accountService.unregisterObserver(this)
                    onLoginFailed()
                }

                override fun onLoginCancel() {
                    accountService.unregisterObserver(this)
                    onLoginFailed()
                }

                override fun onLogout() {
                    accountService.unregisterObserver(this)
                    onLoginFailed()
                }
            }
            // The observer is registered before startLogin, so it is in place for any result the
            // login flow reports.
            accountService.registerObserver(observer)
            accountService.startLogin(context)
        }
    }
}
