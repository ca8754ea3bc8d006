/*
 * Runs a vehicle certification video step: it previews the camera, records a clip of configured
 * length, plays the clip back, and then either hands it to the upload and loading screen or
 * discards it for another take. One `status` field moves through IDLE, PREVIEW, RECORDING and
 * PLAYING, and `releaseCurrentStatus` undoes whatever that state owns. The camera and player
 * surfaces arrive asynchronously through TextureView callbacks, so starting a preview or playback
 * also happens from those callbacks once a surface exists. `onPause` tears everything down and
 * sets `pendingResume`, and `onResume` rebuilds the matching screen. An EventBus `CertFinishEvent`
 * ends the activity when certification completes.
 */
package com.cytavel.middle.securitycenter.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Surface
import android.view.TextureView

import androidx.core.content.ContextCompat

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.camera.SCCameraConfig
import com.cytavel.middle.securitycenter.camera.SCCameraManager
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.entity.VideoConfig
import com.cytavel.middle.securitycenter.helper.CarCerRequestHelper
import com.cytavel.middle.securitycenter.util.createConfirmDialog
import com.cytavel.middle.securitycenter.util.hasRecordPermissions
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.middle.securitycenter.video.SCMediaPlayer
import com.cytavel.middle.securitycenter.video.SCVideoRecorder
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_sc_cert_video_record.*

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 视频录制
 */
class CertVideoRecordActivity : BaseActivity() {
    /**
     * State values for `status`. They normally advance IDLE → PREVIEW → RECORDING → PLAYING, and a
     * retake returns to PREVIEW.
     */
    companion object {
        /** 录制之前显示的布局  */
        const val STATUS_IDLE = 0

        /** 预览 */
        const val STATUS_PREVIEW = 1

        /** 录制中 */
        const val STATUS_RECORDING = 2

        /** 播放中 */
        const val STATUS_PLAYING = 3

        /**默认录屏时长  */
        const val DEFAULT_RECORD_TIME = 5

        const val EMPTY = ""
    }

    /**
     * Video rate passed unchanged to `SCVideoRecorder.startRecord`; it stays 0 when the config
     * gives none.
     */
    private var videoRate = 0

    private var exitDialog: Dialog? = null

    /**
     * Camera preview surface, set only while `cert_camera_textureView` has a live SurfaceTexture;
     * preview and recording are skipped while it is null.
     */
    private var cameraSurface: SurfaceTexture? = null

    /**
     * Playback surface, also tracked from its TextureView callbacks; while it is null,
     * `startPlayback` switches the layout but plays nothing until the surface arrives.
     */
    private var playSurface: SurfaceTexture? = null

    /**
     * Set in `onPause` when a non-idle state was torn down; `onResume` reads it once to rebuild
     * the screen and then clears it.
     */
    private var pendingResume = false

    /**
     * Set by `onCertFinish` and reset in `onPause`; the only other read is the `onResume` log
     * line.
     */
    private var certFinishReceived = false

    private var status = STATUS_IDLE

    private var videoPath: String? = null

    private var carCertEntity: CarCertEntity? = null

    private var plateNum: String? = null

    private var videoConfig: VideoConfig? = null

    /**
     * Created while the activity is constructed, so the countdown runs on that thread's looper,
     * which is the UI thread for an activity.
     */
    private val handler = Handler()

    private var recordDuration = DEFAULT_RECORD_TIME

    /**
     * Remaining seconds shown during recording; reloaded from `recordDuration` by
     * `startCountdown`.
     */
    private var countdown = DEFAULT_RECORD_TIME


    /**
     * Ticks once per second and doubles as the recording timer. With a 5-second duration it shows
     * 5, 4, 3, 2, 1, 0, and on the next tick `countdown` is -1, so `releaseCurrentStatus` stops
     * the preview and the recorder about 6 seconds after the first tick.
     */
    private val countdownTask = object : Runnable {
        override fun run() {
            when {
                countdown < 0 -> releaseCurrentStatus()
                // The null check covers the case where the synthetic view is gone; the task then
                // neither updates nor reposts, so the countdown stops silently.
                cert_recording_count_txt != null -> {
                    cert_recording_count_txt.text = countdown.toString()
                    handler.postDelayed(this, 1000)
                    countdown--
                }
            }
        }
    }

