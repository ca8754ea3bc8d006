package com.cytavel.hitch.business.driverauth.camera

import android.view.ViewGroup
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.widget.BaseVideoView

/** [IVideoPayer] on the player library's video view, created in the first container it is attached to. */
class VideoPlayer : IVideoPayer {

    private var videoView: BaseVideoView? = null

    override fun attachTo(container: ViewGroup) {
        val view = videoView ?: BaseVideoView(container.context).also { videoView = it }
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun setDataSource(dataSource: DataSource) {
        videoView?.let {
            it.setDataSource(dataSource)
            it.start()
        }
    }

    override fun pause() {
        videoView?.pause()
    }

    override fun release() {
        videoView?.stopPlayback()
        (videoView?.parent as? ViewGroup)?.removeView(videoView)
        videoView = null
    }
}
