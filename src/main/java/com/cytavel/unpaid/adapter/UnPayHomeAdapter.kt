/*
 * Shows each unpaid order as a list row with its business name, its amount and up to three nested
 * lists: amount details, coupon products, and preferentials that only appear once a coupon is
 * selected. Each row can also have a collapsible content area and a button that opens the order
 * page. Whether each order is expanded is kept in expandStates, keyed by guid. ExpandClickListener
 * writes that state and updateExpandState reads it on every bind, so a rebind shows the order as
 * it was left. Coupon events from the nested coupon adapter go to the one CouponStatesListener set
 * through setCouponListener.
 */
package com.cytavel.unpaid.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.utils.EmptyUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.utils.UnpaidUBTUtils
import com.jingyao.freight.R

class UnPayHomeAdapter(context: Context, data: List<UnpaidOrder>) :
    BaseQuickAdapter<UnpaidOrder, BaseViewHolder>(R.layout.unpaid_item_detail, data) {
    /**
     * Null until setCouponListener is called; the safe calls below drop coupon events while it is
     * null.
     */
    private var couponListener: CouponStatesListener? = null
    /**
     * Codes for bindExpandButton: after a collapse, ExpandClickListener passes stateExpand
     * (icon_arrow_zhankai); after an expand, it passes stateDisable (icon_arrow_disable).
     */
    private val stateExpand: Int = 1
    private val stateDisable: Int = 2
    private val stateHidden: Int = 3
    /**
     * Expanded flag per order guid, with "none" used for every order without a guid, so those
     * orders share one flag; a missing key reads as collapsed.
     */
    private val expandStates = HashMap<String, Boolean>()

    protected override fun convert(holder: BaseViewHolder, item: UnpaidOrder) {
        bindOrder(holder, item)
    }


    /**
     * Holders are marked not recyclable, so RecyclerView never reuses a holder bound to one order
     * for another position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateViewHolder(parent, viewType)
        baseViewHolder.setIsRecyclable(false)
        return baseViewHolder
    }

    /**
     * 绑定一条未支付订单的数据
     */
    protected fun bindOrder(holder: BaseViewHolder, order: UnpaidOrder) {
        val discountNameTv = holder.getView(R.id.discount_name_tv) as TextView
        val discountNumTv = holder.getView(R.id.discount_num_tv) as TextView
        val layoutExpand = holder.getView(R.id.layout_expand) as RelativeLayout
        val btnExpand = holder.getView(R.id.btn_expand) as ImageView
        val layoutRecycontent = holder.getView(R.id.layout_recycontent) as LinearLayout
        val btnDetail = holder.getView(R.id.btn_detail) as RelativeLayout
        val topDivider = holder.getView(R.id.top_divider) as View
        // Only the first row hides its top divider, so no line appears above the list.
        if (holder.adapterPosition == 0) {
            topDivider.visibility=View.GONE
        } else {
            topDivider.visibility=View.VISIBLE
        }
        with(discountNameTv) {
            text = order.businessName
        }
        with(discountNumTv) {
            text = mContext.getString(R.string.order_common_money, order.amount)
        }

        // A new nested adapter is built on every bind, so the nested lists always reflect the
        // current order data.
        if (!order.amountDetail.isNullOrEmpty()) {
            val payDiscoutAdapter = PayDiscoutAdapter(mContext, order.amountDetail)
            val detailRecyclerview = holder!!.getView(R.id.detail_recyclerview) as RecyclerView
            detailRecyclerview.layoutManager = LinearLayoutManager(mContext)
            detailRecyclerview.adapter = payDiscoutAdapter
            holder!!.getView<RecyclerView>(R.id.detail_recyclerview).setVisibility(View.VISIBLE)
        } else {
            holder!!.getView<RecyclerView>(R.id.detail_recyclerview).setVisibility(View.GONE)
        }

        if (!order.products.isNullOrEmpty()) {
            val payCouponListAdapter = PayCouponListAdapter(mContext, order.products)
            val couponRecyclerview = holder!!.getView(R.id.coupon_recyclerview) as RecyclerView
            couponRecyclerview.layoutManager = LinearLayoutManager(mContext)
            couponRecyclerview.adapter = payCouponListAdapter
            // Passes the selected ids and the nested adapter's callback up unchanged; with no
            // couponListener set, the callback is never invoked.
            payCouponListAdapter.setCouponChangeListener(object : PayCouponListAdapter.CouponChageListener {
                override fun onCouponChanged(
                    selectedCouponIds: HashSet<String>,
                    callback: (success: Boolean) -> Unit
                ) {
                    couponListener?.onChangeCoupon(selectedCouponIds, callback)
                }

            })
            // Adds this row's order to the check event so the listener knows which order the
            // coupon belongs to.
            payCouponListAdapter.setOnCouponCheckListener { isCheck, couponDetail ->
                couponListener?.onClick(isCheck, order, couponDetail)
            }
            holder!!.getView<RecyclerView>(R.id.coupon_recyclerview).setVisibility(View.VISIBLE)
        } else {
            holder!!.getView<RecyclerView>(R.id.coupon_recyclerview).setVisibility(View.GONE)
        }

        // Preferentials need both a non-empty list and at least one selected product; for example,
        // two preferentials with every product unselected keep this list hidden.
        if (!order.preferentials.isNullOrEmpty() && hasSelectedCoupon(order.products)) {
            val orderDecraseListAdapter = PayDrecreaseListAdapter(mContext, order.preferentials)
            val decreaseRecyclerview = holder!!.getView(R.id.decrease_recyclerview) as RecyclerView
            decreaseRecyclerview.layoutManager = LinearLayoutManager(mContext)
            decreaseRecyclerview.adapter = orderDecraseListAdapter
            holder!!.getView<RecyclerView>(R.id.decrease_recyclerview).setVisibility(View.VISIBLE)
        } else {
            holder!!.getView<RecyclerView>(R.id.decrease_recyclerview).setVisibility(View.GONE)
        }

        showDetailButton(holder, order.orderUrl)
        // With neither amount details nor a URL there is nothing to expand, so the arrow and the
        // content area are hidden; otherwise the saved expand state is restored and the toggle is
        // attached.
        if (order.amountDetail.isNullOrEmpty() && order.orderUrl.isNullOrEmpty()) {
            btnExpand.visibility = View.GONE
            layoutRecycontent.visibility = View.GONE
        } else {
            btnExpand.visibility = View.VISIBLE
            updateExpandState(holder, data, order)
            layoutExpand.setOnClickListener(
                ExpandClickListener(
                    layoutRecycontent,
                    this, order, holder, btnDetail
                )
            )
        }
        // Attached on every row; showDetailButton already hides the button when orderUrl is empty.
        btnDetail.setOnClickListener(DetailClickListener(order, this))
    }

    /**
     * Changes only the arrow icon and its visibility; ExpandClickListener shows or hides the
     * content area before calling this.
     */
    private fun bindExpandButton(holder: BaseViewHolder, state: Int) {

        if (state == stateExpand) {
            holder.getView<ImageView>(R.id.btn_expand).visibility = View.VISIBLE
            (holder.getView(R.id.btn_expand) as ImageView).setImageResource(R.drawable.icon_arrow_zhankai)
        }

        if (state == stateDisable) {
            holder.getView<ImageView>(R.id.btn_expand).visibility = View.VISIBLE
            (holder.getView(R.id.btn_expand) as ImageView).setImageResource(R.drawable.icon_arrow_disable)
        }

        if (state == stateHidden) {
            holder.getView<ImageView>(R.id.btn_expand).visibility = View.GONE
        }
    }

    /**
     * An empty or null URL hides the detail button, so no click can open an empty address.
     */
    private fun showDetailButton(holder: BaseViewHolder?, baseUrl: String?) {
        val isEmpty = TextUtils.isEmpty(baseUrl)
        holder!!.getView<RelativeLayout>(R.id.btn_detail).setVisibility(if (isEmpty) View.GONE else View.VISIBLE)
    }

    /**
     * A list holding one order always shows it expanded; with more orders, a row opens only if
     * expandStates holds true for its guid. Each bind that shows a row expanded sends a tracking
     * event. An empty list returns early and leaves the views as they are.
     */
    private fun updateExpandState(holder: BaseViewHolder?, reverse: List<UnpaidOrder>, order: UnpaidOrder) {
        if (EmptyUtils.isEmpty(reverse)) {
            return
        }
        if (reverse!!.size == 1 || isExpanded(order.guid)) {
            holder!!.getView<LinearLayout>(R.id.layout_recycontent).setVisibility(View.VISIBLE)
            (holder!!.getView(R.id.btn_expand) as ImageView).setImageResource(R.drawable.icon_arrow_disable)
            UnpaidUBTUtils.trackOrderDetail(true, order)
        } else {
            holder!!.getView<LinearLayout>(R.id.layout_recycontent).setVisibility(View.GONE)
            (holder!!.getView(R.id.btn_expand) as ImageView).setImageResource(R.drawable.icon_arrow_zhankai)
        }
    }

    // 没有 guid 的订单统一记在 "none" 下
    private fun isExpanded(key: String?): Boolean {
        // A missing entry returns null, which is treated as collapsed.
        var expanded: Boolean? = expandStates[key ?: "none"]
        return if (expanded == null) false else expanded
    }

    // 展开或收起订单明细，并记住该订单的展开状态
    private class ExpandClickListener(
        private val layoutRecycontent: LinearLayout,
        private val adapter: UnPayHomeAdapter,
        private val order: UnpaidOrder,
        private val holder: BaseViewHolder,
        private val btnDetail: RelativeLayout
    ) : View.OnClickListener {

        /**
         * Toggles based on what the content area currently shows rather than on the map, then
         * stores the new state so that later binds repeat it.
         */
        override fun onClick(v: View) {
            val key = order.guid ?: "none"
            if (layoutRecycontent.visibility == View.VISIBLE) {
                layoutRecycontent.visibility = View.GONE
                adapter.expandStates[key] = false
                adapter.bindExpandButton(holder, adapter.stateExpand)
            } else {
                layoutRecycontent.visibility = View.VISIBLE
                adapter.expandStates[key] = true
                adapter.bindExpandButton(holder, adapter.stateDisable)
            }
        }
    }

    /**
     * Every click builds a new DetailWebAction, so the page opened is always the orderUrl of the
     * order bound to that row.
     */
    private class DetailClickListener(private val order: UnpaidOrder, private val adapter: UnPayHomeAdapter) : View.OnClickListener {

        override fun onClick(v: View) {
            DetailWebAction(adapter, order).invoke()
        }
    }

    private class DetailWebAction internal constructor(private val adapter: UnPayHomeAdapter, private val order: UnpaidOrder) : () -> Unit {

        /**
         * Opens the order URL with the adapter's context, then records the detail view with false,
         * which tells it apart from the true sent when a row is shown expanded.
         */
        override fun invoke() {
            WebStarter.with(adapter.mContext).setUrl(order.orderUrl).start()
            UnpaidUBTUtils.trackOrderDetail(false, order)
        }
    }


    /**
     * Null and empty lists count as having no selection; otherwise it returns true at the first
     * product whose select flag is set.
     */
    private fun hasSelectedCoupon(products: List<CouponDetailBean>?): Boolean {
        if (products == null || products.isEmpty()) {
            return false
        }

        products.forEach {
            if (it.select) {
                return true
            }
        }

        return false
    }

    /**
     * onClick reports a coupon check together with its order; onChangeCoupon passes along the set
     * of selected ids and a callback for the outcome of the refresh.
     */
    interface CouponStatesListener {
        fun onClick(isCheck: Boolean, order: UnpaidOrder, product: CouponDetailBean)
        fun onChangeCoupon(idCoupons: HashSet<String>, refreshCallback: (Boolean) -> Unit)
    }

    /**
     * Replaces any earlier listener; rows that are already bound use the new one, because their
     * lambdas read the field when an event fires.
     */
    fun setCouponListener(couponListener: CouponStatesListener) {
        this.couponListener = couponListener
    }
}
