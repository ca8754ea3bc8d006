/*
 * Hosts a screen with a horizontal tab strip above a ViewPager of detail pages, linked through
 * RecyclerViewPagerHelper. onCreate styles the status bar, sets both adapters, builds the helper
 * and then asks the presenter to load. The presenter answers through setData, which gives both
 * adapters the same list and moves both views to the selected position. A tap on a tab is routed
 * through the helper's onSnap, so it switches the page the same way a snap does.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailPresenter
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailPresenterImp
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.widget.VipTitleBar
import com.jingyao.freight.R

class RightDetailActivity : BaseActivity(), RightDetailPresenter.View {

    var pagerHelper: RecyclerViewPagerHelper? = null
    /**
     * Built during activity construction with supportFragmentManager.
     */
    private val fragmentAdapter: RightDetailFragmentAdapter = RightDetailFragmentAdapter(supportFragmentManager)
    val topAdapter: RightTopAdapter = RightTopAdapter()
    /**
     * Lazy, so the presenter is created on its first use in onCreate and not while the activity is
     * being constructed.
     */
    private val presenterLazy: Lazy<RightDetailPresenterImp> = lazy { RightDetailPresenterImp(this, this@RightDetailActivity) }

    val rightDetailPresenter: RightDetailPresenterImp
        get() = presenterLazy.value


    override fun getContentView(): Int {
        return R.layout.vip_activity_right_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.vip_color_title_bar).statusBarDarkFont(false).keyboardEnable(false).init()
        findViewById<ViewPager>(R.id.viewPager).adapter = fragmentAdapter
        findViewById<RecyclerView>(R.id.tabRecyclerView).layoutManager = LinearLayoutManager(this@RightDetailActivity, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.tabRecyclerView).adapter = topAdapter
        // Its constructor attaches decorations, the snap helper and listeners to these two views,
        // so it is created after both adapters are in place.
        pagerHelper = RecyclerViewPagerHelper(findViewById(R.id.tabRecyclerView), findViewById(R.id.viewPager))
        topAdapter.setOnItemClickListener { adapter, _, position ->
            pagerHelper?.onSnap(position)
        }
        rightDetailPresenter.loadData()
        findViewById<VipTitleBar>(R.id.topBar).setRuleClickListener { trackRuleClick(it) }
    }

    private fun trackRuleClick(it: View?) {
        // Sends a click event with a fixed platform label, the page's root event string, and that
        // same string with a suffix appended.
        HiUBT.getInstance().track(ClickButtonEvent("平台", RightDetailActivity.EVENT_ROOT_STRING, "${RightDetailActivity.EVENT_ROOT_STRING}_规则介绍"))
    }

    override fun setData(list: MutableList<out PropertyEntity>?, currentPos: Int, levelGuid: String) {
        list?.let {
            topAdapter.setNewData(it)
            // Tabs and pages get the same list, so index n of the strip matches page n; a null
            // list leaves both unchanged, but the views still move to currentPos.
            fragmentAdapter.setData(it, levelGuid)
        }
        pagerHelper?.setCurrentPage(currentPos)
        findViewById<RecyclerView>(R.id.tabRecyclerView).scrollToPosition(currentPos)
        // This listener's callbacks are all empty, and another one is added on every setData call.
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    fun onNoData() {
    }

    companion object {
        private const val EVENT_ROOT_STRING = "APP_我的_会员中心新_权益介绍页"

    }
}
