package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Bitmap
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossCityView
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.driver.view.HitchDriverNearPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.SideIndexBar
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.widget.award.HitchMultiTaskView
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

/**
 * requireView() calls here throw if the fragment has no view, while view?. calls are skipped.
 */
class HitchDriverAuthSuccessFragment : HitchMainCommonChildFragment(),
    HitchDriverSuccessPresenter.View {

    private var acrossDestinationSelected = false
    private var hasQuickFilter = false
    private var needScrollReset = false
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    private var pageIndex = 0
    private var acrossMode = false

    // page index the order list was last shown for
    private var lastPageIndex = 0
    private var acrossDestination: String? = null
    private var allCitySelected = false

    override fun showDialog(topImageSmall: String?, topImageBkgImage: String?) {
        // Runs before any load starts, so the header is set even when both URLs are null or empty.
        // The catch repeats it if starting a load throws.
        setTopImages()
        try {
            if (!topImageSmall.isNullOrEmpty()) {
                Glide.with(context).load(topImageSmall)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            glideAnimation: GlideAnimation<in Bitmap>?
                        ) {
                            // The view is looked up when the bitmap arrives. If the fragment's
                            // view is gone by then, view is null and the bitmap is dropped.
                            view?.findViewById<ImageView>(R.id.driverTopImage_scroll_content)
                                ?.setImageBitmap(resource)
                        }

                    })
            }
            if (!topImageBkgImage.isNullOrEmpty()) {
                Glide.with(context).load(topImageBkgImage)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            glideAnimation: GlideAnimation<in Bitmap>?
                        ) {
                            view?.findViewById<ImageView>(R.id.driverTopImage_scroll_bkg)
                                ?.setImageBitmap(resource)
                        }

                    })
            }

        } catch (e: Exception) {
            setTopImages()
        }

    }

    override fun showConfirmDialog(taskStatus: String, startDate: String, expireDate: String) {
        view?.findViewById<HitchMultiTaskView>(R.id.multiTaskView)?.setTaskStatus(taskStatus)
        view?.findViewById<HitchMultiTaskView>(R.id.multiTaskView)
            ?.setTaskDate(startDate, expireDate)
    }

    override fun showAcrossCityHistory(name: String, resetHomeCity: Boolean) {
        this.acrossMode = false
        requireView().findViewById<TextView>(R.id.tvDestination).text = name
        view?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
        view?.findViewById<TextView>(R.id.tvArea)?.show()
        // Resetting to the home city counts as no destination chosen. Any other history entry
        // counts as chosen.
        acrossDestinationSelected = !resetHomeCity
        acrossDestination = name
        // Only the all-city title sets this here, while showErrorMessage also accepts the
        // discover-all title.
        allCitySelected = name ==
                getString(R.string.hitch_order_filter_all_city_title)

        updateBottomView(true)
        switchHeaderView?.setDefaultSelected(1)
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(1)
        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
        // Sort tab 0 gets the dark text and the down arrow. Other tabs keep their current styling.
        if (view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)
                ?.getCurrentTab() == 0
        ) {
            context?.let { ctx ->
                view?.findViewById<TextView>(R.id.tvSort)
                    ?.setTextColor(getColorCompat(ctx, R.color.hitch_color_242729))
                view?.findViewById<TextView>(R.id.tvSort)
                    ?.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(
                            ctx,
                            R.drawable.hitch_icon_small_arrow_down
                        ),
                        null
                    )
            }
        }
    }

    override fun showQuickFilters(quickFilterList: ArrayList<QuickFilterInfo>) {
        // Fewer than four filters hides the whole row. With more than four, only the first four
        // are shown and the rest are ignored.
        if (quickFilterList.isEmpty() || quickFilterList.size < 4) {
            requireView().findViewById<View>(R.id.divider).hide()
            requireView().findViewById<View>(R.id.llQuickFilter).hide()
            return
        }
        hasQuickFilter = true
        resetFilterStyle()
        requireView().findViewById<CheckBox>(R.id.cbQuickOne).text = quickFilterList[0].name
        requireView().findViewById<CheckBox>(R.id.cbQuickTwo).text = quickFilterList[1].name
        requireView().findViewById<CheckBox>(R.id.cbQuickThree).text = quickFilterList[2].name
        requireView().findViewById<CheckBox>(R.id.cbQuickFour).text = quickFilterList[3].name
        val fragment = this

        requireView().findViewById<CheckBox>(R.id.cbQuickOne)
            .setOnCheckedChangeListener { btn, checked ->
                onQuickFilterChecked(fragment, quickFilterList, btn, checked)
            }
        requireView().findViewById<CheckBox>(R.id.cbQuickTwo)
            .setOnCheckedChangeListener { btn, checked ->
                onQuickFilterChecked2(fragment, quickFilterList, btn, checked)
            }

        requireView().findViewById<CheckBox>(R.id.cbQuickThree)
            .setOnCheckedChangeListener { btn, checked ->
                onQuickFilterChecked3(fragment, quickFilterList, btn, checked)
            }
        // The fourth box uses the near-filter handler, unlike the other three.
        requireView().findViewById<CheckBox>(R.id.cbQuickFour)
            .setOnCheckedChangeListener { btn, checked ->
                onNearFilterChecked(fragment, quickFilterList, btn, checked)
            }
    }

    override fun showCityList(
        data: ArrayList<HitchCityEntity>,
        indexList: ArrayList<String>
    ) {
        setScrollInterceptable(true)

        requireView().findViewById<HitchDriverAcrossCityView>(R.id.acrossCityView).show()
        requireView().findViewById<HitchDriverAcrossCityView>(R.id.acrossCityView).updateCityInfo(data)
        requireView().findViewById<SideIndexBar>(R.id.indexBar).updateIndexBar(indexList)
    }

    override fun showDriverOrderList(
        dataList: ArrayList<HitchMatchDriverEntity>,
        loadmore: Boolean,
        destinationSize: Int
    ) {
        // For load-more, only entities not already in the adapter are appended, matched by equals.
        // Example: the adapter holds B and the next page returns A, B, C, so only A and C are
        // added.
        if (loadmore) {
            val datas = ArrayList<HitchMatchDriverEntity>()
            dataList.forEach { entity ->
                if (!getOrderAdapter().data.contains(entity)) {
                    datas.add(entity)
                }
            }
            getOrderAdapter().addData(datas)
            getOrderAdapter().loadMoreComplete()
        } else {
            requireView().findViewById<View>(R.id.newUserGuide).hide()
            requireView().findViewById<View>(R.id.llEmptyView).hide()
            requireView().findViewById<View>(R.id.filterRefreshLayout).show()
            // Made visible only if hidden, so an already visible sort label is left as is.
            requireView().findViewById<View>(R.id.tvSort)
                .apply {
                    if (!isVisible()) {
                        requireView().findViewById<View>(R.id.tvSort).show()
                    }
                }
            getOrderAdapter().setNewData(dataList)
            //筛选后数据返回，滑动列表到顶部
            if (lastPageIndex != pageIndex) {
                // A changed page index means a new filter result, so the list goes back to the
                // top. With an unchanged index it does so only once, when needScrollReset was set.
                view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                    ?.scrollToPosition(0)
                view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
                    ?.resetAttachScrollViewY()
            } else if (needScrollReset) {
                // Cleared here, so a pending reset applies to exactly one refresh. Load-more
                // results never consume it.
                needScrollReset = false
                view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                    ?.scrollToPosition(0)
                view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
                    ?.resetAttachScrollViewY()
            }
            //筛选结束更新默认筛选标准
            lastPageIndex = pageIndex
            updateEmptyHeader(destinationSize)

        }
        // Runs on both refresh and load-more, and the presenter gets the whole accumulated adapter
        // list, not just this page.
        trackExposedOrders()
        getPresenter().onDriversLoaded(getOrderAdapter().data)
    }

    override fun showMarketAnnounce(traffic: List<MainMarketAnnounceItem>?) {
        // A missing key reads as -1, so the announcement shows unless the stored auth status is
        // exactly 0.
        if (HitchSPConfig.createSpHandle(context).getInt(
                HitchSPConfig.driverAuthStatusKey,
                -1
            ) != 0
        ) {
            showAnnounceNotice(2, traffic)
        }
    }

    override fun showNoticeBanner(isEmpty: Boolean, text: String) {
        // An empty result puts the page in across mode and selects header tab 0. A non-empty one
        // leaves across mode and selects tab 1.
        acrossMode = isEmpty
        showSortDestination(text)
        switchHeaderView?.setDefaultSelected(
            if (isEmpty) 0 else 1
        )
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)
            ?.setDefaultSelected(
                if (isEmpty) 0 else 1
            )
        view?.findViewById<RelativeLayout>(R.id.rlArea)?.hide()
        view?.findViewById<TextView>(R.id.tvArea)?.hide()
        // The min-distance row shows only for old users on an empty result while the new-user
        // guide is hidden. Every other case hides it.
        if (
            isOldUser() && isEmpty && !requireView().findViewById<View>(R.id.newUserGuide)
                .isVisible()
        ) {
            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
            view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
        } else {
            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
            view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            if (!isEmpty && view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)
                    ?.getCurrentTab() == 0
            ) {
                context?.let { ctx ->
                    view?.findViewById<TextView>(R.id.tvSort)
                        ?.setTextColor(getColorCompat(ctx, R.color.hitch_color_242729))
                    view?.findViewById<TextView>(R.id.tvSort)
                        ?.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(
                                ctx,
                                R.drawable.hitch_icon_small_arrow_down
                            ),
                            null
                        )
                }
            }
        }
    }

    override fun showErrorMessage(name: String) {
        requireView().findViewById<TextView>(R.id.tvDestination).text = name
        acrossDestination = name
        allCitySelected = (name ==
                getString(R.string.hitch_order_filter_all_city_title) ||
                name == getString(R.string.hitch_match_discover_all))

        // Unlike the history path, this always marks a destination as chosen.
        acrossDestinationSelected = true
        updateBottomView(true)

    }

    override fun showHomeAddresses(data: ArrayList<HitchDriverMainAddress>) {
        setScrollInterceptable(true)
        requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView).show()
        requireView().findViewById<View>(R.id.bottomView).show()
        requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView)
            .setZoneData(data)
    }

    companion object {
        const val SCROLL_RATIO = 2.1f
    }

}
