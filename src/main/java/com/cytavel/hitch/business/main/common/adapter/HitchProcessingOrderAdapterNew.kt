package com.cytavel.hitch.business.main.common.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.jingyao.freight.R

/**
 * The passenger's orders in progress, one row each (what the order waits for, from where to where);
 * a tap hands the order to [onItemClick].
 */
class HitchProcessingOrderAdapterNew(
    private val orders: List<PassengerProcessingInfo>,
    private val onItemClick: (PassengerProcessingInfo) -> Unit
) : RecyclerView.Adapter<HitchProcessingOrderAdapterNew.Holder>() {

    class Holder(val root: LinearLayout, val title: TextView, val route: TextView) : RecyclerView.ViewHolder(root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        val title = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(Color.parseColor("#333333"))
        }
        val route = TextView(context).apply { setTextColor(Color.parseColor("#666666")) }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(title)
            addView(route)
        }
        return Holder(root, title, route)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = orders[position]
        holder.title.text = buildTitle(item, holder.root.context)
        holder.route.text = listOfNotNull(item.startPosition?.shortAddr, item.endPosition?.shortAddr).joinToString(" → ")
        holder.root.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = orders.size

    companion object {
        /** What the order waits for now, by its state (an unpaid penalty first). */
        fun buildTitle(item: PassengerProcessingInfo, context: Context): String = context.getString(
            when {
                item.needPayBlamed -> R.string.hitch4_pax_order_status_penalty
                item.status == 10 -> R.string.hitch4_pax_order_status_matching
                item.status in 20..39 -> R.string.hitch4_pax_order_status_accepted
                item.status in 40..49 -> R.string.hitch4_pax_order_status_arrived
                item.status in 50..59 -> R.string.hitch4_pax_order_status_on_the_way
                else -> R.string.hitch4_pax_order_status_to_pay
            }
        )
    }
}
