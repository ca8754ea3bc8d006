/*
 * Drives a full-screen, sideways-drawn screen for recording and uploading a vehicle video. init
 * builds an OcrPresenter from the CarCertEntity in the intent, then asks it for the network
 * config. The presenter calls back through OcrPresenter.View: showModelConfig, setState,
 * setImagePath, showUploadSuccess and showUploadError. The integer status field set by
 * updateStatusView is the shared state: it picks which views are visible and what each button
 * click sends to the presenter. An EventBus CertFinishEvent, posted after the result screen,
 * decides whether this activity closes.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.ext.gone
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.middle.securitycenter.activity.CertResultActivity
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.horizontal.help.SpanU
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam
import com.cytavel.middle.securitycenter.horizontal.present.OcrPresenter
import com.cytavel.middle.securitycenter.horizontal.present.OcrPresenterImpl
import com.cytavel.middle.securitycenter.horizontal.transform.RotateTransformation
import com.cytavel.middle.securitycenter.horizontal.transform.RoundTransform
import com.cytavel.middle.securitycenter.horizontal.widget.FixedTextureVideoView
import com.cytavel.middle.securitycenter.horizontal.widget.SCRelativeLayout
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.widget.HMUICircularProgressBar
import com.cytavel.vehicle.ui.utils.dp2px
import com.jingyao.freight.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The View half of the OCR presenter pair; every user action is routed to the presenter according
 * to the current status.
 */
class PrepareTakeVideoActivity : BaseActivity(), OcrPresenter.View {

    /**
     * Kept so onDestroy can release the status-bar setup made in initStatusBar.
     */
    private var immersionBar: ImmersionBar? = null

    /**
     * Screen state from 0 to 6, written only by updateStatusView, and read by the back, confirm,
     * result and rotate click handlers.
     */
    private var status = 0

    /**
     * Built locally in showModelConfig; until then it is null, so setImagePath takes the image
     * branch and status texts fall back to null or defaults.
     */
    private var modelConfig: OcrModelConfig? = null
    private var presenter: OcrPresenter? = null
    private var imagePath: String? = null
    /**
     * Degrees applied to the still image, stepped by 90 in rotateImage and reset to 0 by each
     * setImagePath.
     */
    private var rotation = 0f
    private var parseParam: OcrParseParam? = null
    private var carCert: CarCertEntity? = null
    companion object {
        /**
         * Intent extra key under which the caller passes the Parcelable CarCertEntity read in
         * initPresenter.
         */
        const val carCertExtra = "carCert"
    }

    fun onViewReady() {
    }

    /**
     * 画面旋转
     */
    private fun rotateLayout() {
        // The long side of the usable area becomes the width of the landscape layout and the short
        // screen side its height, e.g. a 1080x2400 screen with 80px status bar and 120px
        // navigation bar gives a 2200x1080 layout.
        val height = getContentHeight()
        val width = getScreenSize()
        findViewById<ConstraintLayout>(R.id.root)?.apply {
            val paras = FrameLayout.LayoutParams(height, width)
            // Pivoting at the top-left corner and rotating 90 degrees moves the content to x from
            // -1080 to 0; the later translationX of the short side (1080) shifts it back to 0 to
            // 1080.
            pivotX = 0f
            pivotY = 0f
            layoutParams = paras
            // Inside apply this resolves to the ConstraintLayout's own rotation property, not the
            // activity's rotation field.
            rotation = 90f
            translationX = width.toFloat()
        }
    }

    /**
     * 获取可显示的内容高度（屏幕全屏度量）
     */
    private fun getContentHeight(): Int {
        // Subtracts both system bars so the rotated layout fits between them, since the status bar
        // is set up with fitsSystemWindows.
        val height = ScreenUtils.getScreenHeight()
        return height - ImmersionBar.getStatusBarHeight(this) - ImmersionBar.getNavigationBarHeight(this)
    }

    private fun getScreenSize(): Int {
        // Takes the smaller of the system display's width and height, so it returns the short side
        // whatever the current orientation.
        return Math.min(Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels)
    }

    private fun initStatusBar(color: Int) {
        try {
            // On API 23 and later the status bar text is also set to light (non-dark) font; older
            // versions only get the color.
            val semiTransparent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

            immersionBar = (if (semiTransparent) {
                ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(color)
            } else {
                ImmersionBar.with(this).statusBarColor(color)
            }).fitsSystemWindows(true).apply {
                init()
            }
        } catch (e: Exception) {
            // Any failure while setting up the bar is only printed, leaving the default system
            // bars.
            e.printStackTrace()
        }
    }

