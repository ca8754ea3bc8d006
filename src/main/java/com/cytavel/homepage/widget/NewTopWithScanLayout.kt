/*
 * Builds the home page's top bar: a city and weather block, a message entry with a count badge, a
 * scan entry, and, depending on HomeCache.isTopBarWithSearch, either a rotating search hint box or
 * a transit-code icon. The init block picks one of two layouts, binds views, sizes the container
 * and wires the click listeners; after that, callers push in weather, the local city, badge
 * counts, search words and colour themes. Two popup guides are anchored to the bar: a one-time
 * scan hint and a city-switch hint. Both are cleared on scan, on close, on detach or by
 * dismissPopWindow.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat

import com.cytavel.adapter.compose.utils.DpUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.TopEnterNoDoubleClickListener
import com.cytavel.homepage.model.WeatherEntity
import com.cytavel.homepage.openSwitchCity
import com.cytavel.homepage.search.api.model.DefaultSearchWords
import com.cytavel.homepage.search.entrance.HomeMarqueeLabelMF
import com.cytavel.homepage.utils.HasScan
import com.cytavel.homepage.utils.getStatusBarHeight
import com.cytavel.homepage.utils.logError
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService
import com.cytavel.support.kotlin.extensions.getViewString
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.jingyao.freight.R

/**
 * FrameLayout that implements TopLayoutCallBack; the host feeds it data, and the search-or-classic
 * choice made at inflation holds for the life of the view.
 */
class NewTopWithScanLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), TopLayoutCallBack {

    var weatherClickListener: View.OnClickListener? = null

    /**
     * Read once from SharedPreferences in init, together with status, to decide whether the scan
     * guide is shown.
     */
    private val count: Int
    private val status: Boolean

    /**
     * Lazy, so dp is turned into px on first use.
     */
    private val popYOff by lazy { DpUtils.dip2px(2f) }

    /**
     * 自动切换提示
     */
    private var autoSwitchCityPop: PopupWindow? = null
    /**
     * Format string that takes the previous city name through String.format in
     * showAutoSwitchCityGuide.
     */
    private val switchCityPopGuideFormat by lazy { getViewString(R.string.homepage_switch_city_format) }
    private val switchCityPopLeft by lazy { DpUtils.dip2px(CITY_POP_LEFT) }
    /**
     * Lazy, so the search-or-classic check is made once; the Y offset is -11.5dp with search and
     * -10dp without.
     */
    private val switchCityPopY by lazy {
        DpUtils.dip2px(
            if (HomeCache.isTopBarWithSearch(
                    context)) CITY_POP_TOP_Y_V2 else CITY_POP_TOP_Y)
    }

    /**
     * Stays null until setLayoutBgColor is called; while null, alpha() paints a transparent
     * background.
     */
    private var layoutBackGroundColor: Int? = null

    private var badgeIv: MsgCountDotView? = null

    private var msgLayout: View? = null
    private var scanLayout: View? = null

    private var messageIv: ImageView? = null
    private var messageTv: TextView? = null

    private var cityNameIconIv: ImageView? = null
    private var cityNameTv: TextView? = null
    private var cityLayout: View? = null
    private var cityWeatherTv: TextView? = null
    private var temperatureTv: TextView? = null
    private var headerBgIv: SafeRatioImageView? = null

    private var containerView: View? = null

    private var scanBadgeIv: MsgCountDotView? = null
    private var transitCodeIv: ImageView? = null

    /**
     * Set only in the search layout; in the classic layout it stays null and populateSearch
     * returns early.
     */
    private var searchMV: HomeMarqueeView<DefaultSearchWords>? = null
    private var searchEntryView: View? = null
    private var scanIv: ImageView? = null
    private var scanTv: TextView? = null

    private var popupWindow: PopupWindow? = null

    /**
     * X offset of the scan guide, kept so updatePopWindowLocation can re-place it at the same
     * spot.
     */
    private var popLeft = 0

