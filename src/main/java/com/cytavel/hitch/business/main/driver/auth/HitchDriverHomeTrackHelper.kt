package com.cytavel.hitch.business.main.driver.auth

import android.widget.CompoundButton
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

/** Click tracking of the driver home's filters. */
object HitchDriverHomeTrackHelper {

    /**
     * A tap on a cross-city quick filter: its name (the content description the page sets) and whether it is now
     * selected.
     */
    fun clickCrossQuickFilterWithSelect(checkBox: CompoundButton) {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_QUICK_FILTER,
            "search_tag" to checkBox.contentDescription?.toString().orEmpty(),
            "tab" to "城际乘客",
            "select" to if (checkBox.isChecked) "1" else "0"
        )
    }
}
