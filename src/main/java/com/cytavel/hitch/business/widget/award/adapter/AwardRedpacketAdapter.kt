package com.cytavel.hitch.business.widget.award.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.hitch.utils.fen2Yuan
import com.jingyao.freight.R

/**
 * The red packets of an order-count award: each node's amount (yuan) and state (1 can be taken, 2 taken, -1 the
 * activity has not started, else not reached yet).
 */
class AwardRedpacketAdapter : BaseQuickAdapter<AwardResult.AwardNode, BaseViewHolder>(R.layout.hitch_item_award_redpacket) {

    override fun convert(helper: BaseViewHolder?, item: AwardResult.AwardNode?) {
        helper ?: return
        helper.setText(R.id.tvAwardAmount, item?.awardAmount.fen2Yuan())
        helper.setText(R.id.tvAwardStatus, when (item?.awardStatus) {
            1 -> mContext.getString(R.string.hitch_award_take)
            2 -> mContext.getString(R.string.hitch_award_taken)
            else -> mContext.getString(R.string.hitch_award_not_reached)
        })
        helper.itemView.alpha = if (item?.awardStatus == 2) 0.5f else 1f
    }

    /** Replaces the node at [index]; [notify] redraws it. */
    fun setData(index: Int, node: AwardResult.AwardNode, notify: Boolean) {
        if (index !in 0 until data.size) return
        data[index] = node
        if (notify) notifyItemChanged(index)
    }
}
