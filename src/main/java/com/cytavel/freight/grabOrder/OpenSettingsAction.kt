/*
 * Opens the system Settings screen. If the fragment has no activity, the intent is not started.
 */
package com.cytavel.freight.grabOrder

import android.content.Intent
import android.provider.Settings

class OpenSettingsAction(private val fragment: FreightGrabOrderFragment): () -> Unit {
    override fun invoke() {
        val intent = Intent()
        intent.action = Settings.ACTION_SETTINGS
        fragment.activity?.startActivity(intent)
    }
}
