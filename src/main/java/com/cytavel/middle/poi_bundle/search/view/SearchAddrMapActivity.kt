/*
 * Runs a map screen where the user picks an address, using one of two map setups chosen by the
 * carpool flag in a PoiModuleConfig. Callers do not put the config in the intent: they store it in
 * a static map under a random key and pass only that key. onCreate looks up the config, builds the
 * views and then starts the presenter. User taps go to the presenter, which calls back through the
 * View methods to update the texts, the confirm button and the center marker. Lifecycle events are
 * forwarded to mapView, and page-view tracking runs on resume and pause.
 */
package com.cytavel.middle.poi_bundle.search.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.updatePadding
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.mapservice.MapServiceManager
import com.cytavel.mapservice.services.IMapPOIService
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.search.presenter.SearchAddrMapPresenter
import com.cytavel.middle.poi_bundle.search.presenter.SearchAddrMapPresenterImpl
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageOutUbtLogValues
import com.cytavel.middle.poi_bundle.ubt.PoiPageUbtLogValues
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.show
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.poi_activity_flutter_search_addr_map.*
import java.util.UUID

/**
 * Dest: 地图选址界面
 */
class SearchAddrMapActivity : BaseActivity(), SearchAddrMapPresenter.View {

    companion object {
        /**
         * Shared by all instances of this screen and kept only in process memory. If the process
         * is recreated, the map starts empty and the lookup in onCreate yields null.
         */
        private var configMap = HashMap<String, PoiModuleConfig>()
        private fun pushPoiConfig(poiModuleConfig: PoiModuleConfig): String {
            // A random UUID string lets several launches keep separate configs at the same time.
            val key = UUID.randomUUID().toString()
            configMap[key] = poiModuleConfig
            return key
        }

        /**
         * The activity is launched only when the given context is an Activity; for any other
         * context no launch happens.
         */
        fun openMapActivity(context: Context, poiModuleConfig: PoiModuleConfig, requestCode: Int) {
            val intent = Intent(context, SearchAddrMapActivity::class.java)
            intent.putExtra("searchConfigKey", pushPoiConfig(poiModuleConfig))
            val topActivity = context
            if (topActivity is Activity) {
                topActivity.startActivityForResult(intent, requestCode)
            }
        }

        /**
         * Removes the entry, so a second call with the same key returns null.
         */
        fun pullPoiConfig(configKey: String): PoiModuleConfig? {
            return configMap.remove(configKey)
        }

        /**
         * Works like openMapActivity but takes an Activity, so the launch always happens.
         */
        fun startForResult(
            activity: Activity,
            poiModuleConfig: PoiModuleConfig,
            requestCode: Int
        ) {
            val intent = Intent(activity, SearchAddrMapActivity::class.java)
            intent.putExtra("searchConfigKey", pushPoiConfig(poiModuleConfig))
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private var isFromCommonLike: Boolean = false
    private var ubtSituation = -1
    private var immersionBar: ImmersionBar? = null

    private var mapPoiService: IMapPOIService? = null

    private var poiModuleConfig: PoiModuleConfig? = null

    private var configKey: String = ""

    /**
     * Created on first access with the map and mapPoiService as they are at that moment. The first
     * access comes from locate() at the end of initView or from initPresenter, both after initView
     * has set mapPoiService.
     */
    private val presenter: SearchAddrMapPresenter by lazy {
        SearchAddrMapPresenterImpl(this, this, mapView.map, mapPoiService)
    }

    /**
     * Inflated once and handed to targetCenterView. showTopMsg and onTopBobbleShow change this
     * same instance.
     */
    private val mapCenterInfoView by lazy {
        View.inflate(this, R.layout.poi_car_top_window, null) as LinearLayout
    }

    private var isCarpool: Boolean = false

    override fun modifyButtonBackground(resId: Int) {
        confirmTv?.setBackgroundResource(resId)
    }

    override fun getBusinessType(): Int = 0

    override fun getContentView(): Int = R.layout.poi_activity_flutter_search_addr_map
    /**
     * Back handling goes only to the presenter and does not call super, so whether the screen
     * closes depends on the presenter.
     */
    override fun onBackPressed() {
        presenter.onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads without removing, so a recreated activity finds the same config. The entry is
        // dropped when the activity finishes. Must run before initView, because isCarpool decides
        // which map is shown.
        configKey = intent?.getStringExtra("searchConfigKey") ?: ""
        poiModuleConfig = configMap[configKey]
        isCarpool = poiModuleConfig?.poiInitConfig?.isCarPool() == 1
        initView(savedInstanceState)
        initPresenter()
    }

    private fun initNavigation(statusColor: Int) {
        // If ImmersionBar setup throws, immersionBar stays null and both init and destroy are
        // skipped. On API 23 and above, the status bar also gets dark icons.
        immersionBar = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this).statusBarColor(statusColor).statusBarDarkFont(true)
                        .fitsSystemWindows(true)
            } else {
                ImmersionBar.with(this).statusBarColor(statusColor).fitsSystemWindows(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        immersionBar?.init()
    }

    private fun initPresenter() {
        presenter.initData(poiModuleConfig)
        presenter.start()
        setPresenter(presenter)
    }

    private fun initStatueBar() {
        var statusBar = 0
        var resourceBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceBarId > 0) {
            statusBar = resources.getDimensionPixelSize(resourceBarId)
        }
        search_bar.updatePadding(
            left = search_bar.paddingLeft,
            top = search_bar.paddingTop + statusBar,
            right = search_bar.paddingRight,
            bottom = search_bar.paddingBottom
        )
    }

    private fun initView(savedInstanceState: Bundle?) {
        initNavigation(R.color.color_W)
        // mapView gets onCreate in both modes, even when it is hidden. The later lifecycle calls
        // are forwarded the same way.
        mapView.onCreate(savedInstanceState)
        targetCenterView.initTopInfoView(mapCenterInfoView)

        // Carpool mode uses mapView and the center marker with no POI service. Otherwise, the map
        // service's POI fragment is placed into the hlMapView container.
        if (isCarpool) {
            mapView.show()
            hlMapView.hide()
            targetCenterView.show()
            mapPoiService = null
        } else {
            hlMapView.show()
            mapView.hide()
            targetCenterView.hide()
            mapPoiService = MapServiceManager.mapBusinessService()?.mapPoiService
            mapPoiService?.run {
                try {
                    // The commit runs at once so the fragment is attached before the presenter
                    // starts. If it fails, the error is logged and the screen goes on without it.
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.hlMapView, this.getPoiFragment()).commitNowAllowingStateLoss()
                } catch (e: Exception) {
                    Logger.error("MapPoiServiceFragment------>" + e.message)
                }
            }
        }

        var cityStr: String = poiModuleConfig?.poiInitConfig?.poiCityInfo?.cityName
                ?: ""
        mCityTv.apply {
            // City names longer than 5 characters are cut: a 7-character name becomes its first 5
            // characters followed by "...".
            if (cityStr.length > 5) {
                cityStr = cityStr.substring(0, 5) + "..."
            }
            text = (cityStr)
        }

        confirmTv.setOnClickListener {
            presenter.onConfirm()
        }
        mHintTv.setOnClickListener { presenter.onHintClick() }

        mCityTv.setOnClickListener { presenter.onCityClick() }

        searchCancelTv.setOnClickListener { presenter.onCancel() }

        // The current-position button calls a different presenter method in each map mode.
        curPosIv.setOnClickListener {
            if (isCarpool) {
                presenter.locate()
            } else {
                presenter.moveToCurrentLocation()
            }
        }

        val cityName = poiModuleConfig?.poiInitConfig?.poiCityInfo?.cityName ?: ""
        val cityCode = poiModuleConfig?.poiInitConfig?.poiCityInfo?.cityCode ?: ""
        // When the config has neither a city name nor a city code, loading text is shown and a
        // location is requested. onLocationFail later replaces this text with the failure message.
        if (cityCode.isEmpty() && cityName.isEmpty()) {
            mCityTv.text = getString(R.string.poi_map_location_loading)
            presenter.locate()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
        immersionBar?.destroy()
        // The entry is removed only when finishing. A recreation, such as after rotation, keeps it
        // for the new instance to read.
        if (isFinishing) {
            configMap.remove(configKey)
        }
    }

    override fun onInitText(hint: String, bottomText: String) {
        mHintTv.hint = hint
        confirmTv.text = bottomText
    }

    override fun onHLInitText(hint: String) {
        mHintTv.hint = hint
        mHintTv.text = ""
    }

    override fun onHLObtionLocation(state: String) {
        // A state of "0" makes the confirm button blue and clickable. Any other value makes it
        // grey and not clickable.
        if (state == "0") {
            confirmTv.setBackgroundColor(Color.parseColor("#0B82F1"))
            confirmTv.isClickable = true
        } else {
            confirmTv.setBackgroundColor(Color.parseColor("#bcc4cc"))
            confirmTv.isClickable = false
        }
    }

    override fun onTopBobbleShow(show: Boolean) {
        mapCenterInfoView.setVisible(show)
    }

    override fun showAreaTips() {
        // The drawable is looked up by name at runtime. A result of 0 means it does not exist in
        // this package, and the image is left unchanged.
        val drawableId = resources.getIdentifier(
            "carpool_ic_home_open_area_tag",
            "drawable",
            packageName
        )
        if (drawableId != 0) {
            areaTipsImage?.setImageResource(drawableId)
        }
    }

    override fun showTopMsg(topMsg: String) {
        // requestLayout re-measures the bubble so it fits the new text.
        mapCenterInfoView.findViewById<TextView>(R.id.top_tips_content).text = topMsg
        mapCenterInfoView.requestLayout()
    }

    override fun hideRestButton() {
        curPosIv?.visibility = View.GONE
    }

    override fun showAddrMsg(cityName: String, shortAddr: String, longAddr: String) {
        mHintTv.text = shortAddr
        var cityStr: String = cityName
        mCityTv.apply {
            // Uses the same 5-character cut as initView. The hint field shows only the short
            // address.
            if (cityName.length > 5) {
                cityStr = cityName.substring(0, 5) + "..."
            }
            text = cityStr
        }
    }

    override fun onLocationFail() {
        mCityTv.text = getString(R.string.poi_map_location_fail)
    }

    override fun onPositionInPolygon(inRolygon: Boolean) {
        // Here the button's enabled state is driven by whether the position is inside the polygon,
        // while onHLObtionLocation drives its clickable state.
        confirmTv.isEnabled = inRolygon
    }

    override fun startRefreshAnim() {
        targetCenterView.startAnim()
    }

    override fun startRefreshAnimFormTime(time: Long) {
        targetCenterView.startAnimForTime(time)
    }

    override fun stopRefreshAnim() {
        targetCenterView.closeAnim()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()

        // The page-view event on resume and the page-out event on pause both use the presenter's
        // hash and extra data, so they pair up for each visible period.
        PoiMiddleUbt.trackPageHash(
                PoiPageUbtLogValues.PAGE_HITCH_ADDRESS_MAP_SEARCH,
                presenter.ubtHash(),
                presenter.ubtExtra()
        )
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()

        PoiMiddleUbt.trackPageOutHash(
                PoiPageOutUbtLogValues.PAGE_OUT_HITCH_ADDRESS_MAP_SEARCH,
                presenter.ubtHash(),
                presenter.ubtExtra()
        )
    }
}
