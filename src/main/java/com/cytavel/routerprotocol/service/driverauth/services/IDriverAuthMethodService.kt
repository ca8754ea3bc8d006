/*
 * Contract for fourteen authentication steps, named first through fourteenth. Each step takes a
 * non-null call context and the JsCallProto of the call and returns nothing, so any result has to
 * flow through those arguments or through side effects.
 */
package com.cytavel.routerprotocol.service.driverauth.services

import com.carkey.hybrid.JsCallProto
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext

/**
 * 司机认证相关方法
 */
interface IDriverAuthMethodService {

    /**
     * The interface fixes no call order between steps: nothing here stops a caller from invoking a
     * later step before an earlier one, so any dependency on an earlier step has to be checked by
     * the implementation. Unlike in IDriverAuthCommonMethod, callContext is non-null here.
     */
    fun runDriverAuthStepFirst(callContext: ServiceCallContext,jsCallProto: JsCallProto)

    fun runDriverAuthStepSecond(callContext: ServiceCallContext,jsCallProto: JsCallProto)

    fun runDriverAuthStepThird(callContext: ServiceCallContext,jsCallProto: JsCallProto)

    fun runDriverAuthStepFourth(callContext: ServiceCallContext,jsCallProto: JsCallProto)

    fun runDriverAuthStepFifth(callContext: ServiceCallContext,jsCallProto: JsCallProto)

    fun runDriverAuthStepSixth(callContext: ServiceCallContext,jsCallProto: JsCallProto)

    fun runDriverAuthStepSeventh(callContext: ServiceCallContext,jsCallProto: JsCallProto)

    fun runDriverAuthStepEighth(callContext: ServiceCallContext,jsCallProto: JsCallProto)

    fun runDriverAuthStepNinth(callContext: ServiceCallContext,jsCallProto: JsCallProto)

    fun runDriverAuthStepTenth(callContext: ServiceCallContext,jsCallProto: JsCallProto)

    fun runDriverAuthStepEleventh(callContext: ServiceCallContext,jsCallProto: JsCallProto)

    fun runDriverAuthStepTwelfth(callContext: ServiceCallContext,jsCallProto: JsCallProto)

    fun runDriverAuthStepThirteenth(callContext: ServiceCallContext,jsCallProto: JsCallProto)

    fun runDriverAuthStepFourteenth(callContext: ServiceCallContext,jsCallProto: JsCallProto)

}
