/*
 * Builds a driver "publish trip" panel: a tab container whose two tabs share one list of four
 * content views (route endpoints, recommended destinations, start time, publish button). Every tap
 * in those views, and every tab switch, is forwarded to the optional PublishCallback, so the host
 * only receives events once it sets callback. Host code pushes display data back in through the
 * setters. setRecommendDestinations also posts a deferred width check that shows or hides a
 * divider after layout, and onDetachedFromWindow cancels the most recently stored check.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitch.utils.setGradientBackground
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.vehicle.ui.widget.CommonItemClickListener
import com.cytavel.vehicle.ui.widget.HMUICommonAddressDataModel
import com.cytavel.vehicle.ui.widget.HMUICommonAddressListView
import com.cytavel.vehicle.ui.widget.HMUIDepartureAndDestinationView
import com.cytavel.vehicle.ui.widget.HMUITrafficFlexContainerView
import com.jingyao.freight.R

class HitchDriverPublishViewNew @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Written by initViews and setSelectTab with the last state handed to the container. It is not
     * read anywhere in this class.
     */
    private var state: HMUITrafficFlexContainerView.HMUITrafficFlexContainerViewState? = null

    private val departureAndDestinationView by lazy {
        HMUIDepartureAndDestinationView(context)
    }

    /**
     * Public, unlike the other content views, so callers can reach the recommendation layout
     * directly. Like the others, it is inflated only on first access.
     */
    val recommendDestinationsView by lazy {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_publish_view_recommend_destinations, null)
    }

    private val startTimeView by lazy {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_publish_view_start_time, null)
    }

    private val publishView by lazy {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_publish_view_publish, null)
    }

    /**
     * Both tab titles map to the same list instance, so switching tabs shows the same four View
     * objects rather than separate copies.
     */
    private val components by lazy {
        val views = listOf(departureAndDestinationView, recommendDestinationsView, startTimeView, publishView)
        listOf("市内" to views,
                "城际" to views)
    }

    /**
     * Passes only the index through to the callback. The tab title and view list it receives are
     * ignored.
     */
    private val tabSelectedListener = object : HMUITrafficFlexContainerView.OnTabSelectedListener {
        override fun onTabSelected(view: HMUITrafficFlexContainerView, selectedIndex: Int, component: Pair<String, List<View>>) {
            callback?.clickTab(selectedIndex)
        }
    }

    private var runnable: Runnable? = null

    /**
     * Nullable, and every event uses a safe call, so taps made before a host assigns it are
     * silently dropped.
     */
    var callback: PublishCallback? = null

    /**
     * The layout must be inflated before initViews, because initViews looks up R.id.containerView.
     * Without it, the safe call would skip the whole container setup with no error.
     */
    init {
        inflate(context, R.layout.hitch_driver_publish_view_new, this)
        initViews()
    }

    private fun initViews() {
        // Starts on tab 0. The same state object is refreshed into the container and then kept in
        // the state field.
        HMUITrafficFlexContainerView.HMUITrafficFlexContainerViewState(0, components, tabSelectedListener).apply viewState@{
            findViewById<HMUITrafficFlexContainerView>(R.id.containerView)?.apply {
                refresh(this@viewState)
                normalFont(Typeface.DEFAULT)
                selectedFont(Typeface.DEFAULT_BOLD)
                normalFontSize(14f)
                selectedFontSize(14f)
                tabCustomTextColors(ColorStateList.valueOf(Color.parseColor("#242629")))
                // The qualified context refers to this panel's context rather than to the
                // container's, since the call sits inside the container's apply block.
                this@HitchDriverPublishViewNew.context.getDrawable(R.drawable.hitch_shape_radius_12_solid_ffffff)?.let {
                    bottomLayoutBackground(it)
                }
                bottomLayoutTopMargin(dpToPxInt(42))
                topTabLayoutExceedW(dpToPxInt(28))
                topTabLayoutHeight(dpToPxInt(54))
                tabTextPaddingBottomAndTop(top = dpToPxInt(12))
                selectedTabBgColor(Color.parseColor("#ffffff"))
                setSelectedTabIndicator(R.drawable.hitch_driver_tab_selected_bg)
            }
            this@HitchDriverPublishViewNew.state = this
        }
        // Maps the two endpoint taps of the combined departure/destination view onto the start-
        // and end-address callbacks.
        departureAndDestinationView.let {
            it.setBgDrawable(R.drawable.hitch_shape_ffffff_radius_top_12)
            it.setDepartureImage(R.drawable.hitch_shape_oval_34bbb0,
                    dpToPxInt(6),
                    dpToPxInt(6),
                    dpToPxInt(12))
            it.setDestinationImage(R.raw.hitch_driver_home_end_address_lottie,
                    "images",
                    dpToPxInt(32),
                    dpToPxInt(32),
                    dpToPxInt(0))
            it.setCallback(object : HMUIDepartureAndDestinationView.DepartureAndDestinationCallback {
                override fun clickDeparture() {
                    callback?.clickStartAddress()
                }

                override fun clickDestination() {
                    callback?.clickEndAddress()
                }
            })
        }

        recommendDestinationsView.findViewById<HMUICommonAddressListView>(R.id.recommendDestinations)
                ?.setCommonAddressClickListener(object : CommonItemClickListener {
                    override fun onClickItem(dataModel: HMUICommonAddressDataModel?) {
                        // The click returns the HitchRouteAddr stored by setRecommendDestinations
                        // through setOriginalData. A null model, or original data of another type,
                        // is ignored.
                        val data = dataModel?.originalData as? HitchRouteAddr
                        if (null != data) {
                            callback?.clickRecommendDestination(data)
                        }
                    }

                })
        startTimeView.findViewById<ConstraintLayout>(R.id.clStartTime)?.setOnClickListener {
            callback?.clickStartTime()
        }
        publishView.findViewById<TextView>(R.id.tvPublishButton)?.setOnClickListener {
            callback?.clickPublishButton()
        }
    }

    /**
     * Removes the last runnable stored by setRecommendDestinations before detaching, so a pending
     * divider check does not run afterwards. If none was posted, runnable is null.
     */
    override fun onDetachedFromWindow() {
        recommendDestinationsView.findViewById<HMUICommonAddressListView>(R.id.recommendDestinations)
                ?.removeCallbacks(runnable)
        super.onDetachedFromWindow()
    }

    fun setEndAddress(state: Int, text: String) {
        // Only state 2 becomes the active display state 1. Every other value, including 0 and 1,
        // becomes 0. A new data object is built on each call, with only the destination side set.
        val isActivity = state == 2
        val data = HMUIDepartureAndDestinationView.DepartureAndDestinationData();
        data.setDestinationState(HMUIDepartureAndDestinationView.DepartureAndDestinationData.State(if (isActivity) 1 else 0, text))
        departureAndDestinationView.refresh(data)
    }

    fun setPublishButtonBg(url: String) {
        // Loads the image at url into the button background and passes a gradient drawable
        // resource along with the url.
        publishView.findViewById<ImageView>(R.id.ivPublish)?.loadImage(url, R.drawable.hitch_shape_radius_12_gradient_linear_0098fe_00d9ff)
    }

    fun setPublishButtonGradientBg(leftColor: Int?, rightColor: Int?) {
        publishView.findViewById<ImageView>(R.id.ivPublish)?.setGradientBackground(leftColor, rightColor)
    }

    /**
     * Each address becomes a list item that shows its short address and carries the original
     * object, so the click listener can return it.
     */
    fun setRecommendDestinations(destinations: List<HitchRouteAddr>) {
        val data = destinations.map {
            HMUICommonAddressDataModel().apply {
                this.text = it.getShortAddr()
                this.setOriginalData(it)
            }
        }

        recommendDestinationsView.findViewById<HMUICommonAddressListView>(R.id.recommendDestinations)
                ?.setPadding(dpToPxInt(16), if (data.isEmpty()) 0 else dpToPxInt(12), dpToPxInt(16), 0)
        recommendDestinationsView.findViewById<HMUICommonAddressListView>(R.id.recommendDestinations)
                ?.setList(data)

        // Deferred with post so that widths are measured after the new list is laid out.
        // runCatching discards any exception raised during the check.
        runnable = Runnable {
            runCatching {
                if (data.isNotEmpty()) {
                    val listView = recommendDestinationsView.findViewById<HMUICommonAddressListView>(R.id.recommendDestinations)
                                ?.getChildAt(0)
                        // The list view's first child is expected to be its RecyclerView. If it
                        // isn't, the cast yields null and the divider is left as it is.
                        as? RecyclerView
                    listView?.apply {
                        // The split line is shown only when the list fills the available width
                        recommendDestinationsView.findViewById<ImageView>(R.id.ivSplit)?.setVisible(!(width < (this@HitchDriverPublishViewNew.width - dpToPxInt(32))))
                    }
                } else {
                    recommendDestinationsView.findViewById<ImageView>(R.id.ivSplit)?.hide()
                }
            }
        }
        // Each call overwrites runnable, so onDetachedFromWindow can remove only the latest posted
        // check.
        runnable?.let { recommendDestinationsView.findViewById<HMUICommonAddressListView>(R.id.recommendDestinations)?.post(it) }
    }

    /**
     * Builds a fresh container state with the requested index and the same shared components, then
     * refreshes the container. The state built here replaces the one stored by initViews.
     */
    fun setSelectTab(tabIndex: Int) {
        HMUITrafficFlexContainerView.HMUITrafficFlexContainerViewState(tabIndex, components, tabSelectedListener).apply viewState@{
            findViewById<HMUITrafficFlexContainerView>(R.id.containerView)?.apply {
                refresh(this@viewState)
            }
            this@HitchDriverPublishViewNew.state = this
        }
    }

    /**
     * Mirrors setEndAddress for the departure side: state 2 becomes display state 1, and any other
     * value becomes 0.
     */
    fun setStartAddress(state: Int, text: String) {
        val isActivity = state == 2
        val data = HMUIDepartureAndDestinationView.DepartureAndDestinationData();
        data.setDepartureState(HMUIDepartureAndDestinationView.DepartureAndDestinationData.State(if (isActivity) 1 else 0, text))
        departureAndDestinationView.refresh(data)
    }

    fun setStartTime(text: String) {
        startTimeView.findViewById<TextView>(R.id.tvStartTime)?.text = text
    }

    /**
     * The host implements this to receive every user action from the panel: tab index changes,
     * both address taps, the start-time tap, the publish tap, and a chosen recommended address.
     */
    interface PublishCallback {
        fun clickTab(selectedIndex: Int)
        fun clickStartAddress()
        fun clickEndAddress()
        fun clickStartTime()
        fun clickPublishButton()
        fun clickRecommendDestination(address: HitchRouteAddr)
    }

}
