package com.cytavel.freight.grabOrder

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.freight.base.FreightBaseFragment
import com.cytavel.freight.grabOrder.adapter.FreightGrabOrderAdapter
import com.cytavel.freight.grabOrder.event.FreightGrabPageSourceEvent
import com.cytavel.freight.grabOrder.event.FreightGrabRefreshPageEvent
import com.cytavel.freight.grabOrder.model.ReceivedOrderSubsidiesChangeModel
import com.cytavel.freight.grabOrder.ui.action.FreightGrabOrderUIAction
import com.cytavel.freight.grabOrder.ui.event.FreightGrabOrderSingleEvent
import com.cytavel.freight.grabOrder.ui.state.FreightGrabOrderBaseBulletinBoardList
import com.cytavel.freight.grabOrder.ui.state.FreightGrabOrderBaseCardDetail
import com.cytavel.freight.grabOrder.ui.state.FreightGrabOrderBaseItem
import com.cytavel.freight.grabOrder.ui.state.FreightGrabOrderBaseTraining
import com.cytavel.freight.grabOrder.ui.state.FreightOrderGoodsData
import com.cytavel.freight.grabOrder.ui.state.FreightSuspendedWindowHeader
import com.cytavel.freight.grabOrder.ui.state.GrabOrderState
import com.cytavel.freight.grabOrder.ui.state.TrackLocalParams
import com.cytavel.freight.grabOrder.vm.FreightGrabOrderViewModel
import com.cytavel.freight.grabOrder.widget.ErrorStatusEmptyView
import com.cytavel.freight.grabOrder.widget.RefreshHeaderView
import com.cytavel.freight.util.showToast
import com.cytavel.freight.web.FreightWebStarter
import com.cytavel.freight.window.event.FreightSuspendedWindowTipsEvent
import com.cytavel.mvi.ext.withUISingleEvent
import com.cytavel.mvi.ext.observeUiState
import com.cytavel.vehicle.ui.floatwindow.permission.VehiclePermissionUtils
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 货运抢单一览表：公告、培训、悬浮窗权限提示、各类订单卡片、空页面。
 * 列表数据来自 FreightGrabOrderViewModel 的页面状态，服务端配置自动刷新间隔并推送新单。
 */
class FreightGrabOrderFragment : FreightBaseFragment() {

    /**
     * 加载状态的观察在每次视图创建时绑定到 viewLifecycleOwner
     */
    internal val freightGrabOrderViewModel: FreightGrabOrderViewModel by lazy {
        ViewModelProviders.of(this).get(FreightGrabOrderViewModel::class.java).apply {
            lifecycle.addObserver(this)
        }
    }

    val freightAdapter: FreightGrabOrderAdapter by lazy { FreightGrabOrderAdapter(ArrayList()) }

    private val errorStatusEmptyView by lazy { ErrorStatusEmptyView(requireContext()) }

    private var refreshLayout: SmartRefreshLayout? = null

    private var recyclerView: RecyclerView? = null

    private var tvNewOrderToast: TextView? = null

    /**
     * 曝光过的订单，同一订单只上报一次曝光
     */
    private val exposedMetricIds = HashSet<String>()

    private var hasLoadedAd = false

    override fun getContentViewId(): Int = R.layout.freight_grab_order_fragment

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        refreshLayout = rootView.findViewById(R.id.grabOrderRefreshLayout)
        recyclerView = rootView.findViewById(R.id.grabOrderRecyclerView)
        tvNewOrderToast = rootView.findViewById(R.id.tvNewOrderToast)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshLayout()
        initRecyclerView()
        tvNewOrderToast?.setOnClickListener {
            hideNewOrderToast()
            submitRefreshCount(delay = 0)
        }
        freightGrabOrderViewModel.loadingUIState.observe(viewLifecycleOwner, HandleLoadingObserver(this))
        observeUiState(freightGrabOrderViewModel, Observer { renderState(it) })
        withUISingleEvent(freightGrabOrderViewModel) { handleSingleEvent(it) }
        freightGrabOrderViewModel.requestPageData(isShowLoading = true, isFirst = true)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        if (!hasLoadedAd) {
            hasLoadedAd = true
            loadInsertAd()
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        freightGrabOrderViewModel.submitAction(FreightGrabOrderUIAction.PageOutUbtUIAction(TrackLocalParams()))
    }

    private fun initRefreshLayout() {
        refreshLayout?.setRefreshHeader(RefreshHeaderView(requireContext()))
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setOnRefreshListener {
            submitRefreshCount(delay = 0)
        }
    }

