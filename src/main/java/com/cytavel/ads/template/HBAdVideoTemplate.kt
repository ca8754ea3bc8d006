/*
 * Shows a video ad template by inflating a video layout, playing a locally cached file chosen from
 * the bound template, and reporting events through VideoListener. bindingData maps the video URL
 * to a cache path, reports success or failure to BaseTemplate, then points RatioVideoView at the
 * file and starts it. The prepared callback keeps the MediaPlayer so the sound toggle can change
 * its volume. On the first rendered frame the video view is stretched to fill the parent and the
 * toggle icon is shown.
 */
package com.cytavel.ads.template

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.ads.base.view.RatioVideoView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hb_ad_temp_video_view.view.*

class HBAdVideoTemplate @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseTemplate(context, attrs, defStyleAttr) {

    // Set only once the video is prepared, so the volume helpers do nothing before then because of
    // the safe call.
    private var mediaPlayer: MediaPlayer? = null
    private var slience = true
    private var videoListener: VideoListener? = null
    override lateinit var templateType: TemplateType
    private var listener: ITemplate.InsertClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hb_ad_temp_video_view, this)
        videoView.setOnPreparedListener {
            Log.d("HBAdVideo","视频准备完毕")
            mediaPlayer=it
            // Volume follows the current slience flag, which starts as true with the
            // closed-sound icon; the click handler relies on this pairing.
            if (slience) silentSwitchOff() else silentSwitchOn()
            it.isLooping=false
            // Returns true only for the rendering-start event, marking it handled; every other
            // info event returns false.
            it.setOnInfoListener { mp, what, extra ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    Log.d("HBAdVideo","视频渲染完毕")
                    val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    lp.run {
                        addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    }
                    // The layout is replaced only after the first frame renders, so the view fills
                    // the parent from that point on.
                    videoView.layoutParams = lp
                    videoListener?.onPrepared()
                    imgSoundSw.visibility= View.VISIBLE
                    true
                }else
                    false
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        videoView.setOnErrorListener { mp, what, extra ->
            videoListener?.onError("what=$what,extra=$extra")
            true
        }
        videoView.setOnCompletionListener {
            videoListener?.onCompletion()
        }
        imgSoundSw.setOnClickListener {
            if (slience) {
                imgSoundSw.setImageResource(R.drawable.hb_ad_splash_icon_sound_open)
                silentSwitchOn()
            } else {
                imgSoundSw.setImageResource(R.drawable.hb_ad_splash_icon_sound_close)
                silentSwitchOff()
            }
            // The flag flips after the icon and volume change, so the branch above reads the state
            // from before the click.
            slience = !slience
        }
        templateType = TemplateType("temp_video")

    }

    private fun silentSwitchOff() {
        mediaPlayer?.setVolume(0f, 0f)
    }

    private fun silentSwitchOn() {
        mediaPlayer?.setVolume(1f, 1f)
    }

    fun setVideoListener(videoListener: VideoListener?) {
        this.videoListener = videoListener
    }


    override fun bindingData(templateBean: TemplateBean?) {
        val videoUrl=templateBean?.video?.videoUrl
        // A null or empty URL fails both videoListener and the base template, and playback is
        // never set up.
        if (videoUrl== null || videoUrl.isEmpty())
        {
            videoListener?.onError("Uri can not be null")
            onTemplateLoadFailed("Uri can not be null")
            return
        }
        // The cache name is the absolute hash code of the URL as a decimal string; for example, a
        // hash code of -42 gives "42".
        val videoPath=FileUtils.getAbsoluteFileName(Math.abs(videoUrl.hashCode()).toString())
        if (videoPath==null || videoPath.isEmpty()){
            videoListener?.onError("Cache is null")
            onTemplateLoadFailed("Cache is null")
            return
        }

        // Success is reported before playback starts, so later playback errors reach only
        // videoListener and not onTemplateLoadFailed.
        onTemplateLoadSuccess()

        videoView.initUri(Uri.parse(videoPath))
        start()
    }

    fun pause() {
        videoView.pause()
    }

    fun start() {
        videoView.start()
    }

    fun destroy() {
        videoView.destroy()
    }


    interface VideoListener {
        fun onError(errorMsg: String)
        fun onCompletion()
        fun onPrepared()
    }

    // The template itself is the view that callers attach.
    override fun getView(): View = this
    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        this.listener = insertClickListener
    }


}
