/*
 * Declares the set of actions that a driver-side express order screen forwards to its host:
 * contacting parties, navigation, confirming or cancelling, pickup and arrival steps, pool
 * passengers, expense and insurance views, the map, and extra details. Several methods carry
 * journey, match or order data, and two have default arguments.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo

interface ExpressDriverOrderCallBack {

    fun clickCustomerService()

    fun clickPoolGuide()

    fun clickFirstPoolPax(poolPax: DriverPaxJourney)

    fun clickPreCheckExpense()

    fun clickSecondPoolPax(poolPax: DriverPaxJourney)

    fun clickCheckExpenses()

    fun ClickPrePoolGuide()

    fun clickConfirmOrder()

    fun clickCancelOrder()

    fun clickCallPassenger()

    /**
     * Callers that omit the flag pass false. Overriding functions inherit this default and cannot
     * declare their own.
     */
    fun clickNavigation(mIsPreOrder:Boolean = false)

    fun clickContactSender()

    fun clickContactReceiver()

    fun clickMatchStatusJumpExpenses()

    fun clickDriverIM()

    fun clickDriverComplain()

    fun clickDriverConfirmGetOnCar()

    fun clickArriveStart()

    fun clickArriveDest()

    fun clickConfirmArriveDest()

    fun clickInsurance()

    fun clickCurMap()

    /**
     * Defaults to null, so implementations must accept a call that carries no match.
     */
    fun receiveSelectedPax(matchInfo: MatchDriverInfo? = null)

    fun clickCallReceiver()

    /** The "more" button: the order's further details ([journey] is the parcel order shown). */
    fun showMoreInfoFragment(detail: DriverOrderDetail?, journey: DriverPaxJourney?)

}
