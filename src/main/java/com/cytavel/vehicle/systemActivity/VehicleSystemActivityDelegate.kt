package com.cytavel.vehicle.systemActivity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Hands work to the system's own screens. */
object VehicleSystemActivityDelegate {

    /**
     * Opens the dialer with [phone] filled in (the user places the call). Nothing happens without a context or
     * a number, or when no dialer is installed.
     */
    @JvmStatic
    fun callPhone(context: Context?, phone: String?) {
        if (context == null || phone.isNullOrBlank()) return
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone.trim()}"))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // no dialer on this device
        }
    }
}
