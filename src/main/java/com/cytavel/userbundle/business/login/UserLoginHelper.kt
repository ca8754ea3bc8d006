package com.cytavel.userbundle.business.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.alipayauth.model.entity.OnAliPayAuthListener
import com.cytavel.alipayauth.provider.AliAuthManager
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.corebundle.net.model.data.TcpInfo
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.LoginService
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.environment.UserComponent
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * What every way of logging in (SMS code, one-tap, Alipay) does once the server has answered with
 * a session: store it where the rest of the app reads it, reconnect with the new credentials, tell
 * the app and close the login screens.
 */
object UserLoginHelper {

    const val ACTION_LOGIN = "com.cytavel.login.action"
    const val ACTION_LOGOUT = "com.cytavel.logout.action"
    const val SP_LOGIN_INFO = "sp_user_login_success_userinfo"
    const val KEY_LOGIN_INFO = "user_login_success_userinfo"

    @JvmStatic
    fun onLoginSuccess(context: Context, loginInfo: LoginInfo, mobile: String?) {
        if (!mobile.isNullOrEmpty()) {
            loginInfo.mobile = mobile
        }
        val json = JsonUtils.toJson(loginInfo)
        SPHandle.getInstance(context, SP_LOGIN_INFO).putString(KEY_LOGIN_INFO, json)
        DBAccessor.getInstance().userAccessor.saveLoginInfo(json)
        DBAccessor.getInstance().userAccessor.saveMobile(loginInfo.mobile)

        UserComponent.getInstance().environment?.let { environment ->
            val netData = NetData()
                .setGuid(loginInfo.guid)
                .setClientId(ClientIdUtils.getClientId(context))
                .setToken(loginInfo.token)
                .setKey(loginInfo.key)
            val tcpInfo = TcpInfo()
            tcpInfo.setTcpServer(environment.tcpServer)
            tcpInfo.setTcpPort(environment.tcpPort)
            CKNetworkingHelper.resetConnection(context, false, netData, tcpInfo)
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_LOGIN))
        LoginStackManager.getInstance().finishAll()
    }

    /**
     * Alipay login: the Alipay app authorizes the account, the server turns the auth code into a
     * session. [onFail] gets the text to show when either step does not finish.
     */
    @JvmStatic
    fun loginByAlipay(activity: Activity, onFail: (String?) -> Unit) {
        val context = activity.applicationContext
        AliAuthManager(activity).apply {
            setIAuthGrantListener(object : OnAliPayAuthListener {
                override fun fail(authResultModel: AliAuthResultModel) {
                    onFail(activity.getString(R.string.user_login_ali_auth_fail))
                }

                override fun success(authResultModel: AliAuthResultModel) {
                    MainScope().launch {
                        val response = UserNetClient.createService(LoginService::class.java)
                            .aliEasyLogin(LoginAuthAction(authResultModel.authCode, null)).await()
                        val data = response.data
                        if (response.isSuccess && data != null) {
                            onLoginSuccess(context, data, data.mobile)
                        } else {
                            onFail(response.msg)
                        }
                    }
                }
            })
        }.startAuth(AliPayAuthInfo())
    }

    /**
     * Forgets the session here (the account itself is left alone) and tells the app.
     */
    @JvmStatic
    fun logout(context: Context) {
        val appContext = context.applicationContext
        LogoutCommandImpl(appContext, object : LogoutCommand.Callback {
            override fun onLogoutFinish() {
                SPHandle.getInstance(appContext, SP_LOGIN_INFO).putString(KEY_LOGIN_INFO, "")
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent(ACTION_LOGOUT))
            }
        }).execute()
    }
}
