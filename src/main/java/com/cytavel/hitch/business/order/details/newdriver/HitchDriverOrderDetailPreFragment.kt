package com.cytavel.hitch.business.order.details.newdriver

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.repo.DriverInvitePassengerRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.utils.HitchDateUtils
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * The driver looks at a passenger trip before taking it: where and when it goes, the fare, and
 * the invitation that offers the driver's seat, after the trip notices ([requestConfirmOrder]).
 */
class HitchDriverOrderDetailPreFragment : BaseFragment() {

    private val host get() = activity as? HitchOrderDetailDriverActivity

    /** What the host shares (the route and the passenger the driver looks at). */
    val presenter: HitchOrderDetailDriverActivity.Presenter
        get() = host?.presenter ?: HitchOrderDetailDriverActivity.Presenter()

    /** The passenger trip shown. */
    val journeyId: String get() = host?.passengerJourneyGuid ?: ""

    override fun getContentViewId(): Int = R.layout.hitch_fragment_driver_order_pre

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val order = presenter.driverMatchInfo?.matchOrder
        view.findViewById<TextView>(R.id.tvPreStart).text = order?.startAddr?.shortAddr ?: ""
        view.findViewById<TextView>(R.id.tvPreEnd).text = order?.endAddr?.shortAddr ?: ""
        view.findViewById<TextView>(R.id.tvPreTime).text = HitchDateUtils.formatDate(order?.startTime)
        view.findViewById<TextView>(R.id.tvPrePrice).text = getString(R.string.hitch_price_yuan, (order?.price ?: 0) / 100.0)
        view.findViewById<TextView>(R.id.tvPreInvite).setOnClickListener { lifecycleScope.launch { requestConfirmOrder() } }
    }

    fun getMatchDriverInfo(): MatchDriverInfo? = presenter.driverMatchInfo

    /** The driver confirmed the trip notices ([confirm]): the invitation goes out. */
    fun applyCallState(confirm: Boolean) {
        if (confirm) invite()
    }

    private fun invite() {
        val host = host ?: return
        lifecycleScope.launch {
            val response = HitchDriverRepo.invitePassenger(DriverInvitePassengerRequest().apply {
                driverJourneyGuid = host.driverJourneyGuid
                passengerJourneyGuid = host.passengerJourneyGuid
            })
            if (response.isSuccess) {
                showToast(getString(R.string.hitch_invite_success))
                host.load()
            } else {
                showToast(response.msg ?: "")
            }
        }
    }

    /** Records that the driver allowed location [type] ([status]) for trip [journeyId]. */
    fun uploadRecordAuth(type: Int, status: Int, journeyId: String) {
        context?.getSharedPreferences("hitch_record_auth", 0)?.edit()?.putInt("$journeyId/$type", status)?.apply()
    }

    fun showToast(message: String) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }
}
