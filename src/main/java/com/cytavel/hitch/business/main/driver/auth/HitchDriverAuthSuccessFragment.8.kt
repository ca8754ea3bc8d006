package com.cytavel.hitch.business.main.driver.auth

import android.os.Handler
import android.os.Vibrator
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.model.entity.RouteWindowInfo
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.main.dialog.TrustDialogFragment
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.main.view.HitchNewHomeNoticeView
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.hitch.business.userpage.trustscore.TrustScoreManager
import com.cytavel.hitch.business.widget.hitchsnackbar.HitchSnackBar
import com.cytavel.hitch.utils.colorOf
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchDriverAuthSuccessFragment : HitchMainCommonChildFragment(),
  HitchDriverSuccessPresenter.View {

  companion object {
    const val SCROLL_RATIO = 2.1f
    const val SCALE_MID = 3.6f
  }

  private var hasInitialized = false
  private var isReady = false

  private var noticeView: View? = null
  private var currentTab = 0

  private var vibrator: Vibrator? = null
  private var hasPendingRefresh: Boolean = false
  private var auditStatus: Int? = null
  private var pageIndex = 0
  private var acrossMode = false
  private var cityName: String? = null
  private var handler: Handler? = null
  private var acrossViewMediator: HitchDriverAcrossViewMediator? = null

  private fun showRouteInfoDialog(info: RouteWindowInfo) {
    val dialog = HitchSimpleDialog(mActivity)
    dialog.Builder()
      .isSingleBtn(true)
      .setTitle(info.text ?: "")
      .setTitleTextSize(15f)
      .setConfirmText(mActivity.getString(R.string.hitch_known))
      .setConfirmClick { v -> }
      .build()
      .show()
  }

  private fun showRouteNoticeWindow(route: HitchRoute) {
    showLoading()
    coroutine.launch {
      showRouteNoticeWindowAsync(route, this@HitchDriverAuthSuccessFragment)
    }
  }

  private fun showCreditTipBar(creditHome: CreditHome) {
    if (!TrustScoreManager(mActivity).setCreditHome(creditHome).shouldRemind()) {
      return
    }
    HitchSnackBar.Builder(mActivity)
      .setShowMode(-2)
      .setIcon(R.drawable.hitch_credit_btn)
      .setMessage(
        creditHome.remind.highlightText(
          "${creditHome.creditScore.toInt()}",
          ForegroundColorSpan(mActivity.colorOf(R.color.hitch_color_ff7700))
        ) ?: creditHome.remind
      )
      .setMessageColor(R.color.hitch_color_ffffff)
      .setLayoutGravity(Gravity.BOTTOM)
      .setBarAction(
        object : HitchSnackBar.OnActionClickListener {
          override fun onClick() {
            TrustScoreManager(mActivity)
              .setCreditHome(creditHome)
              .setUserType(2)
              .openCreditHome(1)
          }
        },
        {
          // flSnackViewNew must be in the layout. The dismiss callback hides the container again,
          // and the !! throws if it is absent.
          view?.findViewById<View>(R.id.flSnackViewNew)!!.hide()
        }
      ).setActionIcon(R.drawable.hitch_credit_animate_btn)
      .show(true, view?.findViewById<ViewGroup>(R.id.flSnackViewNew))
    // The container is made visible only after the snackbar has been shown inside it.
    view?.findViewById<View>(R.id.flSnackViewNew)!!.show()
  }

  private fun showTrustScoreDialog(trustScore: CreditHome, isDriver: Boolean) {
    if (isDriver) {
      TrustDialogFragment.create(trustScore)
        .show(mActivity, trustScore, {
          mActivity.let {
            TrustScoreManager(it)
              .setCreditHome(trustScore)
              .setUserType(2)
              .openCreditHome(1)
          }
        }, false)
    }
    // This runs for drivers and non-drivers alike. Only the dialog above is limited to drivers.
    bottomHidden = TrustScoreManager(mActivity).hasUpdated(trustScore)
    showCreditTipBar(trustScore)
  }

  // Scrolls to the top, then runs the action shortly after while the fragment is still attached.
  private fun scrollToTopThen(action: (() -> Unit)? = null) {
    view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2PaxTop()
    // handler must be set before this is called with an action, or the !! throws. A null action
    // never touches handler. The activity check skips the action if the fragment was detached
    // during the 100 ms delay.
    action?.let { handler!!.postDelayed({ if (activity != null) it() }, 100) }
  }

  private var topAnimView: HitchNewHomeTopAnimView? = null

  private var bottomHidden = false

  private fun updateNoticeLayout() {
    if (noticeView == null) {
      view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.hide()
      // Posted so the margin sync runs after the hidden notice view has gone through a layout
      // pass. This only happens when noticeView is null.
      view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.post { syncFloatViewMargin() }
    }
  }

  private var adContainer: View? = null
  private var backView: View? = null

  // Aligns the floating ad's top margin with the notice view.
  private fun syncFloatViewMargin() {
    if (view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew) != null) {
      val noticeLayoutParams =
        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)!!.layoutParams as RelativeLayout.LayoutParams
      (view?.findViewById<HBContainerAdView>(R.id.driverFloatView)!!.layoutParams as RelativeLayout.LayoutParams).topMargin =
        noticeLayoutParams.topMargin
      view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.requestLayout()
    }
  }

  private fun addDestinationEntry() {
    // This fixed label is used when the presenter has no current address or no short address.
    val currentAddress = presenter.getCurrentAddress()?.shortAddress ?: "当前位置"
    val destinationAddress = if (!acrossMode && presenter.isAreaSelected()) {
      // When the area label still equals the default string, only the destination is shown.
      // Otherwise the area is appended with no separator, so "X" plus "Y" gives "XY".
      if (view?.findViewById<TextView>(R.id.tvArea)?.text == getString(R.string.hitch_driver_main_area)) {
        view?.findViewById<TextView>(R.id.tvDestination)!!.text.toString()
      } else {
        "${view?.findViewById<TextView>(R.id.tvDestination)!!.text}${view?.findViewById<TextView>(R.id.tvArea)?.text}"
      }
    } else {
      view?.findViewById<TextView>(R.id.tvDestination)!!.text.toString()
    }
    // Index 0 keeps this entry at the head of the list, ahead of any orders already loaded.
    orderAdapter.addData(0, HitchMatchDriverEntity(14).apply {
      journeyCurAddress = currentAddress
      journeyDesAddress = destinationAddress
    })
  }

  private fun loadBannerAds() {
    view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.setOnAdEventListener(object :
      HBContainerAdView.OnHBContainerAdViewEventListener {
      // Each ad view's visibility follows its own load result, hidden on failure and shown on
      // success.
      override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.hide()
      }

      override fun onAdLoaded() {
        view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.show()
      }
    })?.loadAd()

    view?.findViewById<HBContainerAdView>(R.id.adBanner)?.setOnAdEventListener(object :
      HBContainerAdView.OnHBContainerAdViewEventListener {
      override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        view?.findViewById<HBContainerAdView>(R.id.adBanner)?.hide()
      }

      override fun onAdLoaded() {
        view?.findViewById<HBContainerAdView>(R.id.adBanner)?.show()
      }
    })?.loadAd()
  }

  private fun loadFloatAd() {
    // The floating ad is only requested on tab 0. Other tabs leave its current state unchanged.
    if (currentTab == 0) {
      view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.setOnAdEventListener(object :
        HBContainerAdView.OnHBContainerAdViewEventListener {
        override fun onAdFailedToLoad(errorCode: Int, message: String?) {
          view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.hide()
        }

        override fun onAdLoaded() {
          view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.show()
        }
      })?.loadAd()
    }
  }
}
