package com.cytavel.hitch.business.main.driver.auth

import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.amap.api.maps.LocationSource
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.AdvertAgent
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.dialog.TrustDialogFragment
import com.cytavel.hitch.business.main.driver.advert.HitchDriverSpringAwardDialog
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.ReCommendPaxOrder
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverOrderInProgressView
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.business.main.view.HitchNewHomeNoticeView
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.hitch.business.userpage.trustscore.TrustScoreManager
import com.cytavel.hitch.business.widget.hitchsnackbar.HitchSnackBar
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getCompatColor
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.magiccube.utils.hasContent
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.jingyao.freight.R

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {
  private var acrossFilterSelected: Boolean = false
  private var showLoading: Boolean = false
  private var noticeView: View? = null
  private var scrollOffset: Int = 0
  private var isDestroyed: Boolean = false
  private var topAnimView: HitchNewHomeTopAnimView? = null
  private var driverAudit: DriverAudit? = null
  private var pendingAuditStatus: Int? = null
  private var auditStatus: Int? = null
  private var vibrator: Vibrator? = null
  private var lastPageType: Int? = null
  private var addressText: String = ""
  private var gradientStartColor: Int? = null
  private var gradientEndColor: Int? = null
  private var filterApplied: Boolean = false
  private var adsLoaded: Boolean = false
  private var areaFilterSelected: Boolean = false
  private val adapterLazy: Lazy<*>
  private val driverLocationHelperLazy: Lazy<*>
  private var isNearPax: Boolean = false
  private var endAddressCode: String? = null
  private var cityName: String? = null
  private var handler: Handler
  private val presenterLazy: Lazy<*>
  private val hitchLocationLazy: Lazy<*>
  private val driverAdvertHelperLazy: Lazy<*>
  private var locationListener: LocationSource.OnLocationChangedListener? = null
  private var changeMobileReceiver: ChangeMobileReceiver? = null

  private fun showCreditTipBar(creditBean: CreditHome) {
    // Returns before building anything when TrustScoreManager says the tip bar may not be shown,
    // so the snack container stays as it was.
    if (!TrustScoreManager(mActivity).setCreditHome(creditBean).canShowTipBar()) {
      return
    }

    val builder: HitchSnackBar.Builder = HitchSnackBar.Builder(mActivity).setShowMode(-2).setIcon(R.drawable.hitch_credit_btn)
    // Colours the integer part of creditScore inside the remind text. For example, a score of 98.6
    // highlights "98". If highlighting yields null, the plain remind text is used.
    val highlighted: CharSequence? = highlightText(
      creditBean.remind,
      creditBean.creditScore.toInt().toString(),
      ForegroundColorSpan(mActivity.getCompatColor(R.color.hitch_color_ff7700))
    )
    builder.setMessage(highlighted ?: creditBean.remind)
      .setMessageColor(R.color.hitch_color_ffffff)
      .setLayoutGravity(80)
      .setBarAction(object : HitchSnackBar.OnActionClickListener {
        override fun onClick() {
          TrustScoreManager(mActivity)
            .setCreditHome(creditBean)
            .setSource(2)
            .jumpToDetail(1)
        }
      }, {
        view?.findViewById<View>(R.id.flSnackViewNew)!!.hide()
      })
      .setActionIcon(R.drawable.hitch_credit_animate_btn)
      .show(true, view?.findViewById<ViewGroup>(R.id.flSnackViewNew))
    // The container is made visible only after show() has been called into it. The dismiss
    // callback above hides it again.
    view?.findViewById<View>(R.id.flSnackViewNew)!!.show()
  }

  private fun showTrustScoreDialog(creditBean: CreditHome, needShowDialog: Boolean) {
    if (needShowDialog) {
      TrustDialogFragment.newInstance(creditBean).showDialog(mActivity, creditBean, { _: View ->
        TrustScoreManager(mActivity)
          .setCreditHome(creditBean)
          .setSource(2)
          .jumpToDetail(1)
      }, false)
    }

    // Checked after the optional dialog above, so it reflects whether the credit dialog has
    // already been shown. The tip bar is then attempted either way.
    this.showLoading = TrustScoreManager(mActivity).isCreditDialogShown(creditBean)
    showCreditTipBar(creditBean)
  }

  private fun updateMapPosition(address: String?, startColor: Int?, endColor: Int?) {
    // A non-empty address wins. The colours are stored only when there is no address and both
    // colours are non-null. The top view is refreshed in every case.
    if (hasContent(address)) {
      this.addressText = address ?: ""
    } else if (startColor != null && endColor != null) {
      this.gradientStartColor = startColor
      this.gradientEndColor = endColor
    }

    refreshTopAnimView()
  }

  private fun scrollToTopThen(action: (() -> Unit)? = null) {
    view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2PaxTop()

    if (action != null) {
      // The action runs 100 ms after the scroll request, and only if the fragment still has an
      // activity at that moment. Otherwise it is dropped.
      handler.postDelayed({ runIfAttached(this, action) }, 100L)
    }
  }

  private fun insertDestinationItem() {
    // Falls back to "current location" when no start address is known
    val currentAddress: String = getPresenter().getCurrentAddress()?.shortAddress ?: "\u5f53\u524d\u4f4d\u7f6e"
    val destination: String
    // The area text is appended only when not in near-pax mode, an area filter is active, and
    // tvArea shows something other than its default label. The two texts are joined with no
    // separator, so "A" and "B" give "AB".
    if (!this.isNearPax && getPresenter().hasAreaFilter()) {
      val tvArea = view?.findViewById<TextView>(R.id.tvArea)
      if (tvArea?.text != getString(R.string.hitch_driver_main_area)) {
        val builder = StringBuilder()
        builder.append(view?.findViewById<TextView>(R.id.tvDestination)!!.text)
        destination = builder.append(view?.findViewById<TextView>(R.id.tvArea)?.text).toString()
      } else {
        destination = view?.findViewById<TextView>(R.id.tvDestination)!!.text.toString()
      }
    } else {
      destination = view?.findViewById<TextView>(R.id.tvDestination)!!.text.toString()
    }

    val entity = HitchMatchDriverEntity(14)
    entity.journeyCurAddress = currentAddress
    entity.journeyDesAddress = destination
    // Index 0 puts this type-14 item ahead of every matched order already in the adapter.
    getMatchOrderAdapter().addData(0, entity)
  }

  private fun loadDiscoverAd() {
    view?.findViewById<HBContainerAdView>(R.id.discoverAdView)
      ?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
        override fun onAdFailedToLoad(errorCode: Int, message: String?) {
          view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.hide()
        }

        override fun onAdLoaded() {
          view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.show()
        }
      })
      ?.loadAd()
  }

  private fun loadDriverFloatAd() {
    // The float ad is requested only while the page is scrolled to offset 0.
    if (this.scrollOffset == 0) {
      view?.findViewById<HBContainerAdView>(R.id.driverFloatView)
        ?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
          override fun onAdFailedToLoad(errorCode: Int, message: String?) {
            view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.hide()
          }

          override fun onAdLoaded() {
            view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.show()
          }
        })
        ?.loadAd()
    }
  }

  private fun showRedPacketDialog() {
    val context = context
    if (context != null) {
      val page = UbtPage("driv_homepage", "market", "\u793a\u4f8b\u987a\u98ce\u8f66\u8f66\u4e3b\u9996\u9875")
      val bundle = Bundle()
      bundle.putString("visit", "1")
      bundle.putString("scene", "3")
      AdvertAgent.loadOperationDialog(context, AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG, page, bundle, object : LoadDialogCallBack {
        override fun onLoadFailed(code: Int, message: String?) {
          // isDestroyed keeps a late callback from touching a destroyed fragment. On failure, the
          // spring award dialog is queued on the task chain instead.
          if (!isDestroyed) {
            getTaskChain().addTask(HitchDriverSpringAwardDialog(this@HitchDriverAuthSuccessFragmentV1))
            getTaskChain().start()
          }
        }

        override fun onLoadSuccess(operationDialog: OperationDialog) {
          if (!isDestroyed) {
            operationDialog.actionDialog?.show()
          }
        }
      }, 6)
    }
  }

  private fun updateAuditStatusView() {
    val lastPageType = this.lastPageType
    if (lastPageType != null) {
      val status = this.auditStatus
      // The cached notice view is dropped only when the status differs from the one last rendered.
      // Repeating the same status keeps it.
      if (status != null && lastPageType != status) {
        this.noticeView = null
      }
    }

    // All notices are hidden before lastPageType is updated, so every path below starts from an
    // empty notice area.
    hideAllNotice()
    val status = this.auditStatus
    this.lastPageType = status
    // Status 4 asks for more materials. Interception is set to 4 only when the presenter already
    // intercepts, and to -1 otherwise.
    if (status != null && status == 4) {
      getPresenter().setInterceptStatus(if (getPresenter().isIntercept()) 4 else -1)
      showNoticeContainer()
      this.noticeView = view?.findViewById(R.id.flNoticeNew)
      val item = MainMarketAnnounceItem()
      item.announce = getString(R.string.hitch_driver_unsupplementary_materials_tip)
      item.butDesc = getString(R.string.hitch_driver_supplementary_materials_rightnow)
      HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_MAIN_ADD_INFO)
      view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(1, item)
    } else {
      // Statuses 1 and 5 skip the publish view and notices and clear interception. A null status
      // takes this branch and shows the publish view.
      if ((status == null || status != 1) && (status == null || status != 5)) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.show()

        getPresenter().setInterceptStatus(if (getPresenter().isIntercept()) 0 else -1)
        val pendingStatus = this.auditStatus
        // Status 0 shows the auditing notice. Its text depends on whether a supplement is under
        // audit.
        if (pendingStatus != null && pendingStatus == 0) {
          showNoticeContainer()
          this.noticeView = view?.findViewById(R.id.flNoticeNew)
          val item = MainMarketAnnounceItem()
          item.announce = getString(
            if (getPresenter().isSupplementAuditing()) {
              R.string.hitch_driver_supplementary_materials_authing
            } else {
              R.string.hitch_driver_platform_authing_tip
            }
          )
          view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(2, item)
        }

        val failedStatus = this.auditStatus
        // Status 2 sets interception to 2 unconditionally, replacing the 0 or -1 set a few lines
        // above.
        if (failedStatus != null && failedStatus == 2) {
          getPresenter().setInterceptStatus(2)
          showNoticeContainer()
          this.noticeView = view?.findViewById(R.id.flNoticeNew)
          val item = MainMarketAnnounceItem()
          item.announce = getString(R.string.hitch_driver_auth_fail)
          view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(0, item)
        }
      } else {
        getPresenter().setInterceptStatus(-1)
      }
    }
  }

  companion object {
    private fun acceptTouch(v: View, event: MotionEvent?): Boolean {
      // Consumes every touch event it is attached to.
      return true
    }

    private fun applyTitlePadding(rlDriverContainer: View, rlTitle: View) {
      // The top padding equals the title's measured height, which is 0 if the title has not been
      // measured yet.
      rlDriverContainer.setPadding(0, rlTitle.measuredHeight, 0, 0)
    }

    private fun onQuickFilterChecked(fragment: HitchDriverAuthSuccessFragmentV1, quickFilterList: ArrayList<*>, buttonView: CompoundButton, isChecked: Boolean) {
      fragment.scrollToTopThen {
        fragment.onQuickFilterChanged(isChecked, quickFilterList)
      }
    }

    private fun onLocationChanged(fragment: HitchDriverAuthSuccessFragmentV1, location: Location?) {
      fragment.getPresenter().onLocationUpdated()
    }

    private fun onAvatarClick(fragment: HitchDriverAuthSuccessFragmentV1, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
      if (view.id != R.id.ivAvatar) {
        return
      }
      // Clicks on other child views are ignored, and an empty list never triggers. The throttle
      // suppresses repeats within 1000 ms.
      if (position >= 0 && position <= adapter.data.size && !adapter.data.isEmpty()) {
        throttleClick(1000L) {
          fragment.onMatchAvatarClick(adapter, position)
        }
      }
    }

    private fun runIfAttached(fragment: HitchDriverAuthSuccessFragmentV1, action: () -> Unit) {
      if (fragment.activity != null) {
        action.invoke()
      }
    }

    private fun isFingerTouch(fragment: HitchDriverAuthSuccessFragmentV1, v: View, event: MotionEvent?): Boolean {
      // Requires filterApplied and at least one pointer. Only the first pointer's tool type is
      // inspected.
      return fragment.filterApplied && event != null && event.pointerCount > 0 && event.getToolType(0) == 0
    }

    private fun showOrdersInProgress(fragment: HitchDriverAuthSuccessFragmentV1, orderList: List<Nothing>) {
      val orderInProgressView = fragment.view?.findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)
      if (orderInProgressView != null) {
        // The view is hidden for an empty list, but refreshOrderInProgress still receives that
        // list.
        orderInProgressView.visibility = if (orderList.isEmpty()) View.GONE else View.VISIBLE
        orderInProgressView.refreshOrderInProgress(orderList)
      }
    }

    private fun refreshRecommendOrder(fragment: HitchDriverAuthSuccessFragmentV1, recommendPaxOrder: ReCommendPaxOrder) {
      val orderInProgressView = fragment.view?.findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)
      if (orderInProgressView != null) {
        orderInProgressView.refreshRecommendOrderInfo(recommendPaxOrder)
      }
    }
  }
}
