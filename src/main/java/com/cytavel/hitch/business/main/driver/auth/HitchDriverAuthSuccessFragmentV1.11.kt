package com.cytavel.hitch.business.main.driver.auth

import android.view.View
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverUserGuideAddressAdapter
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDetailView
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.publish.view.HitchDriverPublishDateTimeDialog2
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getCompatColor
import com.cytavel.hitch.utils.slideInFromRightAfterLayout
import com.cytavel.hitch.utils.slideOutLeftWithCallback
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.taskcenter.TaskParams
import com.jingyao.freight.R
import java.util.ArrayList
import kotlinx.coroutines.launch
import org.joda.time.DateTime

// Handles the driver home's sort state, new-user guide, quick filter and list actions,
// and the view callbacks that show addresses, match info and the start time picker.
// Members used here and declared elsewhere in this class:
//   fun updateSnackView()
//   fun hideTransientViews()
//   fun setScrollInterruptible(scroll: Boolean)
//   fun buildTrackParams(): HashMap<String, String>
//   fun isUseSearchView(): Boolean
//   fun getCurrentTab(): Int
class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private var backView: View? = null
    private var noticeView: View? = null
    private var inCityRoute = true
    private var crossFilterVisible = false
    private var acrossFilterSelected = false
    private var areaFilterSelected = false
    private var hasOrderInProgress = false
    private var filterVisible = false
    private var currentPageIndex = 0
    private var lastPageIndex = 0
    private var isAllCitySelected = false
    private var isListVisible = false
    private var citySwitchedRecently = false
    private var isAutoRefreshing = false
    private var driverAudit: DriverAudit? = null
    private var bottomView: View? = null
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    private var pendingAuditStatus: Int? = null
    private var creditTipShown: Boolean = false
    private var cityDestinationText: String? = null
    private var auditStatus: Int? = null
    private var endAddressCode: String? = null
    private var isAnimating: Boolean = false
    private var lastPageVisit: Boolean = false
    private val presenter: HitchDriverSuccessPresenterImplV1 by lazy {
        HitchDriverSuccessPresenterImplV1(this, this)
    }
    private val orderInProgressViewModel: HitchDriverAuthSuccessOrderInProgressVM by lazy {
        HitchDriverAuthSuccessOrderInProgressVM(presenter)
    }
    private var cityName: String? = null
    private var isAnimating2: Boolean = false
    private var isPageActive: Boolean = false
    private val taskParams: TaskParams by lazy {
        TaskParams()
    }

    private val matchOrderAdapter: HitchMatchDriverOrderAdapter by lazy {
        HitchMatchDriverOrderAdapter(this, presenter, presenter)
    }
    private val advertBannerTaskChain by lazy {
        DriverAuditTaskChain(
            this,
            taskParams
        )
    }
    private var switchSearchView: HitchNewSwitchSearchView? = null

    private var areaFilterActive: Boolean = false
    private val userGuideAddressAdapter: HitchDriverUserGuideAddressAdapter by lazy {
        HitchDriverUserGuideAddressAdapter(this, presenter)
    }
    private var topAnimView: HitchNewHomeTopAnimView? = null

    private fun updateSortViewState(active: Boolean) {
        if (active) {
            setScrollInterruptible(false)
            val bottomView: View = view!!.findViewById(R.id.bottomView)
            bottomView.hide()
            updateSnackView()
        } else {
            setScrollInterruptible(true)
            val bottomView: View = view!!.findViewById(R.id.bottomView)
            bottomView.show()
            this.hideTransientViews()
        }

        val linkedContext = this.context ?: return
        if (this.inCityRoute && this.areaFilterSelected || !this.inCityRoute && this.hasOrderInProgress) {
            val highlightedColor = getCompatColor(linkedContext, R.color.hitch_color_0b82f1)
            val tvSort: TextView = view!!.findViewById(R.id.tvSort)
            tvSort.setTextColor(highlightedColor)
            view!!.findViewById<TextView>(R.id.tvSort).setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(
                    linkedContext, if (active) R.drawable.hitch_icon_small_arrow_selected_down else R.drawable.hitch_icon_small_arrow_selected_up
                ), null
            )
        } else {
            val defaultColor = getCompatColor(linkedContext, R.color.hitch_color_242729)
            val tvSort: TextView = view!!.findViewById(R.id.tvSort)
            tvSort.setTextColor(defaultColor)
            view!!.findViewById<TextView>(R.id.tvSort).setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(
                    linkedContext, if (active) R.drawable.hitch_icon_small_arrow_down else R.drawable.hitch_icon_small_arrow_up
                ), null
            )
        }
    }

    private fun onPublishJourneyClick(view: View) {
        val linkedContext = this.context ?: return
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_HOME_PAGE_PUBLISH_JOURNEY, this.buildTrackParams())
        HitchPublishDriverActivity.start(
            linkedContext, if (this.inCityRoute) "" else ""
        )
    }

    private fun setNewUserGuideShown(shown: Boolean) {
        this.areaFilterActive = shown
        if (shown) {
            this.presenter.trackFuzzySearchExpose(this.inCityRoute)
            val newUserGuide: View = view!!.findViewById(R.id.newUserGuide)
            if (!newUserGuide.isVisible()) {
                this.updateSnackView()
            }
            view!!.findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowAlpha(0.4f)
            val dp6 = dpToPxInt(6)
            view!!.findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowElevation(dp6)
            if (this.isUseSearchView() && this.getCurrentTab() != 6) {
                this.switchSearchView?.setArrowState(1)
            }
        } else {
            val flSnackViewNew: View = view!!.findViewById(R.id.flSnackViewNew)
            flSnackViewNew.show()
            val btnRefresh: View = view!!.findViewById(R.id.btnRefresh)
            btnRefresh.hide()
            val llPublishGuide: View = view!!.findViewById(R.id.llPublishGuide)
            llPublishGuide.hide()
            view!!.findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowAlpha(0.0f)
            view!!.findViewById<ShadowLinearLayout>(R.id.sllQuickFilter).setShadowElevation(0)
            if (this.isUseSearchView() && this.getCurrentTab() != 6) {
                this.switchSearchView?.setArrowState(0)
            }
        }
    }

    private fun onResetFilterClick(view: View) {

        val linkedContext = this.context
        if (!inCityRoute) {
            this.view?.findViewById<RelativeLayout?>(R.id.rlMinDistance)?.let {
                it.hide()
            }
            this.view?.findViewById<TextView?>(R.id.tvMinDistance)?.let {
                it.hide()
            }
        } else {
            if (linkedContext == null) return
            this.view?.findViewById<TextView?>(R.id.tvMinDistance)?.setTextColor(getCompatColor(linkedContext, R.color.hitch_color_0b82f1))

            presenter.onRankTabClicked(3, true)
            this.view?.findViewById<TextView?>(R.id.tvSort)?.setTextColor(getCompatColor(linkedContext, R.color.hitch_color_242729))
            this.view?.findViewById<TextView?>(R.id.tvSort)?.text = getString(R.string.hitch_match_sort_default)
            val sortView: View = this.view!!.findViewById(R.id.sortView)
            val showing = sortView.isVisible()
            if (showing) {
                this.view?.findViewById<TextView?>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(linkedContext, R.drawable.hitch_icon_small_arrow_up), null)

            } else {
                this.view?.findViewById<TextView?>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(linkedContext, R.drawable.hitch_icon_small_arrow_down), null)

            }

            this.view?.findViewById<HitchDriverMainSortView?>(R.id.sortView)?.let {
                it.findViewById<RadioGroup>(R.id.rgSort)?.clearCheck()
            }
            if (this.view?.findViewById<HitchDriverMainSortView?>(R.id.sortView)?.getCurrentTab() == 0) {
                this.view?.findViewById<HitchDriverMainSortView?>(R.id.sortView)?.setCurrentTab(1)
            }
            this.view?.findViewById<HitchDriverMainSortView?>(R.id.sortView)?.reset()
            areaFilterSelected = false
            creditTipShown = true
        }
    }

    private fun onDelayedClick(targetView: View) {
        runDelayed {
            DelayedClickAction(targetView)
        }
    }

    private fun onDelayedOrderClick(targetView: View) {

        runDelayed {
            DelayedOrderAction()
        }
    }

    override fun showDriverMainAddresses(
        pageIndex: Int,
        cityData: HitchDriverMainAddress,
        addressList: ArrayList<HitchDriverMainAddress>
    ) {
        setScrollInterruptible(true)
        val acrossPaxZoneView: View = view!!.findViewById(R.id.acrossPaxZoneView)
        acrossPaxZoneView.slideInFromRightAfterLayout()

        val acrossPaxDestinationView: View = view!!.findViewById(R.id.acrossPaxDestinationView)
        acrossPaxDestinationView.slideOutLeftWithCallback()

        view!!.findViewById<HitchDriverAcrossPaxDetailView>(R.id.acrossPaxZoneView).refreshData(pageIndex, cityData, addressList)
    }

    override fun showIndexedText(index: Int, text: String) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setStartAddress(index, text)
    }

    fun setDriverAudit(driverAudit: DriverAudit?) {
        this.driverAudit = driverAudit
        val auditInfo = driverAudit?.getHitchAuditInfo()
        if (auditInfo != null) {
            val oldStatus = auditStatus
            if (oldStatus == null || oldStatus != auditInfo.getAuditStatus()) {
                isAnimating = true
                auditStatus = auditInfo.getAuditStatus()
            }
            isAnimating2 = auditInfo.isAuditingOrFailed()
        }
        advertBannerTaskChain.start()
    }

    override fun showMatchDriverInfo(matchInfo: MatchDriverInfo) {
        HitchOrderDetailDriverActivity.start(this, matchInfo, requestCode = 201)

    }

    override fun showTitleAndSubtitle(title: String?, subtitle: String?) {

    }
    override fun showStartTimeDialog(defaultTime: String?) {
        val dateTimeDialog = HitchDriverPublishDateTimeDialog2.newInstance()
        dateTimeDialog.setTitle(presenter.mainConfig?.getTitleConfig()?.getStartTimeTitle() ?: "")
        val extraInfo = if (this.presenter.destinationAddress == null || this.presenter.departureAddress == null) this.presenter.pageIndex == 0
        else this.presenter.destinationAddress?.getCityCode() == this.presenter.departureAddress?.getCityCode()

        dateTimeDialog.isInCity(extraInfo)
        if (defaultTime != null) {
            val timeLong = defaultTime.toLongOrNull()
            if (timeLong != null) {
                val dateTime = DateTime(timeLong)
                dateTimeDialog.setLastSelectedDateTime(dateTime)
            }
        }
        dateTimeDialog.setCallback { selectedDateTime, isChanged ->
            presenter.updateDateText(selectedDateTime.millis.toString())
            presenter.setCurrentCityName("1")
            // Runs in the dialog's lifecycle scope, not the fragment's
            dateTimeDialog.lifecycleScope.launch {
                dateTimeDialog.onStartTimeSelected(selectedDateTime, this@HitchDriverAuthSuccessFragmentV1)
            }
        }
        val fragmentManager = childFragmentManager
        dateTimeDialog.show(fragmentManager)
    }

}
