package com.cytavel.hitch.utils

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import com.jingyao.freight.R

/** Dialogs the hitch pages share: the time picker and the server's error dialog. */
object HitchDialogUtils {

    /** Minutes offered, every 5. */
    private val MINUTES = (0 until 60 step 5).toList()

    /**
     * Asks for a time of day, starting at [time] ("H:mm"). [onConfirm] gets the hour and the minute as labels with
     * their units (e.g. "8时", "05分"); [onCancel] runs when the picker is closed without a choice.
     */
    @JvmStatic
    fun showTimeSelectDialog(
        context: Context,
        time: String?,
        title: String? = null,
        confirmText: String? = null,
        onCancel: (() -> Unit)? = null,
        onConfirm: (hour: String, minute: String) -> Unit
    ) {
        val parts = time.orEmpty().split(":")
        val hour = parts.getOrNull(0)?.trim()?.toIntOrNull()?.coerceIn(0, 23) ?: 8
        val minute = parts.getOrNull(1)?.trim()?.toIntOrNull()?.coerceIn(0, 59) ?: 0
        val hourUnit = context.getString(R.string.hitch_hour)
        val minuteUnit = context.getString(R.string.hitch_min)
        val hourPicker = NumberPicker(context).apply {
            minValue = 0
            maxValue = 23
            displayedValues = Array(24) { "$it$hourUnit" }
            value = hour
        }
        val minutePicker = NumberPicker(context).apply {
            minValue = 0
            maxValue = MINUTES.size - 1
            displayedValues = MINUTES.map { String.format("%02d%s", it, minuteUnit) }.toTypedArray()
            value = MINUTES.indexOfFirst { it >= minute }.takeIf { it >= 0 } ?: MINUTES.lastIndex
        }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            addView(hourPicker)
            addView(minutePicker)
        }
        var confirmed = false
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(row)
            .setPositiveButton(confirmText ?: context.getString(R.string.hitch_confirm)) { _, _ ->
                confirmed = true
                onConfirm("${hourPicker.value}$hourUnit", String.format("%02d%s", MINUTES[minutePicker.value], minuteUnit))
            }
            .setNegativeButton(R.string.hitch_cancel, null)
            .setOnDismissListener { if (!confirmed) onCancel?.invoke() }
            .show()
    }

    /**
     * Shows the error dialog the server sent with a failed call ([data]), for the scene [sceneCode]; its buttons
     * close it. Without dialog data nothing is shown, and data with neither title nor buttons only toasts.
     */
    @JvmStatic
    fun showErrorDialog(context: Context?, data: ErrorDialogData?, sceneCode: String) {
        val activity = context as? FragmentActivity ?: return
        data ?: return
        val dialog = DialogHandle(data, ErrorDialogFactory()).getDialogHandle(Listeners(), sceneCode)
        if (dialog == null) {
            activity.showToast(data.title?.text)
            return
        }
        dialog.show(activity.supportFragmentManager)
    }
}
