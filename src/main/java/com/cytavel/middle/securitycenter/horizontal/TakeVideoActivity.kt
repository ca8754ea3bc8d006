/*
 * Records a short video through the shared CameraManager singleton and hands the resulting file to
 * a presenter, which also supplies sizes, hint icon and parameters. start() packs the request into
 * extras; init() copies them into fields and the presenter, then configures the mask and countdown
 * animation views. setupPreview() builds the preview surface and stretches it to screen height. A
 * capture tap prepares the recorder and starts the animation, whose finish callback stops
 * recording, submits the file path and closes the screen. onPause and onDestroy stop or release
 * the camera, and the recording flag tracks the capture button's selected state.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.app.Activity
import android.os.Bundle
import android.text.Spanned
import android.util.Log
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.middle.securitycenter.horizontal.camera.CameraManager
import com.cytavel.middle.securitycenter.horizontal.help.SpanU
import com.cytavel.middle.securitycenter.horizontal.present.video.CapturePresenter
import com.cytavel.middle.securitycenter.horizontal.present.video.TakeVideoPresenterImpl
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.security.widget.getDp
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.security_activity_take_video.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 录制视频
 */
class TakeVideoActivity : BaseActivity(), View.OnClickListener, ScPermissionDelegate.PermissionCallback, CapturePresenter.View {
    companion object {
        const val DEFAULT_VALUE = 0
        private const val KEY_PARAMS = "params"
        private const val KEY_CALLBACK_ID = "callbackId"
        private const val KEY_SHOOTING_TIME = "Shooting_time"
        private const val KEY_PREVIEW_NOTICE = "preview_notice"

        /**
         * Launches for a result; the optional shooting time, callback id and notice go in as
         * extras under the keys above and are read back in init().
         */
        fun start(context: Activity, requestCode: Int, params: String, callbackId: String? = null, shootingTime: Int? = null, previewNotice: String? = null) {
            AnkoInternals.internalStartActivityForResult(context, TakeVideoActivity::class.java, requestCode, arrayOf(
                KEY_PARAMS to params,
                KEY_CALLBACK_ID to callbackId,
                KEY_SHOOTING_TIME to shootingTime,
                KEY_PREVIEW_NOTICE to previewNotice
            ))
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        super.onLoadingChanged(isLoading)
    }

    override fun closeActivity() {
        finish()
    }

    override fun showTip(tip: Spanned) {
        super.showTip(tip)
    }

    override fun showCameraTip(tip: Spanned) {
        Log.i("xxxx,", "showCameraTip tip is $tip")
        tips?.text = tip
    }

    override fun onTorchStateChanged(isOn: Boolean) {
        super.onTorchStateChanged(isOn)
    }

    /**
     * The preview view is sized from the presenter with a 26dp top margin and its surface holder
     * is given to the camera. It is then resized to the full screen height, with width scaled by
     * the camera preview size's y/x: for x=1920, y=1080 and a 2340 px screen height, width =
     * 1080/1920*2340 = 1316.25, which becomes 1316.
     */
    override fun setupPreview() {
        cameraPreview = CameraPreview(this,
            previewWidth = presenter.getPreviewWidth(), previewHeight = presenter.getPreviewHeight(), topMargin = 26.getDp())
        camera_preview?.addView(cameraPreview)
        cameraPreview?.holder?.apply {
            CameraManager.getInstance().openPreview(this@TakeVideoActivity, this, presenter.getPreviewWidth(), presenter.getPreviewHeight())
        }
        CameraManager.getInstance().getCameraInfo().previewSize?.apply {
            // Guards the division below; this return leaves setupPreview itself, so the preview
            // keeps its presenter-given size.
            if (x == 0) return
            cameraPreview?.apply {
                layoutParams?.width = (y.toDouble() / x * DeviceUtil.getScreenHeight(this@TakeVideoActivity)).toInt()
                layoutParams?.height = DeviceUtil.getScreenHeight(this@TakeVideoActivity)
                requestLayout()
            }
        }
    }

    override fun onCaptureStarted() {
        super.onCaptureStarted()
    }

    override fun onCaptureStopped() {
        super.onCaptureStopped()
    }

    override fun getContentView(): Int = R.layout.security_activity_take_video

    private var immersionBar: ImmersionBar? = null
    private val presenter: CapturePresenter by lazy { TakeVideoPresenterImpl(this, this) }
    private var cameraPreview: CameraPreview? = null
    /**
     * Seconds of recording, passed to the animation view; init() overwrites it from the extras,
     * falling back to 5.
     */
    private var shootingTime: Int = 5 //录制多少秒
    private var videoPath: String? = null
    private var previewNotice: String? = null

    /**
     * Blocks a second capture while one is running and is mirrored into ivCapture's selected
     * state.
     */
    private var recording = false

    private fun updateRecordingView(isRecording: Boolean) {
        recording = isRecording
        ivCapture?.isSelected = recording
    }

    /**
     * 申请权限
     */
    private fun requestPermissions() {
        ScPermissionDelegate(this, this@TakeVideoActivity).requestPermissions()
    }

    /**
     * Order matters: shootingTime must be read before initCamera(), because initAnimationView()
     * hands it to the animation view.
     */
    override fun init() {
        super.init()
        setPresenter(presenter)
        requestPermissions()
        val params = intent.getStringExtra(KEY_PARAMS)
        shootingTime = intent.getIntExtra( KEY_SHOOTING_TIME, 5)
        previewNotice = intent.getStringExtra( KEY_PREVIEW_NOTICE)
        Log.i("xxxx,", "previewNotice is $previewNotice")
        Log.i("xxxx,", "shootingTime is $shootingTime")
        val callbackId = intent.getStringExtra(KEY_CALLBACK_ID)
        presenter.setParams(params)
        presenter.setCallbackId(callbackId)
        initCamera()
    }

    /**
     * 初始化相机
     */
    private fun initCamera() {
        // Sets the orientation on the singleton before any preview is opened through it.
        CameraManager.getInstance().setDisplayOrientation(90)
        initMaskView()
        initAnimationView()
    }

    private fun initMaskView() {
        val maskView = cameraMaskView ?: return
        maskView.setTotalWidth(DeviceUtil.getScreenWidth(this))
        maskView.setTotalHeight(DeviceUtil.getScreenHeight(this))
        maskView.setCameraSize(presenter.getPreviewWidth(), presenter.getPreviewHeight())
        val hintIcon = presenter.getHintIcon()
        // The hint icon is optional; the mask only receives one, with the presenter's size pair,
        // when it is non-null.
        if (hintIcon != null) {
            maskView.setHintIcon(presenter.getHintIconSize().first, presenter.getHintIconSize().second, hintIcon)
        }
    }

    private fun initAnimationView() {
        val animationView = animation_view ?: return
        animationView.setDirection(90f)
        animationView.setRecordTime(shootingTime)
        animationView.setTotalWidth(DeviceUtil.getScreenWidth(this))
        animationView.setTotalHeight(DeviceUtil.getScreenHeight(this))
        animationView.setTopMargin(0.getDp())
        animationView.setCameraSize(presenter.getPreviewWidth(), presenter.getPreviewHeight())
    }

    fun bindClickListeners() {
        ivCapture?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)
        ivLight?.setOnClickListener(this)
    }

