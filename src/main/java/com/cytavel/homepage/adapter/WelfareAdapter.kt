/*
 * Shows the welfare list by mapping each item's contentType to one custom view class. Items are
 * bound by calling that view's show with the shared click callback. onCreateViewHolder builds the
 * view for a type and wraps it in a bare ViewHolder, and onBindViewHolder dispatches on the view's
 * class rather than on the type.
 */
package com.cytavel.homepage.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.homepage.compose.view.WelfareBasicWidget
import com.cytavel.homepage.compose.view.WelfareCouponItemView
import com.cytavel.homepage.compose.view.WelfareExchangeItemView
import com.cytavel.homepage.compose.view.WelfareHeaderView
import com.cytavel.homepage.compose.view.WelfareImageItemView
import com.cytavel.homepage.compose.view.WelfareSignItemView
import com.cytavel.homepage.compose.view.WelfareTaskItemView
import com.cytavel.homepage.model.WelfareItemEntity

class WelfareAdapter(
    var items: MutableList<WelfareItemEntity> = mutableListOf(),
    var btnClickCallback: WelfareBasicWidget.ViewClickCallback?
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null and empty input both leave the list cleared. this.items is the same list the
     * constructor received, so a list passed in there is emptied too.
     */
    fun replaceItems(items: List<WelfareItemEntity>?) {
        this.items.clear()
        if(!items.isNullOrEmpty()) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].contentType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = items[position]
        // The item's position is stored on it before show is called.
        entity.vPosition = position
        // A view with no matching class falls through, and nothing is bound.
        when(val view = holder.itemView) {
            is WelfareHeaderView -> view.show(entity, btnClickCallback)
            is WelfareSignItemView -> view.show(entity, btnClickCallback)
            is WelfareTaskItemView -> view.show(entity, btnClickCallback)
            is WelfareExchangeItemView -> view.show(entity, btnClickCallback)
            is WelfareCouponItemView -> view.show(entity, btnClickCallback)
            is WelfareImageItemView -> view.show(entity, btnClickCallback)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val resourceView = when (viewType) {
            0 -> WelfareHeaderView(parent.context)
            1 -> WelfareSignItemView(parent.context)
            2 -> WelfareTaskItemView(parent.context)
            3 -> WelfareExchangeItemView(parent.context)
            4 -> WelfareCouponItemView(parent.context)
            // Types 5 to 7 and any other value get an empty plain View, which the bind step skips.
            8 -> WelfareImageItemView(parent.context)
            else -> View(parent.context)
        }
        return object: RecyclerView.ViewHolder(resourceView){}
    }
}
