package com.cytavel.hitch.business.order.details.newdriver

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverPreBindVMResponse
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.repo.DriverInvitePassengerRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.presenter.DriverDetailPresenterImpl
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchAlertDialog
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * The driver looks at a passenger trip before taking it: where and when it goes, the fare, and
 * the invitation that offers the driver's seat, after the trip notices ([requestConfirmOrder]).
 */
class HitchDriverOrderDetailPreFragment : HitchOrderDetailDriverFragment() {

    private val hostActivity get() = activity as? HitchOrderDetailDriverActivity

    /** What the host shares (the route and the passenger the driver looks at). */
    internal lateinit var presenter: DriverDetailPresenterImpl
        private set

    /** The passenger trip shown. */
    val journeyId: String get() = presenter.passengerJourneyGuid

    override fun getContentViewId(): Int = R.layout.hitch_fragment_driver_order_pre

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? HitchOrderDetailDriverActivity)?.let { presenter = it.presenter }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvPreInvite).setOnClickListener { lifecycleScope.launch { requestConfirmOrder() } }
        super.onViewCreated(view, savedInstanceState)
    }

    /** Shows the trip as the match list or the gateway described it. */
    override fun bindOrderData() {
        val root = view ?: return
        val order = presenter.driverMatchInfo?.matchOrder
        root.findViewById<TextView>(R.id.tvPreName).text = order?.passengerName ?: ""
        root.findViewById<TextView>(R.id.tvPreStart).text = order?.startAddr?.shortAddr ?: ""
        root.findViewById<TextView>(R.id.tvPreEnd).text = order?.endAddr?.shortAddr ?: ""
        root.findViewById<TextView>(R.id.tvPreTime).text = HitchDateUtils.formatDate(order?.startTime)
        root.findViewById<TextView>(R.id.tvPrePrice).text = getString(R.string.hitch_price_yuan, (order?.price ?: 0) / 100.0)
    }

    /** The driver confirmed the trip notices ([confirm]): the invitation goes out. */
    fun applyCallState(confirm: Boolean) {
        if (confirm) invite()
    }

    private fun invite() {
        val host = hostActivity ?: return
        lifecycleScope.launch {
            showLoading()
            val response = HitchDriverRepo.invitePassenger(DriverInvitePassengerRequest().apply {
                driverJourneyGuid = host.driverJourneyGuid
                passengerJourneyGuid = host.passengerJourneyGuid
            })
            hideLoading()
            if (response.isSuccess) {
                showToast(getString(R.string.hitch_invite_success))
                host.onInvited()
            } else {
                showToast(response.msg ?: "")
            }
        }
    }

    /**
     * The driver calls the passenger of [driverOrderInfo] before taking the trip, on the number the gateway bound for
     * it ([response]); a trip booked for someone else first says whom the call reaches.
     */
    fun handleCallDialog(
        driverOrderInfo: DriverMatchOrderInfo,
        excellentInfo: DriverCheckAllowCallResponse,
        response: DriverPreBindVMResponse,
        isPool: Boolean
    ) {
        val phone = response.virtualMobile
        if (phone.isNullOrEmpty()) {
            showToast(getString(R.string.hitch_trip_call_failed))
            return
        }
        val agent = driverOrderInfo.agentType == 1
        HitchAlertDialog.create(true)
            .setTitle(driverOrderInfo.agentVirtualPopTitle?.takeIf { agent }
                ?: getString(R.string.hitch_trip_call_pax_title, driverOrderInfo.passengerName))
            .setMessage(driverOrderInfo.agentVirtualPopSubTitle?.takeIf { agent } ?: phone)
            .setPositiveButton(getString(R.string.hitch_trip_call_button)) {
                it.dismiss()
                VehicleSystemActivityDelegate.callPhone(context, phone)
            }
            .setNegativeButton(getString(R.string.hitch_cancel)) { it.dismiss() }
            .show(childFragmentManager)
    }

    /** Records that the driver allowed location [type] ([status]) for trip [journeyId]. */
    fun uploadRecordAuth(type: Int, status: Int, journeyId: String) {
        context?.getSharedPreferences("hitch_record_auth", 0)?.edit()?.putInt("$journeyId/$type", status)?.apply()
    }

    fun showToast(message: String) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }
}
