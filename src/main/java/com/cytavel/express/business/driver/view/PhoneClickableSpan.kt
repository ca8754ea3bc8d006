package com.cytavel.express.business.driver.view

import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

/**
 * The phone number inside a tip text: shown in the link colour, not underlined; a tap dials it.
 */
internal class PhoneClickableSpan(private val activity: Activity, private val phone: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        VehicleSystemActivityDelegate.callPhone(activity, phone)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }
}
