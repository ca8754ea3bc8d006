package com.cytavel.corebundle.net

import android.content.Context
import com.cheyaoshi.cknetworking.logger.Logger
import com.cheyaoshi.cknetworking.socketmanager.CKNetworking
import com.cytavel.corebundle.net.model.data.InitData
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.corebundle.net.model.data.TcpInfo
import com.cytavel.gateway.enviroment.BackendSetting

/**
 * Starts and restarts the push channel of the networking kit. The push server is the one the backend setting names
 * ([BackendSetting.pushHost]/[BackendSetting.pushPort]); a [TcpInfo] an environment gives is reached through it too.
 */
object CKNetworkingHelper {

    @Volatile
    private var initData: InitData? = null

    /** Takes the app's settings and opens the push channel (registered as this device, without a user). */
    @JvmStatic
    fun init(context: Context, initData: InitData) {
        this.initData = initData
        Logger.setEnabled(initData.isHasEnableLog)
        open(context, null)
    }

    /**
     * Reopens the push channel registered with [netData] (the signed-in user's credentials; null: none).
     * [isLogout] true leaves the channel closed.
     */
    @JvmStatic
    fun resetConnection(context: Context, isLogout: Boolean, netData: NetData?, tcpInfo: TcpInfo?) {
        if (isLogout) {
            CKNetworking.getInstance().socketChannelManager.close()
            return
        }
        open(context, netData)
    }

    private fun open(context: Context, netData: NetData?) {
        val data = initData
        val registration = linkedMapOf<String, String>()
        data?.systemCode?.let { registration["systemCode"] = it }
        data?.versionName?.let { registration["version"] = it }
        netData?.guid?.let { registration["guid"] = it }
        netData?.clientId?.let { registration["clientId"] = it }
        netData?.token?.let { registration["token"] = it }
        CKNetworking.getInstance().socketChannelManager.open(
            context, BackendSetting.pushHost(), BackendSetting.pushPort(), registration, data?.tcpReceiverPermission
        )
    }
}
