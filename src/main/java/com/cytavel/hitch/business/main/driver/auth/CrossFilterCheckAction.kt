/*
 * Handles a toggle of the first cross-filter checkbox. When checked, it puts the first filter's
 * name in the search text, bolds that box, and unchecks and unbolds the other boxes whose filter
 * shares its type; when unchecked, it only unbolds it. It then copies all four checkbox states
 * into the list and has the presenter apply them.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Typeface
import android.widget.CheckBox
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.jingyao.freight.R
import java.util.ArrayList

internal class CrossFilterCheckAction(
    private val isChecked: Boolean,
    private val fragment: HitchDriverAuthSuccessFragmentV1,
    private val quickFilterCrossList: ArrayList<QuickFilterInfo>
) : Function0<Unit> {
  override fun invoke() {
    if (isChecked) {
      fragment.presenter.setSearchText(quickFilterCrossList[0].name.orEmpty())
      fragment.view!!
          .findViewById<CheckBox>(R.id.cbQuickOneCross).typeface =
          Typeface.defaultFromStyle(Typeface.BOLD)
      // Only boxes with the same type are cleared: if entries 0 and 2 share a type but entry 1
      // differs, box three is unchecked and box two is left as is.
      val crossType = quickFilterCrossList[0].type
      if (quickFilterCrossList[1].type == crossType) {
        fragment.view!!
            .findViewById<CheckBox>(R.id.cbQuickTwoCross).isChecked = false
        fragment.view!!
            .findViewById<CheckBox>(R.id.cbQuickTwoCross).typeface =
            Typeface.defaultFromStyle(Typeface.NORMAL)
      }
      if (quickFilterCrossList[2].type == crossType) {
        fragment.view!!
            .findViewById<CheckBox>(R.id.cbQuickThreeCross).isChecked = false
        fragment.view!!
            .findViewById<CheckBox>(R.id.cbQuickThreeCross).typeface =
            Typeface.defaultFromStyle(Typeface.NORMAL)
      }
      if (quickFilterCrossList[3].type == crossType) {
        fragment.view!!
            .findViewById<CheckBox>(R.id.cbQuickFourCross).isChecked = false
        fragment.view!!
            .findViewById<CheckBox>(R.id.cbQuickFourCross).typeface =
            Typeface.defaultFromStyle(Typeface.NORMAL)
      }
    } else {
      fragment.view!!
          .findViewById<CheckBox>(R.id.cbQuickOneCross).typeface =
          Typeface.defaultFromStyle(Typeface.NORMAL)
    }
    // The list is read back from the views so it includes the unchecking above; the list needs at
    // least four entries and the fragment a view, or this throws.
    quickFilterCrossList[0].isChecked =
        fragment.view!!.findViewById<CheckBox>(R.id.cbQuickOneCross).isChecked
    quickFilterCrossList[1].isChecked =
        fragment.view!!.findViewById<CheckBox>(R.id.cbQuickTwoCross).isChecked
    quickFilterCrossList[2].isChecked =
        fragment.view!!.findViewById<CheckBox>(R.id.cbQuickThreeCross).isChecked
    quickFilterCrossList[3].isChecked =
        fragment.view!!.findViewById<CheckBox>(R.id.cbQuickFourCross).isChecked
    fragment.presenter.applyQuickFilters(quickFilterCrossList, false)
  }
}
