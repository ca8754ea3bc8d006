/*
 * Shows common routes in a horizontal banner list and keeps the current page's route marked as
 * checked. setCommonRoutesData sets up the adapter and layout manager on its first non-empty call.
 * On every non-empty call it marks the requested position, pushes the list to the adapter and
 * scrolls there with auto scrolling off, while a page listener moves the check mark as the user
 * pages.
 */
package com.cytavel.hitch.business.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.adapter.compose.widget.ItemSpaceDecoration
import com.cytavel.hitch.business.home.adpter.CommonRoutesBannerAdapter
import com.cytavel.hitch.business.home.view.banner.HitchBannerView
import com.cytavel.hitch.business.model.model.entity.HitchRouteList
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_common_routes_banner.view.*

class CommonRoutesBannerView : LinearLayout {

    // Guards the one-time adapter and layout setup; later calls reuse the first adapter and only
    // feed it new data through setNewData.
    private var isInit: Boolean = false

    internal var bannerPageChangeListener: OnCommonRoutesBannerPageChangeListener? = null

    internal var scrollerAdapter: CommonRoutesBannerAdapter? = null


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.hitch_common_routes_banner, this)
    }

    internal fun clearSelectSatus(routeList: HitchRouteList) {
        routeList.forEach {
            it.isChecked = false
        }
    }

    // Does nothing for an empty list. position must lie in 0 until size or routeList[position]
    // throws, and items already checked stay checked unless clearSelectSatus is called first.
    fun setCommonRoutesData(routeList: HitchRouteList, position: Int = 0, listener: OnCommonRoutesBannerPageChangeListener) {
        var size = routeList.size
        if (size > 0){
            bannerPageChangeListener = listener
            if (!isInit) {
                scrollerAdapter = CommonRoutesBannerAdapter(routeList)
                recyclerView.run{
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    addItemDecoration(ItemSpaceDecoration(10))
                    adapter = scrollerAdapter
                }
                isInit = true
            }

            // The listener captures this call's routeList and its size, not any list passed later.
            recyclerView.setOnPageChangeListener(object : HitchBannerView.OnPageChangeListener{
                override fun onPageScrolled(lastPosition: Int?, currentPosition: Int?, positionOffset: Float, positionOffsetPixels: Int) {
                    if (size > 0 && lastPosition != currentPosition){
                        currentPosition?.let {
                            // Example: moving to page 3 of 5 checks route 3 and unchecks 2 and 4.
                            // At page 0 the left neighbour is skipped, and routes further away are
                            // left as they were.
                            routeList[it].isChecked = true
                            if(it - 1 >= 0) routeList[it - 1].isChecked = false
                            if(it + 1 < size) routeList[it + 1].isChecked = false
                            scrollerAdapter?.setNewData(routeList)
                        }
                    }
                }

            })
            routeList[position].isChecked = true
            scrollerAdapter?.setNewData(routeList)
            recyclerView.setCanAutoScroll(false)
            recyclerView.stopAutoScroll()
            recyclerView.scrollToPosition(position)
        }
    }

    interface OnCommonRoutesBannerPageChangeListener {
        fun onPageSelected(page: Int)
    }
}
