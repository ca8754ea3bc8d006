/*
 * Listens for socket-notify broadcasts and turns freight order messages into spoken announcements
 * on the terminal. onReceive keeps only broadcasts with notify code 9997, parses the JSON body
 * into a FreightVoiceEntity, and hands it to speakVoice. speakVoice sends a VoiceBroadcast
 * function call through CTIManagerCenter. register must be called with the Application before any
 * broadcast arrives.
 */
package com.cytavel.freight.receiver

import android.app.Application
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.freight.receiver.entity.FreightVoiceEntity
import com.cytavel.freight.wapper.JsonWrapper
import com.cytavel.publicbundle.logger.Logger
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object FreightOrderReceiver : BaseReceiver() {

    /**
     * Only notifications carrying this code are handled; every other code is ignored.
     */
    private val FREIGHT_ORDER_NOTIFY_CODE: Int = 9997

    /**
     * Built on the first speech request and shared by all later ones; the shown code never cancels
     * it.
     */
    private val mainScope: CoroutineScope by lazy {
        MainScope()
    }

    // Asks the terminal to read the text aloud through the CTI bridge
    private fun speakVoice(context: Context, entity: FreightVoiceEntity) {
        mainScope.launch {
            val ctiFunctionEvent = CTIFunctionEvent().apply {
                this.targetName = "BaseTargetKey"
                this.functionName = "VoiceBroadcast"
                this.functionParams = mapOf("text" to entity.voiceText)
            }
            CTIManagerCenter.sendFunctionCall(ctiFunctionEvent, "freight", Constant.CTIClientType.CTIClientTypeTerminal)
        }
    }

    fun register(context: Application) {
        BroadcastUtils.registerAction(context, this)
        Logger.info("FreightOrderReceiver", "register")
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        when(intent?.action){
            "com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify" ->{
                // A missing or non-numeric code becomes null, so it never matches: "9997" passes,
                // while "abc" is dropped.
                val notifyCode = intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode")?.toIntOrNull()
                // A missing body becomes an empty string, so logging and parsing always get a
                // non-null value.
                val notifyBody = intent.getStringExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody") ?: ""
                Logger.info("FreightOrderReceiver","----------> $notifyCode : $notifyBody")
                // A null context also skips the message.
                if (notifyCode == FREIGHT_ORDER_NOTIFY_CODE && context != null) {
                    val entity = JsonWrapper.fromJsonOrNull(
                            notifyBody,
                            FreightVoiceEntity::class.java
                    )
                    // If parsing gives null, nothing is spoken.
                    if(entity != null){
                        speakVoice(context,entity)
                    }
                }
            }
        }
    }
}
