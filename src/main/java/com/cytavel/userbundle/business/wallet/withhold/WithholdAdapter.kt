package com.cytavel.userbundle.business.wallet.withhold

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.userbundle.business.wallet.withhold.model.entity.Withhold
import com.jingyao.freight.R

/**
 * The agreements, each with its switch. A tap on the switch does not flip it: the listener is
 * told what the user wants ([OnSwitchListener]) and the row changes when the server says so.
 */
class WithholdAdapter(private val listener: OnSwitchListener) : RecyclerView.Adapter<WithholdAdapter.Holder>() {

    interface OnSwitchListener {
        fun onSwitch(open: Boolean, withhold: Withhold, position: Int)
    }

    private val items = ArrayList<Withhold>()

    fun getDataList(): List<Withhold> = items

    fun setDataList(list: List<Withhold>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.user_item_withhold, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name ?: ""
        holder.desc.text = item.desc ?: ""
        holder.desc.visibility = if (item.desc.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.switch.setOnCheckedChangeListener(null)
        holder.switch.isChecked = item.isOpen()
        holder.switch.setOnClickListener {
            holder.switch.isChecked = item.isOpen()
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) listener.onSwitch(!item.isOpen(), item, pos)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.withhold_name_tv)
        val desc: TextView = view.findViewById(R.id.withhold_desc_tv)
        val switch: SwitchCompat = view.findViewById(R.id.withhold_switch)
    }
}
