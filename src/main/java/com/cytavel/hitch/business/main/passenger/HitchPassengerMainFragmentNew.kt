package com.cytavel.hitch.business.main.passenger

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.amap.pickupspot.AreaInfo
import com.blankj.utilcode.util.ColorUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.advertbundle.AdvertAgent
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.dbbundle.table.taxi.Address
import com.cytavel.hitch.business.common.passenger.HitchPassengerEditCommonAddressActivity
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.home.HitchMapViewModel
import com.cytavel.hitch.business.home.dialog.HitchPlatformPaxOrderDialog2
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.dialog.PassengerPostPayTipsDialog
import com.cytavel.hitch.business.main.passenger.model.entity.CouponMarketInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.UbtOrderInfo
import com.cytavel.hitch.business.main.passenger.presenter.HitchPassengerMainNewPresenter
import com.cytavel.hitch.business.main.passenger.presenter.HitchPassengerMainNewPresenterImpl
import com.cytavel.hitch.business.main.passenger.view.HitchPassengerDiscussFareListDialog
import com.cytavel.hitch.business.main.passenger.view.HitchPassengerFirstPublishDialog
import com.cytavel.hitch.business.model.details.model.entity.OffPathItemMode
import com.cytavel.hitch.business.model.details.model.entity.PassengerHomePageAddressEntity
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PathType
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPassengerFreeOrderShareDialog
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.business.widget.HitchObservableScrollView
import com.cytavel.hitch.event.HitchNetworkEvent
import com.cytavel.hitch.event.HitchPassengerFreeOrderTcpEvent
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchDevExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.utils.NetworkUtil
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadImage
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.lbs.VehicleLocSync
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.mapcommon.ui.widget.chooseStationSpot.VehicleChooseStationFragment
import com.cytavel.maphitch.IHitchMap
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper
import com.cytavel.middle.poi_bundle.bizsupport.DefaultPoiChangerListener
import com.cytavel.middle.poi_bundle.search.model.PoiCityInfo
import com.cytavel.middle.poi_bundle.search.model.PoiInputInfo
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.search.view.SearchAddrActivity
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.view.PoiCommonAddressView
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehiclemap.component.poi.VehicleGeocodeGD
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_fragment_passenger_main_new.*
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.coroutines.resume

/**
 * Hitch首页乘客端
 */
class HitchPassengerMainFragmentNew : HitchMainCommonChildFragment(), HitchPassengerMainNewPresenter.View, ApiCallback {

  /**
   * SCROLL_DURATION is passed to each snap-back smoothScrollTo call in onScrollStateChanged.
   * CEILING_OFFSET goes through dp2px before it is compared with pixel scroll positions, so on a
   * density-3 screen 80 becomes 240 px. REFRESH_INTERVAL_MS, 300000 ms or five minutes, is
   * compared in onFragmentShow with the time since hiddenTime to decide whether to recenter the
   * map.
   */
  companion object {
    /**
     * 滚动动画时长
     */
    const val SCROLL_DURATION = 450

    /**
     * 松手后回弹到顶部的距离阈值(dp)
     */
    const val CEILING_OFFSET = 80

    /**
     * 超过5分钟没有触发页面的onShow则重新定位
     */
    const val REFRESH_INTERVAL_MS = 300000L

    const val REQUEST_CODE_DEFAULT = 333
  }

  /**
   * ScrollView滚动距离阈值
   */
  private var scrollTopLimit: Int = 0

  /**
   * Created on first use, which is the setPresenter call in onCreate, so mActivity must already be
   * set by then. The fragment passes itself as the presenter's View, and the presenter reports
   * back through the override methods in this class.
   */
  private val presenter: HitchPassengerMainNewPresenter by lazy {
    return@lazy HitchPassengerMainNewPresenterImpl(mActivity, this)
  }
  /**
   * Taken from a HitchMapViewModel scoped to the host activity, so the same map object is shared
   * with anything else in that activity that asks the same provider. requireActivity throws
   * IllegalStateException if this is first read while the fragment is detached.
   */
  private val hitchMap: IHitchMap by lazy {
    return@lazy ViewModelProviders.of(requireActivity()).get(HitchMapViewModel::class.java).getHitchMap()
  }

  /**
   * 公告列表是否为空
   */
  private var announceEmpty = true

  /**
   * 发布来源
   */
  private var publishTypeSource: Int = 0

  private var selectedAddressInfo: SearchHisInfo? = null

  /**
   * 首页进来的来源
   */
  private var expressFrom: Int = 0

  /**
   * Read once and cached. The header margin, the content minimum height and the ceiling scroll
   * position each add it to the title height.
   */
  private val statusBarHeight: Int by lazy {
    ScreenUtils.getStatusBarHeight(mActivity)
  }

  /**
   * Replaced as a whole by showProcessingOrders. While it is non-empty the new-user banner stays
   * hidden, both in showNewUserBannerView and in the scroll listener. Its order IDs and statuses
   * go into the page-out event.
   */
  private var processingOrderList: List<PassengerProcessingInfo> = ArrayList()

  /**
   * 当前滚动到的位置
   */
  private var currentScrollY: Int = 0

  /**
   * 拖动开始时的位置
   */
  private var startTouchScrollY = 0

  /**
   * 手指离开时的滚动位置
   */
  private var releaseScrollY = 0

  private var screenHeight = 0

  /**
   * 用户是否正在滚动
   */
  private var isUserScrolling = false

  /**
   * 顶部图片放大到最大时距离顶部的距离
   */
  private var topImageMaxBottom = 0

  /**
   * 页面启动时的乘客地址
   */
  private var startPassengerAddress: HitchRouteAddress? = null

  /**
   * 页面关闭的时刻
   */
  private var hiddenTime = 0L

  /**
   * Built lazily with the host activity. selectAddress uses it to open the address picker and
   * suspend until a result intent, possibly null, comes back.
   */
  private val poiPageStarter by lazy {
    PoiPageStarter
      .DynamicBuilder()
      .setActivity(requireActivity())
      .build()
  }

  /**
   * 业务方名称
   */
  private val bizName: String = "biz_hitch"

  /**
   * 新手引导banner是否已被关闭
   */
  private var isNewUserBannerClosed = false

  /**
   * 站点区域选择器
   */
  private val stationAreaFragment by lazy {
    // Looked up in the child fragment manager; the safe cast yields null if the container holds no
    // VehicleChooseStationFragment, and every later use is null-safe. On first access the picker
    // is configured and hidden, so it stays hidden until the geocoder reports the station area as
    // visible. Lazy keeps the first result, so a null found on that first access is kept as well.
    val fragment = childFragmentManager.findFragmentById(R.id.fragment_staion_area) as? VehicleChooseStationFragment
    return@lazy fragment?.apply {
      this.setConfirmBackground(2)
      hideStationAreaView()
    }
  }

  /**
   * 是否选择了站点区域
   */
  private var hasSelectArea = false

  /**
   * 站点选择区域列表
   */
  private var stationAreas: List<AreaInfo> = ArrayList()

  /**
   * 是否确认了站点区域
   */
  private var areaConfirmed = false

  /**
   * 手动选择或者切换了站点区域
   */
  private var manualSelectArea = false

  /**
   * Handler() without arguments binds to the looper of the thread that creates the fragment. It
   * only carries the delayed free-order checks from onEvent, and onStop removes all of them.
   */
  private val mainHandler = Handler()

  // 议价弹窗
  private var discussFareDialog: HitchPassengerDiscussFareListDialog? = null

  /**
   * Stays null when initViews runs without a context; the item click registration and
   * showHomePageAddress then do nothing with it.
   */
  private var commonAddressAdapter: BaseQuickAdapter<OffPathItemMode, BaseViewHolder>? = null

