/*
 * Fills each address row with the item's text and count, and fills in the rest of the row as its
 * data is bound. A row is styled as selected, with blue text and the selected background, when its
 * text equals the selected item's text. When no item is selected, or the selected item has no
 * text, the row whose text equals the "all" string resource is styled as selected instead.
 * setSelectedItem only stores the choice, so rows that are already bound keep their colors until
 * they are bound again.
 */
package com.cytavel.hitch.business.match.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.jingyao.freight.R

class HitchMatchAddressAdapter(layoutResId: Int) :
    BaseQuickAdapter<HitchDiscoveryItem, BaseViewHolder>(layoutResId) {

    private var selectedItem: HitchDiscoveryItem? = null;

    fun setSelectedItem(item: HitchDiscoveryItem?) {
        selectedItem = item
    }

    override fun convert(holder: BaseViewHolder?, item: HitchDiscoveryItem?) {
        bindItem(holder, item)
    }

    private fun bindItem(holder: BaseViewHolder?, data: HitchDiscoveryItem?) {
        if (data == null) {
            return
        }
        val tvAddress = holder?.getView<TextView>(R.id.tvAddress)
        tvAddress?.text = data.text
        // Shrink the text once it has been laid out over more than one line
        tvAddress?.post {
            tvAddress.textSize = if (tvAddress.lineCount > 1) {
                11f
            } else {
                12f
            }
        }
        var tvPeople = holder?.getView<TextView>(R.id.tvPeople)
        tvPeople?.text = data.count.toString()
        var llAddress = holder?.getView<LinearLayout>(R.id.llAddress)
        // The "all" string is the fallback selection, so it is highlighted by default.
        var selectText = if (selectedItem?.text == null) {
            mContext?.getString(R.string.hitch_match_discover_all)
        } else {
            selectedItem?.text
        }
        if (TextUtils.equals(selectText, data.text)) {
            tvAddress?.setTextColor(Color.parseColor("#0B82F1"))
            tvPeople?.setTextColor(Color.parseColor("#0B82F1"))
            llAddress?.setBackgroundResource(R.drawable.hitch_match_address_selected_bg)
        } else {
            tvAddress?.setTextColor(Color.parseColor("#666666"))
            tvPeople?.setTextColor(Color.parseColor("#666666"))
            llAddress?.setBackgroundResource(R.drawable.hitch_shape_radius_4dp_stroke_dddddd)
        }
    }
}
