package com.cytavel.hitch.business.main.driver.auth

import android.os.Handler
import android.os.Vibrator
import android.view.View
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImpl
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchCreditRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.userpage.trustscore.TrustScoreManager
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchDriverAuthSuccessFragment: HitchMainCommonChildFragment(), HitchDriverSuccessPresenter.View {
    private var currentTabId = 0

    private var acrossMode = false
    private var acrossDestination: String? = null
    private var acrossSelectedCity: String? = null
    private var smoothToTop = false
    private var acrossDestinationText: String? = null
    private var acrossSortText: String? = null

    private var touchEnabled = false

    private var hasQuickFilterCross = false
    private var hasQuickFilter: Boolean = false
    private var autoRefresh: Boolean = false
    private var dataLoaded: Boolean = false

    /**
     * Built on first access; requireContext() throws if that first access happens while the
     * fragment is not attached.
     */
    private val presenter: HitchDriverSuccessPresenterImpl by lazy {
        HitchDriverSuccessPresenterImpl(requireContext(), this)
    }

    private var routeAddress: HitchRouteAddress? = null

    private var vibrator: Vibrator? = null

    private var creditChecked = false

    private var handler: Handler? = null

    private var acrossViewMediator: HitchDriverAcrossViewMediator? = null

    private val runnable = Runnable { }


    /**
     * Floating style for the filter bar: hides the divider and both quick-filter rows, then gives
     * sllFilter an 8dp radius, 0.4 shadow alpha and 6dp elevation. Every !! throws if the view is
     * gone or an id is missing, so call only while the view exists.
     */
    private fun applyFilterStyle() {
        view?.findViewById<View>(R.id.divider)!!.hide()
        if (view?.findViewById<View>(R.id.llQuickFilter)!!.isVisible()) {
            view?.findViewById<View>(R.id.llQuickFilter)!!.hide()
        }
        if (view?.findViewById<View>(R.id.llQuickFilterCross)!!.isVisible()) {
            view?.findViewById<View>(R.id.llQuickFilterCross)!!.hide()
        }
        (view?.findViewById<View>(R.id.sllFilter) as ShadowLinearLayout).setRadius(8.dpToPxInt())
        (view?.findViewById<View>(R.id.sllFilter) as ShadowLinearLayout).setShadowAlpha(0.4f)
        (view?.findViewById<View>(R.id.sllFilter) as ShadowLinearLayout).setShadowElevation(6.dpToPxInt())
    }

    /**
     * Undoes applyFilterStyle, setting radius, alpha and elevation back to 0. A quick-filter row
     * is shown only when the flag for the current mode is set; otherwise both rows stay as they
     * were left.
     */
    private fun resetFilterStyle() {
        view?.findViewById<View>(R.id.divider)!!.show()
        if (acrossMode) {
            if (hasQuickFilter) {
                view?.findViewById<View>(R.id.llQuickFilter)!!.show()
                view?.findViewById<View>(R.id.llQuickFilterCross)!!.hide()
            }
        } else {
            if (hasQuickFilterCross) {
                view?.findViewById<View>(R.id.llQuickFilterCross)!!.show()
                view?.findViewById<View>(R.id.llQuickFilter)!!.hide()
            }
        }
        (view?.findViewById<View>(R.id.sllFilter) as ShadowLinearLayout).setRadius(0)
        (view?.findViewById<View>(R.id.sllFilter) as ShadowLinearLayout).setShadowAlpha(0f)
        (view?.findViewById<View>(R.id.sllFilter) as ShadowLinearLayout).setShadowElevation(0)
    }

    private fun hideAcrossDestination() {
        view?.findViewById<View>(R.id.acrossPaxDestinationView)!!.hide()
        updateBottomView(true)
    }

    private fun initCreditDialog() {
        // Logged-out users never trigger the credit request.
        if (!isLogin()) {
            return
        }
        coroutine.launch {
            val userType = TrustScoreManager(context).getSavedUserType()
            val result =
                HitchCreditRepo.getCreditResult(context, userType, null)
            // A failed result or null data shows nothing.
            if (result.isSuccess) {
                val creditHome = result.data ?: return@launch
                showTrustScore(
                    creditHome,
                    creditHome.pop
                )
            }
        }
    }

    private fun getCachedUserId() = DBAccessor.getInstance().getUserAccessor().getUserId()

    private fun requestDriverAuthStatus() {
        coroutine.launch {
            val response = HitchDriverRepo.getDriverAuditStatus()
            if (response.isSuccess) {
                response.data?.let {
                    // A response without hitchAuditInfo leaves pendingAnnounceId and the presenter
                    // untouched.
                    val auditInfo = it.hitchAuditInfo ?: return@launch
                    // Assigned before isAuditChanged is read below.
                    pendingAnnounceId = auditInfo.auditStatus
                    if (isAuditChanged) {
                        // The route address is cleared before init(), the same order as
                        // resetPresenter().
                        presenter.setRouteAddress(null)
                        presenter.init()
                        refreshAfterAudit()
                    } else {
                        setQuickFilterChecked(true)
                    }
                }
            }
        }
    }

    private fun resetPresenter() {
        presenter.setRouteAddress(null)
        presenter.init()
    }

    companion object {
        const val SCROLL_RATIO = 2.1f

    }

}
