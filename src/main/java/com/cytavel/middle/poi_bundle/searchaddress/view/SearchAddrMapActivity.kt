/*
 * Hosts a map screen where the user picks an address under a centre marker, with the logic left to
 * a presenter. startForResult packs the search type, business type, start address, city and
 * tracking values into the Intent, and onCreate unpacks them. onCreate then builds the views
 * before handing those values to the presenter. The presenter calls back through the View methods
 * to set the hint, city and confirm texts, the bubble above the marker and its refresh animation.
 * Clicks and the back key go to the presenter, and the map view is driven from the activity
 * lifecycle.
 */
package com.cytavel.middle.poi_bundle.searchaddress.view

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.poi_bundle.searchaddress.model.CityInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.presenter.SearchAddrMapPresenter
import com.cytavel.middle.poi_bundle.searchaddress.presenter.SearchAddrMapPresenterImpl
import com.cytavel.middle.poi_bundle.ubt.PoiMiddleUbt
import com.cytavel.middle.poi_bundle.ubt.PoiPageOutUbtLogValues
import com.cytavel.middle.poi_bundle.ubt.PoiPageUbtLogValues
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.poi_activity_flutter_search_addr_map.*
import java.io.Serializable

class SearchAddrMapActivity : BaseActivity(), SearchAddrMapPresenter.View {


