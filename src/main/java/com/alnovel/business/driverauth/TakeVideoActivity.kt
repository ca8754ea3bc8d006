/*
 * Records a short video through a custom camera preview, with a mask overlay and an animation that
 * times the recording, and hands the resulting file path to the presenter. In init the presenter
 * receives the intent's params and callback id, permissions are requested (after an explanation
 * dialog if camera or storage access is missing), and the mask and animation views are sized to
 * the screen. When onPreviewCreate is called, a CameraPreview is added and the CameraManager
 * singleton opens the camera on its holder. A capture tap starts recording, and when the animation
 * ends recordFinishAction passes the path on and closes the page.
 */
package com.alnovel.business.driverauth

import android.app.Activity
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.Spanned
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.vehicleplatform.utils.dp
import com.alnovel.business.driverauth.camera.CameraManager
import com.alnovel.business.driverauth.camera.CameraMaskAnimation
import com.alnovel.business.driverauth.camera.CameraMaskView
import com.alnovel.business.driverauth.presenter.CapturePresenter
import com.alnovel.business.driverauth.presenter.ocr.TakeVideoPresenterImpl
import com.alnovel.business.permission.VehiclePermissionDelegate
import com.alnovel.business.ubt.DriverAuthClickUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageOutUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageUbtLogValues
import com.alnovel.business.ubt.DriverAuthUbt
import com.jingyao.freight.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.startActivityForResult

/**
 * Acts as the presenter's view, so the presenter drives preview creation, tip text and closing the
 * page.
 */
