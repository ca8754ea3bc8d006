/*
 * Plays a video URL full screen in landscape by rotating the root layout 90 degrees instead of
 * changing the activity's orientation. start refuses empty URLs. onCreate waits until the content
 * frame is measured, then swaps its width and height for the root, rotates it and starts playback
 * in the container. The lazily created player is paused in onPause and released in onDestroy.
 */
package com.cytavel.hitch.business.driverauth

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.hitch.business.driverauth.camera.IVideoPayer
import com.cytavel.hitch.business.driverauth.camera.VideoPlayer
import com.jingyao.freight.R
import com.kk.taurus.playerbase.entity.DataSource
import kotlinx.android.synthetic.main.activity_video_full_screen.*

class VideoFullScreenActivity : AppCompatActivity() {

    companion object {
        private const val URL_KEY = "url"
        fun start(context: Context, url: String) {
            // TextUtils.isEmpty is true for both null and an empty string, and in that case no
            // activity is launched.
            if (TextUtils.isEmpty(url)) {
                return
            }
            val intent = Intent(context, VideoFullScreenActivity::class.java)
            intent.putExtra(URL_KEY, url)
            context.startActivity(intent)
        }
    }

    private val playerLazy by lazy { VideoPlayer() }

    private var immersionBar: ImmersionBar? = null

    private fun getVideoPlayer(): IVideoPayer {
        return playerLazy
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_full_screen)
        val content = findViewById<FrameLayout>(Window.ID_ANDROID_CONTENT)
        // post defers this until after layout, so the measured sizes are set rather than still
        // zero.
        content?.post {
            rotateLayout(content.measuredWidth, content.measuredHeight)
            startPlayback()
        }
        setStatusBarColor(R.color.hitch_color_000000)
        initListeners()
    }

    private fun initListeners() {
        ivback.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        getVideoPlayer()?.release()
        immersionBar?.destroy()
    }

    override fun onPause() {
        super.onPause()
        getVideoPlayer()?.pause()
    }

    private fun startPlayback() {
        container?.run {
            getVideoPlayer()?.attachTo(this)
            // The URL is read back from the extra that start stored.
            getVideoPlayer()?.setDataSource(DataSource(intent?.getStringExtra(URL_KEY)))
        }
    }

    private fun rotateLayout(measuredWidth: Int, measuredHeight: Int) {
        findViewById<ConstraintLayout>(R.id.root)?.apply {
            // Width and height are swapped. Example: a 1080x2340 content frame gives a root 2340
            // wide and 1080 tall.
            val layoutParams = FrameLayout.LayoutParams(measuredHeight, measuredWidth)
            pivotX = 0F
            pivotY = 0F
            setLayoutParams(layoutParams)
            // Rotating 90 degrees about the top-left corner moves the view into the range -1080 to
            // 0 on x. Translating it by the content width, 1080 in the example, brings it back to
            // 0 to 1080, filling the screen.
            rotation = 90F
            translationX = measuredWidth.toFloat()
        }
    }

    private fun setStatusBarColor(color: Int) {
        try {
            // On API 23 and above the status bar icons are also set light. If the bar setup
            // throws, the error is printed, immersionBar stays null, and onDestroy then skips
            // destroy.
            val bar = (if (Build.VERSION.SDK_INT >= 23)
                ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(color)
            else
                ImmersionBar.with(this).statusBarColor(color))
                .fitsSystemWindows(true)
            bar.init()
            immersionBar = bar
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
