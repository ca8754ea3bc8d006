/*
 * Keeps a horizontal tab RecyclerView and a ViewPager in step. A page selection smooth-scrolls the
 * tabs to that position, and a tab snap reported through onSnap sets the pager page without
 * animation. All wiring happens in the constructor: it adds edge and spacing decorations, attaches
 * the centre-gravity snap helper and registers this object as a listener on both views. On every
 * tab scroll, the snapped tab is enlarged and its overlay cleared, while all other tabs are reset.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.view.Gravity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.EdgeItemDecoration
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.GravitySnapHelper
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.ItemSpaceDecoration
import com.jingyao.freight.R

class RecyclerViewPagerHelper(
    recyclerView: RecyclerView,
    private val viewPager: ViewPager
) : RecyclerView.OnScrollListener(),
    ViewPager.OnPageChangeListener,
    GravitySnapHelper.SnapListener {

    private var snapEnabled = true
    /**
     * Passes this object as the snap listener, so onSnap receives each snapped position.
     */
    private val snapHelper: GravitySnapHelper = GravitySnapHelper(Gravity.CENTER, true, this)


    init {
        recyclerView.addItemDecoration(EdgeItemDecoration())
        recyclerView.addItemDecoration(ItemSpaceDecoration(20))
        snapHelper.setSnapToPadding(true)
        snapHelper.attachToRecyclerView(recyclerView)
        viewPager.addOnPageChangeListener(this)
        recyclerView.addOnScrollListener(this)
    }

    fun getSnapHelper(): GravitySnapHelper {
        return snapHelper
    }

    fun setCurrentPage(currentItem: Int) {
        viewPager.setCurrentItem(currentItem, false)
    }

    fun setSnapEnabled(enable: Boolean) {
        snapEnabled = enable
    }

    fun isSnapEnabled(): Boolean {
        return snapEnabled
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Deferred to the pager's message queue instead of running inside the selection callback
        // itself.
        viewPager.post { smoothScrollTo(this, position) }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // reset every tab, then enlarge and highlight the snapped one
        val childCount = recyclerView.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = recyclerView.getChildAt(i)
                child.scaleX = 1f
                child.scaleY = 1f
                // Each tab row must contain an ImageView with id alphaView, or findViewById
                // returns null and this line throws.
                child.findViewById<ImageView>(R.id.alphaView).alpha = 0.2f
            }
        }
        recyclerView.layoutManager?.let { layoutManager ->
            val view = snapHelper.findSnapView(layoutManager)
            if (view != null) {
                // The snapped tab is drawn at 1.5 times its size with a fully transparent overlay;
                // every other visible tab stays at scale 1 with overlay alpha 0.2.
                view.scaleX = 1.5f
                view.scaleY = 1.5f
                view.findViewById<ImageView>(R.id.alphaView).alpha = 0f
            }
        }
    }

    override fun onSnap(position: Int) {
        // If the item changes, the ViewPager then calls onPageSelected, which smooth-scrolls the
        // tabs to the same position.
        viewPager.setCurrentItem(position, false)
    }

    companion object {

        private fun smoothScrollTo(helper: RecyclerViewPagerHelper, position: Int) {
            helper.snapHelper.smoothScrollToPosition(position)
        }
    }
}
