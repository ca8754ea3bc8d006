/*
 * Shows remark options as checkboxes and writes each check straight into its ExpressRemarkData
 * item, so the data list always holds the current selection. It caps the selection at
 * MAX_CHOOSE_COUNT and reads the checked texts back out for the caller.
 */
package com.cytavel.express.business.publish.remark

import android.widget.CheckBox
import android.widget.CompoundButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitchplatform.utils.showToast
import com.jingyao.freight.R

class ExpressRemarkAdapter(
        layoutResId: Int,
        data: List<ExpressRemarkData>?
) : com.chad.library.adapter.base.BaseQuickAdapter<ExpressRemarkData, BaseViewHolder>(layoutResId, data) {

    companion object {
        const val MAX_CHOOSE_COUNT = 3
    }

    private fun onCheckedChanged(adapter: ExpressRemarkAdapter, box: CheckBox, data: ExpressRemarkData?, button: CompoundButton, checked: Boolean) {
        // The item's flag is not set yet, so the count covers only the other checked items; with
        // three already checked, a fourth tap gives 3 > 2, is undone, and shows a toast.
        if (checked && adapter.countChecked() > MAX_CHOOSE_COUNT - 1) {
            // Unchecking fires the listener again with checked false, which clears the item's
            // flag.
            box.isChecked = false
            adapter.mContext.showToast(adapter.mContext.getString(R.string.hitch_max_choose_three_demand))
            return
        }
        data?.isChecked = checked
    }

    private fun countChecked(): Int {
        var count = 0
        data.forEach { if (it.isChecked) count++ }
        return count
    }

    fun getCheckedItems(): List<String> {
        val selectedItems = arrayListOf<String>()
        // Checked items whose content is null are left out of the result.
        data.forEach { if (it.isChecked) selectedItems.add(it.content ?: return@forEach) }
        return selectedItems
    }

    override fun convert(holder: BaseViewHolder?, item: ExpressRemarkData?) {
        val box = holder?.getView<CheckBox>(R.id.tvItemRemark)
        box?.text = item?.content ?: ""
        // a recycled view still carries the listener of its previous item
        box?.setOnCheckedChangeListener(null)
        // Set while no listener is attached, so restoring the state does not run the limit check
        // or change the data.
        box?.isChecked = item?.isChecked ?: false
        box?.setOnCheckedChangeListener { button, checked -> onCheckedChanged(this, box, item, button, checked) }
    }
}
