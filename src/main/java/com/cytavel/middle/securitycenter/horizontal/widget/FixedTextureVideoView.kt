package com.cytavel.middle.securitycenter.horizontal.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

/** A TextureView that plays a video file in a loop (set the path, then start). */
class FixedTextureVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener {

    private var player: MediaPlayer? = null
    private var path: String? = null
    private var surface: Surface? = null
    private var playWhenReady = false
    private var prepared = false

    init {
        surfaceTextureListener = this
    }

    fun setVideoPath(path: String) {
        this.path = path
        release(false)
    }

    fun start() {
        playWhenReady = true
        val current = player
        if (current != null) {
            if (prepared) current.start()
            return
        }
        val target = surface ?: return
        val source = path ?: return
        player = MediaPlayer().apply {
            try {
                setDataSource(source)
                setSurface(target)
                isLooping = true
                setOnPreparedListener {
                    prepared = true
                    if (playWhenReady) it.start()
                }
                prepareAsync()
            } catch (e: Exception) {
                release()
                return
            }
        }
    }

    fun pause() {
        try {
            player?.takeIf { it.isPlaying }?.pause()
        } catch (e: IllegalStateException) {
        }
    }

    fun resume() {
        if (playWhenReady) start()
    }

    /** Lets the player go; [clearTarget] also forgets that playback was asked for. */
    fun release(clearTarget: Boolean) {
        player?.release()
        player = null
        prepared = false
        if (clearTarget) playWhenReady = false
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(texture)
        if (playWhenReady) start()
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        release(false)
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
}
