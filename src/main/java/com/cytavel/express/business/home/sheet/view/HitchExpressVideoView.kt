/*
 * Plays a muted video from a URL inside a layout that stacks a VideoView, a cover image and a
 * centre control icon. A worker thread reads an early frame. On the main thread that frame becomes
 * the cover and, when needed, supplies the width-height ratio that sizes the video and cover to
 * the screen width. Without autoplay, preparing the video installs a tap handler, and taps move
 * the state field through play, pause and replay. With autoplay, playback starts once prepared and
 * restarts on completion. Player errors are logged and the player is reset.
 */
package com.cytavel.express.business.home.sheet.view

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.magiccube.utils.hasContent
import com.cytavel.publicbundle.logger.Logger
import com.jingyao.freight.R

/**
 * 将视频转为视图View
 */
class HitchExpressVideoView @JvmOverloads constructor(
        context: Context,
        url: String,
        whRate: String = "",     //宽高比例
        autoPlay: Boolean = false,  //是否自动播放
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val videoView: VideoView
    /**
     * Shown only without autoplay and only when a frame was read; the first tap from state 1 hides
     * it.
     */
    private val cover: ImageView
    private val controlView: ImageView

    /**
     * Set by the prepare and completion listeners and by the tap handler, which reads it together
     * with isPlaying to choose an action.
     */
    private var state = 0

    // 0-还没初始化完成，1-初始化完成，还没播放过，2，播放中，3-暂停，4-播放结束
    init {
        //加载layout
        LayoutInflater.from(context).inflate(R.layout.layout_express_video_view, this)
        videoView = findViewById(R.id.hitch_express_player_video_view)
        cover = findViewById(R.id.hitch_express_player_cover)
        controlView = findViewById(R.id.hitch_express_player_control_view)

        //中间播放按钮
        controlView.invisible()

        //获取封面图片
        // Read on a worker thread, as it may fetch the video; the cover and size are set on the main thread.
        Thread {
            val coverBitmap = getBitmapsFromVideo(url)
            post {
                if (!autoPlay && coverBitmap != null) {
                    cover.setImageBitmap(coverBitmap)
                    cover.show()
                }
                Logger.log("HitchExpressVideoView", "coverBitmap get,coverWidth=${coverBitmap?.width},coverHeight=${coverBitmap?.height}")
                //如果没有，获取图片的宽高比
                val videoWHRate = if (whRate.hasContent() && whRate.split("-").size == 2) whRate else if (coverBitmap != null) "${coverBitmap.width}-${coverBitmap.height}" else "1-1"
                // Sizing waits for the frame read because the ratio may come from the frame.
                setWebViewSize(context, videoWHRate)
            }
        }.start()

        // Preparation runs apart from the cover thread, so onPrepared and the cover post may
        // happen in either order.
        videoView.setVideoURI(Uri.parse(url))

        videoView.requestFocus()

        videoView.setOnPreparedListener { player ->
            Logger.log("HitchExpressVideoView", "onPrepared,videoWidth=${player.videoWidth},videoHeight=${player.videoHeight}")
            // A volume of zero on both channels keeps playback silent in both modes.
            player.setVolume(0F, 0F)
            if (autoPlay) {
                videoView.start()
            } else {
                // The tap handler is installed only here, so with autoplay taps do nothing and
                // state stays 0.
                initListener()
                state = 1
                controlView.show()
            }
            player.setOnVideoSizeChangedListener { mp, width, height ->
                Logger.log("HitchExpressVideoView", "videoSizeChanged，width=${width},height=${height}")

            }
        }
        // Without autoplay, completion sets state 4 with the play icon so the next tap replays;
        // with autoplay, restarting here makes playback loop.
        videoView.setOnCompletionListener { mp ->
            if (!autoPlay) {
                controlView.setImageResource(R.drawable.hitch_express_play)
                controlView.show()
                state = 4
            } else {
                videoView.start()
            }
        }
        // Returning true marks the error as handled, so the completion listener is not called;
        // reset leaves the player idle and nothing retries.
        videoView.setOnErrorListener { mp, what, extra ->
            Logger.log("HitchExpressVideoView", "onError,what=$what,extra=$extra")
            mp.reset()
            true
        }
    }

    /**
     * This returns null on any failure, so callers must handle a missing cover. It runs on the
     * worker thread that init starts, as reading the frame may fetch the video.
     */
    private fun getBitmapsFromVideo(videoUrl: String): Bitmap? {
        var bitmap: Bitmap? = null
        // Released in the finally block, so the retriever is freed on both success and failure.
        val retriever = MediaMetadataRetriever()
        try {
            //根据视频地址获取缩略图
            retriever.setDataSource(videoUrl, HashMap())
            //获得第一帧图片
            bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)


        } catch (e: Exception) {
            Logger.log("HitchExpressVideoView", "getBitmapsFromVideo,error:$e")
            e.printStackTrace()

        } finally {
            retriever.release()
        }

        return bitmap
    }

    private fun initListener() {
        Logger.log("HitchExpressVideoView", "initListener")

        videoView.setOnClickListener {
            Logger.log("HitchExpressVideoView", "videoViewOnClicked")

            // States 1, 3 and 4 with nothing playing fall through to the shared start below. For
            // example, a tap in state 2 with the icon hidden shows the pause icon, a second tap
            // pauses and sets state 3, and a third tap resumes.
            if (!videoView.isPlaying && state == 1) {
                Logger.log("HitchExpressVideoView", "首次播放")
                cover.hide()
            } else if (!videoView.isPlaying && state == 3) {
                Logger.log("HitchExpressVideoView", "继续播放")
            } else if (!videoView.isPlaying && state == 4) {
                Logger.log("HitchExpressVideoView", "结束后重播")
            } else if (state == 2 && controlView.visibility == View.INVISIBLE) {
                Logger.log("HitchExpressVideoView", "显示暂停按钮")
                controlView.show()
                controlView.setImageResource(R.drawable.hitch_express_pause)
                return@setOnClickListener
            } else if (state == 2 && controlView.visibility == View.VISIBLE) {
                Logger.log("HitchExpressVideoView", "暂停播放")
                controlView.setImageResource(R.drawable.hitch_express_play)
                controlView.show()
                videoView.pause()
                state = 3
                return@setOnClickListener
            } else {
                Logger.log("HitchExpressVideoView", "未知状态,state=$state")
                return@setOnClickListener
            }
            // Reached only from the first-play, resume and replay branches; the other branches
            // return early.
            videoView.start()
            state = 2
            controlView.invisible()
        }
    }

    /**
     * Sets the height to the screen width times h divided by w. For example, a width of 1080 with
     * "16-9" gives 1080 × 9 / 16 = 607.5, which is cut to 607.
     */
    private fun setWebViewSize(context: Context, whRate: String) {
        val width = context.resources.displayMetrics.widthPixels
        var newHeight = width
        try {
            val wSplit = whRate.split("-")
            if (wSplit.size == 2) {
                // w is parsed as an Int and h as a Double, so "16.5-9" or "a-9" throws and the
                // height stays equal to the width.
                newHeight = (width * (wSplit[1].toDouble() / wSplit[0].toInt())).toInt()
                Logger.log("HitchExpressVideoView", "width=${width},widthHeightRate=$whRate,w=${wSplit[0]},h=${wSplit[1]},newHeight=$newHeight")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val params = videoView.layoutParams
        params.width = width
        params.height = newHeight
        // The cover and the video share one LayoutParams object, so both get the same size.
        cover.layoutParams = params
        videoView.layoutParams = params
    }
}