    init {
        // Both flags must be read before the guide condition below, which runs later in init.
        count = SPHandle.getInstance(context).getInt(Scan_Guide_Count, 0)
        status = SPHandle.getInstance(context).getBoolean(Scan_Guide_Status, false)

        val statusBarHeight = getStatusBarHeight(context)

        layoutBackGroundColor = null
        // The layout must be inflated before findView can resolve any id, and both must finish
        // before listeners are attached.
        inflateLayout(context)
        findView()

        val barHeight = HomeCache.getBarHeight(context)

        // The container is given the bar height plus the status bar height, so the bar's content
        // sits below the status bar. For example, a 44px bar and a 24px status bar give 68px.
        containerView?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, barHeight + statusBarHeight)

        scanLayout?.setOnClickListener(object : TopEnterNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                clickScan()
            }
        })


        badgeIv?.setStrokeColor(Color.WHITE, strokeWidthDp = 1f)
        badgeIv?.setLimitCount(99)
        msgLayout?.setOnClickListener {
            HiUBT.getInstance().track(ClickButtonEvent("platform", "app_home_new", "home.notice").apply {
                // is_scan_on is 1 when HasScan.scanEnabled is false and 0 when it is true.
                putBusinessInfo("is_scan_on", if (!HasScan.scanEnabled) 1 else 0)
            })
            HelloRouter.navigate(it.context, "/user/message")
        }

        // The guide is offered only while no guide status has been stored and the count is 0.
        // showGuideView stores the status as true, so later launches skip this block.
        if (!status && count == 0) {
            try {
                // scanBadgeIv exists only in the classic layout, so in the search layout these
                // badge calls do nothing.
                scanBadgeIv?.setShowStyle(MsgCountDotView.STYLE_DOT)
                scanBadgeIv?.setMsgCount(1)
                scanBadgeIv?.setStrokeColor(Color.WHITE, strokeWidthDp = 1f)
                val r = Runnable {
                    // Posting through scanLayout defers the call to the UI message queue, so
                    // showGuideView reads the anchor's width after pending layout work.
                    scanLayout?.post {
                        showGuideView(scanLayout)
                    }
                }
                // The runnable goes to the homepage business service's queue, which decides when
                // the guide appears; if the service is null, no guide is shown.
                HelloRouter.getService(IHomepageBusinessService::class.java)?.addQueue(r)
            } catch (e: Exception) {
            }
        }

        // An empty listener makes the bar clickable, so taps on blank areas are consumed here and
        // do not reach the views below.
        setOnClickListener {

        }


        // Only the search layout has searchEntryView; a tap opens the search for whichever hint
        // the marquee is showing at that moment.
        if (HomeCache.isTopBarWithSearch(context)) {
            searchEntryView?.setOnClickListener {
                onClickMarqueeLabel(searchMV?.getCurrentItem())
            }
        }


    }

    /**
     * Text colour used by setDefaultLayoutV3; it depends on the layout variant.
     */
    private fun getTextColorWithNoMarketing(): String {
        return if (HomeCache.isTopBarWithSearch(context)) "#5A6066" else "#616568"
    }

    private fun inflateLayout(context: Context) {
        val isTopBarWithSearch = HomeCache.isTopBarWithSearch(context)
        LayoutInflater.from(context).inflate(
            if (isTopBarWithSearch) R.layout.homepage_view_topbar_search else R.layout.homepage_view_top_bar_v4,
            this)
    }


    /**
     * The shared ids are looked up in both layouts; each variant-only id is looked up only in its
     * own branch, so the other branch's fields stay null.
     */
    private fun findView() {
        scanLayout = findViewById(R.id.scanLayout)
        badgeIv = findViewById(R.id.badgeIv)
        msgLayout = findViewById(R.id.msgLayout)
        messageIv = findViewById(R.id.messageIv)
        messageTv = findViewById(R.id.messageTv)
        cityNameTv = findViewById(R.id.cityNameTv)
        cityLayout = findViewById(R.id.cityLayout)
        cityWeatherTv = findViewById(R.id.cityWeatherTv)
        temperatureTv = findViewById(R.id.temperatureTv)
        cityNameIconIv = findViewById(R.id.cityNameIconIv)
        headerBgIv = findViewById(R.id.headerBgIv)
        containerView = findViewById(R.id.containerView)

        if (HomeCache.isTopBarWithSearch(context)) {
            searchEntryView = findViewById(R.id.searchEntryView)
            searchMV = findViewById(R.id.searchMV)
            scanIv = findViewById(R.id.scanIv)
            scanTv = findViewById(R.id.scanTv)
        } else {
            scanBadgeIv = findViewById(R.id.scanBadgeIv)
            transitCodeIv = findViewById(R.id.transitCodeIv)
        }
    }

    /**
     * switchCityGrayHit is not used here; the weather is always shown.
     */
    override fun bindWeatherData(entity: WeatherEntity, switchCityGrayHit: Boolean) {
        showCityWeather(entity)
    }

    private fun showCityWeather(weather: WeatherEntity) {
        cityWeatherTv?.text = weather.weather
        // The unit sign is appended to the raw temperature string, so "26" is shown as 26℃.
        temperatureTv?.text = weather.temperature + "℃"

        cityWeatherTv?.visibility = View.VISIBLE
        temperatureTv?.visibility = View.VISIBLE
        layoutCityNameBaseWeather()
        showCityAndWeatherRoot()
    }

    override fun onWeatherError(switchCityGrayHit: Boolean) {
        cityWeatherTv?.visibility = View.GONE
        temperatureTv?.visibility = View.GONE
        layoutCityNameBaseWeatherError()
        showCityAndWeatherRoot()
    }

    /**
     * Only the classic layout moves the city name: with weather present, its top margin is 11dp
     * instead of the 21dp used when weather is hidden. Other layout param types are left
     * untouched.
     */
    private fun layoutCityNameBaseWeather() {
        if (HomeCache.isTopBarWithSearch(context)) return
        val lp = cityNameTv?.layoutParams
        if (lp !is RelativeLayout.LayoutParams) return
        lp.topMargin = DeviceUtil.dp2px(context, 11f)
        cityNameTv?.layoutParams = lp
    }

    private fun layoutCityNameBaseWeatherError() {
        if (HomeCache.isTopBarWithSearch(context)) return
        val lp = cityNameTv?.layoutParams
        if (lp !is RelativeLayout.LayoutParams) return
        lp.topMargin = DeviceUtil.dp2px(context, 21f)
        cityNameTv?.layoutParams = lp
    }

    private fun showCityAndWeatherRoot() {
        cityLayout?.visibility = View.VISIBLE
    }

    fun showHeaderBg(isShow: Boolean) {
        if (isShow) {
            headerBgIv?.visibility = View.VISIBLE
        } else {
            headerBgIv?.visibility = View.INVISIBLE
        }
    }

    fun setHeaderBgAlpha(al: Float) {
        headerBgIv?.alpha = al
    }

    /**
     * Called with a scroll-derived offset. Values above 1 are clamped to 1, and the offset scales
     * the alpha of the configured colour. For example, 0.5 gives (255 * 0.5).toInt() = 127 with
     * the same RGB. Without a configured colour, the background is transparent.
     */
    override fun alpha(offset: Float) {
        val background = if (layoutBackGroundColor == null) resources.getColor(R.color.transparent) else {
            layoutBackGroundColor?.let {
                val alpha = if (offset > 1) 1f else offset.toFloat()
                Color.argb((255 * alpha).toInt(), Color.red(it), Color.green(it), Color.blue(it))
            }
        }
        if (background != null) {
            setBackgroundColor(background)
        }
    }

    fun setLayoutBgColor(@ColorInt colorInt: Int?) {
        layoutBackGroundColor = colorInt
    }

    /**
     * The style is set on the badge and its margins are adjusted before the count and style are
     * applied.
     */
    override fun setMsgCount(msgCount: Int, style: Int) {
        badgeIv?.mStyle = style
        layoutMsgBadgeIv(style)
        badgeIv?.setMsgCount(msgCount)
        badgeIv?.setShowStyle(style)
    }

    /**
     * Classic layout only. Negative margins push the badge up and right, past the icon's corner:
     * -1dp right and -2dp top for the dot style, -2dp and -4dp for the other styles.
     */
    private fun layoutMsgBadgeIv(style: Int) {
        if (HomeCache.isTopBarWithSearch(context)) return
        val lp = badgeIv?.layoutParams
        if (lp !is MarginLayoutParams) return
        lp.rightMargin = if (style == MsgCountDotView.STYLE_DOT) DpUtils.dip2px(-1f) else DpUtils.dip2px(-2f)
        lp.topMargin = if (style == MsgCountDotView.STYLE_DOT) DpUtils.dip2px(-2f) else DpUtils.dip2px(-4f)
    }

    /**
     * Always shows the city block, sets its click handler and tracks an exposure, even when the
     * city is missing.
     */
    fun showLocalCity(localCity: LocalCityInfo?, showGuide: Boolean = false) {
        showCityAndWeatherRoot()
        setLocalCityClick()
        trackExposeLocalCity()
        if (localCity != null) {
            if (!localCity.cityCode.isNullOrEmpty()) {
                // When adCode is present, the district name adName is shown; otherwise cityName is
                // shown.
                val text = if (!localCity.adCode.isNullOrEmpty()) localCity.adName else localCity.cityName
                cityNameTv?.text = text
                if (showGuide) {
                    // The switch guide appears only when asked for and when a non-empty previous
                    // city name exists. It is posted so the bar is laid out first, and it is
                    // anchored to the whole bar, not to cityLayout.
                    localCity.lastCityName?.takeIf { it.isNotEmpty() }?.let {
                        cityLayout?.post {
                            showAutoSwitchCityGuide(this, it)
                        }
                    }
                }

                if (HomeCache.isTopBarWithSearch(context)) {
                    cityNameTv?.requestLayout()
                }
                // Returning early skips the failure text below, which covers a null city or an
                // empty cityCode.
                return
            }
        }

        cityNameTv?.text = getViewString(R.string.homepage_location_failed)
    }

    private fun setLocalCityClick() {
        cityLayout?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Any open switch guide is closed first, even when v is null.
                dismissSwitchGuide()
                v?.let {
                    trackClickSwitchCity()
                    openSwitchCity(context)
                }
            }

        })
    }

    private fun clickScan() {
        toScan()
    }

    /**
     * The scan guide is closed and the badge hidden before tracking and navigating, so the dot
     * disappears once the user taps scan. The newVersion extra carries HomeCache.isClassicStyle().
     */
    private fun toScan() {
        dismissSafely()
        popupWindow = null
        trackClickScan()

        try {
            HelloRouter.build(context, "/platform/scan").putExtra("newVersion", HomeCache.isClassicStyle()).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Hides the scan badge and closes the scan guide. A failure is sent to the analytics tracker
     * instead of being thrown.
     */
    private fun dismissSafely() {
        try {
            scanBadgeIv?.hide()
            popupWindow?.dismiss()
        } catch (e: Exception) {
            HiUBT.getInstance().track(CustomUbtEvent("dismissSafely:${e.message}", "top_scan_guid_exception"))
        }

    }

    private fun showGuideView(view: View?) {
        if (view == null) return
        try {
            // Inflated against this parent without attaching, so the guide view gets its layout
            // params from the layout XML.
            val guideText = LayoutInflater.from(context).inflate(R.layout.homepage_view_guide_scan_text_v3, this, false)
            //只保存状态
            SPHandle.getInstance(context).put(Scan_Guide_Status, true)

            guideText.findViewById<ImageView>(R.id.closeIv).setOnClickListener {
                dismissSafely()
                popupWindow = null
            }

            popupWindow = createPopupWindow(guideText)
            val width = measureView(guideText)

            popupWindow?.isOutsideTouchable = false
            // Aligns the popup's right edge with the anchor's right edge. For example, an 80px
            // anchor and a 200px popup give -120, so the popup extends to the left of the anchor.
            popLeft = view.width - width
            popupWindow?.showAsDropDown(view, popLeft, scanPopY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * In px, from -12dp with search or -15dp without; negative values lift the popup so it
     * overlaps the anchor's lower edge.
     */
    private val scanPopY: Int
        get() = DeviceUtil.dp2px(context, if (HomeCache.isTopBarWithSearch(context)) SCAN_POP_TOP_Y_V2 else SCAN_POP_TOP_Y)

    private fun createPopupWindow(view: View): PopupWindow {
        return PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Clipping is disabled, so the popup may be placed partly outside the screen bounds;
            // the transparent background and zero animation style give an unstyled popup.
            isClippingEnabled = false
            animationStyle = 0
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * 返回popWindow的宽
     */
    private fun measureView(view: View): Int {
        // The fallback params are used only when the view has none of its own.
        var lp: ViewGroup.LayoutParams? = view.layoutParams

        if (lp == null) {
            lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }


        // Parent spec 0 is UNSPECIFIED with size 0, so a MATCH_PARENT or WRAP_CONTENT width is
        // measured at the content's natural width, while a fixed width is measured EXACTLY.
        val childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width)
        val lpHeight = lp.height
        val childHeightSpec: Int
        // A positive fixed height is measured exactly; any other value leaves the height
        // unconstrained.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY)
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        view.measure(childWidthSpec, childHeightSpec)

        return view.measuredWidth

    }

    /**
     * dismissSafely is called only when a scan guide exists, so the scan badge is kept when there
     * is none; the switch guide is always checked.
     */
    fun dismissPopWindow() {
        if (popupWindow != null) {
            dismissSafely()
        }
        dismissSwitchGuide()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dismissPopWindow()
        // The references are cleared after dismissing, so nothing stays on screen or referenced
        // once the bar leaves the window.
        popupWindow = null
        autoSwitchCityPop = null
    }

    /**
     * The light-on-dark theme for marketing backgrounds: white text, the _p icons, and the
     * matching scan and transit styling.
     */
    fun setMarketingLayoutV3() {
        headerBgIv?.visibility = View.INVISIBLE
        val color = Color.argb(0xFF, 0xFF, 0xFF, 0xFF)
        cityNameTv?.setTextColor(color)
        messageTv?.setTextColor(color)
        cityWeatherTv?.setTextColor(color)
        temperatureTv?.setTextColor(color)
        messageIv?.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources, R.mipmap.homepage_icon_message_v3_p, null))
        cityNameIconIv?.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources, R.mipmap.home_arrow_white, null))

        styleScanViewWithMarketing()
    }

    /**
     * Each layout variant styles only the views it owns; the other branch's views are null.
     */
    private fun styleScanViewWithMarketing(){
        if (HomeCache.isTopBarWithSearch(context)) {
            scanLayout?.background =
                ResourcesCompat.getDrawable(resources, R.drawable.homepage_selector_scan_bg_p_v5, null)
            scanIv?.setImageResource(R.mipmap.homepage_scan_balck_v2)
            scanTv?.setTextColor(Color.parseColor("#242729"))
        } else {
            transitCodeIv?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.homepage_selector_bus_bg_p, null))
            scanLayout?.background = ResourcesCompat.getDrawable(resources, R.drawable.homepage_selector_scan_bg_p, null)
        }
    }

    /**
     * The default theme: the city name uses a fixed dark colour, and the other texts take the
     * variant-specific colour from getTextColorWithNoMarketing.
     */
    fun setDefaultLayoutV3() {
        headerBgIv?.visibility = View.INVISIBLE

        cityNameTv?.setTextColor(Color.parseColor("#242729"))
        val color = Color.parseColor(getTextColorWithNoMarketing())
        messageTv?.setTextColor(color)
        cityWeatherTv?.setTextColor(color)
        temperatureTv?.setTextColor(color)
        messageIv?.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources, R.mipmap.homepage_icon_message_v3_n, null))
        cityNameIconIv?.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources, R.mipmap.home_arrow_black, null))

        styleScanViewWithNoMarketing()
    }

    private fun styleScanViewWithNoMarketing() {
        if (HomeCache.isTopBarWithSearch(context)) {
            scanLayout?.background =
                ResourcesCompat.getDrawable(resources, R.drawable.homepage_selector_scan_bg_n_v5, null)
            scanIv?.setImageResource(R.mipmap.homepage_scan_wite_v2)
            scanTv?.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            transitCodeIv?.setImageDrawable(
                ResourcesCompat.getDrawable(resources, R.drawable.homepage_selector_bus_bg_n, null))
            scanLayout?.background = ResourcesCompat.getDrawable(resources, R.drawable.homepage_selector_scan_bg_n, null)
        }
    }

    /**
     * Fills the previous city name into the format string, shows the popup below the anchor with
     * fixed dp offsets, and schedules an automatic dismissal after 5000ms. Errors are logged, not
     * thrown.
     */
    private fun showAutoSwitchCityGuide(anchor: View, cityName: String) {
        try {
            val guideText = LayoutInflater.from(context)
                .inflate(R.layout.homepage_view_guide_switch_city_v3, this, false)
            val contentTv = guideText.findViewById<TextView>(R.id.contentTv)
            val tipText = String.format(switchCityPopGuideFormat, cityName)
            contentTv.text = tipText
            // Delayed on this view's handler, so the guide closes by itself after five seconds
            // unless it has already been closed.
            postDelayed({
                dismissSwitchGuide()
            }, 5000L)


            guideText.findViewById<ImageView>(R.id.closeIv)
                .setOnClickListener { dismissSwitchGuide() }

            autoSwitchCityPop = createPopupWindow(guideText)

            autoSwitchCityPop?.isOutsideTouchable = false

            autoSwitchCityPop?.showAsDropDown(
                anchor,
                switchCityPopLeft,
                switchCityPopY
            )
        } catch (e: Exception) {
            e.logError()
        }
    }

    /**
     * The field is cleared after dismissing, so repeated calls, from close, timeout or city click,
     * do nothing.
     */
    private fun dismissSwitchGuide() {
        if (autoSwitchCityPop == null) return
        try {
            autoSwitchCityPop?.dismiss()
            autoSwitchCityPop = null
        } catch (e: Exception) {
            HiUBT.getInstance().track(CustomUbtEvent("dismissSwitchGuide:${e.message}", "top_scan_guid_exception"))
        }
    }

    /**
     * Re-anchors any visible guide at its stored offsets, for example after the bar moves. The
     * width and height of -1 keep the current popup size.
     */
    fun updatePopWindowLocation() {
        if (popupWindow != null && popupWindow?.isShowing == true) {
            try {
                popupWindow?.update(scanLayout, popLeft, scanPopY, -1, -1)
            } catch (e: Exception) {
            }
        }

        autoSwitchCityPop?.let {
            if (it.isShowing) {
                try {
                    // Anchored to the whole bar, matching showAutoSwitchCityGuide.
                    it.update(
                        this,
                        switchCityPopLeft, switchCityPopY,
                        -1, -1
                    )
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Only the classic layout has transitCodeIv. An exposure is tracked only when the icon is made
     * visible, while the click handler is set in both cases.
     */
    fun showTransitCode(grayHit: Boolean) {
        transitCodeIv?.apply {
            if (grayHit) {
                setVisible(true)
                trackTransitCodeExpose()
            } else {
                setVisible(false)
            }
            setOnClickListener {
                WebStarter.with(context).setUrl(
                    "cytavel://cytavel.com/transitcode/home?adSource=TransitCode_top"
                ).start()
                trackClickTransitCode()
            }
        }
    }

    private fun onClickMarqueeLabel(searchKey: DefaultSearchWords?) {
        // When the marquee has no current item, nothing is tracked or opened.
        searchKey ?: return
        trackClickSearch(searchKey)
        val url = "cytavel://cytavel.com/search/suggestion?hint=${searchKey.defaultWord}"
        WebStarter.with(context).setUrl(url).start()
    }

    private fun trackClickScan() {
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_home_new", "home.scan").apply {
            putBusinessInfo("is_scan_on", if (!HasScan.scanEnabled) 1 else 0)
            putBusinessInfo("time", System.currentTimeMillis().toString())
        })
    }

    private fun trackClickTransitCode() {
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_home_new", "nav.buscode"))
    }

    private fun trackClickSearch(searchKey: DefaultSearchWords?) {
        HiUBT.getInstance().track(ClickButtonEvent("platform", "app_home_new",
            "home_search_box").apply {
            putBusinessInfo("search_content", searchKey?.defaultWord ?: "")
        })
    }

    /**
     * Null or empty lists are not tracked. The words are joined with commas, and a null word
     * becomes empty, so ["a", null] gives "a,".
     */
    private fun trackExposeSearch(list: List<DefaultSearchWords>?) {
        if (list.isNullOrEmpty()) return
        HiUBT.getInstance().track(ExposeEvent("platform",
            "app_home_new",
            "home_search_box",
            "home_search_box",
            1).apply {
            putBusinessInfo("search_content", list.joinToString(",", transform = {
                it.defaultWord ?: ""
            }))
        })
    }

    private fun trackClickSwitchCity() {
        HiUBT.getInstance().track(ClickButtonEvent("platform", "platform_page_changeCity", "platform_click_changeCity"))
    }

    private fun trackExposeLocalCity() {
        HiUBT.getInstance().track(ExposeEvent("platform",
            "platform_page_changeCity",
            "platform_exp_changeCity",
            "platform_exp_changeCity",
            1))
    }

    private fun trackTransitCodeExpose() {
        HiUBT.getInstance().track(ExposeEvent("platform",
            "app_home_new",
            "nav.buscode",
            "nav.buscode",
            1))
    }

    fun populateSearch(searchItems: List<DefaultSearchWords>?) {
        // Returns early in the classic layout, where searchMV is null.
        val searchMV = searchMV ?: return
        val context = context ?: return
        trackExposeSearch(searchItems)
        searchMV.setAnimateFirstView(false)
        val marqueeFactory = HomeMarqueeLabelMF(context)
        marqueeFactory.setData(searchItems)
        searchMV.setMarqueeFactory(marqueeFactory)
        // The marquee flips only when there are more than one item; with zero or one item,
        // flipping is stopped.
        if ((searchItems?.size ?: 0) > 1) {
            searchMV.startFlipping()
        } else {
            searchMV.stopFlipping()
        }
    }

    /**
     * Flipping resumes only when the bar is visible and the marquee has more than one child;
     * otherwise it is stopped.
     */
    fun onHiddenChanged(isVisible: Boolean) {
        searchMV?.apply {
            if (isVisible && childCount > 1) {
                setAnimateFirstView(false)
                startFlipping()
            } else {
                stopFlipping()
            }
        }
    }

    companion object {

        /**
         * Popup offsets in dp, converted to px where used; the V2 values apply to the search
         * layout.
         */
        private const val CITY_POP_TOP_Y = -10f
        private const val CITY_POP_TOP_Y_V2 = -11.5f
        private const val SCAN_POP_TOP_Y = -15f
        private const val SCAN_POP_TOP_Y_V2 = -12f

        /**
         * 城市气泡左侧偏移
         */
        private const val CITY_POP_LEFT = 10f

        /**
         * SharedPreferences keys for the scan guide, read in init; the status key is written in
         * showGuideView.
         */
        const val Scan_Guide_Count = "showScanGuideCount"
        const val Scan_Guide_Status = "showScanGuideStatus"
    }

}
