/*
 * Runs a full-screen camera page for photographing a document. It asks for camera and storage
 * permission, opens the shared CameraManager camera, and draws a mask whose sizes, hint icon and
 * tips come from the presenter. Taking a shot swaps the bottom bar from capture to confirm and
 * hands the bytes to the presenter, which also handles confirming, album picking and returned
 * results. The camera is opened on permission grant and on each resume, and released on pause and
 * destroy.
 */
package com.alnovel.business.driverauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Spanned
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.alnovel.business.driverauth.camera.CameraManager
import com.alnovel.business.driverauth.camera.OnCaptureCallback
import com.alnovel.business.driverauth.presenter.CapturePresenter
import com.alnovel.business.driverauth.presenter.ocr.CapturePresenterImpl
import com.alnovel.business.permission.VehiclePermissionDelegate
import com.alnovel.business.ubt.DriverAuthClickUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageUbtLogValues
import com.alnovel.business.ubt.DriverAuthUbt
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.driver_auth_activity_capture.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class CaptureActivity : BaseActivity(), CapturePresenter.View,
    VehiclePermissionDelegate.PermissionCallback {

    companion object {

        private const val EXTRA_PARAMS = "params"
        private const val EXTRA_CALLBACK_ID = "callbackId"

        /**
         * Passes params as a string extra, which init copies into the presenter before the mask is
         * set up.
         */
        fun startForResult(context: Activity, requestCode: Int, params: String) {
            context.startActivityForResult<CaptureActivity>(requestCode, EXTRA_PARAMS to params)
        }

        fun start(context: Context) {
            context.startActivity<CaptureActivity>()
        }
    }

    /**
     * Created lazily on its first use in init, with this activity passed as both constructor
     * arguments.
     */
    private val presenter: CapturePresenter by lazy { CapturePresenterImpl(this, this) }

    override fun getContentView(): Int {
        return R.layout.driver_auth_activity_capture
    }

    override fun init() {
        super.init()
        setPresenter(presenter)
        // Requested before the extras are read. The surface is resized only in
        // onPermissionGranted, and a denial finishes the page.
        requestPermission()
        val params = intent.getStringExtra(EXTRA_PARAMS)
        val callbackId = intent.getStringExtra(EXTRA_CALLBACK_ID)
        presenter.apply {
            this.callbackId = callbackId
            this.params = params
        }
        setupCameraMask()
        bindClickListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded unfiltered, so the presenter must tell them apart by
        // requestCode.
        presenter.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraManager.getInstance().release()
    }

    override fun onPause() {
        super.onPause()
        // The camera is released while the page is in the background and reopened in onResume.
        CameraManager.getInstance().release()
    }

    override fun onResume() {
        super.onResume()
        // Horizontal offset shared by both tips. For example, totalWidth 1080, 30dp = 90px and a
        // tip height of 60 give 540 - 90 - 30 = 420px. Before the first layout pass tvTip.height
        // is 0.
        val tipTop = presenter.totalWidth / 2 - DeviceUtil.dp2px(this, 30f) - tvTip.height / 2
        tvTip.translationX = tipTop.toFloat()
        tvCarTip.translationX = tipTop.toFloat()
        // The camera is reopened on every resume and released in onPause and onDestroy.
        CameraManager.getInstance().open(this, cameraSurfaceView.holder, DeviceUtil.getScreenWidth(this), DeviceUtil.getScreenHeight(this))
        DriverAuthUbt.trackPage(DriverAuthPageUbtLogValues.HITCH_PHOTO_TAKE_PAGE, "businesstype" to presenter.businessType)
    }

    override fun onStop() {
        super.onStop()
        // Clears only the toggle's selected state; setFlashEnabled is not called here.
        ivLight.isSelected = false
    }

    private fun requestPermission() {
        VehiclePermissionDelegate(this, this).requestCameraStorage()
    }

    override fun onPermissionGranted() {
        CameraManager.getInstance().open(this, cameraSurfaceView.holder, DeviceUtil.getScreenWidth(this), DeviceUtil.getScreenHeight(this))
        val point = CameraManager.getInstance().cameraConfig.previewSize
        point ?: return
        // Returns early when the width is zero, because it is the divisor below. For example, a
        // 1920x1080 preview on a 2340px-high screen gives a width of 1080 / 1920 * 2340 = 1316px.
        if (point.x == 0) return
        // Fit the surface to the full screen height, keeping the preview's aspect ratio
        cameraSurfaceView?.let { view ->
            view.layoutParams?.width = (point.y * 1.0 / point.x * DeviceUtil.getScreenHeight(this)).toInt()
            view.layoutParams?.height = DeviceUtil.getScreenHeight(this)
            view.requestLayout()
        }
    }

    override fun onPermissionDenied() {
        finish()
    }

    private fun setupCameraMask() {
        CameraManager.getInstance().setDisplayOrientation(90)
        cameraMaskView.setTotalWidth(presenter.totalWidth)
        cameraMaskView.setTotalHeight(presenter.totalHeight)
        cameraMaskView.setCameraSize(presenter.cameraWidth, presenter.cameraHeight)
        // The hint icon is drawn only when the presenter supplies a bitmap, sized by the first and
        // second values of hintIconSize.
        val bitmap = presenter.hintBitmap
        if (bitmap != null) {
            cameraMaskView.setHintIcon(presenter.hintIconSize.first, presenter.hintIconSize.second, bitmap)
        }
    }

    override fun showTip(tip: Spanned) {
        tvTip.text = tip
    }

    /**
     * The two masks exclude each other: true shows cameraMaskView's frame and hides llCarMask, and
     * false does the reverse.
     */
    override fun setCarMaskVisible(visible: Boolean) {
        cameraMaskView.showFrame(visible)
        llCarMask.setVisible(!visible)
    }

    override fun showCarTip(tip: Spanned) {
        tvCarTip.text = tip
    }

    override fun setGalleryVisible(visible: Boolean) {
        tvGallery.setVisible(visible)
    }

    /**
     * Exactly one of the two tips is visible at a time; showCarTipView swaps them.
     */
    override fun showTipView() {
        tvTip.show()
        tvCarTip.invisible()
    }

    override fun showCarTipView() {
        tvTip.invisible()
        tvCarTip.show()
    }

    private fun bindClickListeners() {
        tvGallery.setOnClickListener {
            presenter.openAlbum()
            DriverAuthUbt.trackClick(DriverAuthClickUbtLogValues.HITCH_CLICK_SELECT_ALBUM, "businesstype" to presenter.businessType)
        }
        ivCapture.setOnClickListener {
            takePhoto()
            DriverAuthUbt.trackClick(DriverAuthClickUbtLogValues.HITCH_CLICK_PHOTO_TAKE, "businesstype" to presenter.businessType)
        }
        ivCancel.setOnClickListener {
            // Goes back from the confirm panel to live capture, undoing the changes made by
            // takePhoto's callback.
            CameraManager.getInstance().startPreview()
            flConfirm.hide()
            flCapture.show()
            ivLight.show()
        }
        ivConfirm.setOnClickListener {
            presenter.confirm()
        }
        tvCancel.setOnClickListener {
            finish()
        }
        ivLight.setOnClickListener {
            // The toggle's selected state is the only record of whether flash was requested.
            ivLight.isSelected = !ivLight.isSelected
            CameraManager.getInstance().setFlashEnabled(ivLight.isSelected)
        }
    }

    private fun takePhoto() {
        CameraManager.getInstance().takePicture(object : OnCaptureCallback {
            override fun onCapture(data: ByteArray) {
                // Runs when CameraManager delivers the image bytes. The capture bar and flash
                // toggle stay hidden until ivCancel restores them, and ivConfirm hands the
                // decision to the presenter.
                flConfirm.show()
                flCapture.hide()
                ivLight.hide()
                presenter.onPictureTaken(data)
            }
        })
    }

}
