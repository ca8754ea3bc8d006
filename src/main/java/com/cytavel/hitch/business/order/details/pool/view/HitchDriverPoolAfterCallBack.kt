/*
 * Defines the actions that the pool order detail views delegate to their host: navigation, instant
 * messaging, calling, expense checks, evaluations, user pages, tracking events, and adjustments to
 * the top bar, console alpha and map padding. The views hold an implementation of it and call it
 * from their click handlers.
 */
package com.cytavel.hitch.business.order.details.pool.view

import android.widget.TextView

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

interface HitchDriverPoolAfterCallBack {

    /**
     * The nullable return type lets an implementer report that no operation exists for the given
     * id.
     */
    fun findOperationAction(actionId: Int): HitchDriverOperationView.Operation?

    fun navigation()

    fun setBackIconRotation(angle: Float)

    fun setTopTitle(alpha: Float)

    fun setTopBg(shouldShow: Boolean, alpha: Float)

    fun ubtSlide(uxtype: String)

    fun setConsoleAlpha(alpha: Float)

    fun locate(bottomPadding: Int)

    fun ubtNavigation()

    fun im(paxJourney: DriverPaxJourney?)

    fun ubtIm()

    fun call(paxJourney: DriverPaxJourney?)

    fun ubtCall(paxJourney: DriverPaxJourney?)

    fun ubtMoreOperation(paxJourney: DriverPaxJourney?)

    fun checkExpenses(paxJourney: DriverPaxJourney?)

    fun gotoEvaluate(paxJourney: DriverPaxJourney?,score:Int = 0)

    fun resetUnReadNum(tvUnreadNum: TextView, imUnReadNumber: Long)

    fun readEvaluate(paxJourney: DriverPaxJourney?)

    fun driverUserPage(paxJourney: DriverPaxJourney?)
}
