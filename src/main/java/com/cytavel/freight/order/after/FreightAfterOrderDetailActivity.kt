/*
 * Shows a driver's order detail screen after an order has been taken: a map at the top, a
 * scrollable stack of sections built from server data, a top navigation bar and one bottom action
 * button. onCreate reads the journey ids and order status from Intent extras or deep-link query
 * parameters, passes them to the view model through initPage and then binds observers. Each
 * contentState emission clears the section list and rebuilds it, turning each raw item into a
 * typed model by its modelKey and then into a view. Tapping the bottom button runs
 * submitBottomAction, which branches on order status through phone calls, location permission
 * checks and distance-to-point checks before sending BottomButtonClickAction. Guide tip popups are
 * tracked in two sets, dismissed while scrolling and shown again 250 ms after the scroll view
 * reports state 0.
 */
package com.cytavel.freight.order.after

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.isGone
import com.cytavel.ads.ext.isVisible
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.freight.config.FreightOrderStatusEnumType
import com.cytavel.freight.config.FreightSubBizTypeEnum
import com.cytavel.freight.ext.parseDoubleOrDefault
import com.cytavel.freight.grabOrder.event.FreightGrabPageSourceEvent
import com.cytavel.freight.map.FreightChooseMapDialog
import com.cytavel.freight.map.entity.FreightMapNavigationEntity
import com.cytavel.freight.order.BaseModel
import com.cytavel.freight.order.after.action.FreightAfterOrderDetailUIAction
import com.cytavel.freight.order.after.dialog.FreightCallPhoneDialog
import com.cytavel.freight.order.after.dialog.FreightCancelDialog
import com.cytavel.freight.order.after.entity.AfterOrderDetailImTipsEntity
import com.cytavel.freight.order.after.event.FreightAfterOrderDetailUISingleEvent
import com.cytavel.freight.order.after.model.FreightAddingExtraFeeModel
import com.cytavel.freight.order.after.model.FreightAfterAddressInfoModel
import com.cytavel.freight.order.after.model.FreightAfterOrderDetailInitBean
import com.cytavel.freight.order.after.model.FreightDriverOrderStatusModel
import com.cytavel.freight.order.after.model.FreightExtraFeeAddedModel
import com.cytavel.freight.order.after.model.FreightGoodsTypeUnionModel
import com.cytavel.freight.order.after.model.FreightSelfOperationModel
import com.cytavel.freight.order.after.model.SelfOperationEntity
import com.cytavel.freight.order.after.model.TopNavigationModel
import com.cytavel.freight.order.after.status.FreightAfterOrderDetailUIState
import com.cytavel.freight.order.after.view.FreightAddingExtraFeeView
import com.cytavel.freight.order.after.view.FreightAfterAddressInfoView
import com.cytavel.freight.order.after.view.FreightDriverOrderStatusView
import com.cytavel.freight.order.after.view.FreightDriverPriceInfoView
import com.cytavel.freight.order.after.view.FreightExtraFeeAddedView
import com.cytavel.freight.order.after.view.FreightSelectGoodsTypeView
import com.cytavel.freight.order.after.view.FreightSelfOperationView
import com.cytavel.freight.order.after.view.FreightTipsView
import com.cytavel.freight.order.after.view.FreightTopNavigationView
import com.cytavel.freight.order.after.viewmodel.FreightAfterOrderDetailViewModel
import com.cytavel.freight.order.view.FreightCommentContentView
import com.cytavel.freight.order.view.FreightOrderInfoView
import com.cytavel.freight.order.view.FreightSubmitOperationView
import com.cytavel.freight.order.view.model.FreightCommentContentModel
import com.cytavel.freight.order.view.model.FreightOrderInfoModel
import com.cytavel.freight.order.view.model.FreightSubmitOperationModel
import com.cytavel.freight.order.widget.FreightNestedScrollView
import com.cytavel.freight.sp.FreightSpConfig
import com.cytavel.freight.util.FreightFaceAuthManager
import com.cytavel.freight.util.FreightSystemActivityDelegate
import com.cytavel.freight.web.FreightWebStarter
import com.cytavel.freight.widget.FreightPopupWindow
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.common.HLCommonMapFragment
import com.cytavel.mvi.ext.observeProperty
import com.cytavel.mvi.ext.withUISingleEvent
import com.cytavel.mvi.ext.viewModel
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.ui.utils.dp2px
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Mask
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Every resume polls the journey detail, every stop sends a UBT action of type 2, and both back
 * paths post FreightGrabPageSourceEvent(3) when the detail source is 0.
 */
class FreightAfterOrderDetailActivity : BaseActivity() {

    /**
     * The KEY_ constants are Intent extra names read in onCreate; deep links use different query
     * parameter names. The TAG_ constants mark dynamically added sections inside configView, which
     * have no ids, so later code finds them by scanning children for the tag.
     */
    companion object {
        const val KEY_PASSENGER_JOURNEY_GUID = "key_passenger_journey_guid"
        const val KEY_DRIVER_JOURNEY_GUID = "key_driver_journey_guid"
        const val KEY_ORDER_STATUS = "key_order_status"
        const val KEY_SUB_BIZ_TYPE = "key_sub_biz_type"
        const val KEY_FROM_TYPE = "key_from_type"
        const val TAG_SELF_OPERATION = "tag_self_operation"
        const val TAG_ORDER_STATUS = "tag_order_status"
        const val TAG_SELECT_GOODS_TYPE = "tag_select_goods_type"
    }

    /**
     * Created on first access through the mvi viewModel helper; onCreate is the first place that
     * touches it.
     */
    internal val viewModel by lazy {
        viewModel<FreightAfterOrderDetailViewModel>()
    }

    /**
     * 是否已拨打电话
     */
    private var callPhonePending = false

    internal lateinit var mapFragment: HLCommonMapFragment

    /**
     * 页面状态（标准/紧凑）
     * 0 标准状态(大图模式)
     * 1 紧凑模式(小图模式)
     */
    private var pageState = 0

    /**
     * 选中的高速距离
     */
    private var routeDistance = 0F

    /**
     * Used only to delay showAllImTips after scrolling; onDestroy removes all of its callbacks so
     * a pending re-show cannot run on a destroyed activity.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * 44 dp in pixels; the back icon's pivot is set to half of this, 22 dp, so the -90° and 0°
     * rotations turn the icon about the centre of a 44 dp box.
     */
    private val pivotSize = dp2px(44)
    /**
     * Goods type chosen in the goods type section; empty means nothing chosen. It is passed back
     * into each rebuilt goods type view so the choice survives a refresh, and submitBottomAction
     * blocks the pick-up step while it is empty and that section is present.
     */
    private var selectedGoodsTypeId = ""

    /**
     * im引导tips入参集合
     */
    internal var imTipsEntities = mutableSetOf<AfterOrderDetailImTipsEntity>()

    /**
     * im引导tips popupWindow集合
     */
    private var tipsPopupWindows = mutableSetOf<PopupWindow>()

    /**
     * FirmModelKey关联的UIModel类型Map表
     */
    private val modelKeyMap: Map<String, Class<out BaseModel>> by lazy {
        // Only keys listed here are deserialized by onOrderModelsLoaded; any other modelKey is
        // skipped. addConfigModel switches on the same strings but has no branch for
        // topNavigationModel or submitOperationModel, which are handled by updateHeaderModel from
        // their own state fields.
        mapOf(
            "submitOperationModel" to FreightSubmitOperationModel::class.java,
            "topNavigationModel" to TopNavigationModel::class.java,
            "orderStatusModel" to FreightDriverOrderStatusModel::class.java,
            "afterAddressInfoModel" to FreightAfterAddressInfoModel::class.java,
            "selfOperationModel" to FreightSelfOperationModel::class.java,
            "commentContentModel" to FreightCommentContentModel::class.java,
            "waitingAddingExtraFee" to FreightAddingExtraFeeModel::class.java,
            "extraFeeAdded" to FreightExtraFeeAddedModel::class.java,
            "goodsTypeUnion" to FreightGoodsTypeUnionModel::class.java,
            "orderInfoModel" to FreightOrderInfoModel::class.java
        )
    }

