/*
 * Default implementation of IDriverAuthCommonMethod. canOverride returns true, and every handler
 * ignores its arguments and returns false, so subclasses override only the calls they handle.
 */
package com.cytavel.routerprotocol.service.driverauth.services

import com.carkey.hybrid.JsCallProto
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext

/**
 * 司机认证模块相关方法
 * 默认实现
 */
open class BaseDriverAuthCommonMethodImpl : IDriverAuthCommonMethod {


    /**
     * Constant true; nothing in this class reads the value.
     */
    override fun canOverride(): Boolean {
        return true
    }

    /**
     * Like each handler below, this never reads callContext or jsCallProto, so a null callContext
     * is accepted.
     */
    override fun downloadHelloTripAPP(
        callContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        return false
    }

    override fun getChannelName(
        callContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        return false
    }

    override fun jumpToDriverHome(
        callContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        return false
    }

    override fun jumpToHomeByvehicle(
        callContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        return false
    }

    /**
     * No side effects; it returns false in the same way as the other handlers.
     */
    override fun kickLogout(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun openHitchWebview(
        callContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        return false
    }

    override fun sendEventLog(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        return false
    }

    override fun sendEventToNative(
        callContext: ServiceCallContext?,
        jsCallProto: JsCallProto
    ): Boolean {
        return false
    }

}
