/*
 * Records a short video through the shared CameraManager singleton and hands the saved file path
 * to the presenter. init asks for camera permission, and only after it is granted does
 * onUserAllowPermissions create the CameraPreview, open the camera on its surface holder and
 * resize the preview to the camera's aspect ratio. Tapping the capture button prepares recording
 * and passes recordFinishCallback to the animation view; that callback stops recording, submits
 * the path and closes the screen. The recording flag is shared by onClick, the callback and the
 * lifecycle methods, so a second tap is ignored while filming, and onPause and onDestroy stop the
 * recording or release the camera.
 */
package com.cytavel.hitch.business.driverauth

import android.app.Activity
import android.os.Bundle
import android.text.Spanned
import android.text.SpannedString
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.driverauth.camera.CameraManager
import com.cytavel.hitch.business.driverauth.presenter.CapturePresenter
import com.cytavel.hitch.business.driverauth.presenter.ocr.TakeVideoPresenterImpl
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_take_video.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivityForResult

class TakeVideoActivity : BaseActivity(), View.OnClickListener, CapturePresenter.View,
    VehiclePermissionDelegate.PermissionCallback {

    /**
     * Built on first use, so init, the view setup and every later call share one presenter
     * instance.
     */
    private val presenterLazy by lazy { TakeVideoPresenterImpl(this, this) }

    private fun getPresenter(): CapturePresenter = presenterLazy

    companion object {
        private const val CALLBACK_ID_KEY = "callbackId"
        private const val PARAMS_KEY = "params"
        const val DEFAULT_FLAG_VALUE = 0

        fun start(
            context: Activity,
            requestCode: Int,
            params: String,
            callbackId: String? = null
        ) {
            // callbackId may be null; init reads both extras back with getStringExtra under the
            // same keys.
            val pair = arrayOf(PARAMS_KEY to params, CALLBACK_ID_KEY to callbackId)
            context.startActivityForResult<TakeVideoActivity>(requestCode, *pair)
        }
    }

    /**
     * The flag is cleared whether or not stopRecording returns a path, but submitting and
     * finishing only happen for a non-null path, so a failed stop leaves the screen open with the
     * button reset.
     */
    private val recordFinishCallback: () -> Unit = {
        videoPath = CameraManager.getInstance().stopRecording()
        updateCaptureButton(false)
        videoPath?.run {
            getPresenter().submitVideo(this)
            finish()
        }
    }

    /**
     * Keeps the flag and the button's selected look in step; onClick reads the flag to drop taps
     * during recording.
     */
    private fun updateCaptureButton(captureRecording: Boolean) {
        recording = captureRecording
        ivCapture?.isSelected = recording
    }

    private fun initCamera() {
        // Uses the same 90 degree value that setupAnimationView passes as the animation direction.
        CameraManager.getInstance().setDisplayOrientation(90)
        setupMaskView()
        setupAnimationView()
    }

    private fun setupAnimationView() {
        animation_view?.apply {
            setDirection(90F)
            setTotalWidth(DeviceUtil.getScreenWidth(this@TakeVideoActivity))
            setTotalHeight(DeviceUtil.getScreenHeight(this@TakeVideoActivity))
            // DEFAULT_FLAG_VALUE is 0, so the top margin is 0 px.
            setTopMargin(DEFAULT_FLAG_VALUE.dpToPxInt())
            setCameraSize(getPresenter().getCameraWidth(), getPresenter().getCameraHeight())
        }
    }

    private fun setupMaskView() {
        cameraMaskView?.apply {
            setTotalWidth(DeviceUtil.getScreenWidth(this@TakeVideoActivity))
            setTotalHeight(DeviceUtil.getScreenHeight(this@TakeVideoActivity))
            setCameraSize(getPresenter().getCameraWidth(), getPresenter().getCameraHeight())
            val hintIcon = getPresenter().getHintIcon()
            // The hint icon is set only when the presenter supplies one, and its size pair is
            // truncated to ints.
            hintIcon?.run {
                setHintIcon(getPresenter().getHintSize().first.toInt(),
                    getPresenter().getHintSize().second.toInt(),
                    this)
            }
        }
    }

    private fun requestPermission() {
        VehiclePermissionDelegate(this, this).requestCamera()
    }

    private fun startTakeVideo() {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // preview stays null until permission is granted, so a tap before that does
                // nothing.
                val holder = preview?.holder ?: return@launch
                val startSuccess = CameraManager.getInstance().prepare(holder)
                // When prepare returns false, the button stays unselected and no animation starts,
                // so the user can tap again.
                if (startSuccess) {
                    updateCaptureButton(true)
                    animation_view?.startAnimation(recordFinishCallback)
                    withContext(Dispatchers.Main) {
                        setTipText(SpannedString.valueOf(getString(R.string.hitch_ocr_video_filming)))
                    }
                }
            } catch (e: Exception) {
                // a failed recording start is ignored
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_take_video
    }

    private var immersionBar: ImmersionBar? = null

    override fun onClick(v: View?) {
        // While doubleTapCheck.canClick() is false, every click is dropped, including back and torch.
        if (!doubleTapCheck.canClick()) {
            return
        }
        when (v?.id) {
            R.id.ivCapture -> {
                // Returning here keeps prepare and the animation from starting a second time while
                // a recording runs.
                if (recording) {
                    return
                }
                startTakeVideo()
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.HITCH_CLICK_PHOTO_TAKE,
                    buildUbtParams()
                )
            }
            R.id.ivBack -> {
                finish()
            }
            R.id.ivLight -> {
                // The selected state is flipped first, and the new value then drives the flash, so
                // the icon and the torch always agree.
                ivLight.isSelected = !ivLight.isSelected
                CameraManager.getInstance().setFlashOn(ivLight.isSelected)
            }
        }
    }

    override fun showError(tip: Spanned) {
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun setRecordingIndicator(active: Boolean) {

    }

    private var preview: CameraPreview? = null

    private val doubleTapCheck = DoubleTapCheck()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets a black status bar with content fitted below it; onDestroy calls destroy on this
        // same instance.
        immersionBar = ImmersionBar
            .with(this)
            .statusBarColor(R.color.sc_common_color_000000)
            .fitsSystemWindows(true)
        immersionBar?.init()
        bindClickListeners()
    }

    override fun init() {
        super.init()
        // The cast throws ClassCastException if the presenter is not also a BasePresenter.
        setPresenter(getPresenter() as BasePresenter)
        // The camera is not opened here: it opens in onUserAllowPermissions, and onUserDenied
        // closes the screen.
        requestPermission()
        val params = intent.getStringExtra(PARAMS_KEY)
        val callbackId = intent.getStringExtra(CALLBACK_ID_KEY)
        getPresenter().setParams(params)
        getPresenter().setCallbackId(callbackId)
        initCamera()
    }

    private var recording: Boolean = false

    private var videoPath: String? = null

    fun bindClickListeners() {
        ivCapture?.setOnClickListener(this)
        ivBack?.setOnClickListener(this)
        ivLight?.setOnClickListener(this)
    }

    override fun setTipText(tip: Spanned) {
        tips?.text = tip
    }

    override fun setCaptureEnabled(enable: Boolean) {

    }

    override fun onDestroy() {
        super.onDestroy()
        updateCaptureButton(false)
        CameraManager.getInstance().release()
        immersionBar?.destroy()
    }

    override fun onPause() {
        super.onPause()
        // The path returned here is not used, so leaving the page mid-recording does not submit a
        // video.
        CameraManager.getInstance().stopRecording()
        updateCaptureButton(false)
        HitchUbt.trackPageOutHash(
            HitchPageOutUbtLogValues.PAGE_PHOTO_TAKE_NEW_VERSION,
            buildUbtParams()
        )
    }

    override fun onResume() {
        super.onResume()
        // Example: a presenter width of 1080 px and 36dp converting to 108 px shift the tips 540 -
        // 108 = 432 px to the right.
        val spaceTime = (getPresenter().getScreenWidth() / 2 - 36.dpToPxInt())
        this.tips?.translationX = spaceTime.toFloat()
        HitchUbt.trackPageHash(
            HitchPageUbtLogValues.HITCH_PHOTO_TAKE_PAGE,
            buildUbtParams()
        )
    }

    override fun onUserAllowPermissions() {
        preview =
            CameraPreview(
                this,
                getPresenter().getCameraWidth(),
                getPresenter().getCameraHeight(),
                26.dpToPxInt()
            )
        camera_preview?.addView(preview)
        preview?.holder?.let {
            CameraManager.getInstance().openCamera(
                this,
                it, getPresenter().getCameraWidth(),
                getPresenter().getCameraHeight()
            )
        }
        // A missing resolution or a zero width skips the resize, which also keeps the division
        // below from dividing by zero.
        val point = CameraManager.getInstance().getConfiguration().getCameraResolution()
        if (point == null || point.x == 0) {
            return
        }
        // Example: a 1920x1080 resolution gives 0.5625, so on a 2340 px tall screen the preview
        // becomes 1316 px wide and 2340 px tall.
        val scaleWidth = (point.y.toDouble() / point.x)
        preview?.run {
            layoutParams?.width = (DeviceUtil.getScreenHeight(this@TakeVideoActivity) * scaleWidth).toInt()
            layoutParams?.height = DeviceUtil.getScreenHeight(this@TakeVideoActivity)
            requestLayout()
        }
    }

    /**
     * The same parameters go with the click, page-in and page-out events; certificate type falls
     * back to "1", and the other values are fixed strings or come from the presenter and user
     * accessor.
     */
    private fun buildUbtParams(): HashMap<String, String> {
        return hashMapOf(
            Pair(
                "businesstype",
                getPresenter().getBusinessType()
            ),
            Pair("CertifyChannel", "1"),
            Pair(
                "newid",
                DBAccessor.getInstance().getUserAccessor().getUserGuid()
            ),
            Pair(
                "certificateType",
                getPresenter().getCertificateType() ?: "1"
            ),
            Pair("CertifyVersion", "13"),
            Pair("photoType", "2")
        )
    }

    /**
     * Without camera permission the screen cannot record, so it closes.
     */
    override fun onUserDenied() {
        finish()
    }

}
