/*
 * Draws a horizontal row of dot indicators, one per page, with the dot at the selected position
 * shown filled. setSize rebuilds the list of flags and setPosition moves the filled dot. Both send
 * a copy of the list to the nested adapter, which swaps the icon on each row's image view. The
 * view hides itself when there are fewer than two pages.
 */
package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jingyao.freight.R

class RvUIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Created on first use, which happens in init when it is assigned as the adapter.
     */
    private val indicatorAdapter: IndicatorAdapter by lazy { IndicatorAdapter(context) }
    /**
     * Holds one flag per dot; only the entry at selection is true.
     */
    private var list = arrayListOf<Boolean>()
    private var itemCount: Int = 0
    /**
     * Kept across setSize calls, so setPosition may run before or after setSize. For example,
     * setPosition(1) followed by setSize(3) gives [false, true, false].
     */
    private var selection = 0
    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = indicatorAdapter
        setHasFixedSize(true)
    }

    fun setPosition(position: Int) {
        // Repeating the current position skips the rebuild and the full adapter refresh.
        if (position == selection) return
        selection = position

        if (itemCount > 0) {
            repeat(itemCount, {
                list[it] = it == selection
            })
        }
        indicatorAdapter.setNewData(list)
    }

    fun setSize(size: Int) {
        // With 0 or 1 pages the view is GONE, but the list is still rebuilt below.
        visibility = if (size > 1) View.VISIBLE else View.GONE
        itemCount = size
        list.clear()
        if (itemCount > 0) {
            repeat(itemCount, {
                list.add(it == selection)
            })
        }
        indicatorAdapter.setNewData(list)
    }
    //适配器
    class IndicatorAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var data: ArrayList<Boolean> = arrayListOf()

        override fun getItemCount() = data.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val select = data[position]
            val icon = if (select) R.drawable.user_icon_medal_selected_point else R.drawable.user_icon_medal_unselected_point
            holder.itemView.findViewById<AppCompatImageView>(R.id.IndicatorView).setImageResource(icon)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            //创建布局
            val view = LayoutInflater.from(parent.context).inflate(R.layout.user_rv_item_indicator, parent, false)

            return object : RecyclerView.ViewHolder(view) {}
        }

        // 更新数据
        fun setNewData(list: ArrayList<Boolean>) {
            // Copies the flags rather than keeping the caller's list, so later edits to that list
            // only show after the next call.
            data.clear()
            data.addAll(list)
            notifyDataSetChanged()
        }

    }
}
