package com.cytavel.userbundle.business.vip.refactory.rightdetail.widget

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal list to its centre item and tells which item it settled on.
 */
class GravitySnapHelper(
    private val gravity: Int = Gravity.CENTER,
    private val enableSnapLastItem: Boolean = true,
    private val listener: SnapListener? = null
) : LinearSnapHelper() {

    interface SnapListener {
        fun onSnap(position: Int)
    }

    private var recyclerView: RecyclerView? = null
    private var snapToPadding = false
    private var lastSnapped = RecyclerView.NO_POSITION

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return
            val manager = recyclerView.layoutManager ?: return
            val view = findSnapView(manager) ?: return
            val position = recyclerView.getChildAdapterPosition(view)
            if (position != RecyclerView.NO_POSITION && position != lastSnapped) {
                lastSnapped = position
                listener?.onSnap(position)
            }
        }
    }

    fun setSnapToPadding(snapToPadding: Boolean) {
        this.snapToPadding = snapToPadding
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        recyclerView?.addOnScrollListener(scrollListener)
        super.attachToRecyclerView(recyclerView)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val view = super.findSnapView(layoutManager) ?: return null
        val position = layoutManager.getPosition(view)
        if (!enableSnapLastItem && position == layoutManager.itemCount - 1 && position > 0) {
            return layoutManager.findViewByPosition(position - 1)
        }
        return view
    }

    fun smoothScrollToPosition(position: Int) {
        val list = recyclerView ?: return
        lastSnapped = position
        list.smoothScrollToPosition(position)
    }
}
