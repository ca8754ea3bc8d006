/*
 * Keeps a ViewPager as tall as the page it shows, by measuring each page's view once and caching
 * the height by position. During a swipe it blends the heights of the two pages involved, and it
 * shrinks an optional top view as the swipe goes on. onPageScrolled drives the resizing: at rest
 * it records the page and snaps the height, and while dragging it interpolates. onPageSelected
 * reports the exposure of the new page's cards. Call clearHeightCache whenever page content
 * changes, or stale heights stay in use.
 */
package com.cytavel.homepage.card

import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager
import com.cytavel.homepage.adapter.GridViewPagerAdapter
import com.cytavel.homepage.adapter.TopEnterAdapter
import com.cytavel.homepage.presenter.TopEnterCardPresenter
import com.cytavel.publicbundle.utils.DeviceUtil

class GridViewPagerListener(private val viewPager: ViewPager,
                            private val pagerAdapter: GridViewPagerAdapter):
    ViewPager.OnPageChangeListener {
    //顶部view的高度是因为贴顶而变化的
    private var topView: View? = null
    //viewpager每页view的高度缓存
    private val pageHeights = SparseArray<Int>()
    //当前页面的位置
    private var currentPage = 0
    //当前页面的偏移量
    private var lastOffset = 0f
    //滑动停留的页面
    private var settledPage = -1
    
    init {
        // Gives the adapter a reference to this listener as soon as it is built.
        pagerAdapter.listener = this
    }
    
    /**
     * 按偏移量在start和end两页的高度之间插值
     * @param start Int
     * @param end Int
     * @param offset Float
     */
    private fun interpolateHeight(start: Int, end: Int, offset: Float) {
        // Returns early, changing neither view, if an index is negative, if either height measures
        // 0, or if both heights are equal.
        if (start < 0) return
        if (end < 0) return
        val startPageHeight = getPageHeight(start)
        if (startPageHeight <= 0) return
        val endPageHeight = getPageHeight(end)
        if (endPageHeight <= 0) return
        val gap = endPageHeight - startPageHeight
        if (gap == 0) return
        // Linear blend, e.g. start 300px, end 500px, offset 0.25 gives 300 + 200 * 0.25 = 350px.
        val newHeight = startPageHeight + gap * offset
        if (newHeight > 0) {
            // Width -1 is MATCH_PARENT, and the new params replace any earlier ones.
            viewPager.layoutParams = LinearLayout.LayoutParams(-1, newHeight.toInt())
        }
        topView?.run {
            // Shrinks from 95dp at offset 0 to 0 at offset 1, so at offset 0.5 the top view is
            // half of 95dp in pixels.
            val height = DeviceUtil.dp2px(context, 95f) * (1 - offset)
            if (height >= 0) {
                layoutParams = LinearLayoutCompat.LayoutParams(-1, height.toInt())
            }
        }
    }
    
    /**
     * 获取一页的高度，如果缓存里没有就手动测量高度
     * @param position Int
     * @return Int
     */
    private fun getPageHeight(position: Int): Int {
        if (position < 0) return 0
        // A stored 0 counts as missing, so a page that measured 0 is measured again on the next
        // lookup.
        pageHeights.get(position, 0).let {
            if (it <= 0) {
                return measurePageHeight(position)
            } else {
                return it
            }
        }
    }
    
    /**
     * 测量指定页高度 并缓存下来
     * @param position Int
     * @return Int
     */
    private fun measurePageHeight(position: Int): Int {
        if (position < 0) return 0
        if (pagerAdapter.count <= 0) {
            return 0
        }
        if (position > pagerAdapter.count - 1) {
            return 0
        }
        return pagerAdapter.views[position]
            .run {
                // Zero specs mean UNSPECIFIED, so measuredHeight is the page's full natural height
                // without any parent limit.
                measure(0, 0)
                measuredHeight
            }.also {
                pageHeights.put(position, it)
            }
    }
    
    /**
     * 曝光position页面的item卡片
     * @param position Int
     */
    private fun exposeCardsOnPage(position: Int) {
        if (pagerAdapter.count <= 0) return
        if (position < 0 || position >= pagerAdapter.count) return
        val recyclerView = pagerAdapter.views[position]
        val adapter = recyclerView.adapter
        // Only pages backed by a TopEnterAdapter with non-null entities are tracked; any other
        // page is skipped quietly.
        val entities = when (adapter) {
            is TopEnterAdapter -> adapter
            else -> null
        }?.entities ?: return
        TopEnterCardPresenter.trackEntityExpose(entities)
    }
    
    fun getCurrentPage() = currentPage
    
    /**
     * Only stores the index; the height follows on the next updateHeight call or the next scroll
     * callback.
     */
    fun setCurrentPage(position: Int) {
        currentPage = position
    }
    
    /**
     * 设置头部区域
     * @param view View
     */
    fun setTopView(view: View?) {
        topView = view
    }
    
    /**
     * 更新viewpager的高度为指定页的高度
     */
    fun updateHeight() {
        // The height comes from the cache or a fresh measurement; a result of 0 leaves the layout
        // as it is.
        val currentPageHeight = getPageHeight(currentPage)
        if (currentPageHeight > 0) {
            viewPager.layoutParams = LinearLayout.LayoutParams(-1, currentPageHeight)
        }
    }
    
    /**
     * 清除所有测量缓存
     */
    fun clearHeightCache() {
        pageHeights.clear()
    }
    
    /**
     * 滚动状态改变。
     *
     */
    override fun onPageScrollStateChanged(state: Int) {
        // no-op
    }
    
    /**
     * 滚动时。
     *
     */
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
    ) {
        
        // An offset of exactly 0 means a page has fully settled, so the height snaps to that page.
        if (positionOffset == 0.0f) {
            settledPage = -1
            currentPage = position
            updateHeight()
        } else {
            // position is the left-hand page during a drag; on the last page toPage equals
            // position, so no interpolation happens.
            var toPage = if (position < pagerAdapter.count - 1) position + 1 else position
            if (toPage > position) {
                interpolateHeight(position, toPage, positionOffset)
            }
        }
        lastOffset = positionOffset
    }
    
    /**
     * 滚动到新的一页时。
     *
     */
    override fun onPageSelected(position: Int) {
        exposeCardsOnPage(position)
    }
}