class TakeVideoActivity : BaseActivity(), View.OnClickListener, CapturePresenter.View,
        VehiclePermissionDelegate.PermissionCallback {

    /**
     * True while a recording runs; it blocks a second capture tap and is reset when recording
     * finishes and in onPause and onDestroy.
     */
    private var capturing = false
        set(value) {
            field = value
            // Mirrors the flag onto the capture button's selected state; the null-safe lookup
            // tolerates a layout without ivCapture.
            findViewById<ImageView?>(R.id.ivCapture)?.isSelected = value
        }

    /**
     * Lazy, so it is built on first use in init; it receives this activity for both constructor
     * arguments.
     */
    private val presenter : CapturePresenter by lazy { TakeVideoPresenterImpl(this, this) }

    private val permissionDelegate by lazy { VehiclePermissionDelegate(this, this) }

    /**
     * 录制完成的Action
     */
    private val recordFinishAction: () -> Unit = {
        capturedPath = CameraManager.getInstance().captureResultPath
        capturing = false
        capturedPath?.let {
            // The result goes to the presenter and the page closes only when a path exists; with a
            // null path the page stays open with capturing already false.
            presenter.onVideoCaptured(it)
            finish()
        }
    }

    /**
     * Refreshed from CameraManager each time recording finishes; null means no result file was
     * reported.
     */
    private var capturedPath: String? = null

    private var immersionBar: ImmersionBar ?= null

    /**
     * Converts with the current display density; used to size the permission dialog.
     */
    private fun dpToPx(dp: Float) : Int {
        val density = resources.displayMetrics.density
        // Rounds up, so the result is never below the exact value. For example, 56dp at density 3
        // gives 168.
        return Math.ceil((dp * density).toDouble()).toInt()
    }

    companion object {

        /**
         * 后置摄像头
         */
        const val CAMERA_FACING_BACK = 0

        /**
         * Intent extra keys written by start and read back in init.
         */
        private const val PARAMS_KEY = "params"
        private const val CALLBACK_ID_KEY = "callbackId"

        /**
         * Launches this page for a result; callbackId may be null.
         */
        fun start(activity: Activity,
                  requestCode: Int,
                  params: String,
                  callbackId: String? = null) {
            activity.startActivityForResult<TakeVideoActivity>(
                    requestCode,
                    PARAMS_KEY to params,
                    CALLBACK_ID_KEY to callbackId
            )
        }

    }

    /**
     * 自定义相机预览视图
     */
    private var cameraPreview: CameraPreview? = null


    override fun getContentView(): Int = R.layout.driver_auth_activity_take_video

    /**
     * The presenter is registered first, and params and callback id are stored before initCamera
     * queries camera and hint sizes from the presenter.
     */
    override fun init() {
        super.init()
        setPresenter(presenter)
        // If either permission is missing, the explanation dialog appears first and requests
        // permissions from its button; otherwise they are requested directly.
        if (!permissionDelegate.hasWriteStoragePermission(this) || !permissionDelegate.hasCameraPermission(this)) {
            showPermissionExplain()
        } else {
            permissionDelegate.requestCameraStorage()
        }
        // 传入的参数存下来
        val params = intent.getStringExtra(PARAMS_KEY)
        val callbackId = intent.getStringExtra(CALLBACK_ID_KEY)
        presenter.setParams(params)
        presenter.setCallbackId(callbackId)
        initCamera()
    }

    private fun initCamera() {
        // Set before the camera is opened in onPreviewCreate.
        CameraManager.getInstance().setDisplayOrientation(90)
        setupCameraMask()
        setupAnimationView()
    }


    private fun setupCameraMask() {
        // Returns silently if the layout has no mask view.
        val cameraMask: CameraMaskView = findViewById(R.id.cameraMaskView) ?: return
        cameraMask.totalWidth = com.cytavel.publicbundle.utils.DeviceUtil.getScreenWidth(this)
        cameraMask.totalHeight = com.cytavel.publicbundle.utils.DeviceUtil.getScreenHeight(this)
        cameraMask.setCameraSize(presenter.getCameraWidth(), presenter.getCameraHeight())
        // The hint icon is set only when the presenter supplies a bitmap.
        presenter.getHintBitmap()?.apply {
            cameraMask.setHintIcon(presenter.getHintIconSize().first.toInt(),
                    presenter.getHintIconSize().second.toInt(), this)
        }

        // 禁止暗黑模式强制反色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // isForceDarkAllowed exists only from API 29, hence the version check.
            cameraMask.isForceDarkAllowed = false
        }

    }

    /**
     * Sized like the mask so the animation lines up with the same camera frame.
     */
    private fun setupAnimationView() {
        val animationView : CameraMaskAnimation = findViewById(R.id.animation_view) ?: return
        animationView.setDirection(90f)
        animationView.totalWidth = DeviceUtil.getScreenWidth(this)
        animationView.totalHeight = DeviceUtil.getScreenHeight(this)
        animationView.setTopMargin(0.dp)
        animationView.setCameraSize(presenter.getCameraWidth(), presenter.getCameraHeight())
    }

    /**
     * Called from onCreate; null-safe lookups skip any button missing from the layout.
     */
    fun bindClickListeners() {
        findViewById<ImageView?>(R.id.ivCapture)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.ivLight)?.setOnClickListener(this)
    }

    override fun onPermissionResult() {
    }

    /**
     * Hides the section for each permission already granted, so the dialog explains only the
     * missing ones.
     */
    private fun showPermissionExplain() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.app_layout_auth_permission_explain, null)
        if (permissionDelegate.hasWriteStoragePermission(this)) {
            contentView.findViewById<TextView>(R.id.tv_permission_storage_title).hide()
            contentView.findViewById<TextView>(R.id.tv_permission_storage_content).hide()
        }
        if (permissionDelegate.hasCameraPermission(this)) {
            contentView.findViewById<TextView>(R.id.tv_permission_camera_title).hide()
            contentView.findViewById<TextView>(R.id.tv_permission_camera_content).hide()
        }
        // Width comes from system resources rather than this activity's resources.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val dialog = EasyBikeDialog.Builder(this)
                .setShowCloseButton(false)
                .setCustomView(contentView)
                .create()
        // The dialog is the screen width less 56dp. For example, 1080px at density 3 gives 1080 -
        // 168 = 912px.
        dialog.setWidth(screenWidth - dpToPx(56f))
        // Not cancellable, so the only way out is the tv_know button, which dismisses the dialog
        // and requests permissions.
        dialog.setCancelable(false)
        dialog.show()
        contentView.findViewById<View>(R.id.tv_know).setOnClickListener {
            dialog.dismiss()
            permissionDelegate.requestCameraStorage()
        }
    }

    /**
     * Adds the preview at the presenter's camera size and opens the camera on its holder. If a
     * preview size is known, the view is then made full screen height with width scaled by y/x:
     * for x=1920, y=1080 and screen height 2340, width is 1080/1920*2340 = 1316.
     */
    override fun onPreviewCreate() {
        cameraPreview = CameraPreview(this, presenter.getCameraWidth(),
                presenter.getCameraHeight(), 26.dp)
        val container: FrameLayout? = findViewById(R.id.camera_preview)
        container?.addView(cameraPreview)
        cameraPreview?.let {
            // 预览视图创建完成且获取了holder
            it.holder?.let {
                CameraManager.getInstance().open(this, it, presenter.getCameraWidth(), presenter.getCameraHeight())
            }
        }

        CameraManager.getInstance().cameraConfig.previewSize?.apply {
            // Skips the resize when x is zero, since the ratio y/x would be undefined.
            if (x == 0) {
                return
            }
            cameraPreview?.layoutParams?.width = (y.toDouble() / x.toDouble() * com.cytavel.publicbundle.utils.DeviceUtil.getScreenHeight(this@TakeVideoActivity)).toInt()
            cameraPreview?.layoutParams?.height = com.cytavel.publicbundle.utils.DeviceUtil.getScreenHeight(this@TakeVideoActivity)
            cameraPreview?.requestLayout()
        }
    }

    override fun onClick(v: View?) {
        // Debounces all three buttons through one shared checker.
        if (!doubleTapCheck.canClick()) {
            return
        }
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.ivCapture -> {
                // 拍摄视频
                if (capturing) {
                    // Ignores capture taps while a recording is in progress.
                    return
                }

                // 开启录制
                startTakeVideo()
                // Tracked as soon as the tap is accepted, before the asynchronous start reports
                // success.
                DriverAuthUbt.trackClickHash(DriverAuthClickUbtLogValues.HITCH_CLICK_PHOTO_TAKE, buildUbtParams())
            }
            R.id.ivLight -> {
                val ivLight = findViewById<ImageView>(R.id.ivLight)
                // 手电筒开关
                // true：开启 false：关闭
                val flashLight = !ivLight.isSelected
                // The button's selected state is the only record of the flash state; each tap
                // flips it and passes it to the camera.
                ivLight.isSelected = flashLight
                CameraManager.getInstance().setFlashEnabled(flashLight)
            }
        }
    }

    /**
     * Rebuilt on every call so it reflects current presenter values; certificateType falls back to
     * "1" when the presenter returns null.
     */
    private fun buildUbtParams() = hashMapOf(
            "businesstype" to presenter.getBusinessType(),
            "CertifyChannel" to "1",
            "newid" to DBAccessor.getInstance().getUserAccessor().getUserId(),
            "certificateType" to (presenter.getCertificateType() ?: "1"),
            "CertifyVersion" to "13",
            "photoType" to "2"
    )

    /**
     * Does nothing if the preview or its holder is missing or takeVideo returns false; only on
     * success is capturing set, the animation started with recordFinishAction as its end callback,
     * and the tip changed to the filming text.
     */
    private fun startTakeVideo() {
        GlobalScope.launch(Dispatchers.Main) {
            cameraPreview?.holder?.let { holder ->
                val result = CameraManager.getInstance().takeVideo(holder)
                if (result) {
                    capturing = true
                    // 启动动画，结束时回调录制完成
                    findViewById<CameraMaskAnimation?>(R.id.animation_view)?.startAnimation(recordFinishAction)
                    // 更新解析提示
                    withContext(Dispatchers.Main) {
                        updateTip(SpannedString.valueOf(getString(R.string.hitch_ocr_video_filming)))
                    }
                }
            }
        }
    }

    override fun onDebugModeChanged(isDebug: Boolean) {
    }

    /**
     * Initialized at construction, so it is ready before any click.
     */
    private val doubleTapCheck = DoubleTapCheck()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Black status bar with system-window fitting; the bar is released in onDestroy.
        immersionBar = ImmersionBar.with(this)
                .statusBarColor(R.color.sc_common_color_000000)
                .fitsSystemWindows(true)
        immersionBar?.init()
        // Buttons are wired here, after super.onCreate.
        bindClickListeners()
    }

    override fun onPause() {
        super.onPause()
        CameraManager.getInstance().captureResultPath
        // Clearing the flag lets a new capture tap through after the page resumes.
        capturing = false
        DriverAuthUbt.trackPageOutHash(DriverAuthPageOutUbtLogValues.PAGE_PHOTO_TAKE_NEW_VERSION, buildUbtParams())
    }

    /**
     * Shifts the tips text by half the presenter's tip width less 36.dp: with a width of 600 and
     * 36.dp at 108, translationX is 192.
     */
    override fun onResume() {
        super.onResume()
        // 调整提示文案的水平位置
        val x = presenter.getTipsWidth() / 2 - 36.dp
        val tips = findViewById<TextView?>(R.id.tips)
        tips?.translationX = x.toFloat()
        DriverAuthUbt.trackPageHash(DriverAuthPageUbtLogValues.HITCH_PHOTO_TAKE_PAGE, buildUbtParams())
    }

    override fun onCaptureStop() {
    }

    override fun onDestroy() {
        super.onDestroy()
        capturing = false
        // The camera is a shared singleton, so it is released when this page is destroyed.
        CameraManager.getInstance().release()
        immersionBar?.destroy()
    }

    override fun showDebugView(show: Boolean) {
    }

    override fun closePage() {
        finish()
    }

    override fun onCameraError() {
    }

    override fun updateSubTip(tip: Spanned) {
    }

    /**
     * The null-safe lookup skips the update if the layout has no tips view.
     */
    override fun updateTip(tip: Spanned) {
        findViewById<TextView?>(R.id.tips)?.text = tip
    }
}