    /**
     * Supplies the layout to BaseActivity, so views such as mapView, configView and tvButton exist
     * once super.onCreate returns.
     */
    override fun getContentView() = R.layout.freight_activity_after_order_detail

    /**
     * The map fragment is attached before bindViewModelObservers because that method subscribes to
     * mapFragment.getOverlayLiveData(); reversing the order would touch the lateinit field before
     * assignment and throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dark status bar text is set up here and released in onDestroy.
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        //基础地图初始化
        mapFragment = HLCommonMapFragment.attach(R.id.mapView, this.supportFragmentManager)
        //页面初始化
        val passengerJourneyGuid = intent?.getStringExtra(KEY_PASSENGER_JOURNEY_GUID) ?: intent?.data?.getQueryParameter("passengerJourneyGuid") ?: ""
        // For both journey ids the Intent extra wins and the deep-link query parameter is the
        // fallback; if neither is present the id is an empty string.
        val driverJourneyGuid = intent?.getStringExtra(KEY_DRIVER_JOURNEY_GUID) ?: intent?.data?.getQueryParameter("driverJourneyGuid") ?: ""
        // Unlike the ids, the query parameter wins here and the extra is the fallback. A value
        // that is not an integer, e.g. orderStatus=abc, gives null from toIntOrNull and falls
        // through to the extra, whose default is DRIVER_ORDER_CANCEL.
        val orderStatus = intent?.data?.getQueryParameter("orderStatus")?.toIntOrNull() ?: intent?.getIntExtra(KEY_ORDER_STATUS, FreightOrderStatusEnumType.DRIVER_ORDER_CANCEL.orderStatus) ?: FreightOrderStatusEnumType.DRIVER_ORDER_CANCEL.orderStatus
        // Same precedence as orderStatus: query parameter, then extra, then EXPRESS as the
        // default.
        val subBizType = intent?.data?.getQueryParameter("subBizType")?.toIntOrNull() ?: intent?.getIntExtra(KEY_SUB_BIZ_TYPE, FreightSubBizTypeEnum.EXPRESS.subBizType)
        ?: FreightSubBizTypeEnum.EXPRESS.subBizType
        // fromType defaults to 0 and is passed to initPage separately from the init bean.
        val fromType = intent?.data?.getQueryParameter("fromType")?.toIntOrNull() ?: intent?.getIntExtra(KEY_FROM_TYPE, 0) ?: 0
        // Page data is requested before the observers are bound; the observers are expected to
        // receive the current state once they subscribe.
        viewModel.initPage(FreightAfterOrderDetailInitBean(passengerJourneyGuid, driverJourneyGuid, orderStatus, subBizType), fromType)

        // topView is handed to the scroll view as its block view; the !! throws if the layout
        // lacks topView.
        findViewById<FreightNestedScrollView>(R.id.nsvPaxMain)?.setBlockView(findViewById<LinearLayout>(R.id.topView)!!)
        // Observers first, then listeners, then the first map padding, which reads the navigation
        // bar visibility as it stands at this moment.
        bindViewModelObservers()
        setupListeners()
        updateMapPadding()
    }

    /**
     * Runs on each return to the screen, including coming back from the dialer or a web page, so
     * the detail is refreshed every time.
     */
    override fun onResume() {
        super.onResume()

        if (callPhonePending) {
            callPhonePending = false
        }

        // LoopJourneyDetailEvent asks the view model to reload the journey; submitBottomAction
        // also sends it when the phone list is empty.
        viewModel.submitAction(FreightAfterOrderDetailUIAction.LoopJourneyDetailEvent)
        // The bottom button is reset on each resume so it is usable again after any flow that left
        // the screen mid-action.
        findViewById<FreightSubmitOperationView>(R.id.tvButton)?.reset()
    }

