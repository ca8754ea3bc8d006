/*
 * Wraps a playerbase BaseVideoView in a FrameLayout, gives it one URL and a control cover, and
 * turns the cover's receiver events into play, replay and pause calls. The view is registered as
 * both the player and the receiver listener, but it ignores player events.
 */
package com.cytavel.express.business.home.sheet.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.FrameLayout

import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener
import com.kk.taurus.playerbase.receiver.ReceiverGroup
import com.kk.taurus.playerbase.render.AspectRatio
import com.kk.taurus.playerbase.widget.BaseVideoView

class HitchExpressVideoPlayerView @JvmOverloads constructor(
        context: Context,
        url: String,
        width: Int = WindowManager.LayoutParams.MATCH_PARENT,
        height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), OnPlayerEventListener, OnReceiverEventListener {

    /**
     * Public, so callers can reach the player directly.
     */
    val videoView = BaseVideoView(context)

    init {
        val receiverGroup = ReceiverGroup().apply {
            // The cover sends its events back through onReceiverEvent, because this view is set as
            // the receiver listener below.
            addReceiver("cover", ExpressControlCover(context))
        }
        // The width and height default to MATCH_PARENT and WRAP_CONTENT for the inner video view.
        val layoutParams = FrameLayout.LayoutParams(width, height)
        addView(videoView, layoutParams)
        videoView.setDataSource(DataSource(url))
        videoView.setReceiverGroup(receiverGroup)
        videoView.setAspectRatio(AspectRatio.AspectRatio_FILL_WIDTH)
        videoView.setOnReceiverEventListener(this)
        videoView.setOnPlayerEventListener(this)
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {}

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            //update play state
            1000 -> {
                videoView.start()
            }
            1001 -> {
                // rePlay(0) restarts from position 0.
                videoView.rePlay(0)
            }
            1002 -> {
                videoView.pause()
            }
        }
    }

}