  /**
   * Holds the delayed recenter started after a long absence. It is cancelled on hide and before a
   * new one is launched, so at most one is pending at a time.
   */
  private var moveLocation: Job? = null

  /**
   * Resumed by mOnLocationChangedListener with the first fix that passes its filter, then cleared.
   */
  private var continuation: CancellableContinuation<AMapLocation>? = null

  /**
   * While continuation is active, fixes are ignored until one passes the filter below; that fix
   * stops location updates, resumes the continuation and clears it. If no active continuation is
   * waiting, the next callback only unregisters the listener and stops location. The tag passed to
   * stopLocation is the same one onFragmentHide passes.
   */
  private val mOnLocationChangedListener: LocationSource.OnLocationChangedListener by lazy {
    return@lazy LocationSource.OnLocationChangedListener { location ->
      if (continuation != null && continuation!!.isActive) {
        val aMapLocation = location as? AMapLocation
        // 只接受可信度足够的定位结果
        if (aMapLocation != null && aMapLocation.trustedLevel <= 2 && aMapLocation.locationType != 9) {
          LocationManager.getInstance().removeOnLocationChangedListener(mOnLocationChangedListener)
          LocationManager.getInstance().stopLocation("HitchPassMain")
          // The field is set to null after resume, so later callbacks take the stop-only path
          // below instead of touching the finished continuation.
          continuation?.resume(aMapLocation)
          continuation = null
        }
        return@OnLocationChangedListener
      }
      LocationManager.getInstance().removeOnLocationChangedListener(mOnLocationChangedListener)
      LocationManager.getInstance().stopLocation("HitchPassMain")
    }
  }

  override fun getContentViewId(): Int = R.layout.hitch_fragment_passenger_main_new

  /**
   * A page refresh and a page reset both rerun presenter.init. The same call is made on show, on
   * order events and on reconnection.
   */
  override fun onPageRefresh() {
    presenter.init()
  }

  override fun onPageReset() {
    presenter.init()
  }

  /**
   * EventBus is registered here rather than per view, so events still reach the fragment while its
   * view is gone; onDestroy undoes it. The launchWhenResumed block runs at the first resume and
   * marks the end of the load time started just above.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    HuskyAPM.pageLoadStartTime(this)
    registerEventBus()
    setPresenter(presenter)
    lifecycleScope.launchWhenResumed {
      HuskyAPM.pageLoadFinishTime(this@HitchPassengerMainFragmentNew)
    }
  }

  /**
   * Arguments are read first because presenter.setFromType needs expressFrom before initMap and
   * initViews run; a missing argument or bundle gives 0. The banner ads, the floating ads and the
   * red-packet dialog then start loading at once, in that order.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    publishTypeSource = arguments?.getInt("publish_type_source") ?: 0

    //添加预选地址：router跳转
    if (arguments?.getSerializable("key.select.address.data") != null) {
      // The value is read twice and cast with a plain as, so a serializable of another type throws
      // ClassCastException here.
      selectedAddressInfo = arguments?.getSerializable("key.select.address.data") as SearchHisInfo
    }

    expressFrom = arguments?.getInt("express_from") ?: 0
    presenter.setFromType(expressFrom)
    presenter.initMap()
    initViews()
    presenter.getGuide2BeDriverTag()
    initToolsPadding()
    siNanView?.load("hitch_pax_homepage")
    // 加载广告
    loadAdvert()
    loadFloatAdvert()
    showRedPacketAdvert()
    // Every map POI tap opens the start-address picker. The click is tracked only when the map
    // reports address source 2.
    hitchMap.setOnPoiClickListener { _ ->
      if (hitchMap.getAddressSource() == 2) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_NEW_HOME_MAP_ADDRESS)
      }
      onStartAddressClick()
    }

    // launchWhenResumed suspends while the fragment is paused, so the one-second delay and the map
    // refresh happen only while it is resumed.
    lifecycleScope.launchWhenResumed {
      delay(1000)
      hitchMap.refreshLocation()
    }

    // Tied to the view lifecycle, so the observer goes away with the view. Each non-null response
    // shows the list dialog or updates the one passed as existDialog. Dismissing the dialog clears
    // the reference and asks for the bargain journey data again.
    HitchPassengerDiscussFareManager.getBargainJourneyData().observe(viewLifecycleOwner, Observer { response ->
      if (response != null) {
        discussFareDialog = HitchPassengerDiscussFareManager.showDiscussFareListDialog(context, response, existDialog = discussFareDialog)?.apply {
          setOnDismissListener {
            HitchPassengerDiscussFareManager.onDiscussFareListDialogDismiss()
            discussFareDialog = null
            HitchPassengerDiscussFareManager.queryBargainJourney()
          }
        }
      }
    })
  }

  /**
   * 根据缓存的高度设置工具区域的顶部内间距
   */
  private fun initToolsPadding() {
    // The top padding of the tools block pushes the journey card down the screen. It comes from
    // the value adjustToolsPadding cached last time. With nothing cached (zero or less) it falls
    // back to screen height minus 230 dp; for example, 2000 px minus 690 px gives 1310 px at
    // density 3.
    var paxMainBlockHeight = HitchSp.getCacheSp().paxMainBlockHeight
    if (paxMainBlockHeight <= 0) {
      paxMainBlockHeight = ScreenUtils.getScreenHeight(mActivity) - dp2px(230)
    }
    llTools?.setPadding(llTools.paddingLeft, paxMainBlockHeight, llTools.paddingRight, llTools.paddingBottom)
    updateContentMinHeight()
  }

  /**
   * Posted so the scroll view has been measured first. The minimum content height is the viewport
   * minus title, status bar and 60 dp, plus the tools height. With a viewport of 1800, title 132,
   * status bar 72 and 60 dp as 180, that is 1416 plus tools 1700, or 3116 px. The content can then
   * scroll 1316 px, exactly the ceiling position the release snap in onScrollStateChanged targets.
   */
  private fun updateContentMinHeight() {
    nsvPaxMain?.post {
      llScrollContent?.let {
        val scrollHeight = nsvPaxMain?.measuredHeight ?: 0
        val title = resources.getDimension(R.dimen.hitch_new_home_title_height).toInt()
        val minHeight = scrollHeight - (title + statusBarHeight + dp2px(60))
        it.minimumHeight = minHeight + (llTools?.measuredHeight ?: 0)
      }
    }
  }

  /**
   * Copies the existing layout params into FrameLayout.LayoutParams and puts the container just
   * below the status bar and title bar.
   */
  private fun updateTopContainerMargin() {
    //更新顶部高度
    if (llTopContainer != null) {
      val headViewParams = FrameLayout.LayoutParams(llTopContainer.layoutParams)
      headViewParams.topMargin =
        resources.getDimension(R.dimen.hitch_new_home_title_height).toInt() + statusBarHeight
      llTopContainer.layoutParams = headViewParams
    }
  }

  /**
   * Each show reloads presenter data, the header margin, the security center config and the home
   * page addresses. The recenter applies only after a previous hide: hiddenTime is 0 before the
   * first hide, so the first show skips it. After more than five minutes hidden, hiddenTime is
   * reset, any pending job is replaced, and three seconds into the resumed state the map moves to
   * the current position.
   */
  override fun onFragmentShow() {
    super.onFragmentShow()
    presenter.init()
    updateTopContainerMargin()
    HitchSecurityCenterManager.refreshConfig(mActivity)
    presenter.getHomePageAddress()

    if (hiddenTime > 0 && System.currentTimeMillis() - hiddenTime > REFRESH_INTERVAL_MS) {
      hiddenTime = System.currentTimeMillis()
      moveLocation?.cancel()
      moveLocation = lifecycleScope.launchWhenResumed {
        delay(3000)
        presenter.moveToCurPos()
      }
    }
  }