    private fun initRecyclerView() {
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = freightAdapter
        freightAdapter.setEmptyView(errorStatusEmptyView)
        freightAdapter.setOnItemClickListener { _, view, position ->
            HandleItemClickAction(this, view, position).invoke()
        }
        freightAdapter.setOnItemChildClickListener { _, view, position ->
            onItemChildClick(view, position)
        }
        freightAdapter.metricCallback = { metricId, subBizType ->
            if (exposedMetricIds.add(metricId)) {
                val key = when (subBizType) {
                    FreightGrabOrderBaseCardDetail.SMALL_DELIVER -> "freight_driv_seek_list_hbird_item_expose"
                    FreightGrabOrderBaseCardDetail.SUPER_DELIVER -> "freight_driv_seek_list_hbird_pro_item_expose"
                    else -> "freight_driv_seek_list_item_expose"
                }
                freightGrabOrderViewModel.submitAction(FreightGrabOrderUIAction.OrderItemUbtUIAction(key, metricId, 3))
            }
        }
    }

    /**
     * 把页面状态拼成列表：悬浮窗权限提示、公告、培训、各类订单（带分组头）、空页面
     */
    private fun renderState(state: GrabOrderState) {
        val items = ArrayList<FreightGrabOrderBaseItem>()
        if (freightGrabOrderViewModel.fromInit) {
            freightAdapter.setNewData(items)
            return
        }
        context?.let {
            if (!VehiclePermissionUtils.hasPermission(it)) {
                items.add(FreightSuspendedWindowHeader())
            }
        }
        state.announceState?.bulletinBoardList?.takeIf { !it.announcements.isNullOrEmpty() }?.let { items.add(it) }
        state.trainState?.training?.let { items.add(it) }
        addGoods(items, state.superDeliverGoodOrderState?.grabOrderFreightOrderData)
        addGoods(items, state.smallDeliverGoodOrdersState?.grabOrderFreightOrderData)
        addGoods(items, state.goodOrdersState?.grabOrderFreightOrderData)
        state.grabOrderEmptyState?.ordersEmptyInfo?.let { items.add(it) }
        freightAdapter.setNewData(items)
    }

    private fun addGoods(items: MutableList<FreightGrabOrderBaseItem>, data: FreightOrderGoodsData?) {
        val orders = data?.orders
        if (orders.isNullOrEmpty()) return
        data?.header?.let { items.add(it) }
        items.addAll(orders)
    }

