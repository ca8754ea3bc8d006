/*
 * Shows instalment options as fixed-width cells, each with principal-and-fee text, a fee or
 * fee-free line and a selected state. The pay list sets each bean's selected field and then
 * redraws this adapter. Cell width is the screen width minus 66dp, divided by three.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.content.Context
import android.content.res.Resources
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.utils.DeviceUtils
import com.jingyao.freight.R

class HuabeiListAdapter(mContext: Context, mDatas: MutableList<HuaBeiInfoBean>?) : BaseQuickAdapter<HuaBeiInfoBean, BaseViewHolder>(R.layout.pay_view_item_huabei, mDatas) {

    companion object {
        private val systemResources: Resources
            get() = Resources.getSystem()

        fun dpToPx(dpValue: Float): Int {
            val density = systemResources.displayMetrics.density
            // This uses system density, not the context's. It rounds up, e.g. 66dp at density 3.0
            // gives 198.
            return Math.ceil((dpValue * density).toDouble()).toInt()
        }
    }

    protected fun bindHuabeiItem(helper: BaseViewHolder, item: HuaBeiInfoBean) {
        // For example, a 1080px screen at density 3.0 gives (1080 - 198) / 3 = 294px per cell;
        // integer division drops any remainder.
        helper.itemView.layoutParams.width = (DeviceUtils.getScreenWidth(mContext) - dpToPx(66F)) / 3
        val benjinTv = helper.getView<TextView>(R.id.benjin_tv)
        benjinTv.text = mContext.getString(R.string.pay_huabei_benjin, item.prinAndFee, item.fqNum)
        // Only hasFee "0" shows the fee-free text; any other value, including null, shows eachFee.
        when (item.hasFee) {
            "0" -> helper.getView<TextView>(R.id.fenqi_tv).text = mContext.getString(R.string.pay_huabei_free)
            else -> helper.getView<TextView>(R.id.fenqi_tv).text = mContext.getString(R.string.pay_huabei_fenqi, item.eachFee)
        }
        // A null selected counts as not selected.
        helper.getView<RelativeLayout>(R.id.huabei_holder).isSelected = item.selected == true
    }

    override fun convert(holder: BaseViewHolder, item: HuaBeiInfoBean) {
        bindHuabeiItem(holder, item)
    }
}
