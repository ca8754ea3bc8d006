/*
 * Shows a fixed list of ready-made views, one per row. getItemViewType records the view at the
 * position it is asked about, and createHolder wraps that recorded view. Creation therefore
 * depends on RecyclerView asking for a position's type just before it creates that position's
 * holder, and a null recorded view makes requireNotNull throw.
 */
package com.cytavel.homepage.adapter

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.adapter.compose.widget.SimpleViewHolder

class ContextAwareViewAdapter(
    private val viewList: List<View?>
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    private var currentView: View? = null

    /**
     * Only forces full width, and only when layout params already exist.
     */
    fun bindHolder(
        viewHolder: SimpleViewHolder,
        position: Int
    ) {
        val layoutParams = viewHolder.itemView.layoutParams
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    fun createHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): SimpleViewHolder {
        val view = currentView

        requireNotNull(view)
        return SimpleViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return viewList.size
    }

    /**
     * The type comes from the view's absolute hash code, divided by 200 when it is above 200. A
     * hash of 1000 gives 5, 150 stays 150, and a null view gives 0.
     */
    override fun getItemViewType(position: Int): Int {
        val view = viewList[position]
        currentView = view
        val hashCode = Math.abs(view?.hashCode() ?: 0)
        return if (hashCode > 200) {
            hashCode / 200
        } else hashCode
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        bindHolder(viewHolder as SimpleViewHolder, position)
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createHolder(viewGroup, viewType)
    }

    companion object {
        private val resources: Resources
            get() = Resources.getSystem()

        /**
         * Uses system density and rounds up. For example, 10 dp at density 2 gives 20 px.
         */
        fun dpToPx(dp: Float): Int {
            val density = resources.displayMetrics.density
            return Math.ceil((dp * density).toDouble()).toInt()
        }
    }
}
