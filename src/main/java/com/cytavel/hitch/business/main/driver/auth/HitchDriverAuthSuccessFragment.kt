package com.cytavel.hitch.business.main.driver.auth

import android.os.Handler
import android.os.Vibrator
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.amap.api.maps.LocationSource
import com.cytavel.common.priority.PriorityTaskChain
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImpl
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishView
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.securitycenter.HitchSecurityMainActivity
import com.jingyao.freight.R

class HitchDriverAuthSuccessFragment  : HitchMainCommonChildFragment(),
    HitchDriverSuccessPresenter.View {

    private val presenter: HitchDriverSuccessPresenterImpl by lazy {
        HitchDriverSuccessPresenterImpl(
            getHostActivity(),
            this
        )
    }
    private val orderAdapter by lazy { createOrderAdapter() }
    private val userGuideAddrAdapter by lazy { createGuideAdapter() }

    private var acrossMode = true

    private var defaultFilterIndex = -1

    private var creditChecked = true

    private val driverHomeFilterGray by lazy { createDriverHomeFilterGray() }

    private var acrossDestinationText = ""
    private var acrossSortText = ""
    private var acrossDestination = ""
    private var acrossSelectedCity = ""
    private var lastTabType = -1

    private var lastAuditStatus: Int? = null
    private var auditChanged = true
    private var filterKey = ""

    private var cityName = ""
    private var lastLoginKey = ""

    private var handler = Handler()

    private var lastTabSelectViewHeight = 0
    private var acrossViewMediator = HitchDriverAcrossViewMediator()

    private val advertBannerTaskChain by lazy {
        PriorityTaskChain(
            lifecycleScope
        )
    }
    private val advertDialogTaskChain by lazy {
        PriorityTaskChain(
            lifecycleScope
        )
    }

    private var allCitySelected = true

    private var hasQuickFilter = false
    private var hasQuickFilterCross = false

    private var dataLoaded = false
    private val useSearchView: Boolean by lazy { isSearchViewEnabled() }
    private val dismissRunnable = Runnable { resetRefreshSpinner() }
    private var autoRefresh = false

    private var isFromFilterCross = false

    private var needRefresh = false

    private var isPaused = false

    private var hasInitialized = false

    private var isGuideShown = false

    private var bottomHidden = false

    private var isLoading = false
    private var isScrolling = false
    private var isLocated = false

    private var locationListener: LocationSource.OnLocationChangedListener =
        LocationSource.OnLocationChangedListener { location -> onLocationUpdate(location) }
    private var isAuthPassed = false

    private var currentTab: Int = 0

    private var cachedView: View? = null
    private var tabSelectView: View? = null
    private var guideView: View? = null
    private var bottomView: View? = null
    private var topAnimView: HitchNewHomeTopAnimView? = null
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    private var switchSearchView: HitchNewSwitchSearchView? = null
    private var hasPendingRefresh = false
    private var routeAddress: HitchRouteAddress? = null
    private var driverAudit: DriverAudit? = null
    private var entranceType: Int? = null
    private var auditStatus: Int? = null
    private var canShowSnack = false
    private var animationView: LottieAnimationView? = null
    private var alphaValue = 0f
    private var isPlaying = false
    private var isOrderListShown: Boolean = false

    companion object {
        const val animDuration = 300L
        const val SCROLL_RATIO = 2.1F
        const val SCALE_MID = 3.6F
        const val BKG_SCALE_FACTOR = 0.8F
        const val SCALE_LARGE = 2.8F
        const val whiteColor = ""
        const val blueColorHex = ""

    }

    private fun updatePublishFromType() {
        val fromType = if (getCurrentType() == 6) {
            ""
        } else {
            ""
        }
        presenter.onMessageReceived(fromType)
        view?.findViewById<HitchDriverPublishView>(R.id.publishView)?.setFromType(fromType)
        HitchSecurityMainActivity.setSource(if (getCurrentType() == 6) "" else "")
    }

    /**
     * 滚顶
     */
    private fun scrollToTop() {
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2Top()
    }

    private var vibrator: Vibrator? = null

    private fun getBackgroundDrawableId(): Int {
        return R.drawable.hitch_main_background
    }

    private fun getBannerDrawableId(): Int {
        return R.drawable.hitch_driver_main_banner
    }


}
