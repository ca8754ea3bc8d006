package com.cytavel.hitch.business.order.details.passenger

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModelFactory
import com.cytavel.vehicle.activity.AssociateView
import com.jingyao.freight.R

/**
 * The passenger's order detail once a driver is on it (and after it ended or was cancelled): the
 * page is built from its cards (title, main card with the order's action, driver, peers,
 * perception notes, safety, WeChat follow), which share the page's view model. The order is read
 * again on every resume.
 */
class HitchOrderDetailPassengerActivity : HitchBaseActivity() {

    val vm: HitchOrderDetailPassengerViewModel by lazy {
        ViewModelProvider(this, HitchOrderDetailPassengerViewModelFactory(application))
            .get(HitchOrderDetailPassengerViewModel::class.java)
    }

    private val cards = mutableListOf<AssociateView>()

    override fun getContentView(): Int = R.layout.hitch_activity_order_detail_passenger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm.init(
            intent.getStringExtra(HitchOrderDetailPassengerActivityHelper.EXTRA_ORDER_GUID) ?: "",
            intent.getIntExtra(HitchOrderDetailPassengerActivityHelper.EXTRA_ORDER_STATUS, 60),
            intent.getIntExtra(HitchOrderDetailPassengerActivityHelper.EXTRA_AFTER_FROM, 0)
        )
        cards += listOf(
            OrderDetailContainer(this),
            OrderDetailTitleInfo(this),
            OrderDetailMainCard(this),
            OrderDetailDriverInfoCard(this),
            OrderDetailPeerCard(this),
            OrderPerceptionCard(this),
            OrderDetailSafe(this),
            HitchPassengerWechatFollow(this)
        )
        cards.forEach { lifecycle.addObserver(it) }
    }

    override fun onResume() {
        super.onResume()
        vm.refreshOrderDetail()
    }

    override fun onDestroy() {
        cards.forEach { lifecycle.removeObserver(it) }
        super.onDestroy()
    }
}
