package com.cytavel.hitch.business.main.driver.auth

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossCityView
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.business.main.driver.view.SideIndexBar
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.utils.getColor as getColorCompat
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private var currentPageIndex = 0
    private var lastPageIndex = 0
    private var inCityRoute = false
    private var acrossFilterOn = false
    private var areaFilterSelected = false
    private var acrossFilterSelected = false
    private var crossFilterVisible = false  // 快捷筛选已展示

    private var cityDestinationText: String? = null

    private var entranceFlag = false

    private var adsLoaded = false

    private val matchOrderAdapter by lazy { HitchMatchDriverOrderAdapter().apply { setAcrossOrder(false) }}

    private var switchHeaderView: HitchNewSwitchHeaderView? = null

    private var noticeView: View? = null

    private var creditTipShown = false

    private var topAnimView: HitchNewHomeTopAnimView? = null

    private var isAllCitySelected: Boolean = false

    /**
     * The header view is read when the presenter is first used. If that happens before
     * switchHeaderView is set, the presenter gets null.
     */
    private val presenter by lazy { HitchDriverSuccessPresenterImplV1(this, switchHeaderView) }

    override fun showCityList(data: ArrayList<HitchCityEntity>, indexList: ArrayList<String>) {
        setScrollInterruptible(true)
        view?.findViewById<View>(R.id.acrossCityView)!!.show()
        view?.findViewById<HitchDriverAcrossCityView>(R.id.acrossCityView)!!.updateCityInfo(data)
        view?.findViewById<SideIndexBar>(R.id.indexBar)!!.updateIndexBar(indexList)
    }

    override fun onServerError(isOldUser: Boolean, errorMsg: String) {
        // These view changes wait until the fragment is resumed and run then, not on the calling
        // thread's timing.
        lifecycleScope.launchWhenResumed {
            view?.findViewById<View>(R.id.newUserGuide)?.hide()
            view?.findViewById<FrameLayout>(R.id.filterRefreshLayout)?.hide()
            view?.findViewById<ImageView>(R.id.imgEmpty)?.setImageResource(R.drawable.hitch_icon_driver_main_match_load_order_failed_bg)
            view?.findViewById<TextView>(R.id.tvEmpty)?.run {
                if (errorMsg.isNotEmpty()) {
                    this.text = errorMsg
                } else {
                    this.text = getString(R.string.hitch_match_drivers_orders_failed)
                }
            }
            view?.findViewById<LinearLayout>(R.id.llEmptyView)?.show()
            // Old users get a content refresh. New users lose both the refresh button and the
            // publish guide.
            if (isOldUser) {
                refreshContent()
            } else {
                view?.findViewById<View>(R.id.btnRefresh)!!.hide()
                view?.findViewById<View>(R.id.llPublishGuide)!!.hide()
            }
        }
    }

    override fun showSelectedTab(index: Int) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setSelectTab(index)
    }

    override fun showTabBadge(index: Int, text: String) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setEndAddress(index, text)
    }

    override fun showQuickFilters(quickFilterList: java.util.ArrayList<QuickFilterInfo>) {
        // Quick filters need at least four entries; with fewer the divider and the whole row are
        // hidden, and beyond four only the first four are shown.
        if (quickFilterList.isNotEmpty() && quickFilterList.size >= 4) {
            crossFilterVisible = true
            hideQuickFilter()
            view?.findViewById<CheckBox>(R.id.cbQuickOne)!!.text = quickFilterList[0].name
            view?.findViewById<CheckBox>(R.id.cbQuickTwo)!!.text = quickFilterList[1].name
            view?.findViewById<CheckBox>(R.id.cbQuickThree)!!.text = quickFilterList[2].name
            view?.findViewById<CheckBox>(R.id.cbQuickFour)!!.text = quickFilterList[3].name
            // Each checkbox gets its own handler but all share the same list. Setting a listener
            // replaces the old one, so repeated calls do not stack handlers.
            view?.findViewById<CheckBox>(R.id.cbQuickOne)!!.setOnCheckedChangeListener { button, z ->
                onQuickFilterChecked(this@HitchDriverAuthSuccessFragmentV1, quickFilterList, button, z)
            }
            view?.findViewById<CheckBox>(R.id.cbQuickTwo)!!.setOnCheckedChangeListener { button, z ->
                onQuickFilterChecked2(this@HitchDriverAuthSuccessFragmentV1, quickFilterList, button, z)
            }
            view?.findViewById<CheckBox>(R.id.cbQuickThree)!!.setOnCheckedChangeListener { button, z ->
                onQuickFilterChanged(this@HitchDriverAuthSuccessFragmentV1, quickFilterList, button, z)
            }
            view?.findViewById<CheckBox>(R.id.cbQuickFour)!!.setOnCheckedChangeListener { button, z ->
                onQuickFilterToggled(this@HitchDriverAuthSuccessFragmentV1, quickFilterList, button, z)
            }
        } else {
            view?.findViewById<View>(R.id.divider)!!.hide()
            view?.findViewById<View>(R.id.llQuickFilter)!!.hide()
        }
    }

    override fun showDriverOrderList(dataList: ArrayList<HitchMatchDriverEntity>, receivedMore: Boolean, updatedCount: Int) {
        if (receivedMore) {
            val addData = arrayListOf<HitchMatchDriverEntity>()
            // Load-more results are matched against the rows already shown using equals, so an
            // order returned on two pages is added only once.
            dataList.forEach { order ->
                if (order !in matchOrderAdapter.data) {
                    addData.add(order)
                }
            }
            matchOrderAdapter.addData(addData)
            // This runs even when every incoming order was a duplicate, so the load-more footer
            // still finishes.
            matchOrderAdapter.loadMoreComplete()
        } else {
            view?.findViewById<View>(R.id.newUserGuide)!!.hide()
            view?.findViewById<View>(R.id.llEmptyView)!!.hide()
            view?.findViewById<View>(R.id.filterRefreshLayout)!!.show()
            if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                view?.findViewById<View>(R.id.tvSort)!!.show()
            }
            matchOrderAdapter.setNewData(dataList)
        }
        if (!receivedMore) {
            // The list jumps back to the top in three cases: the page index changed since the last
            // full load, ads loaded, or list type 2 in the grey result came back shorter than
            // expected. Otherwise the scroll position is kept.
            if (lastPageIndex != currentPageIndex) {
                view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.resetAttachScrollViewY()
            }
            else if (adsLoaded) {
                // The ads flag is cleared here, so only the first full reload after ads arrive
                // resets the scroll.
                adsLoaded = false
                view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.resetAttachScrollViewY()
            }
            else {
                if (presenter.getListType() == 2 && isPreCheckGreyResult() && dataList.size < presenter.getExpectedCount()) {
                    view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                    view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.resetAttachScrollViewY()
                }
            }
            // Recorded only on full loads, so load-more pages never count as a page change.
            lastPageIndex = currentPageIndex
            refreshMatchList(updatedCount)
        }
        // Runs after both paths, so banners see the merged list when more results were added.
        presenter.getMatchBanners(matchOrderAdapter.data)
    }

    override fun showMarketAnnounces(list: List<MainMarketAnnounceItem>) {
        context?.let {
            // A missing key reads as -1, so announcements are shown unless the stored auth status
            // is exactly 0.
            if (HitchSPConfig.createSpHandle(it).getInt(HitchSPConfig.driverAuthStatusKey(), -1) != 0) {
                showMarketAnnouncement(2, list)
            }
        }
    }

    override fun showAcrossCityHistory(name: String, hideAllCity: Boolean) {
        inCityRoute = false
        view?.findViewById<TextView>(R.id.tvDestination)!!.text = name
        view?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
        view?.findViewById<TextView>(R.id.tvArea)?.show()
        // The all-city filter stays on unless the caller asks to hide it.
        acrossFilterOn = !hideAllCity
        cityDestinationText = name
        // All-city is detected by comparing the name with the localized title, so the check
        // depends on the current string resource.
        isAllCitySelected = name == getString(R.string.hitch_order_filter_all_city_title)
        toggleBottomView(true)
        switchHeaderView?.setDefaultSelected(1)
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(1)
        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
        // The sort label is reset to the default colour and down arrow only while the cross-city
        // sort is on its first tab.
        if (view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)?.currentTab == 0) {
            context?.let {
                view?.findViewById<TextView>(R.id.tvSort)?.setTextColor(it.getColorCompat(R.color.hitch_color_242729))
                view?.findViewById<TextView>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(it, R.drawable.hitch_icon_small_arrow_down),
                        null)
            }
        }
    }

    override fun showDestinationEmptyView(emptyText: String) {
        setScrollInterruptible(false)
        view?.findViewById<View>(R.id.noOrderView)!!.show()
        // An empty text falls back to the default no-destination message.
        if (emptyText.isNotEmpty()) {
            view?.findViewById<TextView>(R.id.rlDiscoverEmptyText)?.text = emptyText
        } else {
            view?.findViewById<TextView>(R.id.rlDiscoverEmptyText)?.text =
                    getString(R.string.hitch_driver_no_destination_order)
        }
        view?.findViewById<View>(R.id.bottomView)!!.show()
    }
}
