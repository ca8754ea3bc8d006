package com.cytavel.hitch.business.main.driver.auth

import android.os.Handler
import android.view.View
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverUserGuideAddressAdapter
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImpl
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDetailView
import com.cytavel.hitch.business.main.driver.view.HitchDriverCommonRouteView
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.HitchRouteList
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult
import com.cytavel.hitch.business.widget.award.HitchMultiTaskView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.slideInFromRightAfterLayout
import com.cytavel.hitch.utils.slideOutLeftWithCallback
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.jingyao.freight.R

class HitchDriverAuthSuccessFragment : HitchMainCommonChildFragment(), HitchDriverSuccessPresenter.View {

  private var canShowSnack: Boolean = false
  private var isGuideChecked: Boolean = false
  private var isListLoaded: Boolean = false
  private var isHeaderExpanded: Boolean = false
  private var isFilterChanged: Boolean = false
  private var isRouteShown: Boolean = false
  private var isNoticeShown: Boolean = false
  private var isTopBarShown: Boolean = false
  private var isAuthPassed: Boolean = false
  private var switchHeaderView: HitchNewSwitchHeaderView? = null
  private var switchSearchView: HitchNewSwitchSearchView? = null
  private var hasPendingRefresh: Boolean = false
  private var routeAddress: HitchRouteAddress? = null
  private var driverAudit: DriverAudit? = null
  private var auditStatus: Int? = null
  private var isAuditingOrFailed: Boolean = false
  private var pageIndex: Int = 0
  private val presenter: Lazy<HitchDriverSuccessPresenterImpl>
  private val orderAdapter: Lazy<HitchMatchDriverOrderAdapter>
  private val adapter: Lazy<HitchDriverUserGuideAddressAdapter>
  private var acrossMode: Boolean = false
  private var defaultFilterIndex: Int = 0
  private val driverHomeFilterGray: Lazy<Any>
  private var acrossDestination: String? = null
  private var auditChanged: Boolean = false
  private var cityName: String? = null
  private var handler: Handler? = null
  private var allCitySelected: Boolean = false

