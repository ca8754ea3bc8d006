/*
 * Binds emergency contacts into list rows. Each item is cast to EmergencyContact and passed to
 * bindContact, which fills in the name and phone and sets up the delete icon.
 */
package com.cytavel.hitch.business.securitycenter.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact
import com.jingyao.freight.R

class HitchContactAdapter(layoutResId: Int, data: List<Any>?) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data){
    override fun convert(holder: BaseViewHolder?, item: Any?) {
        // A non-null item of any other type throws ClassCastException here. A null item is passed
        // on as null.
        bindContact(holder, item as EmergencyContact?)
    }

    protected fun bindContact(holder: BaseViewHolder?, item: EmergencyContact?) {
        // A null item skips the text, so a reused row keeps its previous name and phone. The
        // delete icon is still set up below.
        if (item != null) {
            holder?.setText(R.id.tv_contact_name,item.name)
            holder?.setText(R.id.tv_contact_phone,item.phone)
        }
        // Taps on the icon go to the adapter's item-child click listener, which the owning screen
        // supplies.
        holder?.addOnClickListener(R.id.iv_delete)
        // Deleting is only offered while more than one contact remains
        holder?.setGone(R.id.iv_delete, mData.size > 1)
    }
}
