/*
 * Handles a change to the first checkbox in the plain quick-filter row as a callable object built
 * with the new checked flag. When checked, box one turns bold, entry 0's name becomes the
 * presenter's search text, and boxes two to four are unchecked if their entries share entry 0's
 * type. When unchecked, box one only drops to normal weight. The states of all four widgets are
 * then written into the shared list, and the presenter reapplies the filters with true.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Typeface
import android.widget.CheckBox
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.jingyao.freight.R

/**
 * quickFilterList is mutated in place and must contain at least four entries.
 */
internal class QuickFilterOneAction(private val isChecked: Boolean,
                                    private val fragment: HitchDriverAuthSuccessFragmentV1,
                                    private val quickFilterList: ArrayList<QuickFilterInfo>)
    : () -> Unit {
    override fun invoke() {
        if (isChecked) {
            fragment.presenter.setSearchText(quickFilterList[0].name.orEmpty())
            fragment.view!!.findViewById<CheckBox>(R.id.cbQuickOne).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            // With types [A, B, A, C], checking box one clears only box three, whose entry also
            // has type A.
            val type = quickFilterList[0].type
            if (quickFilterList[1].type == type) {
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickTwo).isChecked = false
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickTwo).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            if (quickFilterList[2].type == type) {
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickThree).isChecked = false
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickThree).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            if (quickFilterList[3].type == type) {
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickFour).isChecked = false
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickFour).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        } else {
            fragment.view!!.findViewById<CheckBox>(R.id.cbQuickOne).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        // Box one's own checked state is never set by this code; it is read from the widget. Every
        // lookup needs a non-null fragment.view.
        quickFilterList[0].isChecked = fragment.view!!.findViewById<CheckBox>(R.id.cbQuickOne).isChecked
        quickFilterList[1].isChecked = fragment.view!!.findViewById<CheckBox>(R.id.cbQuickTwo).isChecked
        quickFilterList[2].isChecked = fragment.view!!.findViewById<CheckBox>(R.id.cbQuickThree).isChecked
        quickFilterList[3].isChecked = fragment.view!!.findViewById<CheckBox>(R.id.cbQuickFour).isChecked
        // true marks this as the plain row, while the cross-row actions pass false.
        fragment.presenter.applyQuickFilters(quickFilterList, true)
    }
}
