/*
 * Binds package orders into rows. First each row's width is set from how many orders the list
 * holds. Then the row gets its start time, passenger total, percentage, order count, price and
 * reward text. The price and unit margins move depending on whether there is reward text. When a
 * row is attached to the window, the item at its adapter position and that position are passed to
 * the listener set through setItemAttachedListener.
 */
package com.cytavel.hitch.business.match.adapter

import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.publicbundle.utils.ScreenUtils
import com.jingyao.freight.R

class HitchMatchDriverPackageOrderListAdapter(dataList: List<PackageOrderInfo>) :
    BaseQuickAdapter<PackageOrderInfo, BaseViewHolder>(
        com.jingyao.freight.R.layout.hitch_item_match_driver_packing_order,
        dataList
    ) {

    private var mItemAttachedListener: ((PackageOrderInfo , Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder?, item: PackageOrderInfo?) {
        bindPackageOrder(helper, item)

    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // adapterPosition is -1 when the holder has no current position. A position can also run
        // past the data after items are removed, so both cases return without calling the
        // listener.
        holder.adapterPosition.let { position ->
            if (position < 0 || position >= data.size) {
                return
            }
            data[position]?.run {
                mItemAttachedListener?.invoke(this,position)
            }
        }
    }

    private fun bindPackageOrder(helper: BaseViewHolder?, data: PackageOrderInfo?) {
        // Counts the whole list, so every row gets the same width rule whatever its position.
        val orderCount = mData.size;
        val llParent = helper?.getView<RelativeLayout>(R.id.package_item_view)
        val params = llParent?.layoutParams as? RecyclerView.LayoutParams
        // Several orders scroll side by side, a single one fills the width
        params?.also {
            // For example, on a 1080px-wide screen each row is 1080 * 320 / 375 = 921px, with the
            // integer division truncating.
            it.width = if (orderCount > 1) ScreenUtils.getScreenWidth(mContext) * 320 / 375 else ViewGroup.LayoutParams.MATCH_PARENT
            llParent?.layoutParams = it
        }
        bindOrderDetails(helper, data)

    }

    private fun bindOrderDetails(helper: BaseViewHolder?, data: PackageOrderInfo?) {
        // A null item returns here, after the width is set but before any text is set.
        data?:let { return }
        val packingOrderRate = helper?.getView<TextView>(R.id.packing_order_rate);
        val packageOrderNum = helper?.getView<TextView>(R.id.package_order_num);
        val packageTotalPeople = helper?.getView<TextView>(R.id.package_total_people);
        val packingOrderTime = helper?.getView<TextView>(R.id.packing_order_time);
        val rewardText = helper?.getView<TextView>(R.id.reward_text);
        val orderPrice = helper?.getView<TextView>(R.id.order_price);
        val priceUnit = helper?.getView<TextView>(R.id.price_unit);
        packingOrderTime?.run {
            // The start time comes from the first passenger. An empty or null passenger list
            // leaves the text null.
            text = data?.passengers?.getOrNull(0)?.detailStartTimeShow
        }
        data?.passengers?.run {
            // A null or non-positive passengerCount adds nothing. For example, the counts [2,
            // null, -1, 3] give 5.
            val sum = this.map { p -> p.passengerCount ?: 0 }
                ?.filter { it > 0 }
                ?.sum() ?: 0
            packageTotalPeople?.run {
                text = mContext.getString(R.string.hitch_pax_count, "$sum")
            }
        }
        packingOrderRate?.run {
            // hitchPercent is a fraction shown as a whole percent, truncated. For example, 0.856
            // shows as 85, and a null value shows as 0.
            text = "${((data?.hitchPercent ?: 0.0) * 100).toInt()}"
        }
        packageOrderNum?.run {
            // The order count is the number of passenger entries, or 0 when the list is null.
            text = mContext.getString(R.string.hitch_order_count, (data?.passengers?.size ?: 0).toString())
        }
        orderPrice?.run {

            // A null price shows an empty string.
            text = data?.price?.formatMoney() ?: ""
        }
        mContext?.run {
            orderPrice?.typeface = TypefacesTools.getTypeface(this)
        }
        rewardText?.run {
            text = data?.extraPriceText(mContext)
        }
        // Without reward text, the price and unit sit lower (20dp and 33dp) and keep font padding.
        // With reward text, they move up (7dp and 15.6dp) and drop the padding, which makes room
        // for the reward line. Both views must sit in a ConstraintLayout, because the cast is
        // unchecked and throws otherwise.
        if (data.extraPriceText(mContext).isEmpty()) {
            rewardText?.hide()
            orderPrice?.includeFontPadding = true
            orderPrice?.run {
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = 20.dpToPxInt()
                }
            }
            priceUnit?.run {
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = 33.dpToPxInt()
                }
            }
        } else {
            orderPrice?.includeFontPadding = false
            orderPrice?.run {
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = 7.dpToPxInt()
                }
            }
            priceUnit?.run {
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = (15.6).dpToPxInt()
                }
            }
            rewardText?.show()
        }

    }

    fun getItemAttachedListener(): ((PackageOrderInfo,Int) -> Unit)? = mItemAttachedListener

    /**
     * Passing null clears the listener, and row attachments are then ignored.
     */
    fun setItemAttachedListener(listener: ((PackageOrderInfo,Int) -> Unit)?) {
        mItemAttachedListener = listener
    }
}