    companion object {
        /**
         * Omitted arguments arrive as -1 for businessType and ubtSituation and as absent extras
         * for the nullable ones; requestCode is returned to the caller's onActivityResult.
         */
        fun startForResult(
            activity: Activity,
            type: Int,
            businessType: Int = -1,
            startAddr: SearchHisInfo? = null,
            curCity: CityInfo? = null,
            ubtSituation: Int = -1,
            baseUbtParams: Map<String, String>? = null,
            requestCode: Int
        ) {
            val intent = Intent(activity, SearchAddrMapActivity::class.java)
            intent.putExtra("searchType", type)
            intent.putExtra("key.business.type", businessType)
            intent.putExtra("key.start.addr.route", startAddr)
            intent.putExtra("key.city.data", curCity)
            intent.putExtra("key.ubt.situation", ubtSituation)
            // The cast selects the Serializable overload of putExtra, which onCreate reads back
            // with getSerializableExtra.
            intent.putExtra("key.ubt.params", baseUbtParams as Serializable?)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Built on first access and needs mapView, so nothing may touch it before the content view
     * exists; the first of onCreate's steps that reaches it creates it.
     */
    private val presenter: SearchAddrMapPresenter by lazy {
        SearchAddrMapPresenterImpl(this, this, mapView.map)
    }
    /**
     * Inflated without a parent and given to targetCenterView in initView; showTopMsg and
     * onTopBobbleShow change it afterwards.
     */
    private val mapCenterInfoView: LinearLayout by lazy {
        View.inflate(this, R.layout.poi_car_top_window, null) as LinearLayout
    }

    private var searchType = 0
    private var curCity: CityInfo? = null
    private var startAddr: SearchHisInfo? = null
    private var baseUbtParams: Map<String,String>? = null
    private var businessType:Int = -1
    private var immersionBar: ImmersionBar? = null

    private var ubtSituation: Int = -1

    /**
     * super is not called, so the default finish does not run here and leaving the screen is up to
     * onCancel.
     */
    override fun onBackPressed() {
        presenter.onCancel()
    }

    override fun getBusinessType(): Int {
        return businessType
    }

    override fun getContentView() = R.layout.poi_activity_flutter_search_addr_map
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchType = intent?.getIntExtra("searchType", 0) ?: 0
        // The fallback after ?: applies only when intent is null; a missing extra yields 0. So a
        // caller using the default -1 gets -1, while a launch without the extra gets 0, and
        // ubtSituation below behaves the same way.
        businessType = intent?.getIntExtra("key.business.type", 0) ?: -1
        startAddr = intent?.getSerializableExtra("key.start.addr.route") as SearchHisInfo?
        curCity = intent?.getSerializableExtra("key.city.data") as CityInfo?

        ubtSituation = intent?.getIntExtra("key.ubt.situation", 0) ?: -1
        // Any Map extra is rebuilt as String to String by calling toString on each key and value,
        // so a null value becomes the text "null"; anything that is not a Map leaves baseUbtParams
        // null.
        val getEx =  intent?.getSerializableExtra("key.ubt.params")
        if (getEx is Map<*, *>){
            baseUbtParams = getEx.entries.map { it.key.toString() to it.value.toString() }.toMap()
        }

        // The views and mapView.onCreate run before the presenter receives its data and starts.
        initView(savedInstanceState)
        initPresenter()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        // Page-in tracking on every resume, paired with the page-out event in onPause, both using
        // the presenter's current tracking info.
        PoiMiddleUbt.trackPageHash(PoiPageUbtLogValues.PAGE_HITCH_ADDRESS_MAP_SEARCH, presenter.getPageUbtInfo(),presenter.getPageUbtExtra())
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
        PoiMiddleUbt.trackPageOutHash(PoiPageOutUbtLogValues.PAGE_OUT_HITCH_ADDRESS_MAP_SEARCH, presenter.getPageUbtInfo(),presenter.getPageUbtExtra())
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
       immersionBar?.destroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onInitText(hint: String, bottomText: String) {
        mHintTv.hint = hint
        confirmTv.text = bottomText
    }

    override fun showAddrMsg(cityName: String, shortAddr: String, longAddr: String) {
        mHintTv.text = shortAddr
        mCityTv.text = cityName
    }

    override fun showTopMsg(topMsg: String) {
        mapCenterInfoView.findViewById<TextView>(R.id.top_tips_content).text = topMsg
        // Re-measures the bubble so it fits the length of the new text.
        mapCenterInfoView.requestLayout()
    }

    override fun onTopBobbleShow(show: Boolean) {
        mapCenterInfoView.setVisible(show)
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

    override fun onLocationFail() {
        mCityTv.text = getString(R.string.poi_map_location_fail)
    }

    private fun initNavigation(@ColorRes colorRes: Int) {
        // Dark status bar icons are requested only on API 23 and up. Any exception leaves
        // immersionBar null, so init here and destroy in onDestroy are skipped.
        immersionBar = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this)
                    .statusBarColor(colorRes)
                    .statusBarDarkFont(true)
            } else {
                ImmersionBar.with(this)
                    .statusBarColor(colorRes)
            }.fitsSystemWindows(true)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        immersionBar?.init()
    }

    private fun initPresenter() {
        // initData runs before start so the presenter starts with the search type, addresses and
        // tracking params.
        presenter.initData(searchType, startAddr, curCity, baseUbtParams)
        presenter.start()
        setPresenter(presenter as BasePresenter)
    }

    // Pushes the search bar below the system status bar
    private fun initStatueBar() {
        // Uses the platform's status_bar_height dimension and falls back to 0 when it is missing.
        // For example, 24dp on a density-3 screen adds 72 px to the search bar's top padding.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statueBarHeight = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        val searchBar = findViewById<LinearLayout>(R.id.search_bar)
        searchBar.setPadding(
            searchBar.paddingLeft,
            searchBar.paddingTop + statueBarHeight,
            searchBar.paddingRight,
            searchBar.paddingBottom
        )
    }

    private fun initView(savedInstanceState: Bundle?) {
        initNavigation(R.color.color_W)
        mapView.onCreate(savedInstanceState)
        targetCenterView.initTopInfoView(mapCenterInfoView)
        // With no city passed in, the label starts blank until the check below.
        mCityTv.text = curCity?.cityName ?: ""
        confirmTv.setOnClickListener { presenter.onConfirmClick() }
        mHintTv.setOnClickListener { presenter.onSearchClick() }
        mCityTv.setOnClickListener { presenter.onCityClick() }
        searchCancelTv.setOnClickListener { presenter.onCancel() }
        curPosIv.setOnClickListener { presenter.locateCurrentPosition() }

        // No city known yet: show the loading text and locate the user
        val initCityName = curCity?.cityName ?: ""
        val initCityCode = curCity?.cityCode ?: ""
        // Locating starts only when both the code and the name are empty; a city with either field
        // set is shown as given.
        if (initCityCode.isEmpty() && initCityName.isEmpty()) {
            mCityTv.text = getString(R.string.poi_map_location_loading)
            presenter.locateCurrentPosition()
        }

    }
}
