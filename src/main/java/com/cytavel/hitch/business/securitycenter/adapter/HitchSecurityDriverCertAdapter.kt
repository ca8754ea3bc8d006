/*
 * Fills driver certification rows from DriverCertEntity: an icon, a main title, a subtitle, a
 * status tag and a status description.
 */
package com.cytavel.hitch.business.securitycenter.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.securitycenter.model.entity.DriverCertEntity
import com.cytavel.hitch.utils.loadImage
import com.jingyao.freight.R

class HitchSecurityDriverCertAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.hitch_item_security_center_driver_cert) {
    override fun convert(holder: BaseViewHolder?, item: Any?) {
        // Any non-null item that is not a DriverCertEntity throws ClassCastException.
        bindDriverCert(holder, item as DriverCertEntity?)
    }

    protected fun bindDriverCert(holder: BaseViewHolder?, item: DriverCertEntity?) {
        val ivIcon = holder?.getView<ImageView>(R.id.ivIcon)
        val tvTitle = holder?.getView<TextView>(R.id.tvTitle)
        val tvSubtitle = holder?.getView<TextView>(R.id.tvSubtitle)
        val tvTag = holder?.getView<TextView>(R.id.tvTag)
        val tvDesc = holder?.getView<TextView>(R.id.tvDesc)
        // A null item changes nothing, so a recycled row keeps whatever it showed before.
        item?.apply {
            // A missing icon clears the image rather than leaving a previous row's icon.
            this.icon?.let { ivIcon?.loadImage(it) } ?: ivIcon?.setImageDrawable(null)
            tvTitle?.text = mainTitle
            tvSubtitle?.text = subTitle
            // The status text is shown in the tag view as given, with no mapping.
            tvTag?.text = status
            tvDesc?.text = statusDesc
        }
    }
}
