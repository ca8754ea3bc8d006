package com.cytavel.business.order.adapter.orderMenu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.business.order.model.OrderTabInfo
import com.jingyao.freight.R

/**
 * The menu of all businesses of the order list, below its bar, over a dimmed page of [height]:
 * a grid of the tabs, the selected one marked; a tap picks one, a tap beside the grid closes it.
 */
class OrderPopupWindow(
    context: Context,
    private val tabs: List<OrderTabInfo>,
    height: Int,
    private var selectedType: Int
) : PopupWindow(LayoutInflater.from(context).inflate(R.layout.order_popup_menu, null), ViewGroup.LayoutParams.MATCH_PARENT, height, true) {

    private var listener: OrderMenuI? = null
    private val adapter = MenuAdapter()

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        val list = contentView.findViewById<RecyclerView>(R.id.rvOrderMenu)
        list.layoutManager = GridLayoutManager(context, 4)
        list.adapter = adapter
        contentView.findViewById<View>(R.id.vOrderMenuMask).setOnClickListener { dismiss() }
        setOnDismissListener { listener?.onPopupDismissed() }
    }

    fun setMenuListener(listener: OrderMenuI) {
        this.listener = listener
    }

    fun setSelectedType(type: Int) {
        selectedType = type
        adapter.notifyDataSetChanged()
    }

    private inner class MenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.order_popup_menu_item, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tab = tabs[position]
            val name = holder.itemView.findViewById<TextView>(R.id.tvOrderMenuName)
            name.text = tab.name
            val selected = tab.type == selectedType
            name.isSelected = selected
            name.setTextColor(ContextCompat.getColor(name.context, if (selected) R.color.order_menu_selected else R.color.order_menu_normal))
            holder.itemView.setOnClickListener {
                selectedType = tab.type
                listener?.onMenuItemSelected(holder.adapterPosition)
                dismiss()
            }
        }

        override fun getItemCount(): Int = tabs.size
    }
}
