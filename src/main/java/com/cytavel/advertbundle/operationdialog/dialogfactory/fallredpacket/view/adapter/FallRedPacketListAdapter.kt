package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.jingyao.freight.R

/**
 * The prizes of the falling red-packet dialog, one row each; with prizes not sent automatically, a row's "use"
 * button is a child click.
 */
class FallRedPacketListAdapter(data: List<AwardBean>, private val autoSendPrize: Boolean?) :
    BaseQuickAdapter<AwardBean, BaseViewHolder>(R.layout.ad_item_red_packet_award, data.toMutableList()) {

    override fun convert(helper: BaseViewHolder, item: AwardBean?) {
        helper.setText(R.id.ad_award_amount, (item?.awardAmount ?: "") + (item?.awardUnit ?: ""))
        helper.setText(R.id.ad_award_name, item?.awardName ?: "")
        helper.setText(R.id.ad_award_desc, item?.expireDesc ?: item?.awardDesc ?: "")
        helper.setGone(R.id.ad_award_use, autoSendPrize == true && !item?.useUrl.isNullOrEmpty())
        helper.addOnClickListener(R.id.ad_award_use)
    }
}
