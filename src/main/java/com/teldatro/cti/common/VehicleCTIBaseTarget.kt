package com.teldatro.cti.common

import android.app.Application
import android.speech.tts.TextToSpeech
import com.sankuai.waimai.router.annotation.RouterProvider
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.annotation.ICTIEventTarget
import com.teldatro.cti.core.CTIModule
import java.util.Locale

/**
 * The app's own CTI target "BaseTargetKey" (registered as an ICTIEventTarget): functions of the device that pages
 * and the server call, such as reading a text aloud.
 */
@CTIEventTarget(alias = "BaseTargetKey")
object VehicleCTIBaseTarget : ICTIEventTarget {

    @RouterProvider
    @JvmStatic
    fun provider(): VehicleCTIBaseTarget = this

    private var tts: TextToSpeech? = null
    /** The application [tts] is bound to; after the module is initialised with another one that engine is dead. */
    private var ttsApp: Application? = null
    private var ready = false
    private val pending = ArrayList<String>()

    /** Reads [text] aloud (in Chinese), after the texts before it. */
    @CTIEventMethod(alias = "VoiceBroadcast")
    fun voiceBroadcast(@CTIEventParams(alias = "text") text: String?) {
        if (text.isNullOrEmpty()) return
        synchronized(this) {
            val app = CTIModule.getApplication()
            if (tts != null && ttsApp !== app) {
                tts?.shutdown()
                tts = null
                ready = false
            }
            if (ready) {
                speak(text)
                return
            }
            pending.add(text)
            if (tts == null) {
                ttsApp = app
                tts = TextToSpeech(app) { status -> onInit(status) }
            }
        }
    }

    private fun onInit(status: Int) {
        synchronized(this) {
            if (status != TextToSpeech.SUCCESS) {
                tts?.shutdown()
                tts = null
                pending.clear()
                return
            }
            tts?.language = Locale.CHINA
            ready = true
            pending.forEach { speak(it) }
            pending.clear()
        }
    }

    private fun speak(text: String) {
        tts?.speak(text, TextToSpeech.QUEUE_ADD, null, text.hashCode().toString())
    }
}
