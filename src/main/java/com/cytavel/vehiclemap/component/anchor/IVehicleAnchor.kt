package com.cytavel.vehiclemap.component.anchor

import android.view.View
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/** The pin at a map page's center, with its bubble naming the place under it. */
interface IVehicleAnchor {
    var bizType: String
    var vehiclePoi: VehiclePoi?
    val bubbleContainer: View

    /** Space (dp) around the bubble's text. */
    val bubbleMargin: Int

    fun showBubble(text: CharSequence, desc: CharSequence?)

    fun showBubble(text: String, desc: String?)

    fun hideBubble()

    fun setArrowVisible(visible: Boolean)

    fun startLoading()

    fun stopLoading()
}
