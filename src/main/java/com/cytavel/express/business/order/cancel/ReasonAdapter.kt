package com.cytavel.express.business.order.cancel

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jingyao.freight.R

/** The reasons to pick from; a tap ticks or unticks a reason. */
internal class ReasonAdapter(reasons: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.express_item_reason, ArrayList(reasons)) {

    val picked = LinkedHashSet<String>()

    init {
        setOnItemClickListener { _, view, position ->
            val reason = data[position]
            if (!picked.remove(reason)) picked.add(reason)
            view.isSelected = reason in picked
        }
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvReason, item)
        helper.itemView.isSelected = item in picked
    }
}
