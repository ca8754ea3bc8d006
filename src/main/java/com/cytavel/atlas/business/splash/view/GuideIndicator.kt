/*
 * Horizontal row of page dots built on RecyclerView. setSize rebuilds a list with one boolean per
 * page, and setSelect rewrites which entry is true. The inner adapter binds each flag to its item
 * view's selected state. Both setters trigger notifyDataSetChanged, and an item decoration spaces
 * the dots 10dp apart.
 */
package com.cytavel.atlas.business.splash.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jingyao.freight.R

class GuideIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {
    /**
     * items的数量
     */
    private var itemCount: Int = 0


    /**
     * 选择的下标
     */
    private var selection = 0

    private val indicatorAdapter by lazy {
        IndicatorAdapter(context)
    }

    /**
     * One flag per dot; after setSize or setSelect, at most the entry equal to selection is true.
     */
    private var list: ArrayList<Boolean> = ArrayList()

    /**
     * dp 转换为 px
     */
    fun dp2px(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density

        // Adding 0.5 before truncating rounds to nearest, e.g. density 2.75 and 10dp gives 27.5 +
        // 0.5 = 28px.
        return ((density * dp) + 0.5).toInt()
    }

    /**
     * 设置选择
     */
    fun setSelect(position: Int) {
        // Reselecting the current dot skips the rewrite and refresh.
        if (position == selection) {
            return
        }
        selection = position
        // The guard keeps the do-while from indexing an empty list when no size has been set.
        if (itemCount > 0) {
            var i = 0
            do {
                list[i] = i == selection
            } while (++i < itemCount)
        }
        indicatorAdapter.notifyDataSetChanged()
    }


    /**
     * 设置size
     */
    fun setSize(size: Int) {
        // A single page or none shows no indicator at all.
        visibility = if (size > 1) View.VISIBLE else View.GONE
        itemCount = size
        list.clear()
        if (itemCount > 0) {
            var i = 0
            do {
                // The existing selection carries over, so a resize keeps the same dot lit if it is
                // still in range.
                val select = if (i == selection) {
                    true
                } else false
                list.add(select)
            } while (++i < itemCount)
        }
        indicatorAdapter.notifyDataSetChanged()
    }


    inner class IndicatorAdapter(var context: Context) : Adapter<ViewHolder>() {

        /**
         * 返回布局
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)

            return object : ViewHolder(layoutInflater.inflate(R.layout.app_guid_indicator_item, parent, false)) {}
        }

        override fun getItemCount(): Int {
            // Size comes from the list, so it matches what setSize built.
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.itemView.isSelected = list[position]
        }
    }


    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = indicatorAdapter
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
                // Every dot except the first gets a 10dp left gap, putting space only between
                // dots.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = dp2px(this@GuideIndicator.context, 10)
                }
            }
        })
    }
}
