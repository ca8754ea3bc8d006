package com.cytavel.adapter.compose.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows one view supplied by [viewProvider] as a single item, or nothing while hidden.
 * [setupAction] runs on the view each time it is bound. [showListener] hears every change of the
 * shown state; [refreshAction] hears when the view has been bound while shown (true).
 */
class SimpleViewAdapter(
    private val setupAction: ((View) -> Unit)? = null,
    private val viewProvider: () -> View
) : RecyclerView.Adapter<SimpleViewHolder>() {

    var showListener: ((Boolean) -> Unit)? = null
    var refreshAction: ((Boolean) -> Unit)? = null

    /** Whether the view is shown (one item) or hidden (none). */
    var showView = false
        private set

    /**
     * Changing the state refreshes the list and tells showListener; setting the same state again
     * does nothing.
     */
    fun setShowView(show: Boolean) {
        if (showView == show) {
            return
        }
        showView = show
        notifyDataSetChanged()
        showListener?.invoke(show)
    }

    override fun getItemCount(): Int = if (showView) 1 else 0

    override fun getItemViewType(position: Int): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = viewProvider.invoke()
        // The same view is reused for every holder, so it leaves its old parent first.
        (view.parent as? ViewGroup)?.removeView(view)
        if (view.layoutParams == null) {
            view.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        setupAction?.invoke(holder.itemView)
        refreshAction?.invoke(showView)
    }
}
