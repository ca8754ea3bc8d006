package com.cytavel.hitch.business.main.carlife

import android.os.Bundle
import android.view.View
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.bundlelibrary.web.BaseWebFragment
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.jingyao.freight.R

/**
 * The car-life tab of the driver page: the driver-life H5 page, opened with the entrance the tab
 * host gives ([loadData]) and loaded again on [refresh] (after a login or logout).
 */
class HitchCarLifeFragment : BaseFragment() {

    private var entrance = 0

    private var shownEntrance = -1

    override fun getContentViewId(): Int = R.layout.hitch_car_life_fragment

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        if (entrance != 0) showPage()
    }

    /** Opens the page for [entrance] (6: the driver tab of the platform page). */
    fun loadData(entrance: Int) {
        this.entrance = entrance
        if (mRootView != null) showPage()
    }

    /** Loads the page again, so it shows the signed-in user's state. */
    fun refresh() {
        webFragment()?.getWebView()?.reload()
    }

    private fun showPage() {
        if (shownEntrance == entrance) return
        shownEntrance = entrance
        val web = webFragment()
        if (web != null) {
            web.loadUrl(buildUrl())
            return
        }
        val page = PhWebFragment()
        page.arguments = Bundle().apply {
            putString(BaseWebFragment.KEY_URL, buildUrl())
            putBoolean(PhWebFragment.KEY_SHOW_TOP_BAR, false)
        }
        childFragmentManager.beginTransaction()
            .replace(R.id.hitch_car_life_web_container, page, WEB_TAG)
            .commitAllowingStateLoss()
    }

    private fun webFragment(): PhWebFragment? = if (isAdded) {
        childFragmentManager.findFragmentByTag(WEB_TAG) as? PhWebFragment
    } else null

    private fun buildUrl(): String = HitchH5Config.driverLifeBaseUrl + "index.html?entrance=" + entrance

    companion object {
        private const val WEB_TAG = "hitchCarLifeWeb"
    }
}
