/*
 * Contract for common hybrid-call handlers. Each handler takes a nullable call context plus the
 * JsCallProto of the call and returns a Boolean, while canOverride takes no arguments.
 */
package com.cytavel.routerprotocol.service.driverauth.services

import com.carkey.hybrid.JsCallProto
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext

/**
 * 常用基础方法
 */
interface IDriverAuthCommonMethod {

    fun canOverride(): Boolean

    /**
     * callContext is nullable here, so an implementation cannot assume it is present.
     */
    fun downloadHelloTripAPP(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun getChannelName(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun jumpToDriverHome(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun jumpToHomeByvehicle(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun kickLogout(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun openHitchWebview(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun sendEventLog(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

    fun sendEventToNative(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean

}
