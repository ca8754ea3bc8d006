package com.cytavel.hitch.business.im.voice

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.im.chat.adapter.HitchChatAdapter
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.utils.JsonUtils
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import java.io.File

/**
 * Voice messages of the chat: records while the button is held (a small window shows whether
 * letting go sends or cancels), uploads the recording and hands it on to be sent, and plays a
 * message through the speaker (stream 3) or the earpiece (stream 0).
 */
class HitchVoiceMessageManager(private val context: Context, private val adapter: HitchChatAdapter? = null) {

    interface IHitchVoiceMessageManagerListener {
        fun onPlayCompleted(position: Int)
        fun onVoiceMessageSend(voiceMessage: ImVoiceMessage)
        fun onVoiceRecordFinished(voiceMessage: ImVoiceMessage)
        fun onPlayStarted(position: Int)
        fun onPlayStopped(position: Int, time: Int)
    }

    private var listener: IHitchVoiceMessageManagerListener? = null
    private var recorder: MediaRecorder? = null
    private var recordFile: File? = null
    private var recordStart = 0L
    private var cancelState = false
    private var recordWindow: PopupWindow? = null
    private var player: MediaPlayer? = null
    private var playingPosition = -1
    private var playStart = 0L
    private var messages: List<HitchChatItemEntity> = emptyList()
    private val ossHelper by lazy { HitchAliOSSHelper(context) }

    fun setListener(listener: IHitchVoiceMessageManagerListener?) {
        this.listener = listener
    }

    fun setMessages(list: List<HitchChatItemEntity>) {
        messages = list
    }

    fun startRecord(rootView: View) {
        stopPlay()
        val file = File(context.cacheDir, "hitch_voice_${System.currentTimeMillis()}.m4a")
        try {
            @Suppress("DEPRECATION")
            recorder = MediaRecorder().also { recorder = it }.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            recorder?.release()
            recorder = null
            return
        }
        recordFile = file
        recordStart = System.currentTimeMillis()
        cancelState = false
        recordWindow = PopupWindow(TextView(context).apply {
            setPadding(40, 40, 40, 40)
            setBackgroundResource(R.drawable.hitch_bg_voice_record)
            setTextColor(0xFFFFFFFF.toInt())
        }, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        recordWindow?.showAtLocation(rootView, Gravity.CENTER, 0, 0)
        showRecordingState()
    }

    fun showRecordingState() {
        cancelState = false
        (recordWindow?.contentView as? TextView)?.setText(R.string.hitch_voice_recording)
    }

    fun showCancelState() {
        cancelState = true
        (recordWindow?.contentView as? TextView)?.setText(R.string.hitch_voice_release_cancel)
    }

    /** Ends the recording; a cancelled or shorter than one second one is thrown away. */
    fun stopRecord() {
        recordWindow?.dismiss()
        recordWindow = null
        val rec = recorder ?: return
        recorder = null
        val duration = System.currentTimeMillis() - recordStart
        try {
            rec.stop()
        } catch (e: Exception) {
            recordFile?.delete()
            rec.release()
            return
        }
        rec.release()
        val file = recordFile ?: return
        if (cancelState || duration < 1000) {
            file.delete()
            return
        }
        val message = ImVoiceMessage().apply {
            audioPath = file.absolutePath
            audioDuration = (duration / 1000).toInt()
            hasPlayed = true
        }
        upload(message) { listener?.onVoiceRecordFinished(message) }
    }

    /** Uploads a recording whose upload failed before, then [onDone]. */
    fun reUpload(voiceMessage: ImVoiceMessage, onDone: () -> Unit) {
        upload(voiceMessage, onDone)
    }

    private fun upload(message: ImVoiceMessage, onDone: () -> Unit) {
        val owner = context as? LifecycleOwner
        val path = message.audioPath ?: return
        val block: suspend () -> Unit = {
            val url = ossHelper.uploadVoice(path)
            message.audioUrl = url
            message.upLoadStatus = if (url.isNullOrEmpty()) 2 else 1
            onDone()
        }
        owner?.lifecycleScope?.launch { block() }
    }

    /** Plays the voice message at [position] on [streamType]. */
    fun play(rootView: View, message: ImMessage, position: Int, streamType: Int) {
        val wasPlaying = playingPosition == position
        stopPlay()
        if (wasPlaying) return
        val voice = JsonUtils.fromJson(message.data, ImVoiceMessage::class.java) ?: return
        val source = voice.audioPath?.takeIf { File(it).isFile } ?: voice.audioUrl ?: return
        try {
            player = MediaPlayer().also { player = it }.apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setLegacyStreamType(if (streamType == 0) AudioManager.STREAM_VOICE_CALL else AudioManager.STREAM_MUSIC)
                        .build()
                )
                setDataSource(source)
                setOnCompletionListener {
                    val done = playingPosition
                    release()
                    player = null
                    playingPosition = -1
                    listener?.onPlayCompleted(done)
                    adapter?.notifyItemChanged(done)
                }
                prepare()
                start()
            }
        } catch (e: Exception) {
            player?.release()
            player = null
            return
        }
        playingPosition = position
        playStart = System.currentTimeMillis()
        listener?.onPlayStarted(position)
        adapter?.notifyItemChanged(position)
    }

    fun stopPlay() {
        val p = player ?: return
        player = null
        try {
            p.stop()
        } catch (e: Exception) {
        }
        p.release()
        val position = playingPosition
        playingPosition = -1
        listener?.onPlayStopped(position, ((System.currentTimeMillis() - playStart) / 1000).toInt())
        adapter?.notifyItemChanged(position)
    }

    fun onDestroy() {
        stopPlay()
        recordWindow?.dismiss()
        recorder?.release()
        recorder = null
        listener = null
    }
}
