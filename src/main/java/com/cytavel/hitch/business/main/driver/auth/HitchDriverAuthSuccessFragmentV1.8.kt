package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(),
        HitchDriverSuccessPresenterNew.View {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var presenterLazy: Lazy<HitchDriverSuccessPresenterImplV1>

    private var lottieView: LottieAnimationView? = null

    private var topAnimView: HitchNewHomeTopAnimView? = null

    private var auditStatus: Int? = null
    private var inCityRoute: Boolean = false
    private var isAcrossCity = false
    private var needsReload: Boolean = false
    private var filterApplied: Boolean = false
    private var acrossFilterOn: Boolean = false
    private var cityFilterSelected: Boolean = false
    private var acrossFilterSelected: Boolean = false
    private var cityDestinationText: String = ""
    private var acrossDestinationText: String = ""

    private var citySortText: String = ""
    private var acrossSortText: String = ""
    private var creditTipShown: Boolean = false

    private var isAnimating = false
    private var adsLoaded = false

    private var isAllCitySelected = false


    private var currentPageIndex: Int = 0

    /**地址点击事件处理 */
    private fun onAddressItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Unit {
        // as? gives null for items of any other type. That null still reaches selectAddress, and
        // the label below falls back to the discover-all text.
        var address = adapter.data[position] as? HitchDriverMainAddress
        // 选择地址
        getPresenter().selectAddress(inCityRoute, address)
        if (inCityRoute) {
            isAcrossCity = true
            if (isMinDistanceShown()) {
                getView()?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                // requireView throws IllegalStateException when the fragment has no view, unlike
                // the getView()? calls around it.
                requireView().findViewById<View>(R.id.tvMinDistance).show()
            } else {
                getView()?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                getView()?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            }
        } else {
            if (getPresenter().hasSelectedAddress()) {
                getView()?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
                getView()?.findViewById<TextView>(R.id.tvArea)?.show()

                // This compares display text with the localized "all" string, so the result
                // depends on the current locale. The flag is left unchanged when the presenter
                // reports no selected address.
                isAllCitySelected = (address?.address == getString(R.string.hitch_all))

            }


            // showTabContent reads this to decide whether discover data is reloaded and whether
            // the bottom view is shown.
            acrossFilterOn = true
        }
        refreshAddressFilter()
        // 显示筛选的地址
        applyCityFilter(address?.address ?: getString(R.string.hitch_match_discover_all))

    }

    /**
     * Any index other than 0 or 1 only records the index and hides the Lottie view.
     */
    private fun showTabContent(index: Int) {
        currentPageIndex = index
        lottieView?.hide()

        when (index) {
            0 -> {
                //切换成市内
                inCityRoute = true
                // The min-distance bar stays hidden while the new-user guide is visible.
                if (isMinDistanceShown() && !requireView().findViewById<View>(R.id.newUserGuide).isVisible()) {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                } else {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                }

                requireView().findViewById<View>(R.id.acrossPaxDestinationView).hide()
                requireView().findViewById<View>(R.id.acrossPaxZoneView).hide()
                requireView().findViewById<View>(R.id.noOrderView).hide()
                view?.findViewById<RelativeLayout>(R.id.rlArea)?.hide()
                view?.findViewById<TextView>(R.id.tvArea)?.hide()
                requireView().findViewById<View>(R.id.acrossCityView).hide()
                requireView().findViewById<View>(R.id.acrossCityAreaView).hide()
                requireView().findViewById<TextView>(R.id.tvDestination).text = cityDestinationText
                toggleBottomView(true)
                // While the new-user guide is visible, only guide data is loaded. The sort, quick
                // filter and destination setup in the else branch is skipped.
                if (requireView().findViewById<View>(R.id.newUserGuide).isVisible()) {
                    coroutine.launch {
                        getPresenter().loadGuideData()
                    }
                } else {
                    //排序
                    requireView().findViewById<View>(R.id.sortView).hide()
                    requireView().findViewById<View>(R.id.sortAcrossView).hide()
                    // Empty sort text falls back to the default sort label.
                    requireView().findViewById<TextView>(R.id.tvSort).text = if (citySortText.isEmpty()) getString(R.string.hitch_match_sort_default) else citySortText
                    requireView().findViewById<View>(R.id.divider).hide()
                    requireView().findViewById<View>(R.id.llQuickFilterCross).hide()
                    updateSortViewState(true)
                    if (isMinDistanceShown()) {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                    } else {
                        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                    }
                    hideQuickFilter()
                    getPresenter().selectDestination(true, cityDestinationText)
                }
            }
            1 -> {//跨城
                inCityRoute = false
                if (getPresenter().hasSelectedAddress() && !requireView().findViewById<View>(R.id.newUserGuide).isVisible()) {
                    view?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
                    view?.findViewById<TextView>(R.id.tvArea)?.show()
                } else {
                    view?.findViewById<RelativeLayout>(R.id.rlArea)?.hide()
                    view?.findViewById<TextView>(R.id.tvArea)?.hide()
                }

                view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                requireView().findViewById<View>(R.id.nearPaxDestinationView).hide()
                requireView().findViewById<View>(R.id.noOrderView).hide()
                // When an area is selected and the stored text equals the "discover all" label,
                // the all-city title is shown instead. Otherwise the stored text is shown as is,
                // even when empty.
                requireView().findViewById<TextView>(R.id.tvDestination).text = if (getPresenter().hasSelectedAddress() && acrossDestinationText == getString(R.string.hitch_match_discover_all)) {
                    getString(R.string.hitch_order_filter_all_city_title)
                } else {
                    acrossDestinationText
                }
                // Only the across-city branch turns scroll interruption off. The in-city branch
                // leaves it unchanged.
                setScrollInterruptible(false)
                if (requireView().findViewById<View>(R.id.newUserGuide).isVisible()) {
                    coroutine.launch {
                        getPresenter().loadGuideData()
                    }
                } else {
                    //排序
                    requireView().findViewById<View>(R.id.sortView).hide()
                    requireView().findViewById<View>(R.id.sortAcrossView).hide()
                    requireView().findViewById<TextView>(R.id.tvSort).text = if (acrossSortText.isEmpty()) getString(R.string.hitch_match_sort_default) else acrossSortText
                    requireView().findViewById<View>(R.id.divider).hide()
                    requireView().findViewById<View>(R.id.llQuickFilter).hide()
                    hideQuickFilter()
                    // The third argument is true only when no across-city address filter is on.
                    // This matches the discover reload just below.
                    getPresenter().selectDestination(false, acrossDestinationText, !acrossFilterOn)
                    updateSortViewState(true)
                    // Discover data is fetched here only when no across-city filter is on. With a
                    // filter on, no discover request is made from this branch.
                    if (!acrossFilterOn) {
                        getPresenter().loadDiscoverData(true)
                    }
                    // Unlike the in-city tab, which always passes true, this tab shows the bottom
                    // view only while the across-city filter is on.
                    toggleBottomView(acrossFilterOn)
                }
            }
        }
    }

    /**
     * The `=` before the braces makes this return a listener lambda, not run one.
     * quickFilterAction is evaluated when the box is checked, and its result is passed to
     * scrollToTopThen.
     */
    private fun onQuickFilterChecked(fragment: HitchDriverAuthSuccessFragmentV1, quickFilterList: ArrayList<*>) = { _: CompoundButton, boolean: Boolean ->
        fragment.scrollToTopThen(quickFilterAction(boolean, fragment, quickFilterList))
    }

    private fun onConfirmClick(it: View): Unit {
        getPresenter().trackPullRefresh(inCityRoute)
        hideQuickFilter()
        adsLoaded = true
        // The in-city tab refreshes through refreshByCity. The across-city tab uses refreshRequest
        // with loading shown.
        if (inCityRoute)
            getPresenter().refreshByCity(true)
        else
            getPresenter().refreshRequest(showLoading = true)
    }

    private fun resetArea(): Unit {
        // Clears the presenter's history list and the across-city selection flag, and restores the
        // default area label before reloading.
        getPresenter().setHistoryList(null)
        acrossFilterSelected = false
        view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
        reloadData(true)
    }

    private fun buildTrackParams(): HashMap<String, String> {
        // pageEntry is "1" only for entry 6 and "2" for every other entry.
        return hashMapOf("tab" to if (inCityRoute) "市内路线" else "城际路线", "pageEntry" to if (getPageEntry() == 6) "1" else "2")
    }


    companion object {

        private fun bitmapToDrawable(fragment: HitchDriverAuthSuccessFragmentV1, carBitmap: Bitmap, matrix: Matrix): Drawable {
            // Applies the matrix to the whole source bitmap with filtering on. The fragment's
            // resources set the drawable's density.
            return BitmapDrawable(fragment.resources, Bitmap.createBitmap(carBitmap, 0, 0, carBitmap.width, carBitmap.height, matrix, true))
        }
    }


}
