package com.cytavel.platform.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.util.isLogin as hasToken
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The signed-in account for the modules (router service IAccountService): the state is the stored
 * token; sign-in opens the login page ("/user/login"); the observers hear the app's local login and
 * logout broadcasts.
 */
class HelloAccountServiceImpl : IAccountService {

    private val observers = CopyOnWriteArrayList<IAccountService.Observer>()
    private var receiver: BroadcastReceiver? = null

    override fun isLogin(): Boolean = hasToken()

    override fun startLogin(context: Context) {
        HelloRouter.navigate(context, LOGIN_PATH)
    }

    @Synchronized
    override fun registerObserver(observer: IAccountService.Observer?) {
        if (observer == null || observers.contains(observer)) return
        observers.add(observer)
        if (receiver == null) {
            val r = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    when (intent?.action) {
                        LoginOrOutReceiver.ACTION_LOGIN -> observers.forEach { it.onLoginSuccess() }
                        LoginOrOutReceiver.ACTION_LOGOUT -> observers.forEach { it.onLogout() }
                    }
                }
            }
            val filter = IntentFilter().apply {
                addAction(LoginOrOutReceiver.ACTION_LOGIN)
                addAction(LoginOrOutReceiver.ACTION_LOGOUT)
            }
            LocalBroadcastManager.getInstance(Utils.getApp()).registerReceiver(r, filter)
            receiver = r
        }
    }

    @Synchronized
    override fun unregisterObserver(observer: IAccountService.Observer?) {
        observers.remove(observer)
        if (observers.isEmpty()) {
            receiver?.let { LocalBroadcastManager.getInstance(Utils.getApp()).unregisterReceiver(it) }
            receiver = null
        }
    }

    companion object {
        const val LOGIN_PATH = "/user/login"
    }
}
