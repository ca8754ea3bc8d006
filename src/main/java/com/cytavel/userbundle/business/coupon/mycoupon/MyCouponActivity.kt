package com.cytavel.userbundle.business.coupon.mycoupon

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.google.android.material.tabs.TabLayout
import com.jingyao.freight.R

/**
 * My coupons (routes "/coupon", "/user/myCoupon"): one page of coupons per business.
 */
class MyCouponActivity : BaseBackActivity(), CouponFragment.FragmentCallbackListener {

    private val tabs = listOf(
        CouponTabItem("全部", TAB_ALL),
        CouponTabItem("出行", 1),
        CouponTabItem("货运", 2)
    )

    override fun getContentView(): Int = R.layout.user_activity_my_coupon

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun init() {
        super.init()
        setTitle(R.string.user_my_coupon_title)
        val pager = findViewById<ViewPager>(R.id.coupon_view_pager)
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = tabs.size
            override fun getItem(position: Int): Fragment = CouponFragment.newInstance(tabs[position], true)
            override fun getPageTitle(position: Int): CharSequence? = tabs[position].couponTabName
        }
        findViewById<TabLayout>(R.id.coupon_tab_layout).setupWithViewPager(pager)
    }

    override fun onCouponStoreLoaded(couponStore: CouponStoreBean?) {
        // the store button lives on each page; nothing on the activity depends on it
    }

    companion object {
        const val TAB_ALL = 100
    }
}
