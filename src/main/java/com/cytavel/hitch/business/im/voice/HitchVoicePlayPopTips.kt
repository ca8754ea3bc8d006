package com.cytavel.hitch.business.im.voice

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.jingyao.freight.R

/**
 * The small window over a voice message: choose speaker (stream 3) or earpiece (stream 0); or,
 * while playing through the earpiece, the hint that it plays through the earpiece.
 */
class HitchVoicePlayPopTips(private val context: Context) {

    private var window: PopupWindow? = null

    /** Offers the other stream than [current]; [onSelect] gets the chosen one. */
    fun show(anchor: View, current: Int, onSelect: (Int) -> Unit) {
        dismiss()
        val view = LayoutInflater.from(context).inflate(R.layout.hitch_pop_voice_play, null)
        val text = view.findViewById<TextView>(R.id.tvVoicePlayMode)
        val next = if (current == 0) 3 else 0
        text.setText(if (next == 0) R.string.hitch_voice_play_earpiece else R.string.hitch_voice_play_speaker)
        text.setOnClickListener {
            dismiss()
            onSelect(next)
        }
        window = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            showAsDropDown(anchor, 0, -anchor.height * 2)
        }
    }

    /** The earpiece hint at the top of [root]. */
    fun show(root: View) {
        dismiss()
        val view = LayoutInflater.from(context).inflate(R.layout.hitch_pop_voice_play, null)
        view.findViewById<TextView>(R.id.tvVoicePlayMode).setText(R.string.hitch_voice_playing_earpiece)
        window = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
            showAtLocation(root, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 200)
        }
        val hint = window
        root.postDelayed({ if (window === hint) dismiss() }, 2000)
    }

    fun dismiss() {
        window?.dismiss()
        window = null
    }
}
