/*
 * Shows the driver's common routes as cards sized two to a row, using route cards (type 1) and an
 * add-route card (type 2). onCreateDefViewHolder inflates the layout for the view type, then sets
 * each new card's width from the parent's measured size and the current list size. convert fills
 * in text only for type-1 cards, so the add card shows its layout content unchanged.
 */
package com.cytavel.hitch.business.main.driver.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.main.driver.model.entity.CommonRouteEntity
import com.cytavel.hitchplatform.utils.truncateText
import com.jingyao.freight.R

class HitchCommonRouteAdapter(routeList: MutableList<CommonRouteEntity>)
    : BaseMultiItemQuickAdapter<CommonRouteEntity, BaseViewHolder>(routeList) {

    init {
        // 1: route item, 2: "add route" item
        addItemType(1,
                R.layout.hitch_driver_common_route_order_item)
        addItemType(2,
                R.layout.hitch_driver_common_route_add_item)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(mContext).inflate(
                when (viewType) {
                    1 -> R.layout.hitch_driver_common_route_order_item
                    2 -> R.layout.hitch_driver_common_route_add_item
                    else -> R.layout.hitch_driver_common_route_order_item
                },
                parent,
                false
        )).apply {
            adjustItemWidth(parent, itemView)
        }
    }

    // Sizes each item to fit two per row inside the parent
    private fun adjustItemWidth(parent: ViewGroup, view: View) {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        // The size is read when the holder is created, so holders made earlier keep the width
        // worked out for the list size at that time.
        val dataSize = data.size
        val paddingWidth = parent.paddingLeft + parent.paddingRight
        // Exactly two items subtract one gap of ConvertUtils.dp2px(6f); any other count subtracts
        // three such gaps.
        val marginWidth = if (dataSize == 2) {
            ConvertUtils.dp2px(6f)
        } else {
            ConvertUtils.dp2px(6f) + (ConvertUtils.dp2px(6f) * 2)
        }
        // Example with dp2px(6f) = 18 px, a parent width of 1080 and 40 px of padding: two items
        // give (1080 - 40 - 18) / 2 = 511 px each, and any other count gives (1080 - 40 - 54) / 2
        // = 493 px. Integer division drops an odd pixel.
        val itemWidth = (parent.measuredWidth - paddingWidth - marginWidth) / 2
        layoutParams.width = itemWidth
        view.layoutParams = layoutParams
    }

    override fun convert(helper: BaseViewHolder?, item: CommonRouteEntity?) {
        convertEntity(helper, item)
    }

    @SuppressLint("SetTextI18n")
    private fun convertEntity(helper: BaseViewHolder?, item: CommonRouteEntity?) {
        // Null items and type-2 items match no branch and get no binding.
        when (item?.type) {
            1 -> bindRouteItem(
                    helper,
                    item
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindRouteItem(helper: BaseViewHolder?, item: CommonRouteEntity) {
        helper?.run {
            val tvName = getView<TextView>(R.id.tvName)
            val tvTime = getView<TextView>(R.id.tvTime)
            val tvStartAt = getView<TextView>(R.id.tvStartAddress)
            val tvEndAt = getView<TextView>(R.id.tvEndAddress)

            // A tag equal to the localized go-to-work or get-off-work string is replaced by its
            // route-name string. Any other tag is shown as it is, and a missing route or tag gives
            // an empty name.
            tvName.text = when (val tag = item.route?.tag ?: "") {
                mContext.getString(R.string.hitch_route_go_to_work) -> {
                    mContext.getString(R.string.hitch_routename_to_work)
                }
                mContext.getString(R.string.hitch_route_get_off_work) -> {
                    mContext.getString(R.string.hitch_routename_leave_work)
                }
                else -> tag
            }
            tvTime.text = item.route?.startTime?:""
            // Both addresses pass through truncateText(4). A missing route, address or short
            // address gives empty text.
            tvStartAt.text = item.route?.startAddress?.shortAddress?.truncateText(4)?:""
            tvEndAt.text = item.route?.endAddress?.shortAddress?.truncateText(4)?:""
        }
    }
}
