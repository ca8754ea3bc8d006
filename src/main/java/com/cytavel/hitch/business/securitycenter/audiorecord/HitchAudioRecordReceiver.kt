package com.cytavel.hitch.business.securitycenter.audiorecord

import android.content.Context
import com.cytavel.middle.securitycenter.audiorecord.SCAudioListener
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager

/**
 * Forwards the trip recorder's steps to a page's [HitchAudioRecordListener] while it is
 * registered ([register] in onCreate, [unregister] in onDestroy). An upload's result is kept in
 * [HitchAudioRecordManager] before the page hears of it.
 */
class HitchAudioRecordReceiver(private val listener: HitchAudioRecordListener) {

    private val audioListener = object : SCAudioListener {
        override fun onRecordStart(orderId: String) = listener.onRecordStart(orderId)

        override fun onRecordStop(orderId: String) = listener.onRecordStop(orderId)

        override fun onRecordError(orderId: String, errorCode: Int, errorMsg: String?) =
            listener.onRecordError(orderId, errorCode, errorMsg)

        override fun onUploadComplete(orderId: String, title: String?, content: String?) =
            listener.onUploadComplete(orderId)

        override fun onUploadFail(orderId: String, errorCode: Int, errorMsg: String?) = listener.onUploadFail(orderId)
    }

    fun register(context: Context) {
        SCAudioManager.addAudioListener(audioListener)
    }

    fun unregister(context: Context) {
        SCAudioManager.removeAudioListener(audioListener)
    }
}
