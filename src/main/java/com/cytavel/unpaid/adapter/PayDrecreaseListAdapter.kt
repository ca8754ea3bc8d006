package com.cytavel.unpaid.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.unpaid.model.entity.Preferential
import com.jingyao.freight.R

/** The discounts the chosen products give an unpaid order. */
class PayDrecreaseListAdapter(private val context: Context, private val preferentials: List<Preferential>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.unpaid_item_amount, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val preferential = preferentials[position]
        holder.itemView.findViewById<TextView>(R.id.tvAmountName).text = preferential.name ?: ""
        holder.itemView.findViewById<TextView>(R.id.tvAmountValue).text =
            context.getString(R.string.unpaid_minus_money, preferential.amount ?: "0")
    }

    override fun getItemCount(): Int = preferentials.size
}
