package com.cytavel.helloscan.manager

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator

/** The sound a scanning page makes when a scanned code is taken ([success]) or refused ([failure]). */
class ScanEcho {

    private var context: Context? = null

    fun setContext(context: Context?) {
        this.context = context?.applicationContext
    }

    /** Plays [echo] unless the phone is silent; a device without a tone generator plays nothing. */
    fun play(context: Context?, echo: Int) {
        val ctx = context ?: this.context ?: return
        val audio = ctx.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        if (audio != null && audio.ringerMode != AudioManager.RINGER_MODE_NORMAL) return
        try {
            val tone = ToneGenerator(AudioManager.STREAM_NOTIFICATION, VOLUME)
            tone.startTone(echo, DURATION_MS)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val VOLUME = 80
        private const val DURATION_MS = 150

        @JvmStatic
        fun success(): Int = ToneGenerator.TONE_PROP_ACK

        @JvmStatic
        fun failure(): Int = ToneGenerator.TONE_PROP_NACK
    }
}
