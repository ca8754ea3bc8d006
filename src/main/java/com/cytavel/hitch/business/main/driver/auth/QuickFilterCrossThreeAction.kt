/*
 * Handles a change to the third checkbox in the cross quick-filter row in the same way as its
 * sibling actions. When the box is checked, it turns bold, publishes entry 2's name as the search
 * text, and unchecks every other box in the row whose entry shares its type. When unchecked, the
 * box only loses its bold weight. The widget states are then copied into the shared list before
 * the presenter reapplies the filters with false.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Typeface
import android.widget.CheckBox
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.jingyao.freight.R

/**
 * invoke reads indices 0 to 3, so quickFilterCrossList needs at least four entries and is changed
 * in place.
 */
internal class QuickFilterCrossThreeAction(private val isChecked: Boolean,
                                           private val fragment: HitchDriverAuthSuccessFragmentV1,
                                           private val quickFilterCrossList: ArrayList<QuickFilterInfo>)
    : () -> Unit {
    override fun invoke() {
        if (isChecked) {
            fragment.presenter.setSearchText(quickFilterCrossList[2].name.orEmpty())
            fragment.view!!.findViewById<CheckBox>(R.id.cbQuickThreeCross).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            // The type of entry 2 decides which boxes are cleared. With types [A, B, A, C],
            // checking box three clears only box one, because entry 0 also has type A.
            val type = quickFilterCrossList[2].type
            if (quickFilterCrossList[0].type == type) {
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickOneCross).isChecked = false
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickOneCross).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            if (quickFilterCrossList[1].type == type) {
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickTwoCross).isChecked = false
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickTwoCross).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            if (quickFilterCrossList[3].type == type) {
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickFourCross).isChecked = false
                fragment.view!!.findViewById<CheckBox>(R.id.cbQuickFourCross).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        } else {
            fragment.view!!.findViewById<CheckBox>(R.id.cbQuickThreeCross).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        // All four states are read after the clearing above, so the list matches what is shown.
        // Box three's own state comes straight from the widget.
        quickFilterCrossList[0].isChecked = fragment.view!!.findViewById<CheckBox>(R.id.cbQuickOneCross).isChecked
        quickFilterCrossList[1].isChecked = fragment.view!!.findViewById<CheckBox>(R.id.cbQuickTwoCross).isChecked
        quickFilterCrossList[2].isChecked = fragment.view!!.findViewById<CheckBox>(R.id.cbQuickThreeCross).isChecked
        quickFilterCrossList[3].isChecked = fragment.view!!.findViewById<CheckBox>(R.id.cbQuickFourCross).isChecked
        // The false flag distinguishes this cross row from the plain row, whose actions pass true.
        fragment.presenter.applyQuickFilters(quickFilterCrossList, false)

    }
}
