/*
 * Handles the third quick-filter checkbox changing state, following the fourth box's handler with
 * the indices shifted. A newly checked box sends its entry name to the presenter, is made bold,
 * and forces off any of boxes one, two and four whose entry type equals its own. A cleared box
 * only loses its bold. The list's checked flags are then refreshed from all four views and passed
 * to the presenter.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Typeface
import android.widget.CheckBox
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.jingyao.freight.R
import java.util.ArrayList

/**
 * Invoked with no arguments; the list is indexed 0 to 3, so a list with fewer than four entries
 * throws IndexOutOfBoundsException.
 */
class QuickFilterThreeToggle(
    private val isChecked: Boolean,
    private val fragment: HitchDriverAuthSuccessFragmentV1,
    private val quickFilterList: ArrayList<QuickFilterInfo>
) : () -> Unit {

    override fun invoke() {
        if (isChecked) {
            fragment.presenter.setSearchText(quickFilterList[2].name.orEmpty())
            fragment.view!!.findViewById<CheckBox>(R.id.cbQuickThree).typeface =
                Typeface.defaultFromStyle(Typeface.BOLD);
            //如果相同，取消
            val type = quickFilterList[2].type
            if (quickFilterList[0].type == type) {
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickOne).isChecked = false
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickOne).typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL);
            }
            if (quickFilterList[1].type == type) {
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickTwo).isChecked = false
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickTwo).typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL);
            }
            // Only box three's type is compared, so boxes that share a type with each other but
            // not with box three stay as they are.
            if (quickFilterList[3].type == type) {
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickFour).isChecked = false
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickFour).typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL);
            }
        } else {
            fragment.view!!.findViewById<CheckBox>(R.id.cbQuickThree).typeface =
                Typeface.defaultFromStyle(Typeface.NORMAL);
        }
        // Synced from the views after the unchecks above, so the presenter sees the final
        // on-screen state.
        quickFilterList[0].isChecked =
            fragment.view!!.findViewById<CheckBox>(R.id.cbQuickOne).isChecked
        quickFilterList[1].isChecked =
            fragment.view!!.findViewById<CheckBox>(R.id.cbQuickTwo).isChecked
        quickFilterList[2].isChecked =
            fragment.view!!.findViewById<CheckBox>(R.id.cbQuickThree).isChecked
        quickFilterList[3].isChecked =
            fragment.view!!.findViewById<CheckBox>(R.id.cbQuickFour).isChecked
        //添加筛选
        fragment.presenter.applyQuickFilters(quickFilterList, true);
    }
}