  /**
   * The common address view inside the journey card is destroyed together with the fragment's
   * view.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    journeyView?.findViewById<PoiCommonAddressView>(R.id.poiCommonNew)?.destroy()
  }

  /**
   * Stops the location listener and any pending recenter, then sends the page-out event with the
   * ongoing orders. When a start address was tracked during this showing, its POI fields go along
   * and the field is cleared, so the next updateStartAddress sends a new page event. If tracking
   * throws, the field is kept.
   */
  override fun onFragmentHide() {
    super.onFragmentHide()
    hiddenTime = System.currentTimeMillis()
    moveLocation?.cancel()
    LocationManager.getInstance().removeOnLocationChangedListener(mOnLocationChangedListener)
    LocationManager.getInstance().stopLocation("HitchPassMain")
    val startAddress = startPassengerAddress
    // A missing field is sent as an empty string, so the page-out event is still sent.
    if (startAddress != null) {
      try {
        HitchUbt.trackPageOut(
          HitchPageOutUbtLogValues.PAGE_PAX_HOMEPAGE_NEW_OUT,
          "orderInfo" to JsonUtils.toJson(processingOrderList.map {
            UbtOrderInfo(it.orderGuid, it.status.toString())
          }),
          "POI_name" to (startAddress.shortAddress ?: ""),
          "POI_id" to (startAddress.poiId ?: ""),
          "POI_lon" to (startAddress.lon ?: ""),
          "POI_lat" to (startAddress.lat ?: ""),
          "POI_citycode" to (startAddress.cityCode ?: "")
        )
        startPassengerAddress = null
      } catch (ex: Exception) {
        ex.printStackTrace()
      }
    } else {
      HitchUbt.trackPageOut(
        HitchPageOutUbtLogValues.PAGE_PAX_HOMEPAGE_NEW_OUT,
        "orderInfo" to JsonUtils.toJson(processingOrderList.map {
          UbtOrderInfo(it.orderGuid, it.status.toString())
        })
      )
    }
  }

