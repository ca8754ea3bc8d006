/*
 * Hosts the member-center screen: a header bound to user and level data, and a tab bar paired with
 * a ViewPager of task-list fragments. The presenter is created lazily with this activity as its
 * view. init() starts loading, and the presenter calls back into the View methods to bind the
 * header, build the tabs through setupTabs and fill the fragments. Tab selection and page changes
 * mirror each other, and selectedTab records the current page so that re-expanding the app bar
 * refreshes only the visible list. Page-view events are tracked on resume and pause, and a restart
 * asks the presenter to refresh.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipTaskPagerAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment.VipDailyTasksFragment
import com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment.VipSurpriseTasksFragment
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter.VipCenterPresenter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter.VipCenterPresenterImp
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.vip_activity_center.*

/**
 * 会员中心页
 */
class VipCenterActivity : BaseActivity(), VipCenterPresenter.View {

    // Built on first access; both arguments are this activity, which serves as the context and as
    // the view that receives callbacks.
    private val presenter: VipCenterPresenter by lazy {
        VipCenterPresenterImp(this, this)
    }

    private var updateDialog: UpdateDialog? = null
    private var dailyTasksFragment: VipDailyTasksFragment? = null
    private var surpriseTasksFragment: VipSurpriseTasksFragment? = null
    // Holds the pages in tab order and is filled only by setupTabs, so its indexes match tab and
    // page positions.
    private val fragments = arrayListOf<Fragment>()
    // Set from onPageSelected and used as an index into fragments to find the visible list.
    private var selectedTab = 0
    // Starts true, so the first offset event, which arrives with the bar already open, does not
    // trigger a refresh.
    private var expandedBefore = true

    override fun getContentView() = R.layout.vip_activity_center

    override fun init() {
        super.init()
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.vip_color_title_bar)
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .init()

        setPresenter(presenter)
        // fragments stays empty until setupTabs runs, so an app bar expansion before then finds no
        // list to refresh.
        presenter.loadData()
        setPresenter(presenter)

        topBar.setRuleClickListener {
            HiUBT.getInstance().track(
                    ClickButtonEvent(
                            "平台",
                            "APP_我的_会员中心首页新",
                            "APP_我的_会员中心首页新_权益"))
        }
        // 头部重新展开时刷新当前任务列表
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, offset ->
            val expanded = Math.abs(offset) < layout.totalScrollRange
            // Refreshes only on the change from collapsed to expanded. For example, with a
            // totalScrollRange of 300, offset -300 counts as collapsed; a later offset of -120
            // counts as expanded and triggers one refresh, while further events while open do
            // nothing.
            if (expanded && !expandedBefore){
                // The fragment at the selected position is compared with the stored references.
                // getOrNull returns null for a position past the end of the list.
                when(fragments.getOrNull(selectedTab)){
                    dailyTasksFragment -> dailyTasksFragment?.refresh()
                    surpriseTasksFragment -> surpriseTasksFragment?.refresh()
                }
            }
            expandedBefore = expanded
        })

        // viewpager绑定切换页
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabView = tab.customView as? TextView
                tabView?.apply {
                    textSize = 16f
                    typeface = Typeface.DEFAULT
                    setTextColor(ContextCompat.getColor(this@VipCenterActivity, R.color.text_color_666666))
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Moving the pager fires onPageSelected, which selects this same tab again.
                // TabLayout reports that as a reselect, so the two listeners do not loop.
                viewPager.currentItem = tab.position
                val tabView = tab.customView as? TextView
                tabView?.apply {
                    // The selected tab gets larger, bold, darker text than the 16sp style set by
                    // onTabUnselected and createTabView.
                    textSize = 20f
                    typeface = Typeface.DEFAULT_BOLD
                    setTextColor(ContextCompat.getColor(this@VipCenterActivity, R.color.text_color_333333))
                }
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                selectedTab = position
                tabLayout.getTabAt(position)?.select()
            }
        })
    }

    override fun onPause() {
        super.onPause()

        HiUBT.getInstance().track(PageViewOutEvent(
                "平台",
                "APP_我的_会员中心首页新"))
    }

    override fun onResume() {
        super.onResume()

        HiUBT.getInstance().track(PageViewEvent(
                "平台",
                "APP_我的_会员中心首页新"))
    }

    override fun onRestart() {
        super.onRestart()

        // Reloads through the presenter each time the activity returns from the stopped state.
        presenter.refresh()
    }

    override fun showUserInfo(user: UserInfo?) {
        headerView?.bindUserInfo(user)
    }

    override fun showUserLevel(userLevelEntity: UserLevelEntity?, properties: MutableList<PropertyEntity>?) {
        headerView?.bindHeadInfo(userLevelEntity, properties)
        // The dialog is shown only when showNotice() returns true. The current level, when
        // present, is passed under the key "entity".
        if (userLevelEntity?.showNotice() == true) {
            updateDialog = UpdateDialog()
            val bundle = Bundle()
            userLevelEntity.currentLevel?.let {
                bundle.putParcelable("entity", it)
            }
            updateDialog?.arguments = bundle
            updateDialog?.show(supportFragmentManager, "UpdateDialog")
        }
    }

    override fun updateProperties(userLevelEntity: UserLevelEntity?, properties: MutableList<PropertyEntity>?) {
        headerView?.bindHeadInfo(userLevelEntity, properties)
    }

    override fun onNoData() {}

    override fun showDailyTasks(dailyTasks: MutableList<DailyTasksEntity>?) {
        // Does nothing when setupTabs did not create the daily tab.
        dailyTasksFragment?.setTasks(dailyTasks)
    }

    override fun showSurpriseTasks(surpriseTasks: MutableList<SurpriseTasksEntity>?) {
        surpriseTasksFragment?.setTasks(surpriseTasks)
    }

    override fun showCouponList(surpriseRewardEntity: SurpriseRewardEntity) {
        val fragment = VipCouponListDialogFragment.newInstance(surpriseRewardEntity)

        fragment.show(supportFragmentManager, "CouponListDialogFragment")
    }

    // Forwards the task id to the presenter; no state in this activity changes here.
    fun startTask(taskGuid: String) {
        presenter.startTask(taskGuid)
    }

    fun claimTask(taskGuid: String) {
        presenter.claimTask(taskGuid)
    }

    // Adds one tab and one fragment for each enabled flag, daily before surprise, and attaches the
    // adapter after both so it sees the whole list. With both flags set, tab 1 (surprise) is
    // selected first; with one flag, tab 0 is the only page. A second call appends further tabs
    // and fragments.
    override fun setupTabs(daily: Boolean, surprise: Boolean) {
        if (daily) {
            tabLayout.addTab(tabLayout.newTab().apply {
                customView = createTabView("每日任务")
            })
            dailyTasksFragment = VipDailyTasksFragment()
            fragments.add(dailyTasksFragment!!)
        }

        if (surprise) {
            tabLayout.addTab(tabLayout.newTab().apply {
                customView = createTabView("惊喜任务")
            })
            surpriseTasksFragment = VipSurpriseTasksFragment()
            fragments.add(surpriseTasksFragment!!)
        }

        // 设置适配器
        viewPager.adapter = VipTaskPagerAdapter(fragments, supportFragmentManager)

        if (daily && surprise) {
            tabLayout.getTabAt(1)?.select()
        }
    }

    // Tab labels start in the unselected 16sp style with bottom padding, and the tab listeners
    // restyle them later.
    private fun createTabView(title: String) = TextView(this).apply {
        setPadding(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.padding_2))
        text = title
        textSize = 16f
    }
}