    /**
     * Created on first use, so no player exists until a playback or play-surface callback needs
     * one.
     */
    private val mediaPlayer by lazy {
        SCMediaPlayer(this)
    }

    /**
     * Highlight words taken from `shootSubTitle`. They are fields, so a value parsed in an earlier
     * call stays in place when a later subtitle has no second bracket pair.
     */
    private var highlightTip = EMPTY

    private var highlightSub = EMPTY

    private var directionText = EMPTY

    private var recordNotice = EMPTY

    private var previewNotice = EMPTY

    override fun getContentView() = R.layout.activity_sc_cert_video_record

    /**
     * EventBus is registered before the plate check, so even the early `finish()` path relies on
     * `onDestroy` to unregister.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        ImmersionBar.with(this)
                .statusBarColor(R.color.sc_common_color_000000)
                .fitsSystemWindows(true)
                .init()
        carCertEntity = intent.getParcelableExtra(EMPTY)
        if (carCertEntity?.plateNum.isNullOrEmpty()) {
            finish()
            return
        }
        plateNum = carCertEntity?.plateNum
        videoConfig = carCertEntity?.videoConfig

        // A missing or non-positive recording time falls back to the default: 0 or -3 becomes 5,
        // and 8 stays 8.
        recordDuration = videoConfig?.camera_recordingtime
                ?: DEFAULT_RECORD_TIME
        if (recordDuration <= 0) {
            recordDuration = DEFAULT_RECORD_TIME
        }
        videoRate = videoConfig?.camera_videorate_android ?: 0
        recordNotice = videoConfig?.camera_notice
                ?: getString(R.string.sc_cert_video_recorder_tip)
        previewNotice = videoConfig?.preview_notice
                ?: getString(R.string.sc_cert_video_recorder_tip)
        directionText = carCertEntity?.videoTextConfig?.directionText
                ?: EMPTY
        setupSubtitle()
        bindCameraListeners()

        // A video cached for this user and plate that still exists on disk skips the camera and
        // opens straight into playback.
        val cachePath = getCachedVideoPath()
        if (!cachePath.isNullOrEmpty()
                && File(cachePath).exists()) {
            videoPath = cachePath
            startPlayback()
        }
    }

    /**
     * Back never closes the screen directly; leaving goes through the exit dialog's confirm
     * action.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        if (exitDialog != null && exitDialog?.isShowing == true) {
            exitDialog?.dismiss()
        }
        exitDialog = null
        // The recorder and request helper are shared objects, so they are released here when this
        // screen is destroyed.
        SCVideoRecorder.release()
        CarCerRequestHelper.release()
        EventBus.getDefault().unregister(this)
    }

    /**
     * PREVIEW and RECORDING both resume as a fresh preview, because a take interrupted by a pause
     * is not kept. PLAYING restarts the clip from `videoPath`.
     */
    override fun onResume() {
        super.onResume()
        Logger.debug("onResume currentStatus= $status" + certFinishReceived)
        if (pendingResume) {
            when (status) {
                STATUS_PREVIEW, STATUS_RECORDING -> {
                    showPreviewLayout()
                }
                STATUS_PLAYING -> {
                    startPlayback()
                }
                else -> {

                }
            }
        }
        pendingResume = false
    }

    /**
     * Tears down whatever the current state holds, then releases the camera. `status` itself is
     * left unchanged so `onResume` knows what to rebuild.
     */
    override fun onPause() {
        super.onPause()
        Logger.debug("onPause currentStatus= $status")
        if (status != STATUS_IDLE) {
            pendingResume = true
        }
        releaseCurrentStatus()
        SCCameraManager.release()
        certFinishReceived = false
    }

