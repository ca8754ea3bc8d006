/*
 * Sets up the server-side device fingerprint once the network task has run. First, run requests a
 * device info config. The result, or null if the request failed, is passed to
 * ServerFingerprint.initServerFinger. The token that callback yields is then exchanged for a
 * device token, which is saved back through ServerFingerprint. Both requests deliver their results
 * on the main thread. The companion methods can be called without a task instance.
 */
package com.cytavel.atlas.application.task.asyn

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.business.splash.model.api.HelloDeviceTokenReq
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi
import com.cytavel.atlas.business.splash.model.api.ServerDeviceInfoConfigReq
import com.cytavel.atlas.net.AppNetClient
import com.cytavel.devicefingerprint.ServerFingerprint
import com.cytavel.devicefingerprint.entity.ServerDeviceInfoConfigResp
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.startup.task.Task

import io.reactivex.android.schedulers.AndroidSchedulers

class ServerFingerTask(var envTag: String) : Task() {

    companion object {
        private fun fetchHelloToken(token: String?) {
            // A null token ends the chain without making the second request.
            token ?: return
            AppNetClient.createApi(NewInitClientIdApi::class.java).getHelloDeviceToken(HelloDeviceTokenReq().apply { deviceToken = token })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiObserver<String>() {
                        override fun onApiSuccess(data: String) {
                            super.onApiSuccess(data)
                            ServerFingerprint.saveToken(data)
                        }

                        override fun onApiFailed(status: Int, message: String?) {
                            super.onApiFailed(status, message)
                            ServerFingerprint.saveToken(null)
                        }

                    })

        }

        /**
         * The returned subscription is not kept, and the lint suppression covers that.
         */
        @SuppressLint("CheckResult")
        fun initServerFingerFromConfig(context: Context) {
            AppNetClient.createApi(NewInitClientIdApi::class.java).getServerDeviceInfoConfig(ServerDeviceInfoConfigReq())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiObserver<ServerDeviceInfoConfigResp>() {
                        // Success and failure both go on to initServerFinger, so fingerprint setup
                        // runs even without the server config.
                        override fun onApiSuccess(data: ServerDeviceInfoConfigResp?) {
                            super.onApiSuccess(data)
                            ServerFingerprint.initServerFinger(context, data) {
                                fetchHelloToken(it)
                            }
                        }

                        override fun onApiFailed(status: Int, message: String?) {
                            super.onApiFailed(status, message)
                            ServerFingerprint.initServerFinger(context, null) {
                                fetchHelloToken(it)
                            }
                        }
                    })
        }
    }

    override fun dependsOn(): List<Class<out Task>> {
        return arrayListOf(NetTask::class.java)
    }

    override fun run() {
        // Nothing runs when mContext is null.
        mContext?.run {
            Log.i("xxxx,","asyncUpdateConfiguration 81 is called")
            initServerFingerFromConfig(this)
        }
    }
}