    /**
     * Cleans up what onCreate and the tips logic started on the main thread.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        // Passing null removes every pending callback and message, including a delayed
        // showAllImTips.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Sends a UBT action of type 2 each time the screen stops; onResume's poll is the counterpart
     * on return.
     */
    override fun onStop() {
        super.onStop()
        viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(2, "", null))
    }

    /**
     * Forwards a photo result to the goods type section so it can handle the capture it started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //拍照结果
        try {
            findViewById<LinearLayout>(R.id.configView)?.let {
                for (i in 0 until it.childCount) {
                    val child = it.getChildAt(i)
                    // Only the first child tagged TAG_SELECT_GOODS_TYPE receives the result. Any
                    // exception in the scan or the handler is swallowed, so a failing capture
                    // handler leaves no trace.
                    if (child.tag == TAG_SELECT_GOODS_TYPE) {
                        (child as? FreightSelectGoodsTypeView)?.onCaptureResult(requestCode, resultCode, data)
                        break
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The event is posted before super.onBackPressed finishes the activity; the ivBack listener
     * repeats the same check when not in compact mode.
     */
    override fun onBackPressed() {
        if (viewModel.getDetailSource() == 0) {
            EventBus.getDefault().post(FreightGrabPageSourceEvent(3))
        }
        super.onBackPressed()
    }

    /**
     * 绑定观察者
     */
    private fun bindViewModelObservers() {
        //绑定地图数据
        observeProperty(viewModel, FreightAfterOrderDetailUIState::mapStatus) { mapModel ->
            lifecycleScope.launchWhenResumed {
                // launchWhenResumed suspends the drawing until the activity is resumed, so map
                // updates that arrive while paused are drawn on return instead of on a hidden map.
                loadMapRoute(this@FreightAfterOrderDetailActivity, mapModel)
            }
        }
        // Both the top navigation state and the bottom state are routed through updateHeaderModel,
        // which picks the view by the model's modelKey.
        observeProperty(viewModel, FreightAfterOrderDetailUIState::topNavigationStatus) { navigationModel ->
            updateHeaderModel(navigationModel)
        }
        //绑定配置数据
        observeProperty(viewModel, FreightAfterOrderDetailUIState::contentState) { configModels ->
            onOrderModelsLoaded(configModels)
        }
        //绑定提交操作按钮数据
        observeProperty(viewModel, FreightAfterOrderDetailUIState::bottomState) { operationModel ->
            updateHeaderModel(operationModel)
        }
        //绑定UI事件
        withUISingleEvent(viewModel) { singleUIEvent ->
            if (singleUIEvent is FreightAfterOrderDetailUISingleEvent.SubmitActionFailureEvent) {
                // A failed submit returns the bottom button to its reset state so the driver can
                // tap again.
                findViewById<FreightSubmitOperationView>(R.id.tvButton)?.reset()
            } else if (singleUIEvent is FreightAfterOrderDetailUISingleEvent.HandlerPhoneDialogEvent) {
            } else if (singleUIEvent is FreightAfterOrderDetailUISingleEvent.UpdateUnreadNumEvent) {//更新未读消息条数
                // Unread counts go to both the self operation section and the order status
                // section, since either may show the IM entry; each scan stops at the first child
                // with the matching tag, and any exception is swallowed.
                try {
                    findViewById<LinearLayout>(R.id.configView)?.let { configLayout ->
                        for (i in 0 until configLayout.childCount) {
                            val child = configLayout.getChildAt(i)
                            if (child.tag == TAG_SELF_OPERATION) {
                                (child as? FreightSelfOperationView)?.updateUnReadNum(singleUIEvent.type, singleUIEvent.num)
                                break
                            }
                        }
                    }
                    findViewById<LinearLayout>(R.id.configView)?.let { configLayout ->
                        for (i in 0 until configLayout.childCount) {
                            val child = configLayout.getChildAt(i)
                            if (child.tag == TAG_ORDER_STATUS) {
                                (child as? FreightDriverOrderStatusView)?.updateUnReadNum(singleUIEvent.type, singleUIEvent.num)
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            } else if (singleUIEvent is FreightAfterOrderDetailUISingleEvent.UbtEvent) {//ubt
                // Only UBT events of type 1 are echoed back as a UbtAction of type 1; other types
                // are ignored here.
                if (singleUIEvent.ubtType == 1) {
                    viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(1, "", null))
                }
            } else if (singleUIEvent is FreightAfterOrderDetailUISingleEvent.FaceVerifyEvent) {//人脸核身
                // The event's message is passed straight into the face authentication flow.
                launchFaceAuth(singleUIEvent.msg)
            }
        }

        /**
         * 高速切换监听
         */
        mapFragment.getOverlayLiveData().observeForever {
            // observeForever is not tied to the activity lifecycle. Each overlay update stores the
            // highway distance and swaps the tip text; the !! throws if tipsView is missing.
            routeDistance = it.getHighwayDistance()
            val tipsView = findViewById<FreightTipsView>(R.id.tipsView)!!
            val freightTipsConfig = viewModel.getAdditionalData()?.freightHighToolsReminderTextConfig
            // Any distance above zero chooses the highway text, e.g. 12.5 gives highwayText and 0
            // gives normalText. When additional data or its reminder config is null, the text is
            // empty.
            val tipsText: String = if (routeDistance > 0) {
                freightTipsConfig?.highwayText ?: ""
            } else {
                freightTipsConfig?.normalText ?: ""
            }
            tipsView.updateTipText(tipsText)
        }
    }

    /**
     * Each emission rebuilds the section list from scratch, so views are added in list order and
     * stale sections never remain. A null list leaves the page cleared with no sections.
     */
    private fun onOrderModelsLoaded(models: List<*>?) {
        //清空UI
        findViewById<LinearLayout>(R.id.configView)?.removeAllViews()
        // Called with the default isShowAgain = false, so both popups and remembered tip entities
        // are dropped; the views they were anchored to are removed just above.
        dismissImTips()
        findViewById<FreightNestedScrollView>(R.id.nsvPaxMain)?.smoothScrollTo(0, 0)
        val freightTipsConfig = viewModel.getAdditionalData()?.freightHighToolsReminderTextConfig
        // The tips bar is shown only when the reminder config exists, and its text uses the
        // routeDistance stored by the overlay observer.
        if (freightTipsConfig != null) {
            setTipsVisibility(true)
            val tipsText: String = if (routeDistance > 0) {
                freightTipsConfig.highwayText ?: ""
            } else {
                freightTipsConfig.normalText ?: ""
            }
            findViewById<FreightTipsView>(R.id.tipsView)!!.updateTipText(tipsText)
        } else {
            setTipsVisibility(false)
        }
        models?.forEach {
            // Raw items are expected as maps from JSON parsing; any other type is skipped. An item
            // without a string modelKey, with an unknown key, or that fails to parse is skipped on
            // its own without affecting the others.
            if (it is LinkedHashMap<*, *>) {
                val key = it["modelKey"] as? String ?: return@forEach
                val clazz = modelKeyMap[key] ?: return@forEach
                // The item is serialized back to JSON and parsed into the class from modelKeyMap,
                // e.g. a map with modelKey orderInfoModel becomes a FreightOrderInfoModel and then
                // an order info section. The !! throws if toJson returns null.
                addConfigModel(JsonUtils.fromJson(JsonUtils.toJson(it)!!, clazz) ?: return@forEach)
            }
        }
    }

    /**
     * 启动人脸核身
     */
    private fun launchFaceAuth(msg: String) {
        // The button is reset before the face check starts, so the driver is not left with a
        // pending button while the auth flow runs.
        findViewById<FreightSubmitOperationView>(R.id.tvButton)?.reset()
        // Both listener callbacks hop onto lifecycleScope with launchWhenCreated, so the result
        // handlers run only while the activity is at least created.
        FreightFaceAuthManager.startFaceAuth(this, msg, object : IFaceAuth.OnAuthListener {
            override fun onAuthFail(errCode: String, errMsg: String) {
                lifecycleScope.launchWhenCreated {
                    onAuthFailed(errMsg)
                }
            }

            override fun onAuthSuccess(data: AuthSuccessData) {
                lifecycleScope.launchWhenCreated {
                    onAuthSucceeded()
                }
            }

        })
    }

    /**
     * 更新booth
     * @param model
     */
    private fun updateHeaderModel(model: BaseModel) {
        // Keys other than the two handled below are ignored. Map padding is not recomputed here;
        // it changes only in onCreate and when the location button is tapped.
        when (model.modelKey) {
            "topNavigationModel" -> {
                val navigationModel = (model as? TopNavigationModel) ?: return
                // A null title hides the navigation bar and skips both the exposure UBT and
                // loadView.
                if (navigationModel.title == null) {
                    findViewById<FreightTopNavigationView>(R.id.navigationView)?.gone()
                    return
                }
                findViewById<FreightTopNavigationView>(R.id.navigationView)?.visible()
                //顶栏区域曝光
                viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(3, "freight_driv_detail_navigation", null))
                findViewById<FreightTopNavigationView>(R.id.navigationView)?.loadView(navigationModel, object : FreightTopNavigationView.NavigationCallback {
                    override fun clickNavi() {
                        // Missing destination fields become empty strings before the map chooser
                        // dialog is opened.
                        val navigationEntity = FreightMapNavigationEntity().apply {
                            lat = navigationModel.destination?.lat ?: ""
                            lon = navigationModel.destination?.lon ?: ""
                            address = navigationModel.destination?.shortAddr ?: ""
                            navigationType = navigationModel.navigationType
                        }
                        FreightChooseMapDialog.newInstance(navigationEntity).showByClassName(supportFragmentManager)
                        //顶部导航区域点击
                        viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(0, "freight_driv_detail_navigation", null))
                    }
                })
            }
            "submitOperationModel" -> {
                val operationModel = (model as? FreightSubmitOperationModel) ?: return
                // A null text hides the button. Otherwise hidden == 0 shows it and any other value
                // hides it.
                if (operationModel.text == null) {
                    findViewById<FreightSubmitOperationView>(R.id.tvButton)?.gone()
                    return
                }
                // The callback is rebuilt on each bottom state emission, so it always reads the
                // latest order status when tapped.
                if (operationModel.hidden == 0) {
                    findViewById<FreightSubmitOperationView>(R.id.tvButton)?.visible()
                    findViewById<FreightSubmitOperationView>(R.id.tvButton)?.loadView(operationModel, object : FreightSubmitOperationView.FreightSubmitOperationCallback {
                        // The status click is logged before submitBottomAction runs, so it is
                        // recorded even when a permission or goods type check then stops the
                        // action.
                        override fun submitSuccessCallback() {
                            trackStatusClick()
                            submitBottomAction()
                        }
                    })
                } else {
                    findViewById<FreightSubmitOperationView>(R.id.tvButton)?.gone()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 新增配置数据
     * @param model
     */
    private fun addConfigModel(model: BaseModel) {
        // Makes configView visible if it was gone before the section is added.
        findViewById<LinearLayout>(R.id.configView)?.let {
            if (it.isGone) it.visible()
        } ?: findViewById<LinearLayout>(R.id.configView)?.visible()
        // Each branch casts to its model type and returns quietly if the cast fails, then builds a
        // new view and appends it to configView.
        when (model.modelKey) {
            "selfOperationModel" -> {
                val selfOperationModel = (model as? FreightSelfOperationModel) ?: return
                val callBack = createSelfOperationCallback()
                findViewById<LinearLayout>(R.id.configView)?.let {
                    // The tag lets the unread count handler find this view later.
                    val orderStatus = FreightSelfOperationView(this)
                    orderStatus.tag = TAG_SELF_OPERATION
                    orderStatus.loadView(selfOperationModel, callBack)
                    //添加到布局中
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Every section except order status gets 8 dp top, start and end margins; the
                    // order status section is added edge to edge with no margins.
                    layoutParams.topMargin = dp2px(8)
                    layoutParams.setMarginStart(dp2px(8))
                    layoutParams.setMarginEnd(dp2px(8))
                    it.addView(orderStatus, layoutParams)
                }
            }
            "orderStatusModel" -> {
                val driverOrderStatusModel = (model as? FreightDriverOrderStatusModel) ?: return
                // The same callback factory serves both the self operation and order status
                // sections, so phone, IM, URL and cancel actions behave the same in both.
                val callBack = createSelfOperationCallback()
                findViewById<LinearLayout>(R.id.configView)?.let {
                    val orderStatus = FreightDriverOrderStatusView(this)
                    orderStatus.tag = TAG_ORDER_STATUS
                    // Both price callbacks open the given URL and log the same price click key.
                    orderStatus.loadView(driverOrderStatusModel, callBack, object : FreightAfterAddressInfoView.FreightAfterAddressInfoCallback {
                        override fun clickPrice(url: String) {
                            FreightWebStarter.openUrl(this@FreightAfterOrderDetailActivity,url)
                            viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(0, "freight_driv_detail_price", null))
                        }
                    }, object : FreightDriverPriceInfoView.FreightDriverPriceInfoCallback {
                        override fun clickPrice(url: String) {
                            FreightWebStarter.openUrl(this@FreightAfterOrderDetailActivity,url)
                            viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(0, "freight_driv_detail_price", null))
                        }
                    })
                    //添加到布局中
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Added without the 8 dp margins the other sections use.
                    it.addView(orderStatus, layoutParams)
                }
            }
            "afterAddressInfoModel" -> {
                val driverAfterAddressInfoModel = model as? FreightAfterAddressInfoModel ?: return
                findViewById<LinearLayout>(R.id.configView)?.let {
                    val afterAddressInfo = FreightAfterAddressInfoView(this)
                    afterAddressInfo.loadView(driverAfterAddressInfoModel, object : FreightAfterAddressInfoView.FreightAfterAddressInfoCallback {
                        override fun clickPrice(url: String) {
                            FreightWebStarter.openUrl(this@FreightAfterOrderDetailActivity,url)
                            viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(0, "freight_driv_detail_price", null))
                        }
                    })
                    //添加到布局中
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.topMargin = dp2px(8)
                    layoutParams.setMarginStart(dp2px(8))
                    layoutParams.setMarginEnd(dp2px(8))
                    it.addView(afterAddressInfo, layoutParams)
                }
            }
            "commentContentModel" -> {
                val commentContentModel = model as? FreightCommentContentModel ?: return
                findViewById<LinearLayout>(R.id.configView)?.let {
                    val driverCommentContent = FreightCommentContentView(this)
                    driverCommentContent.loadView(commentContentModel)
                    //添加到布局中
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.topMargin = dp2px(8)
                    layoutParams.setMarginStart(dp2px(8))
                    layoutParams.setMarginEnd(dp2px(8))
                    it.addView(driverCommentContent, layoutParams)
                }
            }
            "waitingAddingExtraFee" -> {
                val extraFeeModel = (model as? FreightAddingExtraFeeModel) ?: return
                findViewById<LinearLayout>(R.id.configView)?.let {
                    val addingExtraFeeView = FreightAddingExtraFeeView(this)
                    addingExtraFeeView.loadView(extraFeeModel, object : FreightAddingExtraFeeView.FreightAddingExtraFeeCallback {
                        override fun clickButton(url: String) {
                            FreightWebStarter.openUrl(this@FreightAfterOrderDetailActivity,url)
                            viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(0, "freight_driv_detail_extra_charge_add", null))
                        }
                    })
                    //添加到布局中
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.topMargin = dp2px(8)
                    layoutParams.setMarginStart(dp2px(8))
                    layoutParams.setMarginEnd(dp2px(8))
                    it.addView(addingExtraFeeView, layoutParams)
                }
                //提交UBT
                viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(3, "freight_driv_detail_extra_charge_add", null))
            }
            "extraFeeAdded" -> {
                val extraFeeModel = (model as? FreightExtraFeeAddedModel) ?: return
                findViewById<LinearLayout>(R.id.configView)?.let {
                    val extraFeeAdded = FreightExtraFeeAddedView(this)
                    extraFeeAdded.loadView(extraFeeModel, object : FreightExtraFeeAddedView.FreightExtraFeeAddedCallback {
                        override fun clickUrl(url: String) {
                            FreightWebStarter.openUrl(this@FreightAfterOrderDetailActivity,url)
                            // The key depends on extraFeeStatus: 0 uses the wait-pay key, and any
                            // other value uses the done key. The exposure below follows the same
                            // rule.
                            viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(0, if (extraFeeModel.extraFeeStatus == 0) {
                                "freight_driv_detail_extra_charge_wait_pay"
                            } else {
                                "freight_driv_detail_extra_charge_done"
                            }, null))
                        }
                    })
                    //添加到布局中
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.topMargin = dp2px(8)
                    layoutParams.setMarginStart(dp2px(8))
                    layoutParams.setMarginEnd(dp2px(8))
                    it.addView(extraFeeAdded, layoutParams)
                }
                //提交UBT
                if (extraFeeModel.extraFeeStatus == 0) {
                    viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(3, "freight_driv_detail_extra_charge_wait_pay", null))
                } else {
                    viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(3, "freight_driv_detail_extra_charge_done", null))
                }
            }
            "goodsTypeUnion" -> {
                val goodsTypes = (model as? FreightGoodsTypeUnionModel) ?: return
                findViewById<LinearLayout>(R.id.configView)?.let {
                    val selectGoodsType = FreightSelectGoodsTypeView(this)
                    selectGoodsType.tag = TAG_SELECT_GOODS_TYPE
                    // selectedGoodsTypeId is passed in so a rebuilt section shows the earlier
                    // choice.
                    selectGoodsType.loadView(goodsTypes, selectedGoodsTypeId, object : FreightSelectGoodsTypeView.FreightSelectGoodsTypeCallback {
                        override fun clickItem(goodsTypeId: String, goodsTypeName: String) {
                            // Stored on the activity because submitBottomAction checks it when the
                            // pick-up step is submitted.
                            this@FreightAfterOrderDetailActivity.selectedGoodsTypeId = goodsTypeId
                            viewModel.submitAction(FreightAfterOrderDetailUIAction.UpdateGoodsInfoEvent(goodsTypeId, goodsTypeName))
                        }

                        // Uploaded photo URLs go straight to the view model.
                        override fun photoUploadSuccess(url: String) {
                            viewModel.submitAction(FreightAfterOrderDetailUIAction.UpdateGoodsPhotoEvent(url))
                        }
                    })
                    //添加到布局中
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.topMargin = dp2px(8)
                    layoutParams.setMarginStart(dp2px(8))
                    layoutParams.setMarginEnd(dp2px(8))
                    it.addView(selectGoodsType, layoutParams)
                }
                try {
                    // Posted so the scroll runs after the new section has been laid out; any
                    // exception is swallowed.
                    findViewById<FreightNestedScrollView>(R.id.nsvPaxMain)?.post { scrollToTopBlock() }
                } catch (e: Exception) {
                }
            }
            "orderInfoModel" -> {
                val freightOrderInfoModel = (model as? FreightOrderInfoModel) ?: return
                findViewById<LinearLayout>(R.id.configView)?.let {
                    val freightOrderInfo = FreightOrderInfoView(this)
                    freightOrderInfo.loadView(freightOrderInfoModel, object : FreightOrderInfoView.FreightOrderInfoCallback {
                        override fun clickPhoto() {
                            viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(0, "freight_driv_detail_photo", null))
                        }
                    })
                    //添加到布局中
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.topMargin = dp2px(8)
                    layoutParams.setMarginStart(dp2px(8))
                    layoutParams.setMarginEnd(dp2px(8))
                    it.addView(freightOrderInfo, layoutParams)
                }
            }
        }
    }

    /**
     * 注册回调
     */
    private fun setupListeners() {

        //头部页面状态变化联动
        findViewById<FreightNestedScrollView>(R.id.nsvPaxMain)?.setOnScrollChangeListener(object : FreightNestedScrollView.OnScrollChangeListener {
            // Switches between standard and compact header modes around a threshold of topView
            // height minus 50 dp. With topView at 600 px and 50 dp at 150 px, scrollY 451 rotates
            // the back icon to -90° and sets pageState 1, while 450 or less rotates it back to 0°.
            override fun onScrollChanged(scrollX: Int, scrollY: Int) {
                // The !! throws if topView is missing.
                if (scrollY > (findViewById<LinearLayout>(R.id.topView)!!.height - dp2px(50))) {//小图
                    // The early returns skip work while the mode has not changed, so the icon is
                    // rotated only on a crossing.
                    if (pageState == 1) return
                    findViewById<ImageView>(R.id.ivBack)?.setPivotX((pivotSize / 2).toFloat())
                    findViewById<ImageView>(R.id.ivBack)?.setPivotY((pivotSize / 2).toFloat())
                    findViewById<ImageView>(R.id.ivBack)?.setRotation(-90F)
                    pageState = 1
                } else {//大图
                    if (pageState == 0) return
                    findViewById<ImageView>(R.id.ivBack)?.setPivotX((pivotSize / 2).toFloat())
                    findViewById<ImageView>(R.id.ivBack)?.setPivotY((pivotSize / 2).toFloat())
                    findViewById<ImageView>(R.id.ivBack)?.setRotation(0F)
                    pageState = 0
                }
            }
        })

        //scrollView 滚动监听
        findViewById<FreightNestedScrollView>(R.id.nsvPaxMain)?.setOnScrollStateChangedListener(object : FreightNestedScrollView.OnScrollStateChangedListener {
            // In state 0 the popups are dismissed while their entities are kept, and all tips are
            // shown again 250 ms later. States 1, 2 and 3 only dismiss them, and any other value
            // does nothing.
            override fun onScrollStateChanged(view: FreightNestedScrollView, newState: Int) {
                when (newState) {
                    0 -> {
                        try {
                            Logger.debug("imTipsTest", imTipsEntities.size.toString())
                            dismissImTips(true)
                            // Only the postDelayed call sits inside the try; the delayed
                            // showAllImTips runs later, outside it.
                            mainHandler.postDelayed({
                                showAllImTips()
                            }, 250L)
                        } catch (e: Exception) {
                        }
                    }
                    // Keeps tips hidden while the scroll view reports these states, with the
                    // entities kept for the next re-show.
                    1, 2, 3 -> {
                        dismissImTips(true)
                    }
                }
            }
        })

        //定位回中点击
        findViewById<ImageView>(R.id.tvLocation)?.setOnClickListener {
            // The shown code only recomputes map padding here, from the current navigation bar
            // visibility.
            updateMapPadding()
        }

        //返回
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            // In compact mode back first scrolls to the top and restores the icon instead of
            // leaving. In standard mode it behaves like onBackPressed, but calls finish directly.
            if (pageState == 1) {
                findViewById<FreightNestedScrollView>(R.id.nsvPaxMain)?.smoothScrollTo(0, 0)
                findViewById<ImageView>(R.id.ivBack)?.setPivotX((pivotSize / 2).toFloat())
                findViewById<ImageView>(R.id.ivBack)?.setPivotY((pivotSize / 2).toFloat())
                findViewById<ImageView>(R.id.ivBack)?.setRotation(0F)
                pageState = 0
            } else {
                // Same source check and event as onBackPressed.
                if (viewModel.getDetailSource() == 0) {
                    EventBus.getDefault().post(FreightGrabPageSourceEvent(3))
                }
                finish()
            }
        }
    }

    /**
     * 地图的padding
     */
    private fun updateMapPadding() {
        // The !! throws if navigationView is missing from the layout.
        val view = findViewById<FreightTopNavigationView>(R.id.navigationView)!!
        // The top padding is 20 dp when the navigation bar is visible and 70 dp when it is not;
        // the sides stay at 90 dp and the bottom at 400 dp.
        val topPadding = dp2px(if (view.isVisible()) 20 else 70)
        mapFragment.setMapPadding(IVehicleMap.Padding(dp2px(90), topPadding, dp2px(90), dp2px(400)))
    }

    /**
     * 创建自运营配置回调
     */
    private fun createSelfOperationCallback(): FreightSelfOperationView.FreightOperationCallback {
        // Returns a new callback object on each call; every method routes back through this
        // activity's view model or starters.
        return object : FreightSelfOperationView.FreightOperationCallback {
            override fun clickPhone() {
                // A null or empty list is treated as no phones: one number is dialled directly,
                // several open a chooser, and none shows a toast.
                val phoneList = this@FreightAfterOrderDetailActivity.viewModel.getVirtualMobileList()?.takeIf { it.isNotEmpty() }
                phoneList?.let {
                    if (phoneList.size == 1) {
                        // A null virtualPhone is passed to the dialer as an empty string; the
                        // click is logged by its virtualType.
                        FreightSystemActivityDelegate.dialPhone(this@FreightAfterOrderDetailActivity, phoneList[0].virtualPhone ?: "")
                        trackPhoneClick(phoneList[0].virtualType)
                    } else {
                        // Cancelling the chooser does nothing here, unlike the bottom button flow,
                        // which resets the button on cancel.
                        FreightCallPhoneDialog.newInstance().also {
                            it.phoneList = phoneList
                            it.callback = (object : FreightCallPhoneDialog.CallPhoneCallback {
                                override fun onCancel() {

                                }

                                override fun onPhoneCall(type: Int) {
                                    trackPhoneClick(type)
                                }
                            })
                        }.showByClassName(this@FreightAfterOrderDetailActivity.supportFragmentManager)
                    }
                } ?: toast("")
            }

            /**
             * Showing the phone entry logs one exposure per known phone type through
             * trackPhoneModels.
             */
            override fun showPhone() {
                trackPhoneModels()
            }

            /**
             * ubtType 3 logs a contact-customer-service click and 4 logs an insurance click. Other
             * values log nothing but still open the URL, and a null URL is passed as an empty
             * string.
             */
            override fun clickUrl(url: String?, ubtType: Int) {
                if (ubtType == 3) {
                    this@FreightAfterOrderDetailActivity.viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(0, "freight_driv_detail_contact_cs", null))
                } else if (ubtType == 4) {
                    this@FreightAfterOrderDetailActivity.viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(0, "freight_driv_detail_insurance", null))
                }
                // Each ubtType still opens the URL, including types with no UBT key.
                FreightWebStarter.openUrl(this@FreightAfterOrderDetailActivity, url ?: "")
            }

            override fun showUrl(url: String?, ubtType: Int) {
                if (ubtType == 3) {
                    this@FreightAfterOrderDetailActivity.viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(3, "freight_driv_detail_contact_cs", null))
                } else if (ubtType == 4) {
                    this@FreightAfterOrderDetailActivity.viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(3, "freight_driv_detail_insurance", null))
                }
            }

            override fun clickIm(url: String) {
                this@FreightAfterOrderDetailActivity.viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(0, "freight_driv_detail_order_im", null))
                FreightWebStarter.openUrl(this@FreightAfterOrderDetailActivity, url)
            }

            override fun showIm(url: String) {
                this@FreightAfterOrderDetailActivity.viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(3, "freight_driv_detail_order_im", null))
            }


            /**
             * The dialog receives a CancelOrderDialogCallback bound to this activity; the click
             * UBT is sent after the dialog is shown.
             */
            override fun clickCancelOrder() {
                FreightCancelDialog.newInstance().also {
                    it.setCallback(CancelOrderDialogCallback(this@FreightAfterOrderDetailActivity))
                }.showByClassName(this@FreightAfterOrderDetailActivity.supportFragmentManager)
                this@FreightAfterOrderDetailActivity.viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(0, "freight_driv_detail_order_cancel", null))
            }

            override fun showCancelOrder() {
                this@FreightAfterOrderDetailActivity.viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(3, "freight_driv_detail_order_cancel", null))
            }

            /**
             * Tip display is forwarded to showImTips, which also records the anchor for later
             * re-shows.
             */
            override fun showTipsCallback(view: View, entity: SelfOperationEntity) {
                showImTips(view, entity)
            }
        }
    }

    /**
     * 检查定位
     */
    private fun checkLocationPermissions(): Boolean {
        // Returns true only when the GPS provider is on, fine and coarse location are granted, and
        // background location is granted or not needed before Android Q. Otherwise it starts a
        // dialog chain and returns false: GPS, then app location on dismiss, then background
        // location on dismiss. Each step shows its dialog only if its own check fails. For
        // example, with GPS on, fine granted and background denied on Android 10, the app step is
        // skipped and only the background dialog appears.
        return if (!hasGpsEnabled() || !hasFineLocation() || !hasAlwaysLocation()) {
            // When GPS is off, only the GPS dialog shows now; the app permission check waits for
            // that dialog to be dismissed.
            if (!hasGpsEnabled()) {
                showErrorDialog("系统定位权限未开启，请开启后继续操作", Listeners { _, which, _ ->
                    if (which == 1) {
                        //系统定位设置
                        val gpsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivity(gpsIntent)
                    }
                }.apply {
                    setDismissCallBack {
                        checkAppLocationPermission()
                    }
                })
                false
            } else {

                // GPS is on here, so the chain starts at the app permission step and its return
                // value is not used.
                checkAppLocationPermission()
                false
            }
            false
        } else {
            true
        }
    }

    /**
     * 检查定位权限
     */
    private fun checkAppLocationPermission(): Boolean {
        // Only which == 1 opens the app's permission settings; any dismissal moves on to the
        // background location step.
        if (!hasFineLocation()) {
            showErrorDialog("应用位置权限未开启，请开启后继续操作", Listeners { _, which, _ ->
                if (which == 1) {
                    //应用权限设置
                    AndPermission.with(this).runtime().setting().start()
                }
            }.apply {
                setDismissCallBack {
                    checkAlwaysLocationPermission()
                }
            })
            return false
        }
        // Fine location is granted, so the chain goes straight to the background check.
        checkAlwaysLocationPermission()
        return false
    }

    /**
     * 后台定位权限判断
     */
    private fun checkAlwaysLocationPermission(): Boolean {
        // The last step in the chain has no dismiss callback.
        if (!hasAlwaysLocation()) {
            showErrorDialog(getString(R.string.freight_order_always_location_permission_title), Listeners { _, which, _ ->
                if (which == 1) {
                    //应用权限设置
                    AndPermission.with(this).runtime().setting().start()
                }
            })
            return false
        }
        return false
    }

    /**
     * 是否开启了系统GPS
     */
    private fun hasGpsEnabled(): Boolean {
        // The application context is used for the service lookup.
        return isGpsEnabled(this.applicationContext)
    }

    /**
     * Only the GPS provider is checked, so a device with only network location enabled counts as
     * off.
     */
    fun isGpsEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
    }

    private fun hasFineLocation(): Boolean {
        return hasLocationPermission(this.applicationContext)
    }

    private fun hasLocationPermission(context: Context): Boolean {
        // Both fine and coarse location must be granted for this to return true.
        return AndPermission.hasPermissions(context, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
    }

    /**
     * 后台定位权限判断
     * @return 已开启或系统低于 Android Q 时返回 true
     */
    private fun hasAlwaysLocation(): Boolean {
        return hasBackgroundLocation(this.applicationContext)
    }

    private fun hasBackgroundLocation(context: Context): Boolean {
        // Below Android Q there is no separate background location permission, so the check
        // passes.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            true
        } else {
            AndPermission.hasPermissions(context, "android.permission.ACCESS_BACKGROUND_LOCATION")
        }
    }

    private fun hasRecordAudioPermission(): Boolean {
        return hasRecordAudio(this.applicationContext)
    }

    /**
     * 判断是否拥有录音权限
     *
     * @param context 上下文对象
     * @return true表示已经获取录音权限，false表示没有获取录音权限
     */
    private fun hasRecordAudio(context: Context): Boolean {
        // Checks the record audio runtime permission with the application context.
        return AndPermission.hasPermissions(context, "android.permission.RECORD_AUDIO")
    }

    /**
     * 显示错误弹窗
     */
    private fun showErrorDialog(msg: String, callback: Listeners) {
        // Builds a two-button dialog with the close button first and go-to-settings second; the
        // Listeners callbacks in the permission checks treat which == 1 as go-to-settings.
        val text = DialogText().apply {
            setText(msg)
        }
        val button1 = ButtonListData().apply {
            setTitle(getString(R.string.freight_permission_close))
        }
        val button2 = ButtonListData().apply {
            setTitle(getString(R.string.freight_permission_go_setting))
        }
        val errorDialogData = ErrorDialogData().apply {
            setTitle(text)
            setButtonList(arrayOf(button1, button2))
        }
        // If getDialogHandle returns null, no dialog is shown and the caller still gets false.
        val dialogHandle = DialogHandle(errorDialogData, ErrorDialogFactory()).getDialogHandle(callback, "201")
        dialogHandle?.show(supportFragmentManager)
    }


    /**
     * 提交底部按钮操作
     */
    internal fun submitBottomAction() {
        // WAIT_DEPART with driverDeparture 0 starts a phone call, or polls the journey when there
        // is no phone list, and then still falls through to BottomButtonClickAction at the end.
        // GO_TO_START and GO_TO_END return early because the arrival checks send the action
        // themselves. WAIT_PICK_UP_GOODS checks location and the goods type before falling
        // through. Every other status, including WAIT_DEPART with driverDeparture other than 0,
        // only checks location.
        if (viewModel.getOrderStatus() == FreightOrderStatusEnumType.DRIVER_WAIT_DEPART.orderStatus && viewModel.getDriverDeparture() == 0) {
            //联系电话
            val phoneList = viewModel.getVirtualMobileList()?.takeIf { it.isNotEmpty() }
            // A single number is dialled directly and marks callPhonePending. Several numbers open
            // the chooser, where cancel resets the button and a call marks callPhonePending.
            phoneList?.let {
                if (phoneList.size == 1) {
                    FreightSystemActivityDelegate.dialPhone(this, phoneList[0].virtualPhone ?: "")
                    trackPhoneClick(phoneList[0].virtualType)
                    //标记已拨打电话
                    callPhonePending = true
                } else {
                    FreightCallPhoneDialog.newInstance().also {
                        it.phoneList = phoneList
                        it.callback = (object : FreightCallPhoneDialog.CallPhoneCallback {
                            override fun onCancel() {
                                findViewById<FreightSubmitOperationView>(R.id.tvButton)?.reset()
                            }

                            override fun onPhoneCall(type: Int) {
                                //标记已拨打电话
                                callPhonePending = true
                                trackPhoneClick(type)
                            }
                        })
                    }.showByClassName(supportFragmentManager)
                }
            } ?: viewModel.submitAction(FreightAfterOrderDetailUIAction.LoopJourneyDetailEvent)
        } else if (viewModel.getOrderStatus() == FreightOrderStatusEnumType.DRIVER_GO_TO_START_POSITION.orderStatus) {
            // On a failed permission check the button is reset, so the driver can retry after
            // granting access.
            if (!checkLocationPermissions()) {
                findViewById<FreightSubmitOperationView>(R.id.tvButton)?.reset()
                return
            }
            // checkArrivalAtStart decides whether the action goes out directly or after a confirm
            // dialog, so this branch returns before the final submit.
            coroutine?.launch {
                checkArrivalAtStart()
            }
            return
        } else if (viewModel.getOrderStatus() == FreightOrderStatusEnumType.DRIVER_WAIT_PICK_UP_GOODS.orderStatus) {
            // Location is required before the pick-up step continues.
            if (!checkLocationPermissions()) {
                findViewById<FreightSubmitOperationView>(R.id.tvButton)?.reset()
                return
            }
            //存在货物类型选择项但未选择时拦截
            if (selectedGoodsTypeId.isEmpty()) {
                // The step is blocked only when a goods type section exists in configView. With no
                // such section, an empty selection goes through.
                var goodsTypeView: View? = null
                findViewById<LinearLayout>(R.id.configView)?.let { configLayout ->
                    for (i in 0 until configLayout.childCount) {
                        val child = configLayout.getChildAt(i)
                        if (child.tag == TAG_SELECT_GOODS_TYPE) {
                            goodsTypeView = child
                            break
                        }
                    }
                }
                // When the section exists but nothing is chosen, the button is reset, a toast is
                // shown and nothing is submitted.
                if (goodsTypeView != null) {
                    findViewById<FreightSubmitOperationView>(R.id.tvButton)?.reset()
                    toast("")
                    return
                }
            }
        } else if (viewModel.getOrderStatus() == FreightOrderStatusEnumType.DRIVER_GO_TO_END_POSITION.orderStatus) {
            if (!checkLocationPermissions()) {
                findViewById<FreightSubmitOperationView>(R.id.tvButton)?.reset()
                return
            }
            // Mirrors the start-point branch using the end address.
            coroutine?.launch {
                checkArrivalAtEnd()
            }
            return
        } else {
            // Every other status, including WAIT_DEPART with driverDeparture other than 0, still
            // needs location before the action is sent.
            if (!checkLocationPermissions()) {
                findViewById<FreightSubmitOperationView>(R.id.tvButton)?.reset()
                return
            }
        }
        // Reached by the WAIT_DEPART phone branch, the pick-up branch after its checks, and the
        // final else branch.
        viewModel.submitAction(FreightAfterOrderDetailUIAction.BottomButtonClickAction)
    }

    /**
     * Ubt事件上报
     */
    private fun trackStatusClick() {
        // Maps order status, and driverDeparture for WAIT_DEPART, to a click key; for example
        // GO_TO_END_POSITION gives freight_driv_reach_delivery_point. Any status not listed
        // returns without logging.
        val ubtKey = when {
            viewModel.getOrderStatus() == FreightOrderStatusEnumType.DRIVER_WAIT_DEPART.orderStatus && viewModel.getDriverDeparture() == 0 -> {//联系拨打电话
                "freight_driv_contact_phone_button"
            }
            viewModel.getOrderStatus() == FreightOrderStatusEnumType.DRIVER_WAIT_DEPART.orderStatus && viewModel.getDriverDeparture() == 1 -> {//去装货点
                "freight_driv_to_pickup_point"
            }
            viewModel.getOrderStatus() == FreightOrderStatusEnumType.DRIVER_GO_TO_START_POSITION.orderStatus -> {//到达装货点
                "freight_driv_reached_pickup_point"
            }
            viewModel.getOrderStatus() == FreightOrderStatusEnumType.DRIVER_WAIT_PICK_UP_GOODS.orderStatus -> {//去送货
                "freight_driv_to_delivery_point"
            }
            viewModel.getOrderStatus() == FreightOrderStatusEnumType.DRIVER_GO_TO_END_POSITION.orderStatus -> {//到达收货点
                "freight_driv_reach_delivery_point"
            }
            viewModel.getOrderStatus() == FreightOrderStatusEnumType.DRIVER_ARRIVE_END_POSITION.orderStatus -> {//去核终点取件码
                "freight_driv_to_check_code"
            }
            else -> return
        }
        // Logged as a click, type 0, with no extra data.
        viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(0, ubtKey, null))
    }

    /**
     * 检查是否抵达起点
     */
    private suspend fun checkArrivalAtStart() {
        // Without a current location, or with latitude exactly 0.0, the distance check is skipped
        // and the action is sent directly.
        if ((LocationManager.getInstance().getCurrentLatLng() == null) || (LocationManager.getInstance().getCurrentLatLng().latitude == 0.0)) {
            viewModel.submitAction(FreightAfterOrderDetailUIAction.BottomButtonClickAction)
            return
        }
        //距离超过设定距离时弹窗提示
        viewModel.startAddress ?: run {
            // A missing start address also skips the check and sends the action.
            viewModel.submitAction(FreightAfterOrderDetailUIAction.BottomButtonClickAction)
            return
        }
        try {

            // Coordinates are read again here; any exception in this block also falls back to
            // sending the action.
            val driverLat = LocationManager.getInstance().getCurrentLatLng().latitude
            val driverLon = LocationManager.getInstance().getCurrentLatLng().longitude
            val startLat = (viewModel.startAddress?.lat ?: "0.0").parseDoubleOrDefault(0.0)
            val startLon = (viewModel.startAddress?.lon ?: "").parseDoubleOrDefault(0.0)

            // The distance is a straight line in whole metres, truncated by toInt. With
            // driverArriveMetre 500, a distance of 812.7 becomes 812 and shows the confirm dialog,
            // while 480 sends the action at once.
            if (calculateDistance(driverLat, driverLon, startLat, startLon) > viewModel.driverArriveMetre) {
                val text = DialogText().apply {
                    setText(getString(R.string.freight_start_point_text))
                }
                val button1 = ButtonListData().apply {
                    setTitle(getString(R.string.freight_arrive_confirm))
                }
                val button2 = ButtonListData().apply {
                    setTitle(getString(R.string.freight_arrive_not_yet))
                    setBgColor("")
                }
                val errorDialogData = ErrorDialogData().apply {
                    setTitle(text)
                    setButtonList(arrayOf(button1, button2))
                    setMask(Mask(null, null, null, false))
                }
                //弹窗回调
                val listeners = Listeners { _, which, _ ->
                    if (which == 0) {
                        // which 0 is the first button, the arrival confirm, and sends the action;
                        // any other value resets the button without sending.
                        viewModel.submitAction(FreightAfterOrderDetailUIAction.BottomButtonClickAction)
                    } else {
                        findViewById<FreightSubmitOperationView>(R.id.tvButton)?.reset()
                    }
                }
                //创建弹窗
                DialogHandle(errorDialogData, ErrorDialogFactory()).getDialogHandle(listeners, "201")?.show(this@FreightAfterOrderDetailActivity.supportFragmentManager)
            } else {
                viewModel.submitAction(FreightAfterOrderDetailUIAction.BottomButtonClickAction)
            }
        } catch (e: Exception) {
            // Any failure while measuring falls back to sending the action, so the check cannot
            // stop the status change.
            viewModel.submitAction(FreightAfterOrderDetailUIAction.BottomButtonClickAction)
        }
    }

    /**
     * 检查是否抵达终点
     */
    private suspend fun checkArrivalAtEnd() {
        // Same flow as checkArrivalAtStart but for the end address and the end-point text.
        if ((LocationManager.getInstance().getCurrentLatLng() == null) || (LocationManager.getInstance().getCurrentLatLng().latitude == 0.0)) {
            viewModel.submitAction(FreightAfterOrderDetailUIAction.BottomButtonClickAction)
            return
        }
        //距离超过设定距离时弹窗提示
        viewModel.endAddress ?: run {
            viewModel.submitAction(FreightAfterOrderDetailUIAction.BottomButtonClickAction)
            return
        }
        try {
            val driverLat = LocationManager.getInstance().getCurrentLatLng().latitude
            val driverLon = LocationManager.getInstance().getCurrentLatLng().longitude
            val endLat = (viewModel.endAddress?.lat ?: "0.0").parseDoubleOrDefault(0.0)
            val endLon = (viewModel.endAddress?.lon ?: "").parseDoubleOrDefault(0.0)
            // Same metre comparison against driverArriveMetre as the start check.
            if (calculateDistance(driverLat, driverLon, endLat, endLon) > viewModel.driverArriveMetre) {
                //创建错误弹窗控制器
                val text = DialogText().apply {
                    setText(getString(R.string.freight_end_point_text))
                }
                val button1 = ButtonListData().apply {
                    setTitle(getString(R.string.freight_arrive_confirm))
                }
                val button2 = ButtonListData().apply {
                    setTitle(getString(R.string.freight_arrive_not_yet))
                    setBgColor("")
                }
                val errorDialogData = ErrorDialogData().apply {
                    setTitle(text)
                    setButtonList(arrayOf(button1, button2))
                    setMask(Mask(null, null, null, false))
                }
                //弹窗回调
                val listeners = Listeners { _, which, _ ->
                    if (which == 0) {
                        // Confirm sends the action; any other button resets the bottom button.
                        viewModel.submitAction(FreightAfterOrderDetailUIAction.BottomButtonClickAction)
                    } else {
                        findViewById<FreightSubmitOperationView>(R.id.tvButton)?.reset()
                    }
                }
                //创建弹窗
                DialogHandle(errorDialogData, ErrorDialogFactory()).getDialogHandle(listeners, "201")?.show(this@FreightAfterOrderDetailActivity.supportFragmentManager)
            } else {
                viewModel.submitAction(FreightAfterOrderDetailUIAction.BottomButtonClickAction)
            }
        } catch (e: Exception) {
            // Any exception sends the action rather than blocking it.
            viewModel.submitAction(FreightAfterOrderDetailUIAction.BottomButtonClickAction)
        }
    }

    /**
     * 拨打电话埋点
     */
    internal fun trackPhoneClick(virtualType: Int) {
        // virtualType 0, 1 and 2 map to the order, sender and receiver phone keys.
        val phoneKey = when (virtualType) {
            0 -> {
                "freight_driv_detail_order_phone"
            }
            1 -> {
                "freight_driv_detail_sender_phone"
            }
            2 -> {
                "freight_driv_detail_receiver_phone"
            }
            else -> {
                // Unknown phone types are not logged.
                return
            }
        }
        viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(0, phoneKey, null))
    }

    /**
     * 计算直线距离
     */
    private fun calculateDistance(latSelect: Double, lonSelect: Double, latSend: Double, lonSend: Double) = AMapUtils.calculateLineDistance(LatLng(latSelect, lonSelect), LatLng(latSend, lonSend)).toInt()

    /**
     * 展开所有tips
     */
    private fun showAllImTips() {
        // Re-shows every remembered tip; showImTips still skips tips already marked as seen.
        if (imTipsEntities.size > 0) {
            for (item in imTipsEntities) {
                val view = item.view
                val entity = item.entity
                // The !! throws if an entity was stored without its SelfOperationEntity.
                showImTips(view, entity!!)
            }
        }
    }

    /**
     * 单item弹出im气泡
     */
    private fun showImTips(view: View, entity: SelfOperationEntity) {
        try {
            // The seen flag is keyed by base key, tip type and driver journey id, so each tip type
            // is tracked separately for each journey.
            val spKey = FreightSpConfig.getAfterOrderDetailImTipsKey() + entity.type + viewModel.getDriverJourneyGuid()
            // A tip is shown only when it has text and its seen flag is still false; the callback
            // passed to the popup helper sets the flag to true.
            if (!entity.tipText.isNullOrEmpty() && !FreightSpConfig.getDefaultSpHandle().getBoolean(spKey, false)) {
                // Posted to the anchor view so the popup is placed after the anchor has been laid
                // out.
                view.post {
                    val popupWindow = FreightPopupWindow.showAfterOrderDetailImTips(this@FreightAfterOrderDetailActivity, view, entity.tipText!!) {
                        FreightSpConfig.getDefaultSpHandle().putBoolean(spKey, true)
                    }
                    // The anchor and entity are remembered only once a popup is actually
                    // requested, which is what showAllImTips replays.
                    imTipsEntities.add(AfterOrderDetailImTipsEntity(view, entity))
                    // A null popup is not tracked, so it cannot be dismissed later through this
                    // set.
                    popupWindow?.apply { tipsPopupWindows.add(this) }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 消失im引导tips
     */
    private fun dismissImTips(isShowAgain: Boolean = false) {
        // Dismisses every tracked popup; exceptions are swallowed.
        try {
            if (tipsPopupWindows.size > 0) {
                for (item in tipsPopupWindows) {
                    item.dismiss()
                }
            }
            // With isShowAgain true the entities are kept for the next re-show; with false they
            // are cleared, as when the sections are rebuilt.
            if (!isShowAgain) {
                imTipsEntities.clear()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 高速费提示栏显隐
     */
    private fun setTipsVisibility(isVisible: Boolean) {
        // Shows or hides the tips bar; nothing happens if tipsView is absent.
        if (isVisible) {
            findViewById<FreightTipsView>(R.id.tipsView)?.visible()
        } else {
            findViewById<FreightTipsView>(R.id.tipsView)?.gone()
        }
    }

    /**
     * 选择货物类型区域加载后滚动到顶部区域下方
     */
    private fun scrollToTopBlock() {
        // Scrolls so the page stops just past the top area once the goods type section loads.
        findViewById<FreightNestedScrollView>(R.id.nsvPaxMain)?.let {
            // The target is topView height minus 50 dp, exactly the compact threshold. Since
            // compact mode needs scrollY greater than that, landing on it keeps the standard mode.
            // When topView is missing, 1000 px is used as the height.
            it.smoothScrollTo(0, (findViewById<LinearLayout>(R.id.topView)?.height ?: 1000) - dp2px(50))
        }
        // Reports state 0 to the scroll view after the scroll is requested.
        findViewById<FreightNestedScrollView>(R.id.nsvPaxMain)?.updateScrollState(0)
    }

    /**
     * 电话曝光埋点
     */
    private fun trackPhoneModels() {
        // Logs one exposure, type 3, per phone entry of a known type; a null list logs nothing.
        val phoneList = viewModel.getVirtualMobileList()
        phoneList?.let {
            for (mobileModel in it) {
                val phoneKey = when (mobileModel.virtualType) {
                    0 -> {
                        "freight_driv_detail_order_phone"
                    }
                    1 -> {
                        "freight_driv_detail_sender_phone"
                    }
                    2 -> {
                        "freight_driv_detail_receiver_phone"
                    }
                    else -> {
                        // Entries with an unknown virtualType are skipped without stopping the
                        // loop.
                        continue
                    }
                }
                // Each known type in the list is logged once per showPhone callback, so duplicates
                // in the list are logged again.
                viewModel.submitAction(FreightAfterOrderDetailUIAction.UbtAction(3, phoneKey, null))
            }
        }
    }

}
