package com.cytavel.hitch.business.main.driver.auth

import android.os.Handler
import android.view.View
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshLayout
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.model.repo.HitchCreditRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.userpage.trustscore.TrustScoreManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private var isDestroyed: Boolean = false
    private var bottomView: View? = null
    private var switchHeaderView:HitchNewSwitchHeaderView? = null
    private var switchSearchView: HitchNewSwitchSearchView? = null
    private var emptyView: View? = null
    private var backView: View? = null
    private var topAnimView: HitchNewHomeTopAnimView? = null
    /**
     * Lazy, so it is evaluated once on first access. Later changes to the tab type or to the
     * new-guide flag do not switch between the search view and the header.
     */
    private val isUseSearchView by lazy {
        HitchHomeTabHelper.isUseSearchView(HitchConstant.HOME, getTabType()) && !HitchConstant.isNewGuideShown()
    }

    private var scrollOffset: Int = 0

    private var scrollOffset2: Float = 0f

    private var gradientStartColor: Int? = null
    private var isAuthPassed: Boolean = false

    private var isReceiverRegistered: Boolean = false

    private var areaFilterSelected: Boolean = false
    private var acrossFilterSelected: Boolean = false
    private var filterVisible: Boolean = false
    private var crossFilterVisible: Boolean = false
    private var isAnimRunning: Boolean = false
    private var entranceFlag: Boolean = false

    private var inCityRoute: Boolean = false
    private var noticeView: View? = null
    private var isPageCreated: Boolean = false
    private var endAddressCode: String? = null
    private var handler: Handler? = null
    private var acrossViewMediator: HitchDriverAcrossViewMediator? = null
    private var driverAudit: DriverAudit? = null

    private fun initPresenter() {
        presenter.init()
    }

    private fun initCreditDialog() {
        // Logged-out users get no request and no credit dialog.
        if (!isLogin()) {
            return
        }
        coroutine.launch {
            val result = HitchCreditRepo.getCreditResult(
                context,
                TrustScoreManager(context).savedUserType,
                null
            )
            // A failed result or null data shows nothing.
            if (result.isSuccess) {
                result.data?.let { creditHome ->
                    showCreditInfo(creditHome, creditHome.pop)
                }
            }
        }
    }


    /**
     * 查询司机状态
     */
    private fun requestDriverAuthStatus() {
        coroutine.launch {
            HitchDriverRepo.getDriverAuditStatus().also {
                // Requires both a successful result and non-null data. Any failure is ignored and
                // leaves the current state untouched.
                if (it.isSuccess && it.data != null) {
                    it.data?.hitchAuditInfo?.let { auditInfo ->
                        setAuditStatus(auditInfo.auditStatus)
                        // The page is refreshed right away only when the data changed. Otherwise
                        // only setNeedsReload(true) is recorded.
                        if (isDataChanged()) {
                            presenter.setDataReady(true)
                            presenter.setPageIndex2(2)
                            refreshPublish()
                            refreshAuditState()
                        } else {
                            setNeedsReload(true)
                        }
                    }
                }
            }
        }
    }

    private fun setupTopViews() {
        // Tab type 6 reads its top views from different ids, keeps no back view and points the
        // search arrow at state 1 instead of 0.
        if (getTabType() == 6) {
            emptyView = activity?.findViewById(R.id.statusBarNew)
            backView = null
            topAnimView = activity?.findViewById(R.id.hitchPlatformHomeNewTopAnimView)
            bottomView = activity?.findViewById(R.id.paxFilterTabHome)
            switchHeaderView = activity?.findViewById(R.id.paxFilterTab)
            switchSearchView = activity?.findViewById(R.id.paxFilterSearch)
            switchSearchView?.setArrowState(1)
            switchSearchView?.setCallback(object :
                HitchNewSwitchSearchView.Callback {
                // In tab type 6 the back click does nothing. In the other branch it calls
                // onBackPressed.
                override fun onClickBack() {
                }

                // Restores the scroll position, refreshes the order in progress and scrolls the
                // match list back to the first item.
                override fun onClickDown() {
                    view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.let {
                        it.restoreScrollPosition()
                    }
                    refreshOrderInProgress()
                    view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                        ?.scrollToPosition(0)
                }

                override fun onClickSearch(clickType: Int) {
                    // The flag is stored before presenter.clickEndAddress() runs, so it is already
                    // set during that call.
                    HitchSPConfig.defaultSpHandle.putBoolean(
                        HitchSPConfig.publishByClickTopSearchViewKey,
                        true
                    )
                    presenter.clickEndAddress()
                    // A clickType of 0 is tracked as a destination search. Any other value is
                    // tracked as a search-button click.
                    if (clickType == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DESTINATION_SEARCH)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_SEARCH_BUTTON)
                    }
                }
            })
            if (isUseSearchView) {
                switchSearchView?.show()
                switchHeaderView?.hide()
            } else {
                switchSearchView?.hide()
                switchHeaderView?.show()
            }
            // With the search view shown, the filter tab area is taller: 83dp here versus 69.5dp
            // without it.
            if (isUseSearchView) {
                // 有搜索框时
                if (getTabType() == 6) {
                    bottomView?.layoutParams?.let {
                        it.height = dpToPxInt(83)
                    }
                } else {
                    bottomView?.layoutParams?.let {
                        it.height = dpToPxInt(60)
                    }
                }
            } else {
                if (getTabType() == 6) {
                    bottomView?.layoutParams?.let {
                        it.height = dpToPxInt(69.5)
                    }
                } else {
                    bottomView?.layoutParams?.let {
                        it.height = dpToPxInt(46.5)
                    }
                }
            }
            topAnimView?.initByEntrance(true)
            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.initByEntrance(true)
        } else {
            emptyView = activity?.findViewById(R.id.rl_title)
            backView = activity?.findViewById(R.id.fl_back)
            topAnimView = activity?.findViewById(R.id.hitchHomeNewTopAnimView)
            bottomView = activity?.findViewById(R.id.paxFilterTabHome)
            switchHeaderView = activity?.findViewById(R.id.paxFilterTab)
            switchSearchView = activity?.findViewById(R.id.paxFilterSearch)
            switchSearchView?.setArrowState(0)
            switchSearchView?.setCallback(object :
                HitchNewSwitchSearchView.Callback {
                override fun onClickBack() {
                    activity?.onBackPressed()
                }

                override fun onClickDown() {
                    view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.let {
                        it.restoreScrollPosition()
                    }
                    refreshOrderInProgress()
                    view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                        ?.scrollToPosition(0)
                }

                override fun onClickSearch(clickType: Int) {
                    HitchSPConfig.defaultSpHandle.putBoolean(
                        HitchSPConfig.publishByClickTopSearchViewKey,
                        true
                    )
                    presenter.clickEndAddress()
                    if (clickType == 0) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DESTINATION_SEARCH)
                    } else {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_SEARCH_BUTTON)
                    }
                }
            })
            if (isUseSearchView) {
                switchSearchView?.show()
                switchHeaderView?.hide()
            } else {
                switchSearchView?.hide()
                switchHeaderView?.show()
            }
            topAnimView?.initByEntrance(false)
            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
                ?.initByEntrance(false)
        }
        topAnimView?.setTopHomeTabView(emptyView)
        // Uses !! on driver_pax_filter_area, so this must run only after the fragment view exists
        // and contains that id; otherwise it throws a NullPointerException.
        topAnimView?.setBottomPaxFilterTabView(
            view?.findViewById<View>(R.id.driver_pax_filter_area)!!
                .findViewById<View>(R.id.llFirstPaxContentGroup)
        )
    }

    // 按当前路线类型重新拉取匹配数据
    private fun loadDriverList() {
        // The route type is 2 for an in-city route and 3 otherwise.
        presenter.getMatchData(if (inCityRoute) 2 else 3, true)
    }

    /**
     * Hides the title and back views, stops the top animation, shows the filter tab area and marks
     * the new-user guide as shown.
     */
    private fun showFilterMode() {
        isDestroyed = true
        emptyView?.visibility = View.GONE
        backView?.visibility = View.GONE
        topAnimView?.stopAnim()
        bottomView?.visibility = View.VISIBLE
        switchHeaderView?.showLeftArrayIcon(true)
        bottomView?.requestLayout()
        emptyView?.requestLayout()
        setNewUserGuideShown(true)
    }

    // 发布区域的 y 加推荐目的地的 y，再加 42dp
    private fun updateScrollOffset2() {
        if (view?.findViewById<ShadowLinearLayout>(R.id.sllPublishView) != null) {
            val sllPublishView = view?.findViewById<ShadowLinearLayout>(R.id.sllPublishView)
            val sllPublishViewY = sllPublishView?.y ?: 0f
            val publishView = view
                ?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)
            val slideGuideViewY = publishView?.recommendDestinationsView
            val slideGuideY = slideGuideViewY?.y ?: 0f
            // Missing views count as 0. For example, a publish area y of 300, a
            // recommend-destinations y of 120 and 42dp at density 3 (126px) give 546f.
            scrollOffset2 = (sllPublishViewY + slideGuideY + dpToPxInt(42)).toFloat()
        }
    }

    private fun hideFilterMode() {
        isDestroyed = false
        emptyView?.visibility = View.VISIBLE
        backView?.visibility = View.VISIBLE
        topAnimView?.stopAnim()
        // INVISIBLE rather than GONE, so the filter tab area keeps its space in the layout.
        bottomView?.visibility = View.INVISIBLE
        bottomView?.requestLayout()
        emptyView?.requestLayout()
        // Clears every filter view before the match list returns to the first item.
        hideAllFilterViews()
        view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
            ?.scrollToPosition(0)
    }

    // 收起下拉刷新的偏移
    private fun finishRefreshSpinner() {
        // Moves the pull-to-refresh header back to offset 0.
        view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.moveSpinner(0)
        isReceiverRegistered = true
    }

}