    /**
     * aq true raises the quick-filter bar (0.40 shadow alpha, 6dp elevation) and sets the search
     * arrow to 1; false flattens the shadow to 0 and sets the arrow back to 0. Page type 6 leaves
     * the arrow unchanged either way.
     */
    private fun updateQuickFilterState(aq: Boolean) {
        // Stored before any view work so later callers see the new state even if the view lookups
        // below throw.
        canShowSnack = aq
        if (aq) {
            getPresenter().trackExposeFuzzySearch(acrossMode)
            val animRefresh = requireView().findViewById<View>(R.id.newUserGuide)
            // The snack refresh and order exposure are skipped while the new-user guide is on
            // screen.
            if (!animRefresh.isVisible()) {
                updateSnackAndRefresh()
                trackExposedOrders()
            }
            requireView().findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).run { setShadowAlpha(0.40f); setShadowElevation(dpToPxInt(6)) }
            if (isUseSearchView() && getPageType() != 6) switchSearchView?.setArrowState(1)
        } else {
            // Closing the filter shows the snack container but hides its refresh button and the
            // publish guide.
            val snackView = requireView().findViewById<View>(R.id.flSnackViewNew)
            snackView.show()
            val btnRefresh = requireView().findViewById<View>(R.id.btnRefresh)
            btnRefresh.hide()
            val publishGuide = requireView().findViewById<View>(R.id.llPublishGuide)
            publishGuide.hide()
            requireView().findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).run { setShadowAlpha(0.00f); setShadowElevation(0) }
            if (isUseSearchView() && getPageType() != 6) switchSearchView?.setArrowState(0)
        }
    }

  /**
   * Each getter forces its Lazy, so the first call creates the instance and later calls reuse it.
   */
  private fun getPresenter(): HitchDriverSuccessPresenterImpl = presenter.value

  private fun getOrderAdapter(): HitchMatchDriverOrderAdapter = orderAdapter.value

  private fun getGuideAdapter(): HitchDriverUserGuideAddressAdapter = adapter.value

  override fun showSavedAddresses(position: Int, cityData: HitchDriverMainAddress, data: ArrayList<HitchDriverMainAddress>) {
      setScrollInterceptable(true)
      val halfSlideIn = requireView().findViewById<View>(R.id.acrossPaxZoneView)
      // The zone view slides in from the right while the destination view slides out left. Both
      // views are found by id, so each must exist in the current layout.
      halfSlideIn.slideInFromRightAfterLayout()
      val slideOutLeft = requireView().findViewById<View>(R.id.acrossPaxDestinationView)
      slideOutLeft.slideOutLeftWithCallback()
      requireView().findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView).refreshData(position, cityData, data)
  }

  override fun showRouteAddress(position: Int, routeAddress: HitchRouteAddress?) {
      when (position) {
          // Positions 0 and 1 clear the stored address and 2 keeps the argument. Any other
          // position leaves the field as it was, yet the publish view always receives the
          // argument.
          0, 1 -> this.routeAddress = null
          2 -> this.routeAddress = routeAddress
      }
      val publishView = view?.findViewById<HitchDriverPublishView>(R.id.publishView)
      publishView?.setStartAddressState(position, routeAddress)
  }

  override fun showMatchProgress(currentProgress: Int, isExpand: Boolean) {
      val multiTaskView = view?.findViewById<HitchMultiTaskView>(R.id.multiTaskView)
      multiTaskView?.setAwardStatus(currentProgress, isExpand)
  }

  /**
   * driverAudit is always replaced, even with null. The status fields change only when
   * hitchAuditInfo is present, so a null audit keeps the last status.
   */
  fun setDriverAudit(audit: DriverAudit?) {
      driverAudit = audit
      audit?.hitchAuditInfo?.let {
          // auditChanged turns true on the first status seen or on any later change. It is never
          // cleared here, so it stays true until reset elsewhere.
          if (auditStatus != null) {
              if (auditStatus != it.auditStatus) {
                  auditChanged = true
                  auditStatus = it.auditStatus
              }
          } else {
              auditChanged = true
              auditStatus = it.auditStatus
          }
          isAuditingOrFailed = it.isAuditingOrFailed()
      }
      // The banner chain restarts on every call, including calls with a null audit.
      getAdvertBannerTaskChain().start()
  }

  fun setRouteAddress(routeAddress: HitchRouteAddress?) {
    this.routeAddress = routeAddress
  }

    override fun onCommonAddressShow(list: HitchRouteList) {
        val isCheckCity = getPresenter().hasCheckedCity()
        // With a checked city the list goes into the separate card and the publish view's own list
        // is hidden. Otherwise the card is hidden and the publish view shows the list.
        if (isCheckCity) {
            requireView().findViewById<View>(R.id.sllCommonRouteViewNew).show()
            // The route callbacks are attached only while a context is available. The list below
            // is set either way.
            context?.also { ctx ->
                requireView().findViewById<HitchDriverCommonRouteView>(R.id.commonRouteViewNew).setCallback({ route ->
                    showRouteNotice(this, route)
                }, commonAddressDismissCallback(ctx))
            }
            requireView().findViewById<HitchDriverCommonRouteView>(R.id.commonRouteViewNew).setCommonAddressList(list)
            view?.findViewById<HitchDriverPublishView>(R.id.publishView)?.hideCommonAddressView()
        } else {
            requireView().findViewById<View>(R.id.sllCommonRouteViewNew).hide()
            view?.findViewById<HitchDriverPublishView>(R.id.publishView)?.setCommonAddressList(list) {
                showRouteNotice(this, it)
            }
        }
    }

    override fun showMultiTask(multiTaskResult: MultiTaskResult?) {
        // The task card is hidden when there is no result or its task list is empty
        multiTaskResult?.let {
            // A non-null result always shows the card, even when its task list is empty.
            view?.findViewById<ShadowLinearLayout>(R.id.slMultiTaskView)?.show()
            view?.findViewById<HitchMultiTaskView>(R.id.multiTaskView)?.setData(it, { task ->
                getPresenter().loadMultiTasks(mutableListOf(task))
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_MARKET_TASK_CLICKRECEIVE,
                    "sceneNameEn" to "hitch_driv",
                    "subsceneNameEn" to "hitch_driv_homepage",
                    "taskGroupCode" to task.taskGroupCode,
                    "taskcode" to task.taskCode,
                    "taskname" to task.taskName,
                    "userTag" to task.userTags.toString()
                )
            }, { task, index ->
                getPresenter().receiveStageAward(task.taskGuid, task.stageOffers[index].stageNo, index)
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_MARKET_TASK_GETREWARDS,
                    "sceneNameEn" to "hitch_driv",
                    "subsceneNameEn" to "hitch_driv_homepage",
                    "taskGroupCode" to task.taskGroupCode,
                    "taskcode" to task.taskCode,
                    "taskname" to task.taskName,
                    "userTag" to task.userTags.toString(),
                    "currentProgress" to task.currentProgress.toString()
                )
            }, { task ->
                context?.also { ctx -> HitchWebStarter.start(ctx, task.titleBarUrl) }
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_MARKET_TASK_CHECKRULES,
                    "sceneNameEn" to "hitch_driv",
                    "subsceneNameEn" to "hitch_driv_homepage",
                    "taskGroupCode" to task.taskGroupCode,
                    "taskcode" to task.taskCode,
                    "taskname" to task.taskName,
                    "userTag" to task.userTags.toString()
                )
            })
            // Exposure is reported once per call and only for the first task. An empty list sends
            // no exposure event.
            it.taskList.takeIf { tasks -> tasks.isNotEmpty() }?.let { head ->
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_MARKET_TASK,
                    "sceneNameEn" to "hitch_driv",
                    "subsceneNameEn" to "hitch_driv_homepage",
                    "taskGroupCode" to head[0].taskGroupCode,
                    "taskcode" to head[0].taskCode,
                    "taskname" to head[0].taskName,
                    "userTag" to head[0].userTags.toString(),
                    "taskSendType" to head[0].taskSendType.toString(),
                    "pageEntry" to if (getPageType() == 6) "hitch_new_driver_tab" else "driv_homepage"
                )
            }
        } ?: run {
            view?.findViewById<ShadowLinearLayout>(R.id.slMultiTaskView)?.hide()
        }
    }

  override fun showTip(content: String) {
    requireView().findViewById<HitchDriverCommonRouteView>(R.id.commonRouteViewNew).setTvTipText(content)
  }

    companion object {
        const val SCROLL_RATIO = 2.1f
        const val SCALE_MID = 3.6f
        const val BKG_SCALE_FACTOR = 0.8f
        const val SCALE_LARGE = 2.8f
        const val animDuration = 300L

        /**
         * Both colour constants are six hex digits with no leading '#'.
         */
        const val whiteColor = "ffffff"
        const val blueColorHex = "0b82f1"
    }
}
