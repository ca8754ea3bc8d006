package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.StyleBean
import com.jingyao.freight.R

/**
 * The prizes of the newer red-packet dialog. [list] is the adapter's own data (the dialog swaps its content after
 * receiving); each shown prize is reported to [mTopInter]; the "use" buttons take the style bound by [bindUseBtn].
 */
class NewRedPacketListAdapter(data: List<AwardBean>, private val autoSendPrize: Boolean?) :
    BaseQuickAdapter<AwardBean, BaseViewHolder>(R.layout.ad_item_red_packet_award, ArrayList(data)) {

    /** Hears which prizes were shown. */
    interface ReportInter {
        fun onAwardShow(position: Int, award: AwardBean?)
    }

    var mTopInter: ReportInter? = null
    private var useBtnStyle: StyleBean? = null

    val list: List<AwardBean>
        get() = getData()

    fun bindUseBtn(style: StyleBean) {
        useBtnStyle = style
        notifyDataSetChanged()
    }

    /** Rows are tapped as the whole item. */
    fun setOnClickListener(listener: OnItemClickListener?) {
        setOnItemClickListener(listener)
    }

    override fun convert(helper: BaseViewHolder, item: AwardBean?) {
        helper.setText(R.id.ad_award_amount, (item?.awardAmount ?: "") + (item?.awardUnit ?: ""))
        helper.setText(R.id.ad_award_name, item?.awardName ?: "")
        helper.setText(R.id.ad_award_desc, item?.expireDesc ?: item?.awardDesc ?: "")
        val use = helper.getView<TextView>(R.id.ad_award_use)
        use.visibility = if (autoSendPrize == true && !item?.useUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
        useBtnStyle?.backgroundPure?.let { use.setTextColor(ColorUtils.getColorValue(mContext, it, R.color.ad_color_ec282b)) }
        mTopInter?.onAwardShow(helper.adapterPosition, item)
    }
}
