/*
 * Opens the system dialer with a number filled in, but does not place the call.
 */
package com.cytavel.freight.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object FreightSystemActivityDelegate {


    fun dialPhone(context: Context?, phone: String = "") {

        context?.let {
            // A null context does nothing, and any failure, such as no app handling ACTION_DIAL,
            // is swallowed.
            try {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:$phone")
                it.startActivity(intent)

            } catch (e: Exception) {
                //ignore
            }
        }
    }


}
