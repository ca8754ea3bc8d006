package com.cytavel.hitch.business.main.driver.auth

import android.os.Handler
import android.os.Vibrator
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.amap.api.maps.LocationSource
import com.cytavel.common.priority.PriorityTaskChain
import com.cytavel.hitch.business.config.HitchGreyConfig
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAdapter
import com.cytavel.hitch.business.main.driver.adapter.HitchUserGuideAddrAdapter
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.securitycenter.HitchSecurityMainActivity
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import com.cytavel.taskcenter.loader.container.model.TaskParams
import com.cytavel.taskcenter.loader.container.widget.TaskCenterView
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.jingyao.freight.R

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private val presenter by lazy {
        HitchDriverSuccessPresenterImplV1(mActivity, this, mHitchDriverAuthSuccessVM)
    }

    private val mHitchDriverAuthSuccessVM by lazy {
        ViewModelProviders.of(this).get(HitchDriverAuthSuccessOrderInProgressVM::class.java)
    }

    private val orderAdapter by lazy { HitchDriverAdapter() }

    private val userGuideAddrAdapter by lazy { HitchUserGuideAddrAdapter() }

    private var isNeedAreaFilter = true
    private var pageState = 0
    private var lastPageIndex = -1
    private var isSubmitAuditBefore = false
    private var isAnimating = false
    private var isAdBannerLoaded = false
    private var isAdLoaded = false
    private var filterApplied = false
    private var isPageVisible = false
    private var isDataLoaded = false
    private var isNeedAcrossFilter = true
    private var isRefreshing = false
    private var isLoadingMore = false

    private val driverHomeFilterGray: Boolean by lazy { HitchGreyConfig.isDriverHomeFilterGray() }

    private var startCityCode = ""
    private var startCityName = ""
    private var endCityCode = ""
    private var endCityName = ""
    private var isNeedPagerChangeTip = true
    private var isLocationReady = false
    private var orderGuid = ""
    private var hasShownGuide = false
    private var backView: View? = null
    private var titleHeight = 0
    private var isTopAnimShowing = false
    private var filterTag = ""
    private var handler: Handler = Handler()
    private var topAnimView: HitchNewHomeTopAnimView? = null
    private var acrossViewMediator = HitchDriverAcrossViewMediator()
    private var titleView: View? = null
    private var driverContainerView: View? = null
    private var topBgView: View? = null
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    private var switchSearchView: HitchNewSwitchSearchView? = null

    private val params by lazy { TaskParams() }

    private val advertBannerTaskChain by lazy { PriorityTaskChain(lifecycleScope) }

    private val advertDialogTaskChain by lazy { PriorityTaskChain(lifecycleScope) }

    private var locationChangedListener: LocationSource.OnLocationChangedListener =
        LocationSource.OnLocationChangedListener { location -> onLocationChanged(location) }
    private var changeMobileReceiver = ChangeMobileReceiver()
    private var driverAudit: DriverAudit? = null
    private var lastPageType: Int? = null
    private var pendingAuditStatus: Int? = null
    private var isVibrated = false
    private var vibrator: Vibrator? = null
    private var checkMinSwipDelay = true
    private var auditStatus: Int? = null
    private var isLottiePlaying = false
    private var lottieView: LottieAnimationView? = null
    private var lastScrollY = 0f
    private var isScrolling = false

    private val useSearchView: Boolean by lazy { HitchGreyConfig.isUseSearchView() }

    private var lastAdCode: String? = null
    private var selectedFilterType: Int? = null
    private var lastFilterType: Int? = null
    private var isSearchViewShown = false

    private val preCheckGreyResult: Boolean by lazy { HitchGreyConfig.preCheckGreyResult() }

    private var isReceiverRegistered = false
    private var isPaused = false
    private val refreshSpinnerRunnable = Runnable { finishRefreshSpinner() }

    private fun loadTaskCenter() {
        view?.findViewById<TaskCenterView?>(R.id.newMultiTaskView)?.also {
            it.load(params, object : IOnContainerListener {
                override fun onLoadFailed(code: Int, message: String?) {
                    view?.findViewById<TaskCenterView?>(R.id.newMultiTaskView)?.also { taskCenter ->
                        taskCenter.hide()
                    }
                }

                override fun onLoadSuccess() {
                    view?.findViewById<TaskCenterView?>(R.id.newMultiTaskView)?.also { taskCenter ->
                        taskCenter.show()
                    }
                }
            })
        }
    }

    private fun initDriverPageSource() {
        presenter.initEntrance(if (getPageType() == 6) "0" else "1")
        HitchSecurityMainActivity.setSource(if (getPageType() == 6) "" else "")
        HitchSPConfig.getDefaultSpHandle()
            .putString(
                "key_driver_page_root_source",
                if (getPageType() == 6) "1" else "2"
            )
    }

    private fun scrollToTop() {
        view?.findViewById<HitchNewHomeScrollView?>(R.id.driver_new_scroll)?.scroll2Top()
    }
}
