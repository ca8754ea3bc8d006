/*
 * Hosts a driver's pooled order detail page, stacking a map fragment and a pool fragment in two
 * containers and linking them through a shared view model. Journey guids from the launch intent
 * seed the view model, and the page starts refreshing once the activity is resumed. Observers then
 * forward route updates to the map or send unsuitable orders to the single order detail page. The
 * map's state LiveData drives the pool fragment's layout, and push and TTS hooks follow the pause,
 * resume and destroy lifecycle.
 */
package com.cytavel.hitch.business.order.details.pool

import android.os.Bundle
import android.os.Handler
import android.content.Context
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.newdriver.entity.PlayTTSEvent
import com.cytavel.hitch.business.order.details.pool.vm.HitchDriverOrderDetailVM
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.maphitch.HitchDriverMapFragment
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.jingyao.freight.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class HitchDriverPoolAfterOrderDetailActivity : HitchBaseActivity(), IHitchDriverPoolAfterOrderDetail {

    companion object {
        const val PATH = "/hitch_driver_pool_after_order"

        const val DRIVER_JOURNEY_GUID = "driverJourneyGuid"
        const val PASSENGER_JOURNEY_GUID = "passengerJourneyGuid"

        fun start(context: Context, driverJourneyGuid: String, passengerJourneyGuid: String) = context.startActivity<HitchDriverPoolAfterOrderDetailActivity>(
                DRIVER_JOURNEY_GUID to driverJourneyGuid,
                PASSENGER_JOURNEY_GUID to passengerJourneyGuid)
    }

    private var poolFragment: HitchDriverPoolAfterOrderDetailFragment? = null
    private var mapFragment: HitchDriverMapFragment? = null

    /**
     * Last map state handled by onStateChanged, so a move to 1 can tell whether the page is
     * leaving state 2.
     */
    var state = 0

    val viewModel by lazy {
        ViewModelProviders.of(this)[HitchDriverOrderDetailVM::class.java]
    }

    private val handler by lazy {
        Handler()
    }

    override fun updateBounds(top: Int, bottom: Int, left: Int, right: Int) {
        // Callers pass the values in the interface order left, top, right, bottom.
        mapFragment?.setMapPadding(IVehicleMap.Padding(top, bottom, left, right))
    }

    override fun refreshView() {
        mapFragment?.refresh()
    }

    override fun hideView() {
        mapFragment?.changeState(1)
    }

    /**
     * Returns 0 when there is no map fragment or its state has no value yet.
     */
    override fun getStatusCode(): Int = mapFragment?.mapState()?.value ?: 0

    override fun getContentView() = R.layout.hitch_activity_driver_pool_after_order_detail

    override fun onBackPressed() {
        // Pressing back while the map is in state 2 moves it to state 1 instead of closing the
        // activity.
        if (mapFragment?.mapState()?.value == 2) {
            hideView()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init()

        registerEventBus(this)

        mapFragment = HitchDriverMapFragment.attach(R.id.flMapContainer, supportFragmentManager)

        poolFragment = FragmentManagementUtil.showFragment(this,
                supportFragmentManager,
                R.id.flFragmentContainer,
                HitchDriverPoolAfterOrderDetailFragment::class.java,
                HitchDriverPoolAfterOrderDetailFragment::class.java.simpleName,
                null,
                true) as? HitchDriverPoolAfterOrderDetailFragment

        // Guids come from the intent extras, or from the deep link query when the extras are empty
        var driverJourneyGuid = intent?.getStringExtra(DRIVER_JOURNEY_GUID) ?: ""
        // An extra that is missing or empty falls back to the query parameter of the same name,
        // and then to an empty string.
        if (driverJourneyGuid.isEmpty()) {
            driverJourneyGuid = intent?.data?.getQueryParameter(DRIVER_JOURNEY_GUID) ?: ""
        }

        var passengerJourneyGuid = intent?.getStringExtra(PASSENGER_JOURNEY_GUID) ?: ""
        if (passengerJourneyGuid.isEmpty()) {
            passengerJourneyGuid = intent?.data?.getQueryParameter(PASSENGER_JOURNEY_GUID) ?: ""
        }

        // The passenger list always holds exactly one guid, which may be empty.
        viewModel.setJourneys(driverJourneyGuid, listOf(passengerJourneyGuid))

        // The block runs only while the activity is resumed and is suspended otherwise.
        lifecycleScope.launchWhenResumed {
            viewModel.refresh()
            viewModel.observeLifecycle(this@HitchDriverPoolAfterOrderDetailActivity)
        }

        viewModel.orderDetail().observe(this) {
            if (it == null) return@observe
            val paxCount = it.paxJourneys.size
            val packageJourneyDetailStatus = it.packageJourneyDetailStatus in viewModel.packageStatuses()
            // Orders that don't belong on this pool page open the single order detail page instead
            if (paxCount < 2 || !packageJourneyDetailStatus
                    || !HitchSp.getExperimentSp().intoPackageNewPage
                    && (!HitchSp.getExperimentSp().prePoolSelectReceive || it.poolFlowPage != true)) {
                // Falls back to an empty guid when the order has no passenger journeys.
                val firstPassengerJourneyGuid = it.paxJourneys.getOrNull(0)?.passengerJourneyGuid ?: ""
                HitchOrderDetailDriverActivity.start(this, firstPassengerJourneyGuid, driverJourneyGuid)
                finish()
            }
        }

        viewModel.routeInfo().observe(this) {
            onRouteChanged(it)
        }

        mapFragment?.mapState()?.observe(this) {
            onStateChanged(it)
        }
    }

    override fun onDestroy() {
        ImmersionBar.with(this).destroy()
        // Drops any pending showPage post so it can't run after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        unregisterEventBus(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(playTTSEvent: PlayTTSEvent) {
        // Only disabling is handled here; onResume turns TTS back on.
        if (!playTTSEvent.mIsOpen) {
            mapFragment?.setTtsEnabled(false)
        }
    }

    override fun onPause() {
        super.onPause()
        HLMessagePusher.getInstance().unregisterReceiver(this)
    }

    override fun onResume() {
        super.onResume()
        // Receive push messages for this page while it is in the foreground
        HLMessagePusher.getInstance().receiveMessage(this, "app://host.example$PATH")
        // Restores TTS that a closing PlayTTSEvent disabled while the page was away.
        if (mapFragment?.isTtsEnabled() == false) mapFragment?.setTtsEnabled(true)
    }

    private fun onRouteChanged(routeInfo: Pair<Int, HitchDriverOrderDetailModel>?) {
        // Nothing happens until both a route and the map fragment exist.
        val route = routeInfo ?: return
        val fragment = mapFragment ?: return
        val isSmall = when {
            // The current map state is kept when the first value is 30 or more and not 90, and a
            // missing or zero state becomes 1. For example, first 40 with map state 2 gives 2,
            // first 40 with state 0 gives 1, and first 90 gives 0.
            route.first >= 30 && route.first != 90 -> fragment.mapState().value?.takeIf { it != 0 } ?: 1
            else -> 0
        }
        route.second.driverNaviType = isSmall
        fragment.updateOrderDetail(route.second)
    }

    private fun onStateChanged(it: Int?) {
        when (it) {
            0 -> {
                state = 0
            }

            1 -> {
                // exitPageState runs only when coming down from state 2, before the small layout
                // is shown.
                if (state == 2) poolFragment?.exitPageState()
                poolFragment?.showSmallState()
                state = 1
            }

            2 -> {
                // showPage is deferred to a later main-thread message and reads both fragments
                // only when it runs, skipping the call if either is gone.
                handler.post {
                    val route = poolFragment ?: return@post
                    val map = mapFragment ?: return@post
                    map.showPage(route.pageContent())
                }
                state = 2
            }
        }
    }

}
