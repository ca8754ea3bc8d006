/*
 * RecyclerView adapter that renders each bound payment account as a row with a title, an icon
 * taken from the matching UserAccountType and the account text. It registers the row and its
 * delete button as child-click targets for whoever listens on the adapter.
 */
package com.cytavel.userbundle.business.account.list.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.jingyao.freight.R

class UserBindAccountListAdapter(data: List<UserPayAccountInfoBean>) : BaseQuickAdapter<UserPayAccountInfoBean, BaseViewHolder>(R.layout.user_item_bind_account_list_view, data) {

    /**
     * Returns the first enum constant whose bindingCardType equals the given value; when none
     * matches, ALI_ACCOUNT supplies both the title and the icon.
     */
    private fun findAccountType(bindingCardType: String?): UserAccountType {
        return UserAccountType.values().find { bindingCardType == it.bindingCardType } ?: UserAccountType.ALI_ACCOUNT
    }

    override fun convert(holder: BaseViewHolder, item: UserPayAccountInfoBean) {
        // These registrations are what let an OnItemChildClickListener receive taps on the row
        // body and on the delete text.
        holder.addOnClickListener(R.id.itemViewRl)
        holder.addOnClickListener(R.id.itemViewRl)
        holder.addOnClickListener(R.id.itemDeleteTv)
        holder.addOnClickListener(R.id.itemDeleteTv)
        (holder.getView<TextView>(R.id.itemTitleTv) as TextView).text = item.name?.takeIf { !it.isBlank() } ?: findAccountType(item.bindingCardType).accountName

        // The same color resource stands in while the icon loads and if loading fails.
        Glide.with(mContext)
                .load(findAccountType(item.bindingCardType).resourceId)
                .placeholder(R.color.color_f5f5f5)
                .error(R.color.color_f5f5f5)
                .into(holder.getView<ImageView>(R.id.itemIconIv))

        holder.getView<TextView>(R.id.itemDescTv).text  = item.account
    }
}
