package com.cytavel.library.lego.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.engine.LayoutConfig

/**
 * One section of a Lego page's list, drawn by a binder (a card, or a card's header): its items,
 * their views and the spacing of the section ([model]).
 */
abstract class LayoutViewAdapter(
    val id: Int,
    val index: Int,
    val model: LayoutModel,
    private val engine: Int?,
    val key: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var isLast = false

    abstract fun getBinder(): ILayoutBinder?

    /** How many items the section shows now. */
    abstract fun getDataCount(): Int

    fun setLastAdapter(last: Boolean) {
        isLast = last
    }

    fun isLastAdapter(): Boolean = isLast

    override fun getItemCount(): Int = getDataCount()

    override fun getItemViewType(position: Int): Int = getBinder()?.getMultiViewType(position) ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = getBinder()!!.onCreateViewHolder(viewType)
        // A binder may hand out one shared view: it leaves its old parent first.
        (holder.itemView.parent as? ViewGroup)?.removeView(holder.itemView)
        val params = holder.itemView.layoutParams
        holder.itemView.layoutParams = when {
            engine == LayoutConfig.LayoutEngine.STAGGER_RV ->
                StaggeredGridLayoutManager.LayoutParams(
                    params?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
                    params?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { isFullSpan = true }
            params is RecyclerView.LayoutParams -> params
            params is ViewGroup.MarginLayoutParams -> RecyclerView.LayoutParams(params)
            params != null -> RecyclerView.LayoutParams(params)
            else -> RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        applySpacing(holder, position)
        getBinder()?.onBindViewHolder(holder, position, holder.itemViewType)
    }

    /** The section's spacing: its sides on every item, its top on the first and bottom on the last. */
    private fun applySpacing(holder: RecyclerView.ViewHolder, position: Int) {
        val spacing = model.getSpacing()
        val params = holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.leftMargin = spacing.left
        params.rightMargin = spacing.right
        params.topMargin = if (position == 0) spacing.top else 0
        params.bottomMargin = if (position == itemCount - 1) spacing.bottom else 0
        holder.itemView.layoutParams = params
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        getBinder()?.let {
            it.setAttachedState(true)
            it.onViewAttachedToWindow(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        getBinder()?.let {
            it.setAttachedState(false)
            it.onViewDetachedFromWindow(holder)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        getBinder()?.onViewRecycled(holder)
    }

    fun notifyDataChanged() {
        notifyDataSetChanged()
    }

    fun notifyRangeChanged(positionStart: Int, itemCount: Int) {
        notifyItemRangeChanged(positionStart, itemCount)
    }

    fun notifyPositionChanged(position: Int) {
        notifyItemChanged(position)
    }

    fun notifyRangeInserted(positionStart: Int, itemCount: Int) {
        notifyItemRangeInserted(positionStart, itemCount)
    }

    override fun toString(): String = "LayoutViewAdapter(key=$key, id=$id, index=$index)"
}
