package com.cytavel.middle.securitycenter.video

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface

/** Plays the recorded vehicle video on a surface, in a loop. */
class SCMediaPlayer(private val context: Context) {

    private var player: MediaPlayer? = null

    fun isPlaying(): Boolean = try {
        player?.isPlaying == true
    } catch (e: IllegalStateException) {
        false
    }

    fun play(surface: Surface, uri: Uri) {
        stop()
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(context, uri)
            mediaPlayer.setSurface(surface)
            mediaPlayer.isLooping = true
            mediaPlayer.setOnPreparedListener { it.start() }
            mediaPlayer.prepareAsync()
            player = mediaPlayer
        } catch (e: Exception) {
            mediaPlayer.release()
        }
    }

    fun stop() {
        player?.let {
            try {
                it.stop()
            } catch (e: IllegalStateException) {
                // never started
            }
            it.release()
        }
        player = null
    }
}
