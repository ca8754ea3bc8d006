/*
 * Follows horizontal scrolling of a grid list, both to slide an indicator view and to report
 * exposure of items that come fully into view. update supplies the entities and the scroll range,
 * and scroll deltas are ignored until that range is positive. Distance builds up in totalScrollX,
 * which updateIndicator turns into a left/right padding split. reportVisibleItems compares the
 * fully visible range with the previous one so that each step reports only newly added positions.
 * Settling to idle records a slide click event.
 */
package com.cytavel.homepage.card

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.homepage.model.TopEnterEntity
import com.cytavel.homepage.presenter.TopEnterCardPresenter

class SubBusinessScrollListener(
    val indicatorMaxPadding: Int,
    val indicatorIv: View
) : RecyclerView.OnScrollListener() {
    private var totalScrollX = 0.0
    private var maxScrollWidth = 0.0
    private var entities: List<TopEnterEntity>? = null
    private var lastFirstVisible = 0
    private var lastVisiblePosition = 9

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            HiUBT.getInstance().track(ClickButtonEvent("platform", "app_home_new", "mainbutton.slide"))
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // A zero dx, which RecyclerView reports after a layout pass, resets the accumulated
        // distance. It also takes the current last fully visible position as the reporting
        // baseline.
        if (dx == 0) {
            totalScrollX = 0.0
            lastVisiblePosition = (recyclerView.layoutManager as? GridLayoutManager)
                ?.findLastCompletelyVisibleItemPosition() ?: 0
        }
        if (maxScrollWidth > 0) {
            totalScrollX += dx
            updateIndicator()
            reportVisibleItems(entities, recyclerView)
        }
    }

    fun updateIndicator() {
        // The ratio is clamped to 0..1. For example, maxPadding 100 with 150 scrolled of 300 gives
        // offset 50, so 50 padding on the left and 50 on the right. With maxScrollWidth 0 the
        // ratio is NaN, which toInt() turns into 0.
        val proportion = (totalScrollX / maxScrollWidth).run { if (this > 1) 1.0 else this }
        val offset = (indicatorMaxPadding * proportion.coerceAtLeast(0.0)).toInt()
        indicatorIv.setPadding(offset, 0, indicatorMaxPadding - offset, 0)
    }

    // Reports only the items that newly became fully visible since the last scroll
    private fun reportVisibleItems(entities: List<TopEnterEntity>?, recyclerView: RecyclerView?) {
        entities ?: return
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager !is GridLayoutManager) {
            return
        }
        val firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
        val n = entities.size
        if (firstVisiblePosition >= 0 && lastVisiblePosition >= 0) {
            val list = mutableListOf<HashMap<String, String>>()
            // For example, if the last fully visible position moves from 4 to 6, positions 5 and 6
            // are reported. Scrolling back so the first moves from 3 to 1 reports 1 and 2. If
            // neither case applies, the method returns without moving the baseline.
            if (lastVisiblePosition > this.lastVisiblePosition) {
                for (i in (this.lastVisiblePosition + 1)..lastVisiblePosition) {
                    if (i >= 0 && i < n) {
                        list.add(entities[i].createTrackInfoV3())
                    }
                }
            } else if (firstVisiblePosition < this.lastFirstVisible) {
                for (i in firstVisiblePosition until this.lastFirstVisible) {
                    if (i >= 0 && i < n) {
                        list.add(entities[i].createTrackInfoV3())
                    }
                }
            } else {
                return
            }
            TopEnterCardPresenter.trackExposeList(list)
            this.lastVisiblePosition = lastVisiblePosition
            this.lastFirstVisible = firstVisiblePosition
        }
    }

    fun update(subEntity: List<TopEnterEntity>?, maxScrollWith: Double) {
        this.entities = subEntity
        this.maxScrollWidth = maxScrollWith
        // A new range smaller than the distance so far clamps totalScrollX, which keeps the
        // indicator ratio within range.
        if (maxScrollWith <= 0) {
            totalScrollX = 0.0
        }
        if (maxScrollWith < totalScrollX) {
            totalScrollX = maxScrollWith
        }
        updateIndicator()
    }
}
