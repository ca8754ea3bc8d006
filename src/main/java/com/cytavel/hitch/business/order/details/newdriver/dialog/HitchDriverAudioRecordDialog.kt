/*
 * Shows a bottom-sheet dialog with two buttons whose taps run caller-supplied actions, and each
 * action receives the dialog itself. Neither tap dismisses the dialog here, so each action decides
 * whether to close it.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/**
 * 录音弹窗
 * */
class HitchDriverAudioRecordDialog : HitchBaseDialog() {

    /**
     * Null until set, so a tap before the matching setter is called does nothing.
     */
    private var leftAction: ((HitchDriverAudioRecordDialog) -> Unit)? = null
    private var rightAction: ((HitchDriverAudioRecordDialog) -> Unit)? = null

    private fun onLeftClick(vid: View) {
        leftAction?.invoke(this)
    }

    private fun onRightClick(vid: View) {
        rightAction?.invoke(this)
    }

    fun setLeftAction(action: (HitchDriverAudioRecordDialog) -> Unit) {
        this.leftAction = action
    }

    fun setRightAction(action: (HitchDriverAudioRecordDialog) -> Unit) {
        this.rightAction = action
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_audio_record
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // tvLeft runs leftAction and tvRight runs rightAction. Actions are read at tap time, so
        // ones set after the view is created still apply.
        view.findViewById<TextView>(R.id.tvLeft).setOnClickListener { onLeftClick(it) }
        view.findViewById<TextView>(R.id.tvRight).setOnClickListener { onRightClick(it) }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }
}
