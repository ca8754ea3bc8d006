/*
 * Shows one driver's trip details and route on a map for a sender, and lets the sender invite that
 * driver. The activity is the presenter's view: onCreate hands the intent to the presenter, which
 * then calls back into showOrderInfo, showRoute, showFullRoute and clearRoute to fill the screen.
 * Map drawing goes through mapDelegate, with mapAdapter bound once in onCreate, and the delegate
 * is destroyed or told of low memory from the matching lifecycle callbacks. Page-view tracking is
 * paired in onStart and onStop, and a photo tip bubble is shown or hidden from an A/B result
 * combined with a stored flag.
 */
package com.cytavel.express.business.match

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.LatLng
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.express.business.match.presenter.ExpressInviteDriverPresenter
import com.cytavel.express.business.match.presenter.ExpressInviteDriverPresenterImpl
import com.cytavel.express.business.match.view.ExpressPreOrderMapAdapter
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hitch.business.base.HitchBaseMapActivity
import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.view.AmapCarInfoWindowAdapter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatDistance
import com.cytavel.hitch.utils.getColorRes
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.widget.bubble.BubbleLinearLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.launchIn

class ExpressInviteDriverActivity : HitchBaseMapActivity(), ExpressInviteDriverPresenter.View {

  /**
   * The presenter is built with this activity passed twice and is created on first use, which is
   * normally setPresenter in init.
   */
  private val presenter: ExpressInviteDriverPresenterImpl by lazy { ExpressInviteDriverPresenterImpl(this, this) }

  /**
   * NONE mode skips locking, so this and the two lazies below must only be touched from the main
   * thread.
   */
  private val infoWindowAdapter: AmapCarInfoWindowAdapter by lazy(LazyThreadSafetyMode.NONE) {
    AmapCarInfoWindowAdapter(this)
  }
  private val mapDelegate: HitchMapDrawDelegate by lazy(LazyThreadSafetyMode.NONE) {
    HitchMapDrawDelegate(this, this.map)
  }
  private val mapAdapter: ExpressPreOrderMapAdapter by lazy(LazyThreadSafetyMode.NONE) {
    // The map adapter wraps the info window adapter, so both share one instance for drawing car
    // info windows.
    this.infoWindowAdapter.run { ExpressPreOrderMapAdapter(this@ExpressInviteDriverActivity, this@run) }
  }

  override fun getContentView(): Int {
    return R.layout.activity_express_invite_driver
  }

  override fun init() {
    super.init()
    // Hands the presenter to the base activity, which is assumed to drive its lifecycle.
    setPresenter(this.presenter)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The flow keeps ImmersionBar alive for the activity's life: init runs when lifecycleScope
    // collects it, and awaitClose suspends until the scope is cancelled on destroy, then calls
    // destroy() to release the bar.
    channelFlow<Unit> {
      ImmersionBar.with(this@ExpressInviteDriverActivity)
        .statusBarDarkFont(true, 0.2f)
        .apply { init() }
        .apply { awaitClose { destroy() } }
    }.launchIn(lifecycleScope)
    // Runs before the tip check, whose callback reads sender info from the presenter.
    presenter.handleIntent(intent)
    bindMapAdapter()
    initListener()
    checkIfShowImSendPicTip()
  }

  override fun onDestroy() {
    super.onDestroy()
    this.mapDelegate.destroy()
  }

  override fun onLowMemory() {
    super.onLowMemory()
    this.mapDelegate.lowMemory()
  }

  override fun onStart() {
    super.onStart()
    // Tracks only when the shared page-view event is non-null.
    PageView.senderDriverDetail?.run { HiUBT.getInstance().track(this) }
  }

  override fun onStop() {
    super.onStop()
    PageViewOut.senderDriverDetail?.run { HiUBT.getInstance().track(this) }
  }

  private fun bindMapAdapter() {
    mapDelegate.setAdapter(mapAdapter)
  }

  private fun initListener() {
    findViewById<ImageView>(R.id.ivBack).setOnClickListener {
      finish()
    }

    findViewById<ImageView>(R.id.curMapPos).setOnClickListener { presenter.showRouteInfo() }

    findViewById<ImageView>(R.id.ivCall).setOnClickListener {
      // throttleClick drops repeated taps in quick succession, so the presenter is not called
      // twice.
      throttleClick {
        presenter.loadOrder()
      }
    }

    findViewById<FrameLayout>(R.id.ivIM).setOnClickListener {
      throttleClick {
        // The unread dot is cleared locally before the presenter acts; showOrderInfo sets it again
        // from HitchImManager on the next refresh.
        setRedDotVisible(false)
        presenter.inviteDriver()
      }
    }

    findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
      throttleClick {
        presenter.init()
      }
    }
    findViewById<TextView>(R.id.tvButton).setOnClickListener {
      throttleClick {
        presenter.clickInvite()
      }
    }