    /**
     * Delivered on the main thread. Only a final result (`again` false) reports its code and
     * closes the screen. A repeat-request event only sets the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCertFinish(event: CertFinishEvent) {
        Logger.debug("onCertFinish again= ${event.again}")
        certFinishReceived = true
        if (!event.again) {
            CarCerRequestHelper.notifyResult(event.finishCode)
            finish()
        }
    }

    private fun setupSubtitle() {
        cert_subtitle_txt.text = videoConfig?.camera_content
                ?: getString(R.string.sc_cert_video_recorder_subtitle)
        updateTipText(true)
    }

    /**
     * Builds the tip and title texts. The tip comes from `shootSubTitle` with its first two `<…>`
     * pairs stripped and highlighted. For example, "Turn <left> then <right>" shows as "Turn left
     * then right" with "left" and "right" colored. With no usable pair, the notice text is used
     * instead.
     */
    private fun updateTipText(isPreview: Boolean) {
        var tipText = SpannableString(if (isPreview) recordNotice else previewNotice)
        var tipSpan: SpannableString? = null
        videoConfig?.shootSubTitle?.let {
            val matchStart = it.indexOf("<")
            val matchEnd = it.indexOf(">")
            // The first pair is used only when `<` comes before `>`; otherwise the whole subtitle
            // is ignored.
            if (matchStart >= 0 && matchStart < matchEnd) {
                tipSpan = SpannableString(it.replace("<", "").replace(">", ""))

                highlightTip = it.substring(matchStart + 1, matchEnd)

                // The second pair is searched only after the first one, so any further brackets
                // are stripped but not highlighted.
                val matchStartSub = it.indexOf("<", matchStart + 1)
                val matchEndSub = it.indexOf(">", matchEnd + 1)
                if (matchStartSub >= 0 && matchStartSub < matchEndSub) {
                    highlightSub = it.substring(matchStartSub + 1, matchEndSub)
                }
            }
        }
        if (tipSpan != null) {
            tipText = tipSpan as SpannableString
        }

        var highlightStart: Int

        // Only the first occurrence of each highlight word in the final text is colored.
        highlightStart = tipText.indexOf(highlightTip)
        if (highlightStart >= 0) {
            tipText.setSpan(createHighlightSpan(), highlightStart, highlightStart + highlightTip.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        highlightStart = tipText.indexOf(highlightSub)
        if (highlightStart >= 0) {
            tipText.setSpan(createHighlightSpan(), highlightStart, highlightStart + highlightSub.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        cert_tip_txt.text = tipText


        // In preview mode a `<…>` pair in `shootTitle` replaces `directionText` with its contents.
        // Otherwise the title is assembled from the start and end string resources around the
        // current `directionText`.
        if (isPreview) {
            var titleSpan: SpannableString? = videoConfig?.shootTitle?.let {
                val matchStart = it.indexOf("<")
                val matchEnd = it.indexOf(">")
                if (matchStart >= 0 && matchEnd >= 0) {
                    directionText = it.substring(matchStart + 1, matchEnd)
                    SpannableString(it.replace("<", "").replace(">", ""))
                } else {
                    null
                }
            }
            if (titleSpan == null) {
                val currentTitle = getString(R.string.sc_cert_video_recorder_title_start) + directionText + getString(R.string.sc_cert_video_recorder_title_end)
                titleSpan = SpannableString(currentTitle)
            }

            if (!TextUtils.isEmpty(directionText)) {
                val highlightDirStart = titleSpan.indexOf(directionText)
                if (highlightDirStart >= 0) {
                    titleSpan.setSpan(createHighlightSpan(), highlightDirStart, highlightDirStart + directionText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
            }
            cert_title_txt.text = titleSpan

        } else {
            // After recording, the title becomes a fixed "done" text with no highlighting.
            cert_title_txt.text = getString(R.string.sc_cert_video_recorder_done_title)
        }
    }

    /**
     * Each call makes a new span, because a single span object can only be attached once per text.
     */
    private fun createHighlightSpan(): ForegroundColorSpan {
        return ForegroundColorSpan(ContextCompat.getColor(this, R.color.sc_common_color_1989FA))
    }

    /**
     * The dialog is built once and reused. Its confirm action reports a result to
     * `CarCerRequestHelper` and finishes the activity.
     */
    private fun showExitDialog() {
        if (exitDialog == null) {
            val exitTitle = getString(R.string.sc_cert_exit_dialog_title)
            val exitMessage = getString(R.string.sc_cert_exit_dialog_msg)
            val cancelText = getString(R.string.sc_common_dialog_cancel)
            val confirmText = getString(R.string.sc_common_dialog_confirm)
            exitDialog = createConfirmDialog(this, exitTitle, exitMessage, cancelText, confirmText, true, null) {
                CarCerRequestHelper.notifyResult(EMPTY)
                finish()
            }
        }
        if (!exitDialog!!.isShowing) {
            exitDialog!!.show()
        }
    }

    /**
     * Asks for microphone and camera together. The rationale step continues straight away without
     * any extra UI. Denial shows the idle layout and offers the system settings; on return from
     * settings, the preview starts only if both permissions are now held.
     */
    private fun requestRecordPermissions() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .rationale { _, _, executor ->
                    executor.execute()
                }
                .onDenied { list ->
                    if (!isDestroyed && !isFinishing) {
                        showDefaultLayout()
                        val title = getString(R.string.sc_cert_video_permission_title)
                        val first = getString(R.string.sc_cert_video_permission_subtitle)
                        val second = getString(R.string.sc_record_audio_permission_negative)
                        val third = getString(R.string.sc_record_audio_permission_positive)
                        showConfirmDialog(this, title, first, second, third, true, null) {
                            AndPermission.with(this)
                                    .runtime()
                                    .setting()
                                    .onComeback {
                                        if (this.hasRecordPermissions()) {
                                            showPreviewLayout()
                                        }
                                    }.start()
                        }
                    }
                }
                .onGranted { list ->
                    if (!isDestroyed && !isFinishing) {
                        showPreviewLayout()
                    }
                }
                .start()
    }

    /**
     * The cache key joins the user id, "_" and the MD5 of the plate. For user u1 and plate P it is
     * "u1_" plus MD5(P). Without a user id or plate there is no key and no cached video.
     */
    private fun getCachedVideoPath(): String? {
        val dbAccessor = DBAccessor.getInstance().getUserAccessor()
        val userId = dbAccessor?.getUserId()
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(plateNum)) {
            return null
        } else {
            val cacheKey = userId + "_" + MD5Utils.encode(plateNum)
            return HelloCache.getString(
                    cacheKey,
                    HelloCacheDataSpace.HelloCacheDataSpaceRiskControl,
                    EMPTY
            )
        }
    }

    /**
     * Needs `videoPath`, so callers must run it before clearing that field. It overwrites the
     * cache entry and deletes the recorded file.
     */
    private fun clearCachedVideo() {
        val dbAccessor = DBAccessor.getInstance().getUserAccessor()
        val userId = dbAccessor?.getUserId()
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(plateNum) || TextUtils.isEmpty(videoPath)) {
            return
        }
        val cacheKey = userId + "_" + MD5Utils.encode(plateNum)
        HelloCache.putString(
                cacheKey,
                HelloCacheDataSpace.HelloCacheDataSpaceRiskControl,
                EMPTY
        )
        val videoFile = File(videoPath)
        if (videoFile.exists()) {
            videoFile.delete()
        }
    }

    /**
     * Wires all view, camera, recorder and surface callbacks. It runs once from `onCreate`, before
     * any surface can arrive.
     */
    private fun bindCameraListeners() {
        cert_close_iv.setOnClickListener { showExitDialog() }
        cert_camera_textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                Logger.debug("onSurfaceTextureAvailable === $surface")
                cameraSurface = surface
                // Starts the preview automatically only from IDLE and only when permissions are
                // already granted; otherwise the user must tap the action button.
                if (status == STATUS_IDLE && this@CertVideoRecordActivity.hasRecordPermissions()) {
                    showPreviewLayout()
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }

            // Losing the camera surface stops any active state and forces IDLE. Returning true
            // lets the TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                Logger.debug("onSurfaceTextureDestroyed === $surface")
                cameraSurface = null
                releaseCurrentStatus()
                status = STATUS_IDLE
                return true
            }

        }
        cert_play_textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                Logger.debug("play onSurfaceTextureAvailable === $surface")
                playSurface = surface
                // Covers the case where `startPlayback` ran before this surface existed: playback
                // is retried once the surface appears.
                if (status == STATUS_PLAYING && !mediaPlayer.isPlaying()) {
                    startPlayback()
                }
                cert_play_textureView.calculateSurfaceHolderTransform(SCCameraConfig.getVideoPlaySize())
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                Logger.debug("play onSurfaceTextureDestroyed === $surface")
                playSurface = null
                cert_play_textureView.hide()
                mediaPlayer.stop()
                return true
            }

        }
        // The action button only handles IDLE (ask for permissions) and PREVIEW (record). Taps
        // during recording or playback are ignored.
        cert_action_iv.setOnClickListener {
            when (status) {
                STATUS_IDLE -> {
                    requestRecordPermissions()
                }
                STATUS_PREVIEW -> {
                    // The preview is stopped before recording begins. `status` stays PREVIEW until
                    // the recorder's `onStart` moves it to RECORDING.
                    releaseCurrentStatus()
                    startRecording()
                }
                else -> {

                }
            }
        }
        // Passes the opposite of the current selection; the icon and `isSelected` change only when
        // the manager reports back through the listener below.
        cert_flash_iv.setOnClickListener {
            SCCameraManager.toggleLight(!cert_flash_iv.isSelected)
        }
        SCCameraManager.setOnToggleLightListener(object : SCCameraManager.OnToggleLightListener {
            override fun onToggleLight(turnOn: Boolean) {
                cert_flash_iv.setImageResource(
                        if (!turnOn) {
                            R.drawable.sc_light_disable
                        } else {
                            R.drawable.sc_light_enable
                        }
                )
                cert_flash_iv.isSelected = turnOn
            }

        })
        // The recorder reports start and stop asynchronously. Both callbacks do nothing once the
        // activity is finishing or destroyed.
        SCVideoRecorder.setRecordListener(object : SCVideoRecorder.RecordListener {
            override fun onStart() {
                if (!isFinishing && !isDestroyed) {
                    status = STATUS_RECORDING
                    startCountdown()
                    cert_recording_count_txt.show()
                    cert_action_iv.hide()
                }
            }

            override fun onStop(recordFile: File) {
                if (isFinishing || isDestroyed) {
                    return
                }
                Logger.debug("Record onStop =${recordFile.absolutePath}")
                cert_recording_count_txt.hide()
                cert_action_iv.show()
                cert_recording_count_txt.text = recordDuration.toString()
                // A stop caused by `onPause` during recording lands here with `pendingResume` set;
                // that take is dropped and `onResume` shows the preview instead.
                if (pendingResume && status == STATUS_RECORDING) {
                    return
                }
                // A normal stop, driven by the countdown, keeps the file, turns the light off and
                // switches to playback.
                videoPath = recordFile.absolutePath
                SCCameraManager.toggleLight(false)
                startPlayback()
            }

        })
        cert_record_done_confirm_txt.setOnClickListener {
            openLoadingPage()
        }
        cert_record_done_again_txt.setOnClickListener {
            restartRecording()
        }
    }

    /**
     * A retake resets everything: it stops playback, deletes the cached clip and file, clears the
     * path and returns to preview. Without permissions, that same reset runs only after the user
     * returns from settings with them granted.
     */
    private fun restartRecording() {
        if (!this@CertVideoRecordActivity.hasRecordPermissions()) {
            val title = getString(R.string.sc_cert_video_permission_title)
            val first = getString(R.string.sc_cert_video_permission_subtitle)
            val second = getString(R.string.sc_record_audio_permission_negative)
            val third = getString(R.string.sc_record_audio_permission_positive)
            showConfirmDialog(this, title, first, second, third, true, null) {
                AndPermission.with(this)
                        .runtime()
                        .setting()
                        .onComeback {
                            if (this.hasRecordPermissions()) {
                                releaseCurrentStatus()
                                clearCachedVideo()
                                videoPath = null
                                status = STATUS_IDLE
                                showPreviewLayout()
                            }
                        }.start()
            }
        } else {
            releaseCurrentStatus()
            clearCachedVideo()
            videoPath = null
            status = STATUS_IDLE
            showPreviewLayout()
        }
    }

    /**
     * The first tick is posted immediately, so the full duration is shown right away.
     */
    private fun startCountdown() {
        countdown = recordDuration
        handler.post(countdownTask)
    }

    private fun stopCountdown() {
        handler.removeCallbacks(countdownTask)
    }

    /**
     * Restarts the camera preview when a surface exists and sets the preview layout. It always
     * sets PREVIEW, even when no camera surface is available yet.
     */
    private fun showPreviewLayout() {
        cameraSurface?.let {
            SCCameraManager.startPreview(
                    it,
                    cert_camera_textureView.width,
                    cert_camera_textureView.height
            )
        }
        cert_subtitle_layer.show()
        cert_flash_iv.show()
        cert_record_layer.show()
        // a take stopped before any frame gets no onStop, so its recording views are reset here
        cert_action_iv.show()
        cert_recording_count_txt.hide()
        cert_record_done_layer.hide()
        updateTipText(true)
        cert_mask.showPreview()
        status = STATUS_PREVIEW
        cert_camera_textureView.calculateSurfaceHolderTransform(SCCameraConfig.getCameraPreviewSize())
    }

    /**
     * Both the camera surface and an open camera are required; without either, no recording starts
     * and no recorder callbacks follow.
     */
    private fun startRecording() {
        val cameraDevice = SCCameraManager.getCamera()
        cameraSurface?.let {
            if (null != cameraDevice) {
                val previewSurface = Surface(it)
                SCVideoRecorder.startRecord(cameraDevice, previewSurface, videoRate)
            }
        }
    }

    /**
     * Does nothing without a recorded path. Otherwise it switches to the playback layout and
     * PLAYING, and starts the player only if the play surface already exists.
     */
    private fun startPlayback() {
        val videoPathCopy = videoPath ?: return
        cert_play_textureView.show()
        playSurface?.let {
            val playSurface = Surface(it)
            mediaPlayer.play(playSurface, Uri.fromFile(File(videoPathCopy)))
        }
        status = STATUS_PLAYING
        cert_mask.showPlaying()
        cert_flash_iv.hide()
        cert_record_layer.hide()
        updateTipText(false)
        cert_subtitle_layer.invisible()
        cert_record_done_layer.show()
    }

    /**
     * Undoes only what the current state owns. IDLE needs nothing, and `status` itself is left for
     * the caller to change.
     */
    private fun releaseCurrentStatus() {
        when (status) {
            STATUS_PREVIEW -> SCCameraManager.stopPreview()
            STATUS_RECORDING -> {
                SCCameraManager.stopPreview()
                SCVideoRecorder.stopRecord()
                stopCountdown()
            }
            STATUS_PLAYING -> {
                mediaPlayer.stop()
                cert_play_textureView.hide()
            }
        }
    }

    /**
     * Same layout as the preview but without starting the camera or changing `status`; used after
     * a permission denial.
     */
    private fun showDefaultLayout() {
        cert_subtitle_layer.show()
        cert_flash_iv.show()
        cert_record_layer.show()
        cert_record_done_layer.hide()
        updateTipText(true)
        cert_mask.showDefault()
    }

    /**
     * Passes the plate, clip path and the upload wait and polling intervals (0 when unset) to the
     * loading screen. This activity stays open and closes only on a final `CertFinishEvent`.
     */
    private fun openLoadingPage() {
        val loadingIntent = Intent()
        loadingIntent.setClass(this, CertLoadingActivity::class.java)
        loadingIntent.putExtra("plateNum", plateNum)
        loadingIntent.putExtra("filePath", videoPath)
        val waitTime = videoConfig?.result_uploadingtime ?: 0
        loadingIntent.putExtra("waitTime", waitTime)
        val intervalTime = videoConfig?.result_roundrobintime ?: 0
        loadingIntent.putExtra("intervalTime", intervalTime)
        startActivity(loadingIntent)
    }


}
