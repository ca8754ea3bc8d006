package com.cytavel.hitch.business.share.dialog

import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/** Picks an auto-share window: a start and an end hour ("HH:00"; the end may be "24:00"). */
class AutoShareTimePickDialog : HitchBaseDialog() {

    private var listener: ((String, String) -> Unit)? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_auto_share_time_pick

    override fun useBottomSheet(): Boolean = true

    fun setOnTimeSelectedListener(listener: (startTime: String, endTime: String) -> Unit) {
        this.listener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val start = view.findViewById<NumberPicker>(R.id.npAutoShareStart)
        val end = view.findViewById<NumberPicker>(R.id.npAutoShareEnd)
        start.minValue = 0
        start.maxValue = 23
        end.minValue = 0
        end.maxValue = 24
        start.value = hourOf(arguments?.getString(KEY_START), 0).coerceIn(0, 23)
        end.value = hourOf(arguments?.getString(KEY_END), 24).coerceIn(0, 24)
        view.findViewById<View>(R.id.tvAutoShareCancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tvAutoShareConfirm).setOnClickListener {
            listener?.invoke(format(start.value), format(end.value))
            dismiss()
        }
    }

    private fun hourOf(time: String?, default: Int): Int = time?.substringBefore(":")?.toIntOrNull() ?: default

    private fun format(hour: Int): String = String.format("%02d:00", hour)

    companion object {
        private const val KEY_START = "startTime"
        private const val KEY_END = "endTime"

        fun newInstance(startTime: String, endTime: String): AutoShareTimePickDialog =
            AutoShareTimePickDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_START, startTime)
                    putString(KEY_END, endTime)
                }
            }
    }
}
