package com.cytavel.express.business.order.evaluate.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.jingyao.freight.R

/** The rating tags; in read mode they show as picked and cannot be tapped. */
class ExpressEvaluateAdapter(private val evaluateType: Int) :
    BaseQuickAdapter<EvaluateTag, BaseViewHolder>(R.layout.express_item_evaluate_tag, ArrayList()) {

    override fun convert(helper: BaseViewHolder?, item: EvaluateTag?) {
        helper ?: return
        helper.setText(R.id.tvTag, item?.text ?: "")
        helper.itemView.isSelected = evaluateType == EvaluateType.READ || item?.checked == true
        helper.itemView.isEnabled = evaluateType != EvaluateType.READ
    }
}
