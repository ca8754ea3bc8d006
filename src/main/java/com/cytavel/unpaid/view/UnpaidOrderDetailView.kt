package com.cytavel.unpaid.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.unpaid.adapter.UnPayHomeAdapter
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.UnpaidOrder

/**
 * The unpaid orders of the payment page, one card each. Choosing products of an order is passed on
 * with all products now chosen ([setOnProductCheckCallback]).
 */
class UnpaidOrderDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val list = RecyclerView(context)
    private var orders: List<UnpaidOrder> = emptyList()
    private var productCheckCallback: ((HashSet<String>, ((Boolean) -> Unit)?) -> Unit)? = null
    private var productClickCallback: ((Boolean, UnpaidOrder, CouponDetailBean) -> Unit)? = null

    init {
        list.layoutManager = LinearLayoutManager(context)
        list.isNestedScrollingEnabled = false
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setNewData(orders: List<UnpaidOrder>?) {
        this.orders = orders ?: emptyList()
        val adapter = UnPayHomeAdapter(context, this.orders)
        adapter.setCouponListener(object : UnPayHomeAdapter.CouponStatesListener {
            override fun onClick(isCheck: Boolean, order: UnpaidOrder, product: CouponDetailBean) {
                productClickCallback?.invoke(isCheck, order, product)
            }

            override fun onChangeCoupon(idCoupons: HashSet<String>, refreshCallback: (Boolean) -> Unit) {
                // the products chosen on every order, not only on the one tapped
                val all = HashSet(this@UnpaidOrderDetailView.orders.flatMap { o -> o.products.orEmpty() }
                    .filter { it.select }.mapNotNull { it.productId })
                all.addAll(idCoupons)
                productCheckCallback?.invoke(all, refreshCallback)
            }
        })
        list.adapter = adapter
    }

    fun setOnProductCheckCallback(callback: (HashSet<String>, ((Boolean) -> Unit)?) -> Unit) {
        productCheckCallback = callback
    }

    fun setProductClickCallback(callback: (Boolean, UnpaidOrder, CouponDetailBean) -> Unit) {
        productClickCallback = callback
    }
}
