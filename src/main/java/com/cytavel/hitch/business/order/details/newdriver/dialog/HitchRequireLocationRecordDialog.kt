package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/**
 * Before taking a trip the driver is asked to let the app record the trip's location. Agreeing
 * runs [onAgree]; when the phone still lacks a location permission the sheet then shows its
 * second step, which leads to the app's permission settings.
 */
class HitchRequireLocationRecordDialog : HitchBaseDialog() {

    var onAgree: (() -> Unit)? = null
    private var settingsStep = false

    override fun getContentViewId(): Int = R.layout.hitch_dialog_require_location_record

    override fun useBottomSheet(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        render(view)
        view.findViewById<TextView>(R.id.tvRecordConfirm).setOnClickListener {
            if (settingsStep) {
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", it.context.packageName, null)))
                dismiss()
            } else {
                onAgree?.invoke()
                if (!settingsStep) dismiss()
            }
        }
        view.findViewById<TextView>(R.id.tvRecordCancel).setOnClickListener { dismiss() }
    }

    /** Shows the second step: the location permission the phone still lacks. */
    fun showSettingsStep(fragmentManager: FragmentManager) {
        settingsStep = true
        if (isAdded) view?.let(::render) else show(fragmentManager)
    }

    private fun render(view: View) {
        view.findViewById<TextView>(R.id.tvRecordTitle).setText(
            if (settingsStep) R.string.hitch_record_location_settings_title else R.string.hitch_record_location_title)
        view.findViewById<TextView>(R.id.tvRecordConfirm).setText(
            if (settingsStep) R.string.hitch_record_location_go_settings else R.string.hitch_record_location_agree)
    }
}
