/*
 * Swipeable onboarding host that turns caller-supplied views into ViewPager pages, mirrors the
 * current page in a GuideIndicator, and forwards skip-label clicks to GuidPageCallback. The pager
 * is first built in init with no pages. setGuidViews rebuilds it, installing a fresh adapter, page
 * listener and indicator size each time. On a page change the view hides skip on the final page,
 * logs an exposure event and moves the indicator.
 */
package com.cytavel.atlas.business.splash.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.jingyao.freight.R

class AppGuidePagerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var viewPager: ViewPager
    private lateinit var indicator: GuideIndicator
    private lateinit var mMenuSkip: TextView

    private var guidPageCallback: GuidPageCallback? = null

    /**
     * Starts empty, so the adapter built in init reports zero pages until setGuidViews supplies
     * real ones.
     */
    private var mViews: List<View> = ArrayList()

    init {
        LayoutInflater.from(context).inflate(R.layout.app_layout_guid_view_pager, this)
        viewPager = findViewById(R.id.view_pager)
        indicator = findViewById(R.id.indicator)
        mMenuSkip = findViewById(R.id.tv_skip)
        mMenuSkip.setOnClickListener { guidPageCallback?.onMenuSkipClick() }
        initViewPager()
    }


    private fun initViewPager() {
        viewPager.adapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Pages are owned views reused by position, so destroying just detaches the view
                // and instantiateItem reattaches the same instance.
                container.removeView(mViews[position])
            }

            override fun getCount(): Int = mViews.size
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(mViews[position])
                return mViews[position]
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        }
        // initViewPager runs again on every setGuidViews call, so old listeners are cleared to
        // stop each page change firing several times.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // With three views, selecting position 2 hides skip, and swiping back to 0 or 1
                // shows it again.
                if (position == mViews.size - 1) {
                    mMenuSkip.visibility = View.GONE
                } else {
                    mMenuSkip.visibility = View.VISIBLE
                }
                // Sends the page number one-based, so position 0 is logged as "1".
                UbtUtil.addPlatformExposeEvent("guid_page","guide_sub_page",(position + 1).toString(), 1)
                indicator.setSelect(position)
            }

        })
        // Keeps every page attached instead of letting off-screen ones be destroyed and rebuilt
        // while swiping.
        viewPager.offscreenPageLimit = mViews.size
        indicator.setSize(mViews.size)
        // onPageSelected does not fire for the initial page, so skip is made visible here for page
        // 0.
        mMenuSkip.visibility=View.VISIBLE
    }

    fun setGuidPagerCallback(callback: GuidPageCallback?) {
        guidPageCallback = callback
    }

    fun setGuidViews(views: List<View>) {
        // An empty list is ignored, leaving the current pages and adapter in place.
        if (views.isEmpty()) return
        mViews = views
        initViewPager()
    }

    interface GuidPageCallback {
        fun onMenuSkipClick()
    }
}