    override
    fun getContentView() = R.layout.security_activity_prepare_take_video

    /**
     * Presenter entry point for status changes; all work is done by updateStatusView.
     */
    override fun setState(newStatus: Int) {
        updateStatusView(newStatus)
    }

    /**
     * 根据状态刷新页面控件
     */
    private fun updateStatusView(newStatus: Int) {
        // Stored before the views change so click handlers fired afterwards already see the new
        // status.
        status = newStatus
        when (newStatus) {
            0 -> {
                findViewById<TextView>(R.id.iv_top_msg)?.apply {
                    show()
                    text = modelConfig?.modelName
                }
                findViewById<TextView>(R.id.iv_sub_msg)?.apply {
                    show()
                    text = modelConfig?.ocrDetailMsg
                }
                // isVideoMode always returns true here, so the video wording is the one shown.
                findViewById<TextView>(R.id.tv_confirm)?.text = if (isVideoMode()) getString(R.string.sc_ocr_video_use_confirm) else getString(R.string.sc_ocr_use_confirm)
                findViewById<TextView>(R.id.btn_result)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<ImageView>(R.id.iv_status_view)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
                findViewById<TextView>(R.id.iv_rotate)?.gone()
                findViewById<TextView>(R.id.iv_bigimage)?.gone()
            }
            1 -> {
                findViewById<TextView>(R.id.iv_top_msg)?.apply {
                    show();text = getString(R.string.sc_ocr_video_top_message_has)
                }
                findViewById<TextView>(R.id.tv_confirm)?.text = getString(R.string.sc_ocr_use_confirm_upload)
                findViewById<TextView>(R.id.btn_result)?.apply {
                    show()
                    text = getString(R.string.sc_ocr_use_reconfrim)
                }
                findViewById<TextView>(R.id.iv_rotate)?.show()
                findViewById<TextView>(R.id.iv_bigimage)?.show()
                findViewById<TextView>(R.id.iv_sub_msg)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<ImageView>(R.id.iv_status_view)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
            }
            2 -> {
                findViewById<TextView>(R.id.iv_top_msg)?.apply {
                    show();text = getString(R.string.sc_ocr_video_top_message_has)
                }
                // In video mode the uploading text gets a fixed suffix about the expected wait.
                findViewById<TextView>(R.id.tv_confirm)?.text = getString(R.string.sc_ocr_use_uploading) + if (isVideoMode()) "(预计10s)" else ""
                findViewById<TextView>(R.id.btn_result)?.apply {
                    show()
                    text = getString(R.string.sc_ocr_use_reconfrim)
                }
                findViewById<TextView>(R.id.iv_rotate)?.show()
                findViewById<TextView>(R.id.iv_bigimage)?.show()
                findViewById<TextView>(R.id.iv_sub_msg)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<ImageView>(R.id.iv_status_view)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.show()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
            }
            3 -> {
                // Status 3: same layout as uploading but without the spinner, with the failure
                // text and a failed icon.
                findViewById<TextView>(R.id.iv_top_msg)?.apply { show();text = getString(R.string.sc_ocr_video_top_message_has) }
                findViewById<TextView>(R.id.tv_confirm)?.apply {
                    show()
                    text = getString(R.string.sc_ocr_use_upload_failed)
                }
                findViewById<TextView>(R.id.btn_result)?.apply {
                    show()
                    text = getString(R.string.sc_ocr_use_reconfrim)
                }
                findViewById<ImageView>(R.id.iv_status_view)?.apply { show();setImageResource(R.drawable.sc_cert_result_failed) }
                findViewById<TextView>(R.id.iv_rotate)?.show()
                findViewById<TextView>(R.id.iv_bigimage)?.show()
                findViewById<TextView>(R.id.iv_sub_msg)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
            }
            // Status 5 mirrors status 3 with the success text and icon.
            5 -> {
                findViewById<TextView>(R.id.iv_top_msg)?.apply { show();text = getString(R.string.sc_ocr_video_top_message_has) }
                findViewById<TextView>(R.id.tv_confirm)?.text = getString(R.string.sc_ocr_use_upload_success)
                findViewById<TextView>(R.id.btn_result)?.apply {
                    show()
                    text = getString(R.string.sc_ocr_use_reconfrim)
                }
                findViewById<ImageView>(R.id.iv_status_view)?.apply { show();setImageResource(R.drawable.sc_cert_result_succeed) }
                findViewById<TextView>(R.id.iv_rotate)?.show()
                findViewById<TextView>(R.id.iv_bigimage)?.show()
                findViewById<TextView>(R.id.iv_sub_msg)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
            }
            // Status 4 turns the confirm button into a retry and btn_result into cancel, and shows
            // the config's errorMsg or an empty string.
            4 -> {
                findViewById<TextView>(R.id.tv_confirm)?.apply {
                    show()
                    text = getString(R.string.sc_ocr_use_reconfrim)
                }
                findViewById<TextView>(R.id.btn_result)?.apply {
                    show()
                    text = getString(R.string.sc_ocr_use_cancel)
                }
                findViewById<TextView>(R.id.iv_warn_msg)?.text = modelConfig?.errorMsg ?: ""
                findViewById<TextView>(R.id.iv_warn_msg)?.show()
                findViewById<ImageView>(R.id.iv_know_info)?.show()
                findViewById<TextView>(R.id.iv_rotate)?.show()
                findViewById<TextView>(R.id.iv_bigimage)?.show()
                findViewById<TextView>(R.id.iv_top_msg)?.gone()
                findViewById<TextView>(R.id.iv_sub_msg)?.gone()
                findViewById<ImageView>(R.id.iv_status_view)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
            }
            6 -> {
                // Status 6 shows the capture requirements; the title falls back to a string
                // resource when there is no config yet.
                findViewById<TextView>(R.id.iv_top_msg)?.apply { show();text = modelConfig?.modelName ?: getString(R.string.sc_ocr_top_message) }
                findViewById<TextView>(R.id.iv_sub_msg)?.apply {
                    show()
                    text = modelConfig?.ocrDetailMsg
                }
                findViewById<TextView>(R.id.tv_confirm)?.text = getString(R.string.sc_platform_join_dialog_i_know)
                findViewById<TextView>(R.id.iv_rotate)?.gone()
                findViewById<TextView>(R.id.iv_bigimage)?.gone()
                findViewById<TextView>(R.id.btn_result)?.gone()
                findViewById<TextView>(R.id.iv_warn_msg)?.gone()
                findViewById<ImageView>(R.id.iv_status_view)?.gone()
                findViewById<HMUICircularProgressBar>(R.id.loading_view)?.gone()
                findViewById<ImageView>(R.id.iv_know_info)?.gone()
            }
            else -> {}
        }

        // Runs after the when, so in video mode the rotate and enlarge controls stay hidden even
        // for statuses that just showed them.
        if (isVideoMode()) {
            findViewById<TextView>(R.id.iv_rotate)?.gone()
            findViewById<TextView>(R.id.iv_bigimage)?.gone()
        }
    }

