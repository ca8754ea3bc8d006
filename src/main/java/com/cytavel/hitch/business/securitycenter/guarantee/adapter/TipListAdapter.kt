/*
 * Shows each list item as plain text in the row's tvTip view; every item is treated as a nullable
 * String.
 */
package com.cytavel.hitch.business.securitycenter.guarantee.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jingyao.freight.R

class TipListAdapter(layoutId: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutId){

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // Any item that is neither a String nor null makes this cast throw ClassCastException.
        bindTip(helper, (item as String?))
    }

    protected fun bindTip(helper: BaseViewHolder?, item: String?) {
        helper?.getView<TextView>(R.id.tvTip)?.text = item
    }
}
