package com.cytavel.vehicle.middle.tts.service

import android.content.Context
import android.speech.tts.TextToSpeech
import com.cytavel.vehicle.middle.tts.TtsMsg
import java.util.LinkedList
import java.util.Locale

/**
 * 语音播报：用系统 TextToSpeech 念出文字。引擎就绪前的播报先排队，就绪后依次念。
 *
 * type 为播报来源（0 普通，1 导航页，2 行程提醒），只用于区分 utterance。
 */
object TTSServiceManager {

    private var tts: TextToSpeech? = null
    private var ready = false
    private var failed = false
    private val pending = LinkedList<Pair<TtsMsg, Int>>()
    private var sequence = 0

    @JvmStatic
    fun speak(context: Context, msg: TtsMsg, type: Int) {
        play(context, msg, type)
    }

    @JvmStatic
    @Synchronized
    fun play(context: Context, msg: TtsMsg, type: Int) {
        if (msg.stopAll) pending.clear()
        if (tts == null || failed) {
            tts?.shutdown()
            failed = false
            tts = TextToSpeech(context.applicationContext) { status -> onInit(status) }
        }
        if (!ready) {
            if (msg.isInterrupt) pending.clear()
            if (msg.text.isNotEmpty()) {
                if (msg.priority == "high") pending.addFirst(msg to type) else pending.addLast(msg to type)
            }
            return
        }
        say(msg, type)
    }

    @Synchronized
    private fun onInit(status: Int) {
        if (status != TextToSpeech.SUCCESS) {
            pending.clear()
            failed = true
            return
        }
        ready = true
        tts?.language = Locale.CHINA
        while (pending.isNotEmpty()) {
            val (msg, type) = pending.removeFirst()
            say(msg, type)
        }
    }

    private fun say(msg: TtsMsg, type: Int) {
        val engine = tts ?: return
        if (msg.isInterrupt || msg.stopAll) engine.stop()
        if (msg.text.isEmpty()) return
        val mode = if (msg.priority == "high" || msg.isInterrupt) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD
        engine.speak(msg.text, mode, null, "tts_${type}_${sequence++}")
    }

    @JvmStatic
    @Synchronized
    fun release() {
        tts?.shutdown()
        tts = null
        ready = false
        pending.clear()
    }
}
