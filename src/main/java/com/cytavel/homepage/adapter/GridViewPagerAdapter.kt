/*
 * Pages through a list of prebuilt RecyclerViews inside a ViewPager. updateViews clears the
 * listener's height cache before swapping in the new pages. Because getItemPosition reports
 * POSITION_NONE, every notifyDataSetChanged makes the pager remove and re-add all of its pages.
 */
package com.cytavel.homepage.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.cytavel.homepage.card.GridViewPagerListener

class GridViewPagerAdapter : PagerAdapter() {
    val views: MutableList<RecyclerView> = mutableListOf()

    override fun getItemPosition(any: Any): Int {
        // Treats every page as gone on each refresh, so replaced views are never reused in stale
        // slots.
        return POSITION_NONE
    }

    var listener: GridViewPagerListener? = null

    fun updateViews(curViews: List<RecyclerView>) {
        // The cached heights belong to the old pages, so they are dropped before the new pages are
        // set.
        listener?.clearHeightCache()

        views.clear()
        views.addAll(curViews)
        notifyDataSetChanged()
    }

    fun clearViews() {
        views.clear()
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            container.removeView(obj)
        }
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Adds the prebuilt view itself and returns it as the key, which isViewFromObject compares
        // by equality.
        val view = views[position]
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
