package com.cytavel.hitch.business.order.details.base

import android.os.Bundle
import android.view.View
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity

/**
 * A page of the driver's order inside [HitchOrderDetailDriverActivity]: it reads the order the host loaded
 * (page type 1 before the driver took it, 2 after) and the host calls it back when the order was bound,
 * taken or has to be taken again.
 */
abstract class HitchOrderDetailDriverFragment : BaseFragment() {

    /** The host activity that loads, takes and refreshes the order. */
    fun getOrderDriverDetail(): HitchOrderDetailDriverActivity? = activity as? HitchOrderDetailDriverActivity

    /** 1: the order before the driver took it; 2: the driver's trip. */
    fun getPageType(): Int = getOrderDriverDetail()?.pageType ?: 1

    fun getMatchDriverInfo(): MatchDriverInfo? = getOrderDriverDetail()?.presenter?.driverMatchInfo

    fun getDriverOrderDetail(): DriverOrderDetail? = getOrderDriverDetail()?.presenter?.driverOrderDetail

    fun getCurrentPaxJourney(): DriverPaxJourney? = getOrderDriverDetail()?.presenter?.currentPassengerOrderInfo

    /** The recommended passenger offered for pooling, if any. */
    fun getSelectedPaxMatchInfo(): MatchDriverInfo? = getOrderDriverDetail()?.presenter?.selectedPaxMatchInfo

    /** The other passengers on the driver's route besides the one shown. */
    fun getPoolPaxList(): ArrayList<DriverPaxJourney> {
        val current = getCurrentPaxJourney()?.passengerJourneyGuid
        return ArrayList(getDriverOrderDetail()?.paxJourneys?.filter { it.passengerJourneyGuid != current } ?: emptyList())
    }

    /** True when the page came back from the hand-over code page with the order delivered. */
    fun isFromVerifyPage(): Boolean = getOrderDriverDetail()?.presenter?.fromVerifyPage == true

    /** The on-time bounty the hand-over code page returned. */
    fun getExpressTimeBountyEvent(): ExpressTimeBountyEvent? = getOrderDriverDetail()?.presenter?.expressTimeBountyEvent

    fun isLocationEnabled(): Boolean = context?.let { com.cytavel.hitch.utils.isLocationEnabled(it) } ?: false

    /** Shows the order the host holds; called once the view exists and after each refresh. */
    open fun bindOrderData() {}

    /** The driver took the order [receiveInfo]. */
    open fun onReceiveOrderSuccess(receiveInfo: DriverReceiveOrderInfo) {}

    /** Taking the order failed; the page may offer to try again. */
    open fun retryReceiveOrder() {}

    /** The start time of the trip at [executeAddr] moved to [planTime]. */
    open fun onPlanTimeChanged(executeAddr: HitchRouteAddr?, planTime: String) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (getOrderDriverDetail()?.loaded == true) bindOrderData()
    }
}