    private fun handleSingleEvent(event: FreightGrabOrderSingleEvent) {
        when (event) {
            is FreightGrabOrderSingleEvent.ShowExplainDialog -> event.data?.let { showDialog(it, Listeners(onRightClick = DismissDialog)) }
            is FreightGrabOrderSingleEvent.PlayVoice -> speak(event.soundString)
            is FreightGrabOrderSingleEvent.MediaPlayAudio -> speak(NEW_ORDER_VOICE)
            is FreightGrabOrderSingleEvent.DirectMediaPlayAudio -> speak(NEW_ORDER_VOICE)
            is FreightGrabOrderSingleEvent.JumpUrl -> event.jumpUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                context?.let { FreightWebStarter.openUrl(it, url) }
            }
            is FreightGrabOrderSingleEvent.ShowNewOrderToast -> showNewOrderToast(event.grabOrderIdList.size)
            is FreightGrabOrderSingleEvent.HideNewOrderToast -> hideNewOrderToast()
            is FreightGrabOrderSingleEvent.FinishRefreshData -> refreshLayout?.finishRefresh()
            is FreightGrabOrderSingleEvent.SetEmptyView -> setEmptyView(event.errorStatus)
            is FreightGrabOrderSingleEvent.CloseRefresh -> refreshLayout?.setEnableRefresh(false)
            is FreightGrabOrderSingleEvent.OpenRefresh -> refreshLayout?.setEnableRefresh(true)
            is FreightGrabOrderSingleEvent.PageViewInUbt ->
                freightGrabOrderViewModel.submitAction(FreightGrabOrderUIAction.PageInUbtUIAction(TrackLocalParams()))
            is FreightGrabOrderSingleEvent.ReceivedOrderSubsidiesChangeEvent -> reportSubsidies()
        }
    }

    private fun setEmptyView(errorStatus: Int) {
        when (errorStatus) {
            FreightGrabOrderViewModel.NET_ERROR -> errorStatusEmptyView.showNetError(clickAction = OpenSettingsAction(this))
            FreightGrabOrderViewModel.SERVICE_ERROR -> errorStatusEmptyView.showServiceError(clickAction = RefreshCountRetryAction(this))
            else -> errorStatusEmptyView.showNormalEmptyView(clickAction = RefreshCountAction(this))
        }
    }

    /**
     * 当前列表里每张订单卡的补贴，交给服务端比对
     */
    private fun reportSubsidies() {
        val list = freightAdapter.data.filterIsInstance<FreightGrabOrderBaseCardDetail>().mapNotNull { card ->
            card.passengerOrderNo?.let { ReceivedOrderSubsidiesChangeModel(it, card.driverDiscount, card.driverBounty) }
        }
        freightGrabOrderViewModel.submitAction(FreightGrabOrderUIAction.ReceivedOrderSubsidiesChangeAction(list))
    }

    private fun onItemChildClick(view: View, position: Int) {
        when (view.id) {
            R.id.suspendedWindowButton -> showSuspendedWindowPermissionDialog()
            R.id.announcementFlipperView -> {
                val board = freightAdapter.data.getOrNull(position) as? FreightGrabOrderBaseBulletinBoardList
                val url = board?.announcements?.firstOrNull { !it.jumpUrl.isNullOrEmpty() }?.jumpUrl
                freightGrabOrderViewModel.submitAction(FreightGrabOrderUIAction.OpenBulletinBoardUrlUIAction(url))
            }
            R.id.tvGotoTraining -> {
                val training = freightAdapter.data.getOrNull(position) as? FreightGrabOrderBaseTraining
                training?.btnText?.richTextDetailList?.firstOrNull()?.textClickLink?.textLinkUrl?.let { url ->
                    context?.let { FreightWebStarter.openUrl(it, url) }
                }
                freightGrabOrderViewModel.submitAction(FreightGrabOrderUIAction.UbtUIAction("freight_driv_seek_list_lesson", 0))
            }
            R.id.tvHeaderTitle -> ClickItemAction(this, position).invoke()
        }
    }

    /**
     * 列表项点击：订单卡进入订单详情，分组头展示说明弹窗
     */
    fun handleItemClick(view: View, position: Int) {
        ClickItemAction(this, position).invoke()
    }

    /**
     * 刷新列表，delay 毫秒后发出
     */
    fun submitRefreshCount(delay: Long) {
        lifecycleScope.launch {
            if (delay > 0) delay(delay)
            val orderCount = freightAdapter.data.count { it is FreightGrabOrderBaseCardDetail }
            freightGrabOrderViewModel.submitAction(FreightGrabOrderUIAction.RefreshUIAction(0, orderCount))
        }
    }

    fun showToast(message: String) {
        context.showToast(message)
    }

    private fun showNewOrderToast(count: Int) {
        if (count <= 0) return
        tvNewOrderToast?.text = getString(R.string.freight_grab_order_new_order_toast, count)
        tvNewOrderToast?.visibility = View.VISIBLE
        freightGrabOrderViewModel.submitAction(FreightGrabOrderUIAction.NewOrderTipUbtUIAction(3, count))
        EventBus.getDefault().post(FreightSuspendedWindowTipsEvent(1))
    }

    private fun hideNewOrderToast() {
        if (tvNewOrderToast?.visibility == View.VISIBLE) {
            tvNewOrderToast?.visibility = View.GONE
            EventBus.getDefault().post(FreightSuspendedWindowTipsEvent(2))
        }
        freightGrabOrderViewModel.grabOrderIdList.clear()
    }

    private fun showSuspendedWindowPermissionDialog() {
        val ctx = context ?: return
        val data = ErrorDialogData().apply {
            title = DialogText().apply { text = getString(R.string.freight_suspended_window_permission_title) }
            buttonList = arrayOf(
                ButtonListData().apply {
                    title = getString(R.string.freight_suspended_window_permission_cancel)
                    color = "#ff0088ff"
                    cornerRadius = 12f
                    borderWidth = 0.5f
                    borderColor = "#ff0088ff"
                },
                ButtonListData().apply {
                    title = getString(R.string.freight_suspended_window_permission_open)
                    color = "#ffffff"
                    gradientColors = arrayOf("#ff0088ff", "#ff0088ff")
                    cornerRadius = 12f
                }
            )
        }
        showDialog(data, Listeners(onRightClick = DismissDialog, onConfirm = CheckSuspendedWindowPermissionListener(ctx, this)))
    }

    private fun showDialog(data: ErrorDialogData, listeners: Listeners) {
        DialogHandle(data, ErrorDialogFactory()).getDialogHandle(listeners, "201")?.show(childFragmentManager)
    }

    /**
     * 通过终端 CTI 方法播报语音
     */
    private fun speak(text: String?) {
        if (text.isNullOrEmpty()) return
        lifecycleScope.launch {
            val event = CTIFunctionEvent().apply {
                targetName = "BaseTargetKey"
                functionName = "VoiceBroadcast"
                functionParams = mapOf("text" to text)
            }
            CTIManagerCenter.sendFunctionCall(event, "freight", Constant.CTIClientType.CTIClientTypeTerminal)
        }
    }

    private fun loadInsertAd() {
        val ctx = context ?: return
        HBInsertAdView(ctx).apply {
            setAdUnitId(AD_UNIT_ID)
            setOnAdInsertEventListener(LoadAdEventListener())
            loadAd()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FreightGrabRefreshPageEvent) {
        if (view == null) return
        submitRefreshCount(delay = 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FreightGrabPageSourceEvent) {
        // 视图未创建前不触碰 ViewModel（它在视图创建后才与页面绑定）
        if (view == null) return
        freightGrabOrderViewModel.fromSource = event.fromSource
    }

    companion object {
        private const val NEW_ORDER_VOICE = "您有新增订单啦"
        private const val AD_UNIT_ID = "YOUR_AD_UNIT_ID"
    }
}