    private fun playVideo(path: String) {
        // The player container is shown and the still image hidden, so loadOcrImage later checks
        // the container's visibility to undo this.
        findViewById<SCRelativeLayout>(R.id.iv_video_player_container)?.apply {
            show()
            this@PrepareTakeVideoActivity.findViewById<FixedTextureVideoView>(R.id.videoView)?.setVideoPath(path)
            this@PrepareTakeVideoActivity.findViewById<FixedTextureVideoView>(R.id.videoView)?.start()
        }
        findViewById<ImageView>(R.id.iv_ocr)?.gone()
    }

    private fun isVideoMode() = true

    private fun initPresenter() {
        // carCert may be null if the extra is missing; every later read of it is null-safe.
        carCert = intent?.getParcelableExtra(carCertExtra)
        Log.i("xxxx,","initPresenter mCarCertEntity is $carCert")

        parseParam = OcrParseParam().apply {
            plateNum = carCert?.plateNum
            bizScene = "201"
            // Recording length comes from the video config, defaulting to 5 when it or the config
            // is absent.
            shootTime = carCert?.videoConfig?.camera_recordingtime ?: 5
            previewNotice = carCert?.videoConfig?.preview_notice
        }

        // setPresenter comes last so the base activity receives a presenter that already holds its
        // parameters.
        presenter = OcrPresenterImpl(this, this)
        presenter?.setParam(parseParam)
        setPresenter(presenter)
    }

