/*
 * Binds selectable trip-requirement items to CheckBox rows and allows at most MAX_CHECKED of them
 * to be checked. A user toggle first notifies the registered action, then either stores the new
 * state on the item or undoes the check and shows a toast.
 */
package com.cytavel.hitch.business.route.adapter

import android.widget.CheckBox
import android.widget.CompoundButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.model.model.entity.HitchTripRequireItem
import com.cytavel.hitchplatform.utils.showToast
import com.jingyao.freight.R

class HitchTripRequireAdapter(layoutResId: Int, data: MutableList<HitchTripRequireItem>) : BaseQuickAdapter<HitchTripRequireItem, BaseViewHolder>(layoutResId, data) {

    companion object {

        /**
         * 最大可选项
         */
        const val MAX_CHECKED = 3

    }

    /**
     * 当复选框勾选状态发生改变时的回调
     */
    private var checkedChangeAction: ((CheckBox, Boolean) -> Unit)? = null

    override fun convert(holder: BaseViewHolder?, item: HitchTripRequireItem?) {
        bindItem(holder, item)
    }

    private fun bindItem(holder: BaseViewHolder?, item: HitchTripRequireItem?) {
        holder?.getView<CheckBox>(R.id.tvItemRemark)?.run {
            text = item?.content ?: ""
            // Without clearing the listener, restoring isChecked on a recycled row would fire
            // onCheckedChanged for the wrong item.
            setOnCheckedChangeListener(null)
            isChecked = item?.checked ?: false
            setOnCheckedChangeListener { buttonView, isChecked ->
                onCheckedChanged(this, item, buttonView, isChecked)
            }
        }
    }

    private fun onCheckedChanged(box: CheckBox, item: HitchTripRequireItem?, button: CompoundButton?, isChecked: Boolean) {
        // The action runs before the limit check, so it also sees a rejected check and the uncheck
        // that follows it.
        checkedChangeAction?.invoke(box, isChecked)
        // The count comes from the item flags, and this item is not yet marked. With 3 checked, a
        // fourth check gives 3 > 2. Setting the box to false then fires the listener again with
        // false, which clears item.checked.
        if (isChecked && countChecked() > MAX_CHECKED - 1) {
            box.isChecked = false
            mContext.showToast(mContext.getString(R.string.hitch_max_choose_three_demand))
        } else {
            item?.checked = isChecked
        }
    }

    fun setOnCheckedChangeAction(action: ((CompoundButton?, Boolean) -> Unit)) {
        this.checkedChangeAction = action
    }

    private fun countChecked(): Int {
        var checkedCount = 0
        data.forEach {
            if (it.checked) {
                checkedCount++
            }
        }
        return checkedCount
    }

}
