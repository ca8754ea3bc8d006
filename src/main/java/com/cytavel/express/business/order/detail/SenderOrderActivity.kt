/*
 * Shows one sender's express order: a map fills the top of the screen, and cards in a nested
 * scroll view slide over it, along with a pay bar and analytics events. onCreate builds
 * SenderOrderViewModel first and passes it to five card ViewModel factories, then adds
 * lifecycle-observing cards and starts observing the order guid from the intent. LiveData from
 * that view model drives the map adapter, the info window, the pay bar and the camera. Each status
 * change measures card_status to resize the map and publishes the covered height, which is
 * combined with the route points to move the camera. Paying requests a prepayment, hands it to
 * HelloAllPay, and refreshes the order on success.
 */
package com.cytavel.express.business.order.detail

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.express.business.order.detail.map.SenderOrderDetailInfoWindowAdaptor
import com.cytavel.express.business.order.detail.map.SenderOrderDetailMapAdapter
import com.cytavel.express.business.order.detail.vm.ExpressInfoViewModel
import com.cytavel.express.business.order.detail.vm.ExpressInfoViewModelFactory
import com.cytavel.express.business.order.detail.vm.GoodsInfoViewModel
import com.cytavel.express.business.order.detail.vm.GoodsInfoViewModelFactory
import com.cytavel.express.business.order.detail.vm.OrderEvaluateViewModel
import com.cytavel.express.business.order.detail.vm.OrderEvaluateViewModelFactory
import com.cytavel.express.business.order.detail.vm.OrderInfoViewModel
import com.cytavel.express.business.order.detail.vm.OrderInfoViewModelFactory
import com.cytavel.express.business.order.detail.vm.OrderStatusViewModel
import com.cytavel.express.business.order.detail.vm.OrderStatusViewModelFactory
import com.cytavel.express.business.order.detail.vm.SenderOrderViewModel
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hitch.business.base.HitchBaseMapActivity
import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.order.details.view.AmapCarInfoWindowAdapter
import com.cytavel.hitch.business.widget.HitchNestedScrollView
import com.cytavel.hitch.utils.fenToYuan
import com.cytavel.hitch.utils.toYuanString
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.aac.combineLiveData
import com.cytavel.vehicle.ext.clicks
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_order.*
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SenderOrderActivity : HitchBaseMapActivity() {
    /**
     * Lazy, so getMap() is first called at setAdapter in onCreate, after super.onCreate has run.
     */
    private val mapDelegate by lazy { HitchMapDrawDelegate(this, getMap()) }
    /**
     * Assigned in onCreate. onStart, onStop and the click handlers read it and depend on onCreate
     * having run first.
     */
    private lateinit var viewModel: SenderOrderViewModel
    /**
     * Stays null when the intent has no SOURCE extra, and then the analytics calls skip the source
     * key.
     */
    private var source: String? = null
    override fun getContentView(): Int = R.layout.activity_order

    /**
     * One instance is shared. The orderDetail observer feeds it, and mapAdapter renders through
     * it, so both see the same order detail.
     */
    private val mapInfoWindow by lazy {
        SenderOrderDetailInfoWindowAdaptor(this)
    }

    /**
     * The cast throws ClassCastException on first access if the adaptor is not an
     * AmapCarInfoWindowAdapter.
     */
    private val mapAdapter by lazy {
        SenderOrderDetailMapAdapter(
            this,
            mapInfoWindow as AmapCarInfoWindowAdapter
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ties the ImmersionBar to lifecycleScope. init runs when collection starts, and
        // awaitClose calls destroy when the scope is cancelled at destruction.
        callbackFlow<Unit> {
            val bar = ImmersionBar.with(this@SenderOrderActivity)
                .statusBarDarkFont(true, 0.2f)
            bar.init()
            awaitClose { bar.destroy() }
        }.launchIn(lifecycleScope)
        // The provider stores this view model in the activity's ViewModelStore, so after a
        // recreation get() returns the same instance and the factory is not called again.
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        viewModel =
            ViewModelProvider(this, factory).get(SenderOrderViewModel::class.java)

        // The results are discarded here. get() still creates and stores each card view model, so
        // later get() calls on this activity with the same class return these instances built
        // around viewModel.
        ViewModelProvider(this, GoodsInfoViewModelFactory(viewModel))
            .get(GoodsInfoViewModel::class.java)

        ViewModelProvider(this, OrderInfoViewModelFactory(viewModel))
            .get(OrderInfoViewModel::class.java)

        ViewModelProvider(this, ExpressInfoViewModelFactory(viewModel))
            .get(ExpressInfoViewModel::class.java)

        ViewModelProvider(this, OrderStatusViewModelFactory(application, viewModel))
            .get(OrderStatusViewModel::class.java)

        ViewModelProvider(this, OrderEvaluateViewModelFactory(viewModel))
            .get(OrderEvaluateViewModel::class.java)

        // The cards are registered before observeOrder is called, so they are observing the
        // lifecycle before any order data arrives.
        lifecycle.addObserver(GoodsInfoCard(this))
        lifecycle.addObserver(ExpressInfoCard(this))
        lifecycle.addObserver(OrderInfoCard(this))
        lifecycle.addObserver(OrderStatusCard(this))
        lifecycle.addObserver(OrderEvaluateCard(this))
        VehiclePermissionDelegate(this, object : VehiclePermissionDelegate.PermissionCallback {
            override fun onUserAllowPermissions() {
            }

            override fun onUserDenied() {
            }

        }).requestLocation()
        source = intent.getStringExtra(SOURCE)

        // getStringExtra returns null when the extra is missing, and that null is passed on
        // unchanged.
        viewModel.observeOrder(intent.getStringExtra(PARAM_ORDER_GUID))

        // First access of mapDelegate, which creates mapAdapter and, through it, mapInfoWindow.
        mapDelegate.setAdapter(mapAdapter)

        svOrderCard.setBlockView(map_window)
        svOrderCard.setOnScrollChangeListener(object : HitchNestedScrollView.OnScrollChangeListener {
            override fun onScrollChanged(scrollX: Int, scrollY: Int) {
                // The 60 is compared in raw pixels. For example, with map_window 1000 tall,
                // scrollY 941 shows ivDown while scrollY 940 shows the indicator again.
                if (scrollY > map_window.height - 60) {
                    ivDown.show()
                    ivScrollIndicator.hide()
                } else {
                    ivDown.hide()
                    ivScrollIndicator.show()
                }
            }

        })

        // Each tap scrolls the cards back to the top, which reveals the map again.
        ivDown.clicks().onEach {
            svOrderCard.smoothScrollTo(0, 0)
        }.launchIn(lifecycleScope)

        ivBack.clicks().onEach { onBackPressed() }.launchIn(lifecycleScope)

        // The pay bar is only shown for status 20
        viewModel.status.observe(this, Observer { status ->
            when (status) {
                20 -> {
                    clMain.show()
                    spaceBottom.show()
                }
                else -> {
                    clMain.hide()
                    spaceBottom.hide()
                }
            }
        })

        fbMain.setOnClickListener { onPayClick(it) }

        viewModel.price.observe(this, Observer { price ->
            price?.let {
                // toInt() drops any fractional part of price before toYuanString formats it. A
                // null price leaves the old text.
                fbMain.text = "支付${price.toInt().toYuanString()}元"
            }
        })

        ivCurrentPosition.setOnClickListener { onLocateClick(it) }

        // Fires when either source changes. Until the first layout pass publishes a height, 840 is
        // used. A null routePoints skips the camera move, and the empty observer ignores the
        // result.
        combineLiveData(mapWindowBlockHeight, viewModel.routePoints) { height, routePoints ->
            routePoints?.let { moveCameraToPoints(height ?: 840, it, false, 180) }
        }.observe(this, Observer {})

        // Each new driver position moves the car marker, then redraws every map element.
        viewModel.driverPosition.observe(this, Observer {
            this.mapAdapter.setCarPosition(it)
            this.mapAdapter.updateAll()
        })
        // A null detail is ignored. The flag is set on the shared detail object after the info
        // window and adapter have been updated from it.
        viewModel.orderDetail.observe(this, Observer {
            it?.let {
                mapInfoWindow.setOrderDetail(it)
                mapAdapter.updateFromOrderDetail(it)
                it.needSyncDriverPosition = true
            }
        })

        viewModel.status.observe(this, Observer {
            // Each status emission adds a new listener. Each listener runs once on the next layout
            // and then removes itself.
            card_status.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val view = map_window
                    val params = map_window.layoutParams
                    val screenHeight = DeviceUtil.getScreenHeight(this@SenderOrderActivity)
                    // Height covered by the cards below the map
                    val blockHeight =
                        card_status.height +
                                (if (viewModel.status.value == 20) {
                                    166 + 10
                                } else {
                                    0
                                }) + 6 + 62
                    params.height = screenHeight - blockHeight
                    // Feeds the combineLiveData above, so the camera is refitted to the new
                    // visible map area.
                    mapWindowBlockHeight.setValue(blockHeight)
                    view.layoutParams = params
                    // Without this removal the height would be recomputed and re-published on
                    // every later layout pass.
                    card_status.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }

            })
        })

    }

    /**
     * Each tap starts a new collection of the prepayment flow. Loading shows the spinner, Error
     * shows the message, and Success launches the payment sheet. The click event is tracked right
     * away, whatever the payment outcome.
     */
    private fun onPayClick(view: View) {
        viewModel.requestPrePayment().onEach { prePayment ->
            when (prePayment) {
                is Resource.Loading -> {
                    showLoading()
                }
                is Resource.Success -> {
                    hideLoading()
                    // The amount goes through fenToYuan both for the total and for the single
                    // order entry. A missing amount becomes an empty string, and a missing
                    // chargeType falls back to "330".
                    HelloAllPay.pay(
                        this,
                        AllPayCoreModel(
                            "21",
                            prePayment.data?.chargeType?.toString() ?: "330",
                            prePayment.data?.amount?.fenToYuan()
                                ?: "",
                            arrayListOf(
                                OrderInfoBean().apply {
                                    amount = prePayment.data?.amount?.fenToYuan() ?: ""
                                    guid = prePayment.data?.guid ?: ""
                                    type = "1"
                                    businessType = "21"
                                }
                            )

                        ).apply {
                            // BRIEF only when supportHistoryPayChannel is exactly true. Null or
                            // false gives NORMAL.
                            displayMode =
                                if (prePayment.data?.supportHistoryPayChannel == true)
                                    DisplayModeEnum.BRIEF
                                else
                                    DisplayModeEnum.NORMAL
                        },
                        object : AggregateResultListener {
                            override fun onSuccess() {
                                // The refreshed detail flows back through the status and
                                // orderDetail observers, which updates the pay bar and map.
                                viewModel.refreshOrderDetail()
                            }

                            override fun onFail(code: Int, result: String?) {
                                // Falls back to a fixed failure text when the payment result is
                                // null or empty.
                                showError(if (result.isNullOrEmpty()) "支付失败" else result)
                            }
                        })
                }
                is Resource.Error -> {
                    hideLoading()
                    showError(prePayment.message)
                }
            }
        }.launchIn(lifecycleScope)
        // If the order detail has not loaded yet, the let yields null and no click event is
        // tracked.
        viewModel.orderDetail.value?.let {
            Click.payOrderDetail.putAllBusinessInfo(
                mapOf(
                    "send_city" to it.startPosition?.cityName,
                    "receive_city" to it.endPosition?.cityName,
                    "send_address" to it.startPosition?.shortAddr,
                    "receive_address" to it.endPosition?.shortAddr,
                    "cargo_type" to it.goodsInfo?.goodsTypeName,
                    "cargo_quality" to it.goodsInfo?.goodsWeight,
                    "cargo_photo" to if (it.goodsInfo?.hasPhoto == true) "1" else "0",
                    "pickup_time" to it.planStartTime,
                    "estimated_latest_time" to it.goodsInfo?.goodsExpectReceiveTime?.toString(),
                    "comments" to it.commentContent,
                    "price" to it.priceInfo?.passengerProPayPrice?.toString(),
                    "coupon_price" to it.priceInfo?.discount?.toString(),
                    "thanks_fee" to it.priceInfo?.thanksFee?.toYuanString(),
                    "sender_journey_guid" to it.orderGuid,
                    "driv_journey_guid" to it.driverInfo?.driverGuid
                )
            )
        }?.let { HiUBT.getInstance().track(it) }

    }

    /**
     * New route points reach the camera through the combined observer in onCreate.
     */
    private fun onLocateClick(view: View) {
        viewModel.updateRoutePoints()
    }

    override fun onPause() {
        super.onPause()
        // Cleared on pause so the manager holds no callback into a paused activity. onResume
        // registers it again.
        ExpressOrderCancelDialogManager.setPassengerCallback(null)
    }

    override fun onResume() {
        super.onResume()

        // The cached dialog is shown before the callback is registered again, so cancellations
        // that arrived while paused are shown on return.
        ExpressOrderCancelDialogManager.showDialogFromCache(this)
        ExpressOrderCancelDialogManager
            .setPassengerCallback { props ->
                ExpressOrderCancelDialogManager.showPassengerCancelDialog(this, props)
            }
    }

    override fun onStart() {
        super.onStart()
        // If the detail has not loaded by the time onStart runs, only the source key is added
        // before tracking.
        PageView.senderOrderDetail.apply {
            viewModel.orderDetail.value?.let {
                putBusinessInfo("status", it.status.toString())
                putBusinessInfo("sender_journey_guid", it.orderGuid)
                putBusinessInfo("driv_journey_guid", it.driverInfo?.driverGuid ?: "")
            }
            source?.let {
                putBusinessInfo("sender_detail_source", it)
            }
        }.let { HiUBT.getInstance().track(it) }
    }

    override fun onStop() {
        super.onStop()
        // Stays null when there is no order detail, and then nothing is tracked.
        var event: PageViewOutEvent? = null
        viewModel.orderDetail.value?.let {
            // Status -1 selects the cancel-detail event, which adds cancel_type and uses the
            // "source" key. Every other status uses the "sender_detail_source" key.
            if (it.status == -1) {
                event = PageViewOut.senderCancelOrderDetail.apply {
                    putBusinessInfo("status", it.status.toString())
                    putBusinessInfo(
                        "advance_payment",
                        if (it.orderPayType == 2) 1 else 0
                    )
                    putBusinessInfo("sender_journey_guid", it.orderGuid)
                    putBusinessInfo("driv_journey_guid", it.driverInfo?.driverGuid ?: "")
                    source?.let {
                        putBusinessInfo("source", it)
                    }
                    putBusinessInfo("cancel_type", it.cancelType.toString())
                }
            } else {
                event = PageViewOut.senderOrderDetail.apply {
                    putBusinessInfo("status", it.status.toString())
                    putBusinessInfo(
                        "advance_payment",
                        if (it.orderPayType == 2) 1 else 0
                    )
                    putBusinessInfo("sender_journey_guid", it.orderGuid)
                    putBusinessInfo("driv_journey_guid", it.driverInfo?.driverGuid ?: "")
                    source?.let {
                        putBusinessInfo("sender_detail_source", it)
                    }
                }
            }


        }
        event?.let { HiUBT.getInstance().track(it) }
    }

    companion object {
        const val TAG = "SenderOrderActivity"
        /**
         * Intent extra keys: PARAM_ORDER_GUID is read for observeOrder, and SOURCE for the
         * analytics source.
         */
        const val PARAM_ORDER_GUID = "param_order_guid"
        const val SOURCE = "source"
    }

    /**
     * Declared at the bottom but first used in onCreate. It holds null until the first global
     * layout, which is why the camera code defaults to 840.
     */
    private val mapWindowBlockHeight: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
}
