package com.cytavel.hitch.business.main.driver.auth

import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.utils.inflateLayout
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchDriverAuthSuccessFragment : HitchMainCommonChildFragment(), HitchDriverSuccessPresenter.View {
    private var acrossMode = false
    private var currentTab = 0
    private var acrossDestinationSelected = false
    private var acrossDestinationText: String = ""
    private var acrossSortText: String = ""
    private var acrossDestination: String = ""
    private var acrossSelectedCity: String = ""
    private var allCitySelected = false
    private var refreshRequested = false
    private var autoRefresh = false
    private var crossFilterChecked = false
    private var animationView: LottieAnimationView? = null
    // 当前的tab
    private var pageIndex = 0
    private var routeAddress: HitchRouteAddress? = null
    private var auditChanged = false
    private var acrossViewMediator: HitchDriverAcrossViewMediator? = null
    private var filterKey: String? = null
    companion object {
        const val SCROLL_RATIO = 2.1f
    }
    private fun notifyAddressChanged(address: String?, isGlobal: Boolean) {

    }
    private fun switchTab(index: Int){
        // The index is recorded before branching. Any index other than 0 or 1 only records it and
        // shows the animation.
        pageIndex=index
        animationView?.show()
        if (index == 0){
            // Tab 0 is the across mode that the click and refresh handlers branch on.
            acrossMode = true
            requireView().run {
                // The min-distance row is hidden only for old users, and only while the new-user
                // guide is not showing.
                if (isOldUser()&&!findViewById<View>(R.id.newUserGuide).isVisible()){
                    findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    findViewById<TextView>(R.id.tvMinDistance)?.hide()
            }else{
                    findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    findViewById<TextView>(R.id.tvMinDistance)?.show()

                }
                findViewById<View>(R.id.acrossPaxDestinationView).show()
                findViewById<View>(R.id.acrossPaxZoneView).show()
                findViewById<View>(R.id.noOrderView).show()
                findViewById<RelativeLayout>(R.id.rlArea)?.show()
                findViewById<TextView>(R.id.tvArea)?.show()
                findViewById<View>(R.id.acrossCityView).show()
                findViewById<View>(R.id.acrossCityAreaView).show()
                //处理目的点
                findViewById<TextView>(R.id.tvDestination).text = acrossDestinationText
                updateBottomView(true)

                // While the guide is visible, new-user discovery data loads instead, and the sort
                // and filter rows stay as they were.
                if (findViewById<View>(R.id.newUserGuide).isVisible()){
                    coroutine.launch { getPresenter().loadDiscoverDataForNewUser() }
                }else {
                    findViewById<View>(R.id.sortView).show()
                    findViewById<View>(R.id.sortAcrossView).show()
                    (findViewById<TextView>(R.id.tvSort)).text =
                        if (acrossSortText.isEmpty()) {
                            getString(R.string.hitch_match_sort_default)
                        } else {
                            acrossSortText
                        }
                    findViewById<View>(R.id.divider).show()
                    findViewById<View>(R.id.llQuickFilterCross).show()

                    updateSortArrow(true)

                    if (isOldUser()) {
                        findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                        findViewById<TextView>(R.id.tvMinDistance)?.hide()
                    } else {
                        findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                        findViewById<TextView>(R.id.tvMinDistance)?.show()
                    }

                    resetFilterStyle()

                    getPresenter().refreshDestination(true, acrossDestinationText)
                }
            }
        } else if(index==1){
            acrossMode = false
            requireView().run {

                // In the gray variant the area row is hidden, unless the new-user guide is
                // showing.
                if (getPresenter().isAcrossCityGray() && !findViewById<View>(R.id.newUserGuide).isVisible()) {
                    findViewById<RelativeLayout>(R.id.rlArea)?.hide()
                    findViewById<TextView>(R.id.tvArea)?.hide()
                } else {
                    findViewById<RelativeLayout>(R.id.rlArea)?.show()
                    findViewById<TextView>(R.id.tvArea)?.show()
                }

                findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                findViewById<TextView>(R.id.tvMinDistance)?.show()
                findViewById<View>(R.id.nearPaxDestinationView).show()

                findViewById<View>(R.id.noOrderView).show()

                (findViewById<TextView>(R.id.tvDestination)).text = if (getPresenter().isAcrossCityGray() &&
                    acrossDestination ==
                    getString(R.string.hitch_match_discover_all)
                ) {
                    // The gray variant shows the all-city title in place of the "discover all"
                    // text.
                    getString(R.string.hitch_order_filter_all_city_title)
                } else {
                    acrossDestination
                }
                setScrollInterceptable(false)

                if (findViewById<View>(R.id.newUserGuide).isVisible()){
                    coroutine.launch { getPresenter().loadDiscoverDataForNewUser() }
                }else {
                    // 展示到展示列表
                    findViewById<View>(R.id.sortView).show()
                    findViewById<View>(R.id.sortAcrossView).show()
                    (findViewById<TextView>(R.id.tvSort)).text =
                        if (acrossSelectedCity.isEmpty()) {
                            getString(R.string.hitch_match_sort_default)
                        } else {
                            acrossSelectedCity
                        }
                    findViewById<View>(R.id.divider).show()
                    findViewById<View>(R.id.llQuickFilter).show()

                    resetFilterStyle()
                    // The third argument is true only while no destination has been picked. The
                    // discovery load below runs under the same condition.
                    getPresenter().refreshDestination(false, acrossDestination, !acrossDestinationSelected)
                    updateSortArrow(true)
                    if (!acrossDestinationSelected) {
                        getPresenter().loadDiscoverData(true)
                    }
                    // The bottom view appears on the nearby tab only after a destination has been
                    // chosen.
                    updateBottomView(acrossDestinationSelected)
                }
            }

        }

    }
    private fun onQuickFilterChecked2(
        quickFilterList: ArrayList<*>,
        button: CompoundButton,
        checked: Boolean
    ) {
        // The list scrolls to the top before the quick filter is applied.
        scrollToTopThen { quickFilterAction(checked, quickFilterList) }
    }
    private fun onAddressItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ){
        // Items that are not HitchDriverMainAddress become null. The null is still passed on, and
        // the label falls back to the "discover all" text.
        val address = adapter.data[position] as? HitchDriverMainAddress
        getPresenter().selectDiscoverAddress(acrossMode, address)
        if (acrossMode) {
            // Only across-mode picks turn on auto refresh.
            autoRefresh = true
            if (isOldUser()) {
                requireView().run {
                    findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    findViewById<View>(R.id.tvMinDistance).hide()
                }
                
            } else {
                this.view?.run {
                    findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    findViewById<TextView>(R.id.tvMinDistance)?.show()
                }
            }

        } else {
            if (getPresenter().isAcrossCityGray()) {
                this.view?.run {
                    findViewById<RelativeLayout>(R.id.rlArea)?.hide()
                    findViewById<TextView>(R.id.tvArea)?.hide()
                }

                // This is updated only in the gray variant. It is true when the picked address
                // text equals the "all" label.
                allCitySelected = address?.address == getString(R.string.hitch_all)
            }
            // Once this is set, switching back to tab 1 skips the automatic discovery load.
            acrossDestinationSelected = true
        }
        resetScrollPosition()
        showSortDestination(address?.address ?: getString(R.string.hitch_match_discover_all))
    }

   private fun onConfirmClick(view: View){
        getPresenter().trackClickRefresh(acrossMode)


            resetFilterStyle()
            refreshRequested = true
            refreshJourneyCacheIfExpired()


        var presenter = getPresenter()
        // Across mode reloads recommendations and stops here. Otherwise the list is re-queried by
        // location.
        if (acrossMode) {
            presenter.loadRecommendations(true)
            return
        }
        presenter.queryByLocation(isRefresh = true)
    }

    // 更新下订单title
    private fun updateEmptyHeader(total: Int) {
        // Headers are cleared first so repeated calls never stack them. Nothing is added until the
        // city data is loaded.
        getOrderAdapter().removeAllHeaderView()
        if (getPresenter().isCityLoaded()) {
            // A negative total shows only the destination entry. Zero shows the empty layout plus
            // the title. A positive total shows the title and then the destination entry.
            if (total < 0) {
                addDestinationEntry()
            } else if (total == 0) {
                (context)?.let { notNullContext ->
                    getOrderAdapter().addHeaderView(notNullContext.inflateLayout(R.layout.hitch_driver_main_match_emtpy))
                }
                addRecommendTitle(total)
            } else {
                addRecommendTitle(total)
                addDestinationEntry()
            }
        }
    }
}
