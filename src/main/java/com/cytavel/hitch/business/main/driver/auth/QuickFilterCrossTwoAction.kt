/*
 * Handles a change to the second checkbox in the cross quick-filter row. invoke runs once with the
 * captured checked flag. When checked, it bolds box two, sends entry 1's name to the presenter as
 * search text, and clears any other box in the row whose entry has the same type. When unchecked,
 * it only resets the font. Finally it copies the states of all four widgets into the shared list
 * and asks the presenter to apply the filters with false.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Typeface
import android.widget.CheckBox
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.jingyao.freight.R

/**
 * The filter list must hold at least four entries, and its isChecked fields are overwritten on
 * each call.
 */
internal class QuickFilterCrossTwoAction(private val isChecked: Boolean,
                                         private val fragment: HitchDriverAuthSuccessFragmentV1,
                                         private val quickFilterCrossList: ArrayList<QuickFilterInfo>)
    : () -> Unit {
    override fun invoke() {
        if (isChecked) {
            fragment.presenter.setSearchText(quickFilterCrossList[1].name.orEmpty())
            fragment.view!!.findViewById<CheckBox>(R.id.cbQuickTwoCross).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            // Example: with types [A, A, B, A], checking box two (type A) unchecks and unbolds
            // boxes one and four, leaving box three as it is.
            val type = quickFilterCrossList[1].type
            if (quickFilterCrossList[0].type == type) {
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickOneCross).isChecked = false
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickOneCross).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            if (quickFilterCrossList[2].type == type) {
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickThreeCross).isChecked = false
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickThreeCross).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            if (quickFilterCrossList[3].type == type) {
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickFourCross).isChecked = false
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickFourCross).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        } else {
            // Only the font changes in this branch. Other boxes keep their state, and the search
            // text is left as it was.
            fragment.view!!.findViewById<CheckBox>(R.id.cbQuickTwoCross).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        // These four reads need fragment.view to be non-null, and they reflect the clearing done
        // above.
        quickFilterCrossList[0].isChecked = fragment.view!!.findViewById<CheckBox>(R.id.cbQuickOneCross).isChecked
        quickFilterCrossList[1].isChecked = fragment.view!!.findViewById<CheckBox>(R.id.cbQuickTwoCross).isChecked
        quickFilterCrossList[2].isChecked = fragment.view!!.findViewById<CheckBox>(R.id.cbQuickThreeCross).isChecked
        quickFilterCrossList[3].isChecked = fragment.view!!.findViewById<CheckBox>(R.id.cbQuickFourCross).isChecked
        // The false flag tells the presenter the update comes from the cross row.
        fragment.presenter.applyQuickFilters(quickFilterCrossList, false)
    }
}