  /**
   * Returns early with the banner hidden while any order is ongoing. Otherwise the banner copies
   * orderStatusView's layout params with 12 dp side margins and a negative 8 dp bottom margin, so
   * it overlaps the view below. Closing it sets isNewUserBannerClosed, after which the scroll
   * listener stops changing its visibility and alpha.
   */
  override fun showNewUserBannerView(pictureUrl: String) {
    // 有进行中的单， 不显示banner
    if (processingOrderList.isNotEmpty()) {
      newUserBannerView?.setVisible(false)
      return
    }
    newUserBannerView?.setVisible(true)
    if (newUserBannerView != null) {
      // 设置新手引导的位置
      val paramsNewBanner = LinearLayout.LayoutParams(orderStatusView.layoutParams)
      paramsNewBanner.leftMargin = dp2px(12)
      paramsNewBanner.rightMargin = dp2px(12)
      paramsNewBanner.bottomMargin = dp2px(-8)
      newUserBannerView.layoutParams = paramsNewBanner
    }

    newUserBannerView?.setBannerUrl(pictureUrl)
    newUserBannerView?.setCloseCallback {
      isNewUserBannerClosed = true
      newUserBannerView?.setVisible(false)
    }
    if (processingOrderList.isEmpty()) {
      HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_GUIDER)
    }
  }

  /**
   * Picks at most one of two dialogs from the order fields. postPayAutoConfirm with status 30
   * shows only the post-pay tips dialog in mode 1. Otherwise, with prePayPriority, freePayStatus 2
   * and status 30 shows the tips dialog in mode 2, and the order dialog follows only for
   * freePayStatus -1 with status 20. Without prePayPriority, status 20 alone opens the order
   * dialog. For example, prePayPriority with freePayStatus -1 and status 20 opens the order
   * dialog, while freePayStatus 2 with status 30 opens only the tips.
   */
  override fun onOrderDetailLoaded(detail: PassengerOrderDetail) {
    if (detail.postPayAutoConfirm && detail.status == 30) {
      val dialog: PassengerPostPayTipsDialog = PassengerPostPayTipsDialog.newInstance(detail, true, 1)
      dialog.show(childFragmentManager)
    } else {
      if (detail.prePayPriority) {
        if (detail.freePayStatus == 2 && detail.status == 30) {
          val dialog: PassengerPostPayTipsDialog = PassengerPostPayTipsDialog.newInstance(detail, true, 2)
          dialog.show(childFragmentManager)
        }
        if (detail.freePayStatus != -1 || detail.status != 20) {
          return
        }
      } else if (detail.status != 20) {
        return
      }
      showPassengerOrderDialog(detail)
    }
  }

  /**
   * Does nothing for null info. The exposure event is sent before the dialog opens, and the share
   * click is tracked with the same parameter map through shareCallback.
   */
  override fun showFreeOrderShareDialog(info: PassengerOrderTip.FreeOrderTipsInfo?, ubtParams: HashMap<String,
      String>) {
    info?.let {
      HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_PAX_HOMEPAGE_NEW_HITCH_FREEFEE_NOTIFY_SHARE, ubtParams)
      val shareDialog = HitchPassengerFreeOrderShareDialog.newInstance(it)
      shareDialog.shareCallback = {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_HOMEPAGE_NEW_HITCH_FREEFEE_NOTIFY_SHARE, ubtParams)
      }
      shareDialog.show(childFragmentManager)
    }
  }

  /**
   * A successful call with a non-empty list shows the recommended address row and hides the common
   * address view. Anything else, including a null entity, hides the row and fills the common
   * address view from SearchAddressManager instead, so only one of the two is shown.
   */
  override fun showHomePageAddress(isSuccess: Boolean, entity: PassengerHomePageAddressEntity?) {
    if (isSuccess && !entity?.offPathItemModeArray.isNullOrEmpty()) {
      newCommonNew?.show()
      setCommonAddressVisible(false)
      commonAddressAdapter?.setNewData(entity?.offPathItemModeArray)
      return
    }
    // 没有获取到推荐地址列表
    newCommonNew?.hide()
    setCommonAddressVisible(true)
    journeyView?.findViewById<PoiCommonAddressView>(R.id.poiCommonNew)
      ?.onRefreshData(SearchAddressManager.getCommonAddressList(null, null, 2), 1)
  }

  override fun showMarketAnnounceList(list: List<MainMarketAnnounceItem>?) {
    announceEmpty = list.isNullOrEmpty()
    showMarketAnnounce(list)
  }

  override fun onStartAddressClick() {
    clickStartAddress()
  }

  /**
   * Returns the inherited entrance value, the same number that showProcessingOrders passes to the
   * order status view.
   */
  override fun getPageRequestCount(): Int {
    return entrance
  }

  /** Order tips show only while the page is on screen. */
  override fun canShowOrderTips(): Boolean = isFragmentActive() && isFragmentShown()

  override fun isPageActive(): Boolean {
    return isFragmentActive()
  }

  override fun getType(): Int = 1

  /**
   * Only request code 1 with data reaches the presenter. selectAddress calls this method directly
   * with code 1, so address picker results take the same path as real activity results, and a null
   * result is dropped here.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == 1 && data != null) {
      presenter.onPassengerActivityData(data)
    }
  }

  /**
   * The event's callbackDelayTime, in seconds, defaults to 2 when the tips info or the field is
   * missing, giving a 2000 ms delay. The fragment is checked again when the delay ends, and onStop
   * removes any check still pending.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: HitchPassengerFreeOrderTcpEvent) {
    val delaySeconds = event.freeOrderTipsInfo?.callbackDelayTime ?: 2
    mainHandler.postDelayed({
      if (isFragmentActive()) {
        presenter.getFreeOrderResult()
      }
    }, delaySeconds * 1000L)
  }

  /**
   * An order push reloads page data and the ongoing order list, then hands the event to the
   * presenter for a location report.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: OrderPassengerTcpEvent) {
    presenter.init()
    presenter.getProcessingList()
    presenter.reportCurrentLocation(event)
  }

  /**
   * Only a reconnection reloads; a disconnect event is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onNetworkChangeEvent(event: HitchNetworkEvent) {
    if (event.isConnected()) {
      presenter.init()
    }
  }

  override fun onMapLoaded() {
  }

  /**
   * Starts with a transparent page background and fling turned off. The listener recomputes
   * scrollTopLimit as the tools height minus 180 dp on every scroll, so the limit follows layout
   * changes. Below the limit, fling stays off and the top image keeps its largest margin. From the
   * limit on, fling is on and the margin shrinks one pixel for each pixel scrolled past it.
   */
  private fun initScrollBehavior() {
    screenHeight = ScreenUtils.getScreenHeight(activity)
    background?.setBackgroundColor(ColorUtils.getColor(R.color.hitch_color_f5f5f5))
    background?.alpha = 0f
    nsvPaxMain?.setBlockView(llTools)
    nsvPaxMain?.setEnableFling(false)
    nsvPaxMain?.setOnScrollListener(object : HitchObservableScrollView.OnScrollListener {
      override fun onScroll(view: HitchObservableScrollView?, isTouchScroll: Boolean, l: Int, t: Int, oldl: Int,
          oldt: Int) {
        if (nsvPaxMain == null) {
          return
        }
        currentScrollY = t
        scrollTopLimit = (llTools?.height ?: 0) - dp2px(180)
        val topImageMargin: Int
        if (currentScrollY >= scrollTopLimit) {
          nsvPaxMain?.setEnableFling(true)
          topImageMargin = topImageMaxBottom - (currentScrollY - scrollTopLimit)
        } else {
          nsvPaxMain?.setEnableFling(false)
          topImageMargin = topImageMaxBottom
        }
        updateTopImageMargin(topImageMargin)
        // alpha is the scroll progress toward scrollTopLimit, clamped to 0..1. Tools and top
        // container fade at twice that rate and the background fills at twice that rate, so both
        // finish at half the limit. With a limit of 1000 and a scroll of 250, alpha is 0.25, the
        // tools 0.5 and the background 0.5. The top images appear from alpha 0.1 onward at the raw
        // alpha.
        val alpha = (currentScrollY * 1.0f / scrollTopLimit).coerceIn(0f, 1f)
        llTools?.alpha = 1f - alpha * 2f
        llTopContainer?.alpha = 1f - alpha * 2f
        background?.alpha = 2f * alpha
        ivTopImage?.let {
          if (alpha < 0.1) {
            it.alpha = 0f
            it.invisible()
          } else {
            it.alpha = alpha
            if (it.visibility == View.INVISIBLE) {
              it.show()
            }
          }
        }
        ivTopBgImage?.let {
          if (alpha < 0.1) {
            it.alpha = 0f
            it.invisible()
          } else {
            it.alpha = alpha
            if (it.visibility == View.INVISIBLE) {
              it.show()
            }
          }
        }
        // Applies only while the banner has not been closed and no order is ongoing: the banner
        // fades as 1 minus alpha and is hidden past 0.9.
        if (!isNewUserBannerClosed && processingOrderList.isEmpty()) {
          if (alpha > 0.9f) {
            newUserBannerView?.setVisible(false)
          } else {
            newUserBannerView?.setVisible(true)
          }
          newUserBannerView?.alpha = 1f - alpha
        }
      }

      // A state-1 report sets isUserScrolling and stores the drag's starting scroll position; a
      // state-0 report stores the resting position. A snap follows only a state-0 report while
      // isUserScrolling is set, and the flag is cleared once the snap is chosen.
      override fun onScrollStateChanged(view: HitchObservableScrollView?, scrollState: Int) {
        if (nsvPaxMain == null) {
          return
        }
        if (scrollState == 0) {
          releaseScrollY = currentScrollY
        } else if (scrollState == 1) {
          isUserScrolling = true
          startTouchScrollY = currentScrollY
        }
        // 松手后根据位置回弹到顶部或吸顶
        if (scrollState == 0 && isUserScrolling) {
          // Dragged downward: under 80 dp it springs back to the top, and between 80 dp and
          // scrollTopLimit it settles at the ceiling. At exactly 80 dp, or at or past the limit,
          // it stays put. Dragged upward or not moved at all, it returns to the top. At density 3
          // with a limit of 1000, a drag from 0 to 200 returns to 0 and a drag to 500 goes to the
          // ceiling.
          if (releaseScrollY > startTouchScrollY) {
            if (releaseScrollY < dp2px(CEILING_OFFSET)) {
              nsvPaxMain.smoothScrollTo(0, 0, SCROLL_DURATION)
            } else if (releaseScrollY > dp2px(CEILING_OFFSET) && releaseScrollY < scrollTopLimit) {
              HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_NEW_HOME_PAX_CEILING_PIC)
              // The ceiling is the tools height minus title, status bar and 60 dp. This is the
              // same sum updateContentMinHeight subtracts, so it matches the largest scroll that
              // minimum height allows.
              val ceilingScrollY = (llTools?.height ?: 0) -
                (resources.getDimension(R.dimen.hitch_new_home_title_height).toInt() + statusBarHeight + dp2px(60))
              nsvPaxMain.smoothScrollTo(0, ceilingScrollY, SCROLL_DURATION)
            }
          } else {
            nsvPaxMain.smoothScrollTo(0, 0, SCROLL_DURATION)
          }
          isUserScrolling = false
        }
      }
    })
  }

  /**
   * A start tap opens the station-area picker while the map is in station-area mode, and the
   * normal start picker otherwise. An end tap searches for the destination with an empty query,
   * using only the city and coordinates of the current start. The result comes back through
   * onActivityResult as an END search.
   */
  private fun initOriginJourneyView() {
    journeyView?.apply {
      setStartAddrClick {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_NEW_HOME_START_ADDRESS)
        // 选择站点区域的情况下点开始地址，弹出选择站点区域页
        if (hasSelectArea) {
          stationAreaFragment?.showStationAreaView()
        } else {
          clickStartAddress()
        }
      }
      setEndAddrClick {
        coroutine.launch {
          val startAddr = this@apply.startAddr
          val searchHisInfo = SearchHisInfo().apply {
            cityCode = startAddr?.cityCode
            cityName = startAddr?.cityName
            lat = startAddr?.lat?.toDouble() ?: 0.0
            lng = startAddr?.lon?.toDouble() ?: 0.0
          }
          selectAddress("", searchHisInfo, false)
        }
      }
      journeyView?.setEndAddrRecommendCallback {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_NEW_HOMEPAGE_RECOMMENDED_DESTINATION)
        gotoPublish2DriverDirectly()
      }
    }
  }

  /**
   * Wires the scroll handling, the gray check and the journey callbacks first. The header images
   * load later from the main config in a coroutine, with local placeholders, and only when the
   * config gives a non-empty URL.
   */
  private fun initViews() {

    initScrollBehavior()
    presenter.checkGray()
    initOriginJourneyView()

    ivLocate?.setOnClickListener {
      HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_NEW_HOME_LOCATION)
      presenter.relocate()
    }

    // 点击安全中心
    llSecurityCenter?.setOnClickListener {
      throttleClick(1000L) {
        HitchSecurityCenterManager.openSecurityCenter(mActivity)
      }
    }

    HitchSecurityCenterManager.observeSecurityCenterText(this) {
      tvSecurityCenter?.text = it
    }
    HitchSecurityCenterManager.observeRedDot(mActivity, this) { isShowHint ->
      if (isShowHint) {
        viewRedDot?.show()
      } else {
        viewRedDot?.hide()
      }
    }

    coroutine?.launch {
      val config = MainConfigMgr.getMainConfig(mActivity)
      config?.homePaxTopImageV2?.let {
        if (it.isNotEmpty()) {
          ivTopImage?.loadImage(
            it,
            ImageStrategy.Builder()
              .placeholder(R.drawable.hitch_passenger_main_banner)
              .build()
          )
        }
      }
      config?.homeBackGroundPaxTopImage?.let {
        if (it.isNotEmpty()) {
          ivTopBgImage?.loadImage(
            it,
            ImageStrategy.Builder()
              .placeholder(R.drawable.hitch_main_background)
              .build()
          )
        }
      }
    }

    if (ivTopImage != null) {
      topImageMaxBottom =
        resources.getDimension(R.dimen.hitch_new_home_title_height).toInt() + statusBarHeight - dp2px(16)
      updateTopImageMargin(topImageMaxBottom)
    }
    ivTopImage?.invisible()
    // 拦截顶部图片的点击
    ivTopImage?.setOnClickListener {
    }
    ivTopBgImage?.invisible()
    // Choosing a common address publishes right away, using the journey card's current start. It
    // then sends an exposure event with the address type's ordinal, the selection position and the
    // long address.
    journeyView?.findViewById<PoiCommonAddressView>(R.id.poiCommonNew)?.setCallBack(object : PoiCommonAddressView.Callback {
      override fun onCallback(info: PoiCommonAddressInfo, selectSequence: Int) {
        val origin = journeyView.startAddr
        presenter.gotoPublish(origin, info)
        HitchUbt.trackExpose(
          HitchDevExposeUbtLogValues.PAX_COMMON_ADDRESS_EXPOSE,
          "select_source" to info.type.ordinal.toString(),
          "select_sequence" to selectSequence.toString(),
          "address_name" to (info.longAddr ?: "")
        )
      }
    })

    // 设置站点区域包框可见性监听
    hitchMap.getGeocode()?.getStationAreaVisibleData()?.observe(viewLifecycleOwner, Observer {
      onStationAreaVisibilityChanged(it)
    })
    // 设置站点区域选择列表数据回调监听
    hitchMap.getGeocode()?.getStationAreaListData()?.observe(viewLifecycleOwner, Observer {
      onStationAreasLoaded(it)
    })
    // 设置站点区域选中区域回调监听
    hitchMap.getGeocode()?.getSelectedAreaData()?.observe(viewLifecycleOwner, Observer {
      onSelectedAreaChanged(it)
    })

    context?.let {
      // A horizontal row of recommended addresses. The decoration below spaces items 10 dp apart
      // with no gap before the first.
      newCommonNew?.layoutManager = LinearLayoutManager(it).apply {
        orientation = LinearLayoutManager.HORIZONTAL
      }
      newCommonNew?.addItemDecoration(NewCommonAddressItemDecoration(it))
      commonAddressAdapter = object : BaseQuickAdapter<OffPathItemMode, BaseViewHolder>(R.layout.hitch_passenger_common_address_item, null) {
        // Each item gets a local icon by type: home, company, commute assistant (which also sends
        // an exposure each time it is bound), or a star for any other type.
        override fun convert(helper: BaseViewHolder?, item: OffPathItemMode?) {
          item?.let { mode ->
            when (mode.offPathType) {
              PathType.HOME.type -> helper?.setImageResource(R.id.iv_common_icon, R.drawable.hitch_passenger_home_icon)
              PathType.COMPANY.type -> helper?.setImageResource(R.id.iv_common_icon, R.drawable.hitch_passenger_work_icon)
              PathType.COMMUTE_ASSISTANT.type -> {
                helper?.setImageResource(R.id.iv_common_icon, R.drawable.hitch_passenger_setting_icon)
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_ROUTINE_ASSISITANT)
              }
              else -> helper?.setImageResource(R.id.iv_common_icon, R.drawable.hitch_passenger_star_icon)
            }
            // 常用地址类型有下发图标时使用网络图标
            if (mode.offPathType <= 3) {
              // For types up to 3, a non-empty icon URL from the server is loaded with Glide into
              // the same view, and setGone gets true. With an empty URL or no context, the same
              // call gets false instead.
              val fragmentContext = this@HitchPassengerMainFragmentNew.context
              if (fragmentContext != null && mode.icon.isNotEmpty()) {
                helper?.setGone(R.id.iv_common_icon, true)
                Glide.with(fragmentContext).load(mode.icon).into(helper?.getView<ImageView>(R.id.iv_common_icon))
              } else {
                helper?.setGone(R.id.iv_common_icon, false)
              }
            }
            helper?.setText(R.id.tvCommonAddress, mode.title)
            // Without a tag, the label is hidden and the item keeps 12 dp padding on both sides.
            // With a tag, the label shows it and the right padding drops to 8 dp. An exception
            // from the view lookup is swallowed so binding continues.
            if (mode.tag.isEmpty()) {
              try {
                helper?.getView<LinearLayout>(R.id.addressItemView)?.setPadding(dp2px(12), dp2px(0), dp2px(12), dp2px(0))
              } catch (e: Exception) {
              }
              helper?.setGone(R.id.settingText, false)
            } else {
              try {
                helper?.getView<LinearLayout>(R.id.addressItemView)?.setPadding(dp2px(12), dp2px(0), dp2px(8), dp2px(0))
              } catch (e: Exception) {
              }
              helper?.setGone(R.id.settingText, true)
              helper?.setText(R.id.settingText, mode.tag)
            }
          }
        }
      }
      newCommonNew.adapter = commonAddressAdapter
    }
    // Home and company items publish with the stored address as destination, copied field by field
    // into a PoiCommonAddressInfo. If none is stored, the address search opens with type 1 for
    // home or 2 for company. A commute item opens the edit page, the star entrance opens the
    // Flutter common-address page, and a star address with no stored address does nothing.
    commonAddressAdapter?.setOnItemClickListener { _, _, position ->
      val item = commonAddressAdapter?.getItem(position) ?: return@setOnItemClickListener

      when (item.offPathType) {
        PathType.HOME.type -> {
          val addressInfo = item.addressInfo
          if (addressInfo != null) {
            val startAddr: HitchRouteAddress? = journeyView.startAddr
            val end = PoiCommonAddressInfo()
            end.lon = addressInfo.lon
            end.lat = addressInfo.lat
            end.longAddr = addressInfo.longAddr
            end.shortAddr = addressInfo.shortAddr
            end.cityCode = addressInfo.cityCode
            end.cityName = addressInfo.cityName
            end.poiId = addressInfo.poiId
            presenter.gotoPublish(startAddr, end)
          } else {
            // 未设置家的地址，去设置
            coroutine?.launch {
              selectHomeOrCompanyAddress(type = 1)
            }
          }
        }
        PathType.COMPANY.type -> {
          val addressInfo = item.addressInfo
          if (addressInfo != null) {
            val startAddr: HitchRouteAddress? = journeyView.startAddr
            val end = PoiCommonAddressInfo()
            end.lon = addressInfo.lon
            end.lat = addressInfo.lat
            end.longAddr = addressInfo.longAddr
            end.shortAddr = addressInfo.shortAddr
            end.cityCode = addressInfo.cityCode
            end.cityName = addressInfo.cityName
            end.poiId = addressInfo.poiId
            presenter.gotoPublish(startAddr, end)
          } else {
            // 未设置公司的地址，去设置
            coroutine?.launch {
              selectHomeOrCompanyAddress(type = 2)
            }
          }
        }
        PathType.COMMUTE_ASSISTANT.type -> {
          HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_ROUTINE_ASSISITANT,
            "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""))
          HitchPassengerEditCommonAddressActivity.start(this)
        }
        PathType.STAR_ENTRANCE.type -> {
          val context = context?.applicationContext ?: mActivity
          val params: MutableMap<String, Any?> = mutableMapOf<String, Any?>().apply {
            put("entranceSource", 3)
            put("sceneType", 1)
          }
          FlutterOpenHelper.open(context, "/poi_search/common_address_new_page", params)
        }
        PathType.STAR_ADDRESS.type -> {
          val addressInfo = item.addressInfo ?: return@setOnItemClickListener
          val startAddr: HitchRouteAddress? = journeyView.startAddr
          val end = PoiCommonAddressInfo()
          end.lon = addressInfo.lon
          end.lat = addressInfo.lat
          end.longAddr = addressInfo.longAddr
          end.shortAddr = addressInfo.shortAddr
          end.cityCode = addressInfo.cityCode
          end.cityName = addressInfo.cityName
          end.poiId = addressInfo.poiId
          presenter.gotoPublish(startAddr, end)
        }
      }
    }
  }

  /**
   * Variants A, B and C each pick their own label; any other value, including an empty one, uses
   * the default text.
   */
  override fun showPublishForOthersText(type: String) {
    val publishText = tvPublishForOthers
    when (type) {
      "A" -> publishText?.text = getString(R.string.hitch_text_publish_for_people_one)
      "B" -> publishText?.text = getString(R.string.hitch_text_publish_for_people_two)
      "C" -> publishText?.text = getString(R.string.hitch_text_publish_for_people_three)
      else -> publishText?.text = getString(R.string.hitch_text_publish_for_people)
    }
  }

  override fun updateSelectState(state: Int) {
    journeyView?.setSelectState(state)
  }

  /**
   * Clearing every pending message drops any free-order check scheduled before the stop; it does
   * not run later.
   */
  override fun onStop() {
    super.onStop()
    mainHandler.removeCallbacksAndMessages(null)
  }

  /**
   * Pairs with the registration in onCreate.
   */
  override fun onDestroy() {
    super.onDestroy()
    unregisterEventBus()
  }

  /**
   * 站点区域可见性监听
   */
  private fun onStationAreaVisibilityChanged(it: Boolean?) {
    // Null values are ignored. Visible enters station-area mode, shows the wheel picker and resets
    // the manual and confirmed flags for the new area set. Not visible leaves the mode, so a
    // start-address tap goes back to the normal picker.
    it?.let {
      if (it) {
        hasSelectArea = true
        stationAreaFragment?.showStationAreaView()
        manualSelectArea = false
        areaConfirmed = false
      } else {
        hasSelectArea = false
        stationAreaFragment?.hideStationAreaView()
      }
    }
  }

  /**
   * 站点区域列表回调
   */
  private fun onStationAreasLoaded(it: List<AreaInfo>?) {
    // The list is kept because the wheel picker reports positions into it and selections are
    // matched against it by name. The title comes from the first area's parentName; first() throws
    // NoSuchElementException on an empty list.
    it?.let {
      stationAreas = it
      bindStationAreas(it)
      stationAreaFragment?.setStationName(it.first()?.parentName)
    }
  }

  /**
   * 选中站点区域回调
   */
  private fun onSelectedAreaChanged(info: AreaInfo?) {
    // Finds the map's selected area by name in stationAreas and selects its index in the wheel. No
    // match changes nothing. With duplicate names, each match is selected in turn, leaving the
    // last.
    info?.let {
      stationAreas.forEachIndexed { index, areaInfo ->
        if (areaInfo.name == info.name) {
          stationAreaFragment?.setSelectArea(index)
        }
      }
    }
  }

  /**
   * 绑定站点区域选择器数据
   */
  private fun bindStationAreas(areas: List<AreaInfo>) {
    // Runs on every area list update and sets the data and the wheel, confirm and cancel callbacks
    // each time.
    stationAreaFragment?.apply {
      setData(areas)
      setWheelViewItemSelectedListener {
        onWheelItemSelected(it)
      }
      setConfirmTextClick {
        onStationAreaConfirm(this)
      }
      setCancelTextClick {
        onStationCancelClick()
      }
    }
  }

  /**
   * 取消选择站点区域时进入起点选择
   */
  private fun onStationCancelClick() {
    clickStartAddress()
  }

  /**
   * 车轮选择后调用
   */
  private fun onWheelItemSelected(position: Int) {
    // The wheel position indexes stationAreas, which must be the list last passed to setData;
    // otherwise the wrong id is sent or an IndexOutOfBoundsException is thrown. The map selection
    // moves as the wheel turns, before any confirm.
    manualSelectArea = true
    val areaId = stationAreas[position].id
    (hitchMap.getGeocode() as? VehicleGeocodeGD)?.selectArea(areaId)
  }

  /**
   * 站点区域确认
   */
  private fun onStationAreaConfirm(fragment: VehicleChooseStationFragment) {
    (hitchMap.getGeocode() as? VehicleGeocodeGD)?.selectArea(fragment.selectedArea?.id)
    // Just before this, the map selects the picker's current area, whose id may be null if none is
    // selected. Confirming hides the picker while hasSelectArea stays set, so the next start tap
    // reopens it.
    areaConfirmed = true
    fragment.hideStationAreaView()
  }

  /**
   * Every new start address is synced under bizName and shown in the journey card. The first one
   * after a page-out sets startPassengerAddress and sends the page event. Any null POI field makes
   * !! throw NullPointerException, which is caught, so the event is skipped but the address is
   * still kept for the page-out.
   */
  override fun updateStartAddress(address: HitchRouteAddress) {
    VehicleLocSync.sync(bizName, address.toVehiclePoi())
    journeyView?.setStartAddress(address)
    if (startPassengerAddress == null) {
      startPassengerAddress = address
      try {
        HitchUbt.trackPage(
          HitchPageUbtLogValues.PAGE_PAX_HOMEPAGE_NEW,
          "POI_name" to address.shortAddress!!,
          "POI_id" to address.poiId!!,
          "POI_lon" to address.lon!!,
          "POI_lat" to address.lat!!,
          "POI_citycode" to address.cityCode!!,
          "source" to expressFrom.toString()
        )
      } catch (ex: Exception) {
        ex.printStackTrace()
      }
    }
  }

  private fun selectHomeOrCompanyAddress(text: String = "", type: Int = 1) {
    // Opens the address search to set a home or company address, passing the type given here to
    // both the search and the change listener. The search is seeded with the current location's
    // city and coordinates when one is known. Each change it reports reloads the recommended
    // addresses through the presenter.
    val latLng = LocationManager.getInstance().getCurrentLocation()

    val context = context?.applicationContext ?: mActivity

    val config = PoiModuleConfig.Builder()
      .setBusinessName(1)
      .setPoiInputInfo(PoiInputInfo(text, ""))
      .setCityLevel(1)
      .setPoiChangerListener(
        DefaultPoiChangerListener(type, lifecycleScope).apply {
          setOnChangedCallback {
            presenter.getHomePageAddress()
          }
        }
      )
      .apply {
        latLng?.let {
          setPoiCityInfo(
            PoiCityInfo(
              it.city,
              it.cityCode,
              it.latitude,
              it.longitude,
              it.poiName
            )
          )
        }
      }
      .setSearchType(type)
      .setPageType(2)
      .setShowRecommendList(true)
      .build()

    SearchAddrActivity.start(context, config)
  }

  /**
   * 选择地址，结果按选点页回调处理
   */
  private suspend fun selectAddress(text: String, info: SearchHisInfo?, isStart: Boolean = true) {
    // Missing info gives empty city fields and 0.0 coordinates. isStart chooses 1 or 2 in the
    // starter's arguments. After the picker returns, the intent is tagged with START or END and
    // passed to onActivityResult with code 1 and -1, the value of Activity.RESULT_OK. A null
    // intent skips the tag and is dropped there.
    val cityName = info?.cityName ?: ""
    val cityCode = info?.cityCode ?: ""
    val lat = info?.lat ?: 0.0
    val lng = info?.lng ?: 0.0
    val result = poiPageStarter.startForResult(
      2,
      "",
      text,
      cityName,
      cityCode,
      lat,
      lng,
      text,
      if (isStart) 1 else 2,
      1,
      extraParams = PoiPageStarter.buildParams("2", "1", if (isStart) "1" else "2", "1")
    )
    result?.putExtra("searchType", (if (isStart) SearchType.START else SearchType.END).type)
    onActivityResult(1, -1, result)
  }

  /**
   * 进入公告区域
   */
  private fun showMarketAnnounce(list: List<MainMarketAnnounceItem>?) {
    // The bar shows only when the user is logged in, the list is non-empty and the network is
    // connected, and then only the first item is used. Its click opens the link only when jumpUrl
    // is non-empty.
    val announceAvailable = isLogin() && !list.isNullOrEmpty() && NetworkUtil.isNetworkConnected(context?.applicationContext
      ?: mActivity)
    noticeContainer?.setVisible(announceAvailable)
    if (!announceAvailable || list == null) return

    val item = list[0]
    item?.let {
      tvNoticeBar?.run {
        text = it.announce

        if (!it.jumpUrl.isNullOrEmpty()) {
          setOnClickListener { _ ->
            onAnnounceClick(it)
          }
        }
      }
      ivNoticeClose?.setOnClickListener {
        onNoticeCloseClick()
      }
    }
  }

  /**
   * 点击公告，打开链接
   */
  private fun onAnnounceClick(item: MainMarketAnnounceItem) {
    //上报公告点击
    announceSelected(item)
    // After the click is reported, a null jumpUrl is passed on as an empty string.
    HitchWebStarter.start(mActivity, item.jumpUrl ?: "")
  }

  /**
   * 关闭公告条
   */
  private fun onNoticeCloseClick() {
    // Only hides the bar; the next showMarketAnnounce call sets its visibility again.
    noticeContainer?.hide()
  }

  override fun showFirstPublishDialog() {
    val bottomSheetFragment = HitchPassengerFirstPublishDialog.newInstance()
    bottomSheetFragment.show(childFragmentManager)
  }

  private fun showPassengerOrderDialog(detail: PassengerOrderDetail) {
    val dialog = HitchPlatformPaxOrderDialog2.newInstance(detail, "passenger_home_page")
    dialog.show(childFragmentManager)
  }

  /**
   * 更新顶部图片Margin
   */
  private fun updateTopImageMargin(marginTop: Int) {
    // Replaces the layout params with a LinearLayout copy that carries the new top margin. The
    // scroll listener calls this on every scroll event.
    val topImageParams = LinearLayout.LayoutParams(ivTopImage.layoutParams)
    topImageParams.topMargin = marginTop
    ivTopImage?.layoutParams = topImageParams
  }

  /**
   * 顶部图片是否已隐藏
   */
  private fun isTopImageHidden(): Boolean {
    // Written as not greater than zero, so a NaN alpha also counts as hidden.
    return ivTopImage == null || !(ivTopImage.alpha > 0f)
  }

  /**
   * 推荐终点回调 直接发起乘车
   */
  private fun gotoPublish2DriverDirectly() {
    // Copies the journey start and the recommended end into SearchHisInfo, with 0.0 for missing
    // coordinates and -1 for a missing address type. When logged in, the end is saved to
    // destination history in its own coroutine, and the publish runs in another, so neither waits
    // for the other. Fields the copy does not set, such as id, type and distance, keep the
    // SearchHisInfo defaults when saved.
    journeyView?.let { journey ->
      val fromAddr: HitchRouteAddress? = journey.startAddr
      val fromAddress = SearchHisInfo()
      fromAddress.name = fromAddr?.shortAddress
      fromAddress.address = fromAddr?.longAddress
      fromAddress.lat = fromAddr?.lat?.toDoubleOrDefault(0.0) ?: 0.0
      fromAddress.lng = fromAddr?.lon?.toDoubleOrDefault(0.0) ?: 0.0
      fromAddress.cityCode = fromAddr?.cityCode
      fromAddress.cityName = fromAddr?.cityName
      fromAddress.adCode = fromAddr?.adCode
      fromAddress.recommend = fromAddr?.recommend ?: false
      fromAddress.poiId = fromAddr?.poiId
      fromAddress.addrType = fromAddr?.addrType ?: -1
      val endAddr: HitchRouteAddress? = journey.endRecommendAddr
      val endAddress = SearchHisInfo()
      endAddress.name = endAddr?.shortAddress
      endAddress.address = endAddr?.longAddress
      endAddress.lat = endAddr?.lat?.toDoubleOrDefault(0.0) ?: 0.0
      endAddress.lng = endAddr?.lon?.toDoubleOrDefault(0.0) ?: 0.0
      endAddress.cityCode = endAddr?.cityCode
      endAddress.cityName = endAddr?.cityName
      endAddress.adCode = endAddr?.adCode
      endAddress.recommend = endAddr?.recommend ?: false
      endAddress.poiId = endAddr?.poiId
      endAddress.addrType = endAddr?.addrType ?: -1

      // 存储终点历史
      if (isLogin()) {
        coroutine?.launch {
          val address = Address()
          address.addressId = endAddress.id
          address.name = endAddress.name
          address.address = endAddress.address
          address.lat = endAddress.lat
          address.lng = endAddress.lng
          address.adCode = endAddress.adCode
          address.adName = endAddress.adName
          address.cityCode = endAddress.cityCode
          address.cityName = endAddress.cityName
          address.poiId = endAddress.poiId
          address.type = endAddress.type
          address.distance = endAddress.distance
          HitchCommonRepo.saveHistoryDestination(address, this@HitchPassengerMainFragmentNew)
        }
      }
      coroutine?.launch {
        presenter.publishDirectly(journey.startAddr, fromAddress, endAddress, "10", 0L, 0L, 0, "10")
      }
    }
  }

  private fun loadAdvert() {
    // Each of the three container ads gets its listener before loadAd, then shows itself when
    // loaded and hides on failure.
    adBanner?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
      override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        adBanner?.hide()
      }

      override fun onAdLoaded() {
        adBanner?.show()
      }
    })?.loadAd()
    discoverAdView?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
      override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        discoverAdView?.hide()
      }

      override fun onAdLoaded() {
        discoverAdView?.show()
      }
    })?.loadAd()
    adCarouselBanner?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
      override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        adCarouselBanner?.hide()
      }

      override fun onAdLoaded() {
        adCarouselBanner?.show()
      }
    })?.loadAd()
  }

  private fun loadFloatAdvert() {
    // The two floating ads follow the same show-on-load, hide-on-failure rule; their click
    // callbacks do nothing here.
    passengerFloatView?.setOnAdEventListener(object : HBBannerAdView.OnAdBannerEventListener {
      override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
      }

      override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        passengerFloatView?.hide()
      }

      override fun onAdLoaded() {
        passengerFloatView?.show()
      }
    })?.loadAd()
    passengerFloatView2?.setOnAdEventListener(object : HBBannerAdView.OnAdBannerEventListener {
      override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
      }

      override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        passengerFloatView2?.hide()
      }

      override fun onAdLoaded() {
        passengerFloatView2?.show()
      }
    })?.loadAd()
  }

  /**
   * 红包雨弹窗，加载失败时改为插屏广告
   */
  private fun showRedPacketAdvert() {
    // Nothing loads without a context. The operation dialog is shown on success; on failure, the
    // insert ad dialog is tried instead. Both paths first check that the activity is not
    // finishing.
    context?.let {
      val page = UbtPage("pax_homepage_new", "market", "示例顺风车乘客首页")
      val bundle = Bundle()
      bundle.putString("visit", "1")
      bundle.putString("scene", "4")
      AdvertAgent.loadOperationDialog(it, AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG, page, bundle, object : LoadDialogCallBack {
        override fun onLoadFailed(code: Int, msg: String?) {
          if (!isActivityFinish()) {
            showAdvertDialog(it)
          }
        }

        override fun onLoadSuccess(operationDialog: OperationDialog) {
          if (!isActivityFinish()) {
            operationDialog.getActionDialog()?.show()
          }
        }
      }, 6)
    }
  }

  private fun showAdvertDialog(context: Context) {
    // The dialog is created only once the ad view reports a load; it wraps the ad view and is
    // dismissed when the ad reports closing. If the ad never loads, nothing is shown.
    var insertDialog: Dialog? = null
    val insertAdView = HBInsertAdView(context)
    insertAdView.setAdUnitId("YOUR_AD_UNIT_ID")
    insertAdView.setOnAdInsertEventListener(object : AdInsertEventListener {
      override fun onAdLoaded(view: View) {
        insertDialog = Dialog(context).apply {
          setContentView(view)
          show()
        }
      }

      override fun onAdClosed() {
        insertDialog?.dismiss()
      }
    })
    insertAdView.loadAd()
  }

  /**
   * 调整toolsContainer中的paddingTop
   */
  private fun adjustToolsPadding(passengerProcessingInfos: List<PassengerProcessingInfo>) {
    // Reads view heights, so the views must already be laid out. The space kept under the journey
    // card is 170 dp for one ongoing order, 150 dp for several and 90 dp for none. Example at
    // density 3: content 2400 px, tools 3000 px of which 1800 is padding, journey 400 px and no
    // orders give 2400 minus 1600 minus 270, or 530 px. The result is cached for initToolsPadding
    // on the next launch.
    if (journeyView != null && paxContentLayout != null && llTools != null) {
      // 根据进行中订单数量调整工具栏区域中的内间距
      val toolsNewHeight =
        dp2px(if (passengerProcessingInfos.isNotEmpty()) if (passengerProcessingInfos.size == 1) 170 else 150 else 90)
      val toolViewPaddingTop = llTools.height - llTools.paddingTop
      val journeyHeight = toolViewPaddingTop + journeyView.height
      val newToolContainerPaddingTop = paxContentLayout.height - journeyHeight - toolsNewHeight
      llTools.setPadding(llTools.paddingLeft, newToolContainerPaddingTop, llTools.paddingRight, llTools
        .paddingBottom)
      HitchSp.getCacheSp().paxMainBlockHeight = newToolContainerPaddingTop
    }
  }

  /**
   * Stores the list first, since the banner and scroll logic read it. With orders, the banner
   * hides and the status view shows with a negative bottom margin of 16 dp for one order or 34 dp
   * for more, overlapping the view beneath. With none, the status view is gone and nothing is
   * tracked.
   */
  override fun showProcessingOrders(orderList: List<PassengerProcessingInfo>) {
    processingOrderList = orderList
    adjustToolsPadding(orderList)
    // 如果有进行中的单， 不显示banner
    if (orderList.isNotEmpty()) {
      newUserBannerView?.setVisible(false)
    }
    orderStatusView?.setVisible(orderList.isNotEmpty())
    orderStatusView?.let { statusView ->
      if (orderList.isEmpty()) {
        statusView.visibility = View.GONE
        return
      }
      HitchUbt.trackExpose(
        HitchExposeUbtLogValues.EXPOSE_NEW_HOME_PAX_ONGOING_ORDER,
        "orderInfo" to JsonUtils.toJson(orderList.map { order -> UbtOrderInfo(order.orderGuid, order.status.toString()) })
      )
      val paramsNewBanner = LinearLayout.LayoutParams(orderStatusView.layoutParams)
      paramsNewBanner.leftMargin = dp2px(12)
      paramsNewBanner.rightMargin = dp2px(12)
      paramsNewBanner.bottomMargin = dp2px(if (orderList.size == 1) -16 else -34)
      orderStatusView.layoutParams = paramsNewBanner
      statusView.setProcessingOrder(orderList, entrance)
    }
  }

  /**
   * Position 0 gets no left offset. Every other item, including views with no adapter position,
   * gets 10 dp, converted with the stored context.
   */
  class NewCommonAddressItemDecoration(
    context: Context
  ) : RecyclerView.ItemDecoration() {
    var context: Context = context

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView
        .State) {
      val itemPosition = parent.getChildAdapterPosition(view)
      val spacingInt = DeviceUtil.dp2px(context, 10f)
      outRect.left = if (itemPosition == 0) 0 else spacingInt
    }
  }

  private fun clickStartAddress() {
    // The displayed start name is read before the coroutine starts and becomes the picker's query.
    // The rest of the start address is copied inside the coroutine, and the picker result returns
    // through onActivityResult as a START search.
    val startName = journeyView.startAddress
    coroutine.launch {
      journeyView?.let {
        val searchHisInfo = SearchHisInfo().apply {
          name = it.startAddr?.shortAddress
          address = it.startAddr?.longAddress
          lat = it.startAddr?.lat?.toDouble() ?: 0.0
          lng = it.startAddr?.lon?.toDouble() ?: 0.0
          cityCode = it.startAddr?.cityCode
          cityName = it.startAddr?.cityName
          adCode = it.startAddr?.adCode
          recommend = it.startAddr?.recommend ?: false
          poiId = it.startAddr?.poiId
          addrType = it.startAddr?.addrType ?: -1
        }
        selectAddress(startName, searchHisInfo, true)
      }
    }
  }

  private fun setCommonAddressVisible(isVisible: Boolean) {
    val poiCommonAddressView = journeyView?.findViewById<PoiCommonAddressView>(R.id.poiCommonNew)
    poiCommonAddressView?.setVisible(isVisible)
  }

  override fun showCouponMarket(couponMarketInfos: ArrayList<CouponMarketInfo>, moreLink: String) {
    // The section is hidden for an empty list. A PagerSnapHelper is attached only while the list
    // has no fling listener, because attaching one sets that listener and a second attach throws
    // IllegalStateException. The tracked value joins every spuId with a trailing comma, and a null
    // id leaves an empty slot, so ids A and null give A,,.
    couponMarketLayout?.setVisible(couponMarketInfos.isNotEmpty())
    if (couponMarketInfos.isNotEmpty()) {
      if (couponMarketView != null && couponMarketView.onFlingListener == null) {
        PagerSnapHelper().attachToRecyclerView(couponMarketView)
      }

      couponMarketView?.setCardData(couponMarketInfos, moreLink)
      val spuFlagBuilder = StringBuilder()
      couponMarketInfos.forEach {
        spuFlagBuilder.append((it.spuId ?: "") + ",")
      }
      HitchUbt.onEvent(mActivity, HitchPageUbtLogValues.PAGE_COUPON_MARKET, "flagType" to "商品ID集合", "flagValue" to spuFlagBuilder.toString())
    }
  }

}
