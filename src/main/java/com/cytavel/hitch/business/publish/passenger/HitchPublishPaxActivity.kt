package com.cytavel.hitch.business.publish.passenger

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.util.isLogin
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.order.blame.dialog.UnpaidJourneyDialog
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.publish.passenger.dialog.HitchPaxPublishCountDialog
import com.cytavel.hitch.business.publish.passenger.dialog.HitchPaxPublishDateTimeDialog
import com.cytavel.hitch.business.publish.passenger.dialog.HitchPaxPublishRemarkDialog
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction
import com.cytavel.hitch.business.publish.passenger.ui.adapter.SkuAdapter
import com.cytavel.hitch.business.publish.passenger.ui.adapter.SkuAdapterItemEntity
import com.cytavel.hitch.business.publish.passenger.ui.adapter.SkuDiffCallback
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import com.cytavel.hitch.business.publish.passenger.viewmodel.HitchPublishPaxViewModel
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.maphitch.IHitchOrderRoute
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper
import com.cytavel.router.HelloRouter
import com.jingyao.freight.R
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The passenger posts a trip (route `/hitch/pax/publish`, the launch uri carrying the addresses
 * or a whole route): start and end, time, travellers, remarks and the fare options. The page
 * shows the view model's state and does what its single events ask (dialogs, pages, toasts);
 * a published trip opens its order.
 */
class HitchPublishPaxActivity : HitchBaseActivity() {

