/*
 * Draws each HuaBeiInfoBean as one fixed-width instalment cell in a horizontal list. Each cell
 * shows principal plus fee with the instalment count, then either a free label or the
 * per-instalment fee, and its selected state. Selection is not changed here. The owning row's
 * click handler sets the selected flags and calls notifyDataSetChanged, which rebinds every cell.
 */
package com.cytavel.allpay.view

import android.content.Context
import android.content.res.Resources
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.utils.DeviceUtils
import com.jingyao.freight.R

class PayChannelSubAdapter(mContext: Context, mDatas: MutableList<HuaBeiInfoBean>?) : BaseQuickAdapter<HuaBeiInfoBean, BaseViewHolder>(R.layout.pay_view_item_huabei, mDatas) {

    override fun convert(helper: BaseViewHolder, item: HuaBeiInfoBean) {
        //根据总共分成多少份，再减去屏幕边距(dp)，就能获得HuaBeiChannel的width了 pay_view_item_huabei
        val width: Int = (DeviceUtils.getScreenWidth(mContext) - dip2px(66f)) / 3
        //自适应
        helper.itemView.layoutParams.width = width
        helper.getView<TextView>(R.id.benjin_tv).text = mContext.getString(R.string.pay_huabei_benjin, item.prinAndFee, item.fqNum)
        // A hasFee of exactly "0" picks the free label; any other value, including null, shows
        // eachFee.
        helper.getView<TextView>(R.id.fenqi_tv).text = if ("0" == item.hasFee) mContext.getString(R.string.pay_huabei_free) else mContext.getString(R.string.pay_huabei_fenqi, item.eachFee)
        // A null selected flag counts as not selected.
        helper.getView<RelativeLayout>(R.id.huabei_holder).isSelected = if (null != item.selected) item.selected!! else false
    }

    companion object {

        /**
         * Density comes from the system Resources, not from the adapter's context.
         */
        private fun get(): Resources = Resources.getSystem()

        /**
         * dp转换成px (uinit dpi)
         *
         * @param dpValue 虚拟像素
         * @return 像素
         */
        fun dip2px(dpValue: Float): Int {
            // Uses the system density and rounds up. For example, 66dp at density 3 gives 198.
            return Math.ceil((dpValue * get().displayMetrics.density).toDouble()).toInt()
        }
    }
}
