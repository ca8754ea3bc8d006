/*
 * Binds each account type row (name, description and icon) into the item layout given to
 * BaseQuickAdapter, whose convert just forwards to convertItem.
 */
package com.cytavel.balance.business.account.bindaccounttypelist.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.balance.business.account.model.entity.UserAccountTypeBean
import com.jingyao.freight.R

class UserBindAccountTypeListAdapter(data: MutableList<UserAccountTypeBean>?)
    : BaseQuickAdapter<UserAccountTypeBean, BaseViewHolder>(R.layout.balance_item_add_account_list, data) {
    private fun convertItem(helper: BaseViewHolder, item: UserAccountTypeBean) {
        helper.getView<TextView>(R.id.type_title_tv).apply {
            this.text = item.typeName
        }
        helper.getView<TextView>(R.id.type_desc_tv).apply {
            // A null description is shown as empty text, and the text is set on every bind so a
            // recycled row never keeps another row's message.
            this.text = item.activityMsg ?: ""
        }
        // Placeholder and error use the same color resource, so a missing or failed icon looks the
        // same as one still loading.
        Glide.with(mContext).load(item.typeIcon)
            .placeholder(R.color.color_f5f5f5)
            .error(R.color.color_f5f5f5)
            .into(helper.getView<ImageView>(R.id.type_icon_iv))
    }

    override fun convert(helper: BaseViewHolder, item: UserAccountTypeBean) {
        convertItem(helper, item)
    }
}