    val mHitchPublishPaxViewModel: HitchPublishPaxViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
            .get(HitchPublishPaxViewModel::class.java)
    }

    val skuAdapter = SkuAdapter()

    private var backHandled = false
    private var pendingSearch: Continuation<SearchHisInfo?>? = null

    override fun getContentView(): Int = R.layout.hitch_activity_publish_pax

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RecyclerView>(R.id.rvPaxSku).apply {
            layoutManager = LinearLayoutManager(this@HitchPublishPaxActivity)
            adapter = skuAdapter
        }
        findViewById<TextView>(R.id.tvPaxStart).setOnClickListener {
            lifecycleScope.launch { launchPoiSearch(SearchType.START, currentState().startAddr) }
        }
        findViewById<TextView>(R.id.tvPaxEnd).setOnClickListener {
            lifecycleScope.launch { launchPoiSearch(SearchType.END, currentState().endAddr) }
        }
        findViewById<TextView>(R.id.tvPaxTime).setOnClickListener {
            mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.ShowTimeDialog)
        }
        findViewById<TextView>(R.id.tvPaxPeople).setOnClickListener {
            mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.ShowPeopleDialog)
        }
        findViewById<TextView>(R.id.tvPaxRemark).setOnClickListener {
            mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.ShowRemarkDialog)
        }
        findViewById<TextView>(R.id.tvPaxPublish).setOnClickListener {
            if (checkLogin()) mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.ClickPublish)
        }
        mHitchPublishPaxViewModel.uiState.observe(this) { render(it) }
        mHitchPublishPaxViewModel.loadingUIState.observe(this, HitchPublishPaxLoadingObserver(this))
        lifecycleScope.launch {
            mHitchPublishPaxViewModel.uiSingleEvent.collect { onSingleEvent(it) }
        }
        mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.Init(intent.data))
    }

    private fun currentState(): HitchPublishPaxUIState = mHitchPublishPaxViewModel.uiState.value ?: HitchPublishPaxUIState()

    private fun render(state: HitchPublishPaxUIState) {
        findViewById<TextView>(R.id.tvPaxStart).text = state.startAddr.shortAddress ?: getString(R.string.hitch_publish_start_hint)
        findViewById<TextView>(R.id.tvPaxEnd).text = state.endAddr.shortAddress ?: getString(R.string.hitch_publish_end_hint)
        findViewById<TextView>(R.id.tvPaxTime).text = state.travelersTimeText
        findViewById<TextView>(R.id.tvPaxPeople).text = state.travelersText
        findViewById<TextView>(R.id.tvPaxRemark).text = state.remarksText
        findViewById<TextView>(R.id.tvPaxPublish).isEnabled = state.publishButtonEnabled
        val items = ArrayList<SkuAdapterItemEntity>()
        state.skuList.forEach { items.add(SkuAdapterItemEntity(1, it)) }
        state.otherSkuList.forEach { items.add(SkuAdapterItemEntity(3, it)) }
        val diff = androidx.recyclerview.widget.DiffUtil.calculateDiff(SkuDiffCallback(items, skuAdapter.getItems()))
        skuAdapter.setItems(items)
        diff.dispatchUpdatesTo(skuAdapter)
    }

    private fun onSingleEvent(event: HitchPublishPaxUISingleEvent) {
        when (event) {
            is HitchPublishPaxUISingleEvent.ShowToast -> Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show()
            is HitchPublishPaxUISingleEvent.ShowTimeDialog -> HitchPaxPublishDateTimeDialog.newInstance(event.model).apply {
                confirmCallback = { start, end, wait, text, now ->
                    HitchPublishPaxTimeUpdateAction(this@HitchPublishPaxActivity, event).invoke(start, end, wait, text, now)
                }
                lifecycle.addObserver(HitchPublishPaxDepartureTimeObserver(event))
            }.show(supportFragmentManager)
            is HitchPublishPaxUISingleEvent.ShowPeopleDialog -> HitchPaxPublishCountDialog.newInstance(event.model).apply {
                onTravelersConfirmListener = { info ->
                    mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.TravelersUpdate(info))
                }
            }.show(supportFragmentManager)
            is HitchPublishPaxUISingleEvent.ShowRemarkDialog -> {
                val remarks = kotlin.jvm.internal.Ref.ObjectRef<List<String>>().apply { element = emptyList() }
                HitchPaxPublishRemarkDialog.newInstance(event.model).apply {
                    confirmCallback = HitchPublishPaxRemarkListAction(remarks, this@HitchPublishPaxActivity)
                    lifecycle.addObserver(HitchPublishPaxRemarkLifecycleObserver(event, remarks))
                }.show(supportFragmentManager)
            }
            is HitchPublishPaxUISingleEvent.ShowBlamedDialog -> UnpaidJourneyDialog(this, event.journeyInfo.blameAmount)
                .setOnConfirmClick(HitchPublishPaxShowBlamedDialogAction(this, event)).show()
            is HitchPublishPaxUISingleEvent.PaxPublishSuccess -> {
                HitchOrderDetailPassengerActivityHelper.openOrderDetail(this, event.publishInfo.orderGuid, event.publishInfo.status)
                finish()
            }
            is HitchPublishPaxUISingleEvent.LauncherTaxiPublish -> HelloRouter.build(this, event.uri).start()
            is HitchPublishPaxUISingleEvent.FlutterOpen -> FlutterOpenHelper.open(this, event.path, event.params)
            is HitchPublishPaxUISingleEvent.SkuPriceDetailClick -> Toast.makeText(this, event.price, Toast.LENGTH_SHORT).show()
            is HitchPublishPaxUISingleEvent.LauncherEpidemicSituation -> Toast.makeText(this, event.msg, Toast.LENGTH_LONG).show()
            is HitchPublishPaxUISingleEvent.ShowCancelOverrunDialog -> Toast.makeText(this, event.msg, Toast.LENGTH_LONG).show()
            HitchPublishPaxUISingleEvent.ShowCertifyDialog -> HitchPublishPaxRealNameAuthAction(this).invoke()
            HitchPublishPaxUISingleEvent.CheckUnpaidOrder, HitchPublishPaxUISingleEvent.LauncherConfirmPhone,
            HitchPublishPaxUISingleEvent.VerificationPhone ->
                mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.PublishItinerary)
        }
    }

    /** Lets the user pick the [type] address (starting from [current]) and hands it to the view model. */
    suspend fun launchPoiSearch(type: SearchType, current: HitchRouteAddress) {
        val info = suspendCoroutine<SearchHisInfo?> { cont ->
            pendingSearch = cont
            SearchAddressActivity.startForResult(this, type.type, current.shortAddress ?: "", REQUEST_SEARCH + type.type)
        }
        info ?: return
        val address = HitchRouteAddress.fromSearchHisInfo(info)
        mHitchPublishPaxViewModel.submitAction(
            if (type == SearchType.START) HitchPublishPaxUIAction.StartAddrUpdate(address)
            else HitchPublishPaxUIAction.EndAddrUpdate(address)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode >= REQUEST_SEARCH) {
            val cont = pendingSearch ?: return
            pendingSearch = null
            cont.resume(if (resultCode == RESULT_OK) data?.getSerializableExtra("key.select.address.data") as? SearchHisInfo else null)
        }
    }

    /** False (and the login page opens) while nobody is signed in. */
    fun checkLogin(): Boolean {
        if (isLogin()) return true
        HelloRouter.build(this, "/user/login").start()
        return false
    }

    /** Whether an ad dialog took the back press. */
    fun setBackHandled(backHandled: Boolean) {
        this.backHandled = backHandled
    }

    /** The route map of the page (the page shows no map fragment). */
    fun getRouteFragment(): IHitchOrderRoute? = null

    override fun onBackPressed() {
        if (backHandled) {
            backHandled = false
            return
        }
        super.onBackPressed()
    }

    companion object {
        const val PATH = "/hitch/pax/publish"
        private const val REQUEST_SEARCH = 0x31
    }
}