    findViewById<BubbleLinearLayout>(R.id.bubbleImTip).setOnClickListener {
      throttleClick {
        HitchUbt.trackClick(HitchClickUbtLogValues.IM_CLICK_SENDER_DRIV_DETAIL_IM_PHOTO_TIPS)
        findViewById<BubbleLinearLayout>(R.id.bubbleImTip).hide()
        // Persisting true makes checkIfShowImSendPicTip hide the bubble on every later visit.
        HitchSPConfig.getCreateSpHandle(this)
          .putBoolean(HitchSPConfig.passengerSendExpressPicTipKey(), true)
      }
    }
  }

  private fun setRedDotVisible(v: Boolean) {
    // INVISIBLE rather than GONE keeps the dot's layout space so the icon does not shift.
    findViewById<View>(R.id.redDot).visibility = if (v) View.VISIBLE else View.INVISIBLE
  }

  private fun checkIfShowImSendPicTip() {
    // The result arrives in a callback, so the bubble stays in its layout default until then.
    CytaVelAbTest.getInstance().fetchAbTestResult("202205181059165412", "202205181059165606") { abtestResult ->
      Logger.debug("ExpressInviteDriverActivity", "abtestResult.groupId=" + abtestResult.groupId)

      val previousShow = HitchSPConfig.getCreateSpHandle(this).getBoolean(HitchSPConfig.passengerSendExpressPicTipKey())
      // A missing goodsInfo counts as no photo sent.
      val sendImageBefore = presenter.requireSenderInfo().goodsInfo?.hasPhoto ?: false
      Logger.debug("ExpressInviteDriverActivity", "previousShow=$previousShow")
      Logger.debug("ExpressInviteDriverActivity", "sendImageBefore=$sendImageBefore")
      // The bubble shows only if the group matches and the tip was neither dismissed before nor
      // made unnecessary by an earlier photo; any one failing condition hides it.
      if (abtestResult.groupId == "202205181059165648" && !previousShow && !sendImageBefore) {
        findViewById<BubbleLinearLayout>(R.id.bubbleImTip)?.setVisible(true)
        HitchUbt.trackExpose(HitchExposeUbtLogValues.IM_EXPOSE_SENDER_DRIV_DETAIL_IM_PHOTO_TIPS)
      } else {
        findViewById<BubbleLinearLayout>(R.id.bubbleImTip)?.setVisible(false)
      }
    }
  }

  override fun getActivity(): AppCompatActivity = this

  override fun showOrderInfo(driverInfo: PassengerMatchOrderInfo) {
    // 是否邀请过
    if (driverInfo.isInvite()) {
      // An already-invited driver gets the greyed, disabled button straight away.
      disableInviteButton()
    } else {
      findViewById<TextView>(R.id.tvButton).setText(R.string.hitch_match_passenger_invite)
    }

    findViewById<TextView>(R.id.tvDriverName).text = driverInfo.name

    // 头像
    findViewById<ImageView>(R.id.ivAvatar).loadAvatar(driverInfo.avatar, driverInfo.avatarIndex)
    // 是否有未读消息
    setRedDotVisible(HitchImManager.hasUnreadMessages(driverInfo.driverId))
    findViewById<TextView>(R.id.tvCarInfo).text = getString(
      R.string.hitch_show_car_info,
      driverInfo.vehicleColor,
      driverInfo.vehicleModelName
    )

    // An empty start time leaves the date text as it was; otherwise it is parsed as a Long
    // timestamp.
    if (driverInfo.planStartTime.isNotEmpty()) {
      findViewById<TextView>(R.id.tvDate).text =
        HitchDateUtils.formatDate(driverInfo.planStartTime.toLong())

    }

    // Two null city codes compare equal, so a trip with no city data counts as same-city; one null
    // and one set counts as cross-city.
    val isCrossCity = driverInfo.startPosition?.cityCode != driverInfo.endPosition?.cityCode
    findViewById<TextView>(R.id.tvStartAddress).setCityAddressText(
      isCrossCity,
      driverInfo.startPosition?.cityName,
      driverInfo.startPosition?.shortAddr
    )
    findViewById<TextView>(R.id.tvEndAddress).setCityAddressText(
      isCrossCity,
      driverInfo.endPosition?.cityName,
      driverInfo.endPosition?.shortAddr
    )

    // Negative distances leave the text unchanged. Examples: 800 or 1000 gives the under-1 km
    // text, 5000 gives the formatted distance, 10001 gives the over-10 km text.
    if (driverInfo.startDistance >= 0) {
      when {
        driverInfo.startDistance <= NEAR_DISTANCE_METERS -> {
          findViewById<TextView>(R.id.tvStartDistance).text = getString(R.string.express_distance_less_1km)
        }
        driverInfo.startDistance > FAR_DISTANCE_METERS -> {
          findViewById<TextView>(R.id.tvStartDistance).text = getString(R.string.express_distance_more_10km)
        }
        else -> {
          findViewById<TextView>(R.id.tvStartDistance).text =
            getString(R.string.express_distance, formatDistance(driverInfo.startDistance))
        }
      }
    }
    if (driverInfo.endDistance >= 0) {
      when {
        driverInfo.endDistance <= NEAR_DISTANCE_METERS -> {
          findViewById<TextView>(R.id.tvEndDistance).text = getString(R.string.express_distance_less_1km)
        }
        driverInfo.endDistance > FAR_DISTANCE_METERS -> {
          findViewById<TextView>(R.id.tvEndDistance).text = getString(R.string.express_distance_more_10km)
        }
        else -> {
          findViewById<TextView>(R.id.tvEndDistance).text =
            getString(R.string.express_distance, formatDistance(driverInfo.endDistance))
        }
      }
    }

    // 拼车状态下才显示拼车信息

    if (driverInfo.hitchPercent > 0) {
      // hitchPercent is a fraction scaled to a whole percent with truncation: 0.355 gives 35.5,
      // shown as 35.
      findViewById<LinearLayout>(R.id.llPercent).show()
      findViewById<TextView>(R.id.tvPercent).text = getString(
        R.string.hitch_match_passenger_percent_tips,
        (driverInfo.hitchPercent * 100).toInt().toString()
      )
    } else {
      findViewById<LinearLayout>(R.id.llPercent).hide()
    }
  }

  override fun showRoute(start: HitchRouteAddr, end: HitchRouteAddr) {
    // Fits the camera to start and end with 420 dp converted to pixels; the coordinates are parsed
    // to doubles.
    this@ExpressInviteDriverActivity.moveCameraToPoints(
      DeviceUtil.dp2px(this@ExpressInviteDriverActivity, 420f),
      listOf(LatLng(start.lat.toDouble(), start.lon.toDouble()), LatLng(end.lat.toDouble(), end.lon.toDouble())),
      false,
      180
    )
  }

  override fun showFullRoute(
    senderStart: HitchRouteAddr,
    senderEnd: HitchRouteAddr,
    driverStart: HitchRouteAddr,
    driverEnd: HitchRouteAddr
  ) {
    mapAdapter.apply {
      setDriverPosition(driverStart, driverEnd)
      // A detail object built here lets the map adapter draw the sender's route next to the
      // driver's positions; the driver position sync is switched off.
      val order = PassengerOrderDetail().apply {
        status = 10
        needSyncDriverPosition = false
        startPosition = senderStart
        endPosition = senderEnd
      }
      setOrderDetail(order)
    }
  }

  // 邀请成功
  override fun clearRoute() {
    // Invite succeeded: the button is locked before the message shows, and the screen then
    // finishes itself one second later.
    disableInviteButton()
    showMessage(getString(R.string.express_has_invite_success))
    // 1s 后关闭
    Handler().postDelayed({ finish() }, 1000)
  }

  private fun disableInviteButton() {
    findViewById<TextView>(R.id.tvButton).text = getString(R.string.hitch_passenger_has_invite_button)
    findViewById<TextView>(R.id.tvButton).setBackgroundResource(R.drawable.hitch_shape_gray_radis_3_bg)
    findViewById<TextView>(R.id.tvButton).setTextColor(getColorRes(R.color.express_color_ffffff))
    // Disabling the view stops further invite taps, not only the throttled ones.
    findViewById<TextView>(R.id.tvButton).isEnabled = false
  }

  companion object {
    /**
     * Key strings exposed to other classes; nothing in this activity reads them directly.
     */
    const val DRIVER_INFO_KEY = "param_order_driver_info"
    const val SENDER_INFO_KEY = "param_order_sender_info"
    /**
     * The near limit is inclusive and the far limit exclusive, so exactly 10000 meters still shows
     * the formatted distance.
     */
    const val NEAR_DISTANCE_METERS = 1000 // 米
    const val FAR_DISTANCE_METERS = 10000 // 米
  }
}
