/*
 * Shows task-center entries as full-width rows, choosing the row view by each entity's viewType.
 * getItemViewType passes that value to onCreateViewHolder, which builds a header view, an
 * exchange-goods view or a task item view. onBindViewHolder switches on the same values to call
 * show on the matching view with the entity and the click callback. setItems replaces the whole
 * list and redraws.
 */
package com.cytavel.homepage.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.homepage.compose.view.TaskCenterHeaderView
import com.cytavel.homepage.compose.view.TaskClickCallback
import com.cytavel.homepage.compose.view.TaskExchangeGoodsView
import com.cytavel.homepage.compose.view.TaskItemView
import com.cytavel.homepage.model.TaskCenterTaskEntity

class TaskItemAdapter(
    private var items: MutableList<TaskCenterTaskEntity> = mutableListOf(),
    private var clickCallback: TaskClickCallback? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The entity's own viewType is the view type, so 10000 and 20000 must match in both
        // onCreateViewHolder and onBindViewHolder.
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (itemCount <= 0) return
        val entity = items[position]
        // Stores the bound position on the entity before it is shown.
        entity.vPosition = position
        when (entity.viewType) {
            // If the holder's view is not of the expected class, the safe cast yields null and
            // nothing is shown.
            10000 -> {
                (holder.itemView as? TaskCenterHeaderView)?.show(entity, clickCallback)
            }
            20000 -> {
                (holder.itemView as? TaskExchangeGoodsView)?.show(entity, clickCallback)
            }
            else -> {
                (holder.itemView as? TaskItemView)?.show(entity, clickCallback)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            10000 -> object :
                RecyclerView.ViewHolder(matchParentWidth(TaskCenterHeaderView(parent.context))) {}
            20000 -> object :
                RecyclerView.ViewHolder(matchParentWidth(TaskExchangeGoodsView(parent.context))) {}
            else -> object :
                RecyclerView.ViewHolder(matchParentWidth(TaskItemView(parent.context))) {}
        }
    }

    fun setItems(list: List<TaskCenterTaskEntity>?) {
        items.clear()
        // A null or empty list leaves the adapter empty.
        if (list.isNullOrEmpty().not()) {
            items.addAll(list!!)
        }
        notifyDataSetChanged()
    }

    private fun <T : View> matchParentWidth(view: T): T {
        // Width fills the parent, and the height follows the view's content.
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        return view
    }
}
