package com.cytavel.allpay.paycomponent.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.jingyao.freight.R

/**
 * The sub-channels of a channel (e.g. the banks of the digital currency wallet); a tap checks
 * the tapped one only and tells the listener.
 */
class SubChannelListAdapter(context: Context, data: List<PayTypeBean>?) :
    BaseQuickAdapter<PayTypeBean, BaseViewHolder>(R.layout.all_pay_item_sub_channel, data?.toMutableList()) {

    private var subChannelClickListener: ((SubChannelListAdapter, Int) -> Unit)? = null

    init {
        mContext = context
        setOnItemClickListener { _, _, position ->
            this.data.forEachIndexed { index, bean -> bean.isCheck = index == position }
            notifyDataSetChanged()
            subChannelClickListener?.invoke(this, position)
        }
    }

    fun setOnSubChannelClickListener(listener: (SubChannelListAdapter, Int) -> Unit) {
        subChannelClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        helper.getView<TextView>(R.id.sub_channel_name_tv).text = item.payChannel ?: ""
        helper.getView<ImageView>(R.id.sub_channel_check_iv).setImageResource(
            if (item.isCheck) R.drawable.icon_radio_select else R.drawable.icon_radio_default
        )
        val icon = helper.getView<ImageView>(R.id.sub_channel_icon_iv)
        val url = item.icon
        if (url.isNullOrEmpty()) {
            icon.visibility = View.GONE
        } else {
            icon.visibility = View.VISIBLE
            InitDataHolder.appConfig?.loadIconListener?.loadIcon(mContext, url, icon)
        }
    }
}
