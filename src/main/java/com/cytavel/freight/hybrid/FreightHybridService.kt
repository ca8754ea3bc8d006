package com.cytavel.freight.hybrid

import android.os.Handler
import android.os.Looper
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.freight.auth.FreightAuthManager
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.driverauth.services.BaseDriverAuthCommonMethodImpl

/**
 * 货运 H5 桥（business/freight）：
 * - jumpToDriverHome / kickLogout 交给注册的司机认证通用方法处理；
 * - updateAuthStatus 由认证页告知原生司机认证结果，首页据此切换抢单页或认证页。
 */
@HybridService(name = "business/freight")
class FreightHybridService : BaseHybridService() {

    private fun driverAuthMethods(): List<BaseDriverAuthCommonMethodImpl> =
        HelloRouter.getServices(BaseDriverAuthCommonMethodImpl::class.java) ?: emptyList()

    private fun dispatch(jsCallProto: JsCallProto, call: (BaseDriverAuthCommonMethodImpl) -> Boolean) {
        // 第一个处理了该调用的实现即为结果
        val handled = driverAuthMethods().any { call(it) }
        if (handled) {
            JsCallbackHandler().callbackOk("{}", jsCallProto.getCallbackId())
        } else {
            JsCallbackHandler().callbackFail(jsCallProto.getCallbackId())
        }
    }

    @HybridMethod
    fun jumpToDriverHome(jsCallProto: JsCallProto) {
        dispatch(jsCallProto) { it.jumpToDriverHome(null, jsCallProto) }
    }

    @HybridMethod
    fun kickLogout(jsCallProto: JsCallProto) {
        dispatch(jsCallProto) { it.kickLogout(null, jsCallProto) }
    }

    /**
     * model: {"certified": true|false}
     */
    @HybridMethod
    fun updateAuthStatus(jsCallProto: JsCallProto) {
        val model = JsonUtils.fromJson(jsCallProto.getModel(), AuthStatusModel::class.java)
        if (model == null) {
            JsCallbackHandler().callbackFail(jsCallProto.getCallbackId())
            return
        }
        // 认证状态只在主线程修改
        Handler(Looper.getMainLooper()).post {
            FreightAuthManager.setAuthStatus(model.certified)
        }
        JsCallbackHandler().callbackOk("{}", jsCallProto.getCallbackId())
    }

    class AuthStatusModel {
        var certified: Boolean = false
    }
}
