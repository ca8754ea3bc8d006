package com.cytavel.unpaid.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.jingyao.freight.R

/**
 * The products that can be bought with an unpaid order: a tap chooses or drops one; the page then
 * loads the orders with the new choice ([CouponChageListener]) and a failed reload takes the tap back.
 */
class PayCouponListAdapter(private val context: Context, private val products: List<CouponDetailBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface CouponChageListener {
        /** The chosen products are now [selectedCouponIds]; [callback] says whether the orders were reloaded. */
        fun onCouponChanged(selectedCouponIds: HashSet<String>, callback: (success: Boolean) -> Unit)
    }

    private var changeListener: CouponChageListener? = null
    private var checkListener: ((Boolean, CouponDetailBean) -> Unit)? = null

    fun setCouponChangeListener(listener: CouponChageListener) {
        changeListener = listener
    }

    fun setOnCouponCheckListener(listener: (Boolean, CouponDetailBean) -> Unit) {
        checkListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.unpaid_item_product, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = products[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tvProductName).text = product.name ?: ""
        view.findViewById<TextView>(R.id.tvProductDesc).text = product.desc ?: ""
        view.findViewById<TextView>(R.id.tvProductPrice).text = context.getString(R.string.order_common_money, product.price ?: "0")
        val check = view.findViewById<TextView>(R.id.tvProductCheck)
        check.isSelected = product.select
        check.text = context.getString(if (product.select) R.string.unpaid_product_chosen else R.string.unpaid_product_choose)
        view.setOnClickListener {
            product.select = !product.select
            notifyItemChanged(holder.adapterPosition)
            checkListener?.invoke(product.select, product)
            val selected = HashSet(products.filter { it.select }.mapNotNull { it.productId })
            changeListener?.onCouponChanged(selected) { success ->
                if (!success) {
                    product.select = !product.select
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int = products.size
}
