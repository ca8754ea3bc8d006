/*
 * Answers method calls on the "platform/context" Flutter channel with the environment, the fixed
 * system code "62" and the app version name. It returns them one at a time or together in one map.
 * registerWith must run first to attach a handler instance to the channel.
 */
package com.cytavel.flutter.platform.plugin

import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.networking.http.core.FetchProxy
import com.cytavel.networking.utils.VersionUtils

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class ContextPlugin(var registrar: PluginRegistry.Registrar) : MethodChannel.MethodCallHandler {


    companion object {

        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(), "platform/context")
            channel.setMethodCallHandler(ContextPlugin(registrar))
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Each branch gives the reply value. An unknown method name answers notImplemented and
        // returns early, so success is not also called.
        val res = when {
            call.method == "env" -> HitchComponent.getEnvironment()
            call.method == "systemCode" -> "62"
            call.method == "appVersion" -> {
                VersionUtils.getVersionName(FetchProxy.getContext())
            }
            // appInfo bundles the three single answers into one map keyed by their method names.
            call.method == "appInfo" -> {
                mapOf(
                    "env" to HitchComponent.getEnvironment(),
                    "systemCode" to "62",
                    "appVersion" to VersionUtils.getVersionName(FetchProxy.getContext())
                )
            }
            else -> {
                result.notImplemented()
                return
            }
        }

        result.success(res)
    }

}