    override fun init() {
        super.init()

        // Must run before requestOcr, because requestOcr and the click handlers use presenter
        // through null-safe calls and would silently do nothing without it.
        initPresenter()

        initStatusBar(R.color.color_0)

        requestOcr()

        bindClickListeners()

        // Registered here and unregistered in onDestroy so onCertFinish receives events only while
        // this activity exists.
        EventBus.getDefault().register(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled or failed results never reach the presenter; only RESULT_OK passes through with
        // its request code and data.
        if (resultCode != RESULT_OK)
            return
        presenter?.onActivityResult(requestCode, data)
    }

    /**
     * 请求拍摄配置
     */
    private fun requestOcr() {
        // The loading indicator is hidden again in showModelConfig when the presenter delivers the
        // config.
        showLoading()
        presenter?.getNetConfig()
    }

    private fun bindClickListeners() {

        // cancel & certi
        findViewById<TextView>(R.id.tv_cancelView)?.run {
            setOnClickListener {
                presenter?.onConfirm()
            }
        }

        findViewById<TextView>(R.id.tv_certiView)?.run {
            setOnClickListener {
                presenter?.onConfirm()
            }
        }


        // back button
        findViewById<ImageView>(R.id.ivback)?.run {
            setOnClickListener {
                // Only in status 0 does back leave through onConfirm or the alert; in every other
                // status it asks the presenter to retake.
                if (this@PrepareTakeVideoActivity.status == 0) {
                    val needPersuad = parseParam?.needPersuad
                    val bizType = parseParam?.bizScene
                    // initPresenter sets bizScene to "201", so with that value only needPersuad,
                    // which is never set in this class, decides whether the llAlert layout is
                    // shown instead of confirming.
                    if (bizType == "201" && needPersuad == "1") {
                        val llAlert = this@PrepareTakeVideoActivity.findViewById<LinearLayout>(R.id.llAlert)
                        llAlert?.visibility = View.VISIBLE
                    } else {
                        presenter?.onConfirm()
                    }
                } else {
                    presenter?.onRetake()
                }
            }
        }

        // tv_confirm button
        findViewById<LinearLayout>(R.id.btn_confirm)?.run {
            setOnClickListener {
                Log.i("xxxx,","mCurrentStatus is " + status)
                // Status 1 sends the recorded video, 2 only warns about a running upload, 6
                // switches to the error layout (status 4), and any other status starts a new
                // recording.
                when (status) {
                    1 -> {
                        presenter?.confirmVideo()
                    }
                    2 -> {
                        toast("视频上传中，请勿重复点击")
                    }
                    6 -> showErrorState()
                    else -> {
                        presenter?.goTakeVideo()
                    }
                }
            }
        }

        findViewById<TextView>(R.id.btn_result)?.run {
            setOnClickListener {
                // Statuses 3 and 5 also show this button, but a click in them does nothing because
                // no branch matches.
                when (status) {
                    1 -> {
                        presenter?.goTakeVideo()
                    }
                    2 -> {
                        toast("视频上传中，请稍等")
                    }
                    4 -> {
                        presenter?.onConfirm()
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.iv_know_info)?.run {
            setOnClickListener { showResultState() }
        }

        // rotate
        findViewById<TextView>(R.id.iv_rotate)?.run {
            setOnClickListener {
                // Ignored in status 6, where the sample image rather than the capture is
                // displayed.
                if (status != 6) {
                    rotateImage()
                }
            }
        }
    }

    /**
     * 旋转图片
     */
    private fun rotateImage() {
        // Nothing happens without a captured path; otherwise the angle cycles 0, 90, 180, 270, 0
        // and the image is reloaded at that angle.
        imagePath?.takeIf { it.isNotEmpty() }?.apply {
            rotation = (rotation + 90f) % 360
            loadRotatedImage(this, rotation)
        }
    }

    private fun showResultState() {
        // Switches to the requirements layout and shows the config's sample image in place of the
        // capture.
        updateStatusView(6)
        loadOcrImage()
    }

    private fun showErrorState() {
        updateStatusView(4)
        // Reapplies the current rotation to the captured image, if one exists, after switching to
        // status 4.
        imagePath?.run {
            loadRotatedImage(this, rotation)
        }
    }

    override fun showModelConfig(ocrModelConfig: OcrModelConfig) {
        // Matches the showLoading call in requestOcr.
        hideLoading()
        // The config passed in is not used; a fixed video configuration is built instead. ocrType
        // 102 is what makes setImagePath play the capture as video.
        modelConfig = OcrModelConfig().apply {
            modelName = "拍摄要求"
            ocrDetailMsg = SpanU.buildSpan(carCert?.videoConfig)
            registerDescribe = "请从车辆左前方进行拍摄"
            defaultIcon = -1
            certificateType = "1"
            ocrType = 102
            // Falls back to a fixed placeholder address when the video config gives no placeholder
            // picture.
            url = carCert?.videoConfig?.vehiclePlaceholderPic ?: "https://static.example/resource/vehicle_placeholder.png"
            defaultUrl = carCert?.videoConfig?.vehiclePlaceholderPic
        }

        // Called once the config is in place, so later setImagePath calls already see ocrType 102.
        presenter?.onRetake()
    }

    override fun setImagePath(path: String) {
        this.imagePath = path
        // A new path always starts unrotated, so rotateImage steps from 0 again.
        rotation = 0f
        if (path.isNotEmpty()) {
            if (modelConfig?.ocrType == 102) {
                playVideo(path)
            }
            else {
                findViewById<ImageView>(R.id.iv_ocr)?.apply {
                    show()
                }
                findViewById<SCRelativeLayout>(R.id.iv_video_player_container)?.gone()

                // Still images are center-cropped and given 8dp rounded corners; rotated reloads
                // in loadRotatedImage use only the rotation transform.
                Glide.with(this)
                    .load(path)
                    .transform(
                        CenterCrop(this),
                        RoundTransform(this, 8.dp2px())
                    )
                    .into(findViewById<ImageView>(R.id.iv_ocr))
            }
        } else {
            // An empty path shows the sample image from the config instead of a capture.
            loadOcrImage()
        }
    }

    private fun loadRotatedImage(path: String, rotation: Float) {
        // Loads into iv_ocr even while the video container is visible, so in video mode the result
        // is not seen until that container is hidden.
        Glide.with(this)
            .load(path)
            .transform(RotateTransformation(this, rotation))
            .into(findViewById<ImageView>(R.id.iv_ocr))

    }

    /**
     * 显示配置中的示例图
     */
    private fun loadOcrImage() {
        // Undoes playVideo's view switch so the sample image is visible before it is loaded.
        if (findViewById<SCRelativeLayout>(R.id.iv_video_player_container)?.visibility == View.VISIBLE) {
            findViewById<SCRelativeLayout>(R.id.iv_video_player_container)?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_ocr)?.visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_ocr)?.let {
            // Prefers url over defaultUrl; showModelConfig always sets url, so defaultUrl is used
            // only before then or if url is changed.
            Glide.with(this).load(modelConfig?.url ?: modelConfig?.defaultUrl).into(it)
        }
    }

    override fun showUploadError(t: String?) {
        // The error text is passed as the "code" extra, while the success path passes the number 0
        // under the same key.
        val intent = Intent(this, CertResultActivity::class.java)
            .putExtra("success", false)
            .putExtra("code", t)
        startActivity(intent)
        // Posted so onRetake runs after startActivity returns, on a later pass of the main loop.
        Handler(Looper.getMainLooper()).post {
            presenter?.onRetake()
        }
    }

    override fun showUploadSuccess(url: String) {
        val intent = Intent(this, CertResultActivity::class.java)
            .putExtra("success", true)
            .putExtra("code", 0)
        startActivity(intent)
        // Finishing is posted to run after the result activity has been started.
        Handler(Looper.getMainLooper()).post {
            finish()
        }
    }

    /**
     * Runs on the main thread, so it may call finish directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCertFinish(event: CertFinishEvent) {
        Log.i("xxxx,","onCertFinish again is ${event.again}")
        // When again is true the activity stays open so the user can record once more.
        if (!event.again) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Stops the player and frees its resources before the views go away.
        findViewById<FixedTextureVideoView>(R.id.videoView)?.release(true)
        immersionBar?.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Pausing here is matched by resume in onResume only when the player container is still
        // visible.
        findViewById<FixedTextureVideoView>(R.id.videoView)?.pause()
    }

    override fun onResume() {
        super.onResume()
        // 旋转为横屏布局
        rotateLayout()

        if (findViewById<SCRelativeLayout>(R.id.iv_video_player_container)?.visibility == View.VISIBLE) {
            findViewById<FixedTextureVideoView>(R.id.videoView)?.resume()
        }

        // Without a capture, and outside status 1, the sample image is shown again each time the
        // screen returns.
        if (status != 1 && TextUtils.isEmpty(imagePath)) {
            setImagePath("")
        }
    }
}
