package com.cytavel.vehiclemap.component.anchor

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper

/** A frame animation that tells when it has shown its last frame. */
class CallbackAnimationDrawable : AnimationDrawable() {
    private val handler = Handler(Looper.getMainLooper())
    private var onEnd: (() -> Unit)? = null
    private val end = Runnable { onEnd?.invoke() }

    fun setOnAnimationEnd(onEnd: () -> Unit) {
        this.onEnd = onEnd
    }

    override fun selectDrawable(index: Int): Boolean {
        val changed = super.selectDrawable(index)
        if (index == numberOfFrames - 1 && isRunning) {
            handler.removeCallbacks(end)
            handler.postDelayed(end, getDuration(index).toLong())
        }
        return changed
    }

    override fun stop() {
        handler.removeCallbacks(end)
        super.stop()
    }
}
