/*
 * Binds security-center column entries. Each item is cast to ColumnItem, and bindColumn fills the
 * title, subtitle and icon, clearing them when data is absent.
 */
package com.cytavel.hitch.business.securitycenter.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.securitycenter.model.entity.ColumnItem
import com.cytavel.hitch.utils.loadImage
import com.jingyao.freight.R

class HitchSecurityColumnAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.hitch_item_security_center_column) {
    override fun convert(holder: BaseViewHolder?, item: Any?) {
        // Any non-null item that is not a ColumnItem throws ClassCastException.
        bindColumn(holder, item as ColumnItem?)
    }

    protected fun bindColumn(holder: BaseViewHolder?, item: ColumnItem?) {
        val tvColumnTitle = holder?.getView<TextView>(R.id.tvColumnTitle)
        val tvColumnSubtitle = holder?.getView<TextView>(R.id.tvColumnSubtitle)
        val ivColumnIcon = holder?.getView<ImageView>(R.id.ivColumnIcon)
        item?.let {
            tvColumnTitle?.text = it.title
            tvColumnSubtitle?.text = it.subHeader
            // A null imageUrl clears the drawable, so a recycled row does not keep a previous
            // icon.
            it.imageUrl?.let { imageUrl ->
                ivColumnIcon?.loadImage(imageUrl)
            } ?: ivColumnIcon?.setImageDrawable(null)
        } ?: let {
            tvColumnTitle?.text = ""
            tvColumnSubtitle?.text = ""
            ivColumnIcon?.setImageDrawable(null)
        }
    }
}
