package com.cytavel.hitch.business.order.details.newdriver

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.order.cancel.HitchCommonOrderCancelActivity
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.evaluate.view.EvaluateDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.jingyao.freight.R

/**
 * The driver's trip with a passenger who is on board or about to be: chat, navigation to the
 * pick-up and to the end, cancelling, and the passenger's rating.
 */
class HitchDriverOrderDetailAfterFragment : BaseFragment() {

    private val host get() = activity as? HitchOrderDetailDriverActivity

    /** The passenger trip shown. */
    val paxJourney: DriverPaxJourney? get() = host?.presenter?.currentPassengerOrderInfo

    override fun getContentViewId(): Int = R.layout.hitch_fragment_driver_order_after

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pax = paxJourney
        view.findViewById<TextView>(R.id.tvAfterName).text = pax?.name ?: ""
        view.findViewById<TextView>(R.id.tvAfterStart).text = pax?.startPosition?.shortAddr ?: ""
        view.findViewById<TextView>(R.id.tvAfterEnd).text = pax?.endPosition?.shortAddr ?: ""
        view.findViewById<TextView>(R.id.tvAfterStatus).text = pax?.orderStatus?.toString() ?: ""
        view.findViewById<TextView>(R.id.tvAfterIm).setOnClickListener { openChat() }
        view.findViewById<TextView>(R.id.tvAfterNavigate).setOnClickListener { navigate() }
        view.findViewById<TextView>(R.id.tvAfterCancel).setOnClickListener { cancel() }
    }

    private fun openChat() {
        val ctx = context ?: return
        val pax = paxJourney ?: return
        HitchChatActivity.start(ctx, HitchImDataEntity().apply {
            targetUserId = pax.passengerGuid
            targetUserName = pax.name
            orderId = pax.passengerJourneyGuid
            driverOrderId = host?.driverJourneyGuid ?: ""
            userRole = 2
        })
    }

    private fun navigate() {
        val ctx = context ?: return
        val pax = paxJourney ?: return
        val toStart = pax.orderStatus < 50
        HitchNavigationManager.create(ctx)
            .setNavigationEntity(HitchMapNavigationEntity().setStartInfo(pax.startPosition ?: return).setEndInfo(pax.endPosition ?: return))
            .navigate(toStart)
    }

    private fun cancel() {
        val ctx = context ?: return
        val pax = paxJourney ?: return
        HitchCommonOrderCancelActivity.start(ctx, CancelOrderInfo().apply {
            type = 2
            driverJourneyGuid = host?.driverJourneyGuid ?: ""
            passengerJourneyGuid = pax.passengerJourneyGuid
            status = pax.orderStatus
        })
    }

    /** Shows the passenger's rating of the trip. */
    fun readEvaluate() {
        val ctx = context ?: return
        val comment = paxJourney?.comment ?: return
        EvaluateDialog(2, EvaluateType.READ, ctx).show(comment.commentScore ?: 0, ArrayList(paxJourney?.commentContent ?: emptyList()))
    }

    /** The driver rates the passenger with [score] stars to start with. */
    fun gotoEvaluate(score: Int) {
        val ctx = context ?: return
        EvaluateDialog(2, EvaluateType.EDIT, ctx).show(score)
    }
}