    private var lastTriggerTime: Long = 0L

    // 连点控制
    private val doubleTapCheck = DoubleTapCheck()

    /**
     * A tap passes the double-tap check first; capture additionally needs the 3200 ms cooldown to
     * have expired and no recording in progress.
     */
    override fun onClick(v: View?) {
        if (!doubleTapCheck.canClick()) {
            return
        }
        when (v?.id) {
            R.id.ivCapture -> {
                if (isWithinCooldown()) return
                if (recording) return
                startTakeVideo()
            }

            R.id.ivBack -> {
                finish()
            }
            R.id.ivLight -> {
                // The button's selected state doubles as the torch state, so the torch follows
                // each toggle of it.
                ivLight.isSelected = !ivLight.isSelected
                CameraManager.getInstance().setTorch(ivLight.isSelected)
            }
        }
    }

    /**
     * Runs when the animation passed to startAnimation completes. If stopRecording returns null,
     * the view is reset but nothing is submitted and the screen stays open.
     */
    private val recordFinishCallback: () -> Unit = {
        videoPath = CameraManager.getInstance().stopRecording()
        updateRecordingView(false)
        videoPath?.apply {
            presenter.submitVideo(this)
            finish()
        }
    }

    private fun startTakeVideo() {
        // Launched on the main thread. Nothing happens if the preview has no holder yet or
        // prepareRecorder returns false; an exception is only logged, leaving the flag unset if it
        // occurs before updateRecordingView.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val holder = cameraPreview?.holder ?: return@launch
                if (CameraManager.getInstance().prepareRecorder(holder)) {
                    updateRecordingView(true)
                    animation_view?.startAnimation(recordFinishCallback)
                    withContext(Dispatchers.Main) {
                        showCameraTip(SpanU.toSpanned(getString(R.string.sc_ocr_video_filming)))
                    }
                }
            } catch (e: Exception) {
                Log.e("xxxx,", "startTakeVideo failed", e)
            }
        }
    }

    /**
     * Only an accepted tap moves lastTriggerTime. A tap at 10000 ms is accepted; one at 12000
     * (2000 ms later) is rejected; one at 13300 (3300 ms later) is accepted and becomes the new
     * reference. Because this check runs before the recording check, a tap during recording can
     * still reset the timestamp.
     */
    private fun isWithinCooldown(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastTriggerTime < 3200L) {
            return true
        }
        lastTriggerTime = now
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Black status bar with system-window fitting; destroyed again in onDestroy.
        immersionBar = ImmersionBar.with(this).statusBarColor(R.color.sc_common_color_000000).fitsSystemWindows(true)
        immersionBar?.init()
        bindClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        updateRecordingView(false)
        CameraManager.getInstance().release()
        immersionBar?.destroy()
    }

    /**
     * Stops any recording without submitting it, since only recordFinishCallback passes a path to
     * the presenter.
     */
    override fun onPause() {
        super.onPause()
        CameraManager.getInstance().stopRecording()
        updateRecordingView(false)
    }

    override fun onResume() {
        super.onResume()
        (presenter.getScreenWidth() / 2 - 36.getDp()).apply {
            tips?.translationX = this.toFloat()
        }
    }
}
