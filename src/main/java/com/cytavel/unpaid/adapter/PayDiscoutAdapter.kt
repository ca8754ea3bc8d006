package com.cytavel.unpaid.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.unpaid.model.entity.AmountDetail
import com.jingyao.freight.R

/** How an unpaid order's amount is made up: one row per part. */
class PayDiscoutAdapter(private val context: Context, private val details: List<AmountDetail>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.unpaid_item_amount, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val detail = details[position]
        holder.itemView.findViewById<TextView>(R.id.tvAmountName).text = detail.name ?: ""
        holder.itemView.findViewById<TextView>(R.id.tvAmountValue).text = context.getString(R.string.order_common_money, detail.amount ?: "0")
    }

    override fun getItemCount(): Int = details.size
}
