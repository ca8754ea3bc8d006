/*
 * Shows a camera preview under a sizing mask, takes a photo or opens the album, and passes the
 * result to a presenter that drives the tip texts and visibility through the View callbacks.
 * During init the presenter is attached, the camera and storage permissions are checked, the
 * intent's params and callback id go to the presenter, the mask is sized from presenter values,
 * and the click handlers are bound. The camera is opened on each resume and on permission grant,
 * and released on pause and destroy. Taking a photo swaps the capture bar for the confirm bar, and
 * cancel swaps it back and restarts the preview. Each tracking event sends the same parameter map
 * from buildTrackParams.
 */
package com.alnovel.business.driverauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.show
import com.alnovel.business.driverauth.camera.CameraManager
import com.alnovel.business.driverauth.camera.OnCaptureCallback
import com.alnovel.business.driverauth.presenter.CapturePresenter
import com.alnovel.business.driverauth.presenter.ocr.CaptureNewPresenterImpl
import com.alnovel.business.permission.VehiclePermissionDelegate
import com.alnovel.business.ubt.DriverAuthClickUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageOutUbtLogValues
import com.alnovel.business.ubt.DriverAuthPageUbtLogValues
import com.alnovel.business.ubt.DriverAuthUbt
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.driver_auth_activity_capture_new.*

import org.jetbrains.anko.internals.AnkoInternals

class CaptureNewActivity : BaseActivity(), CapturePresenter.View, VehiclePermissionDelegate.PermissionCallback {

    /**
     * Built on first use, which is the setPresenter call in init, so every later presenter call
     * reaches this same instance.
     */
    private val presenter: CapturePresenter by lazy { CaptureNewPresenterImpl(this, this) }
    private val permissionDelegate: VehiclePermissionDelegate by lazy { VehiclePermissionDelegate(this, this) }

    override fun getContentView() = R.layout.driver_auth_activity_capture_new

    override fun init() {
        super.init()
        setPresenter(presenter)

        // If either permission is missing, the explain dialog runs first and its button sends the
        // request. If both are granted, the request is sent directly, and the delegate's callbacks
        // below open the camera or finish the page.
        if (!permissionDelegate.hasWriteStoragePermission(this) || !permissionDelegate.hasCameraPermission(this)) {
            showPermissionExplainDialog()
        } else {
            permissionDelegate.requestCameraStorage()
        }

        // getStringExtra returns null for an absent extra. After start(context), which sends no
        // extras, both params and callbackId reach the presenter as null.
        val params =
            intent.getStringExtra(PARAMS_KEY)
        val callbackId = intent.getStringExtra(CALLBACK_ID_KEY)
        presenter.setCallbackId(callbackId)
        presenter.setParams(params)

        setupCameraMask()
        bindClickListeners()
    }

    private fun setupCameraMask() {
        CameraManager.getInstance().setDisplayOrientation(90)

        cameraMaskView.totalWidth = presenter.getTotalWidth()
        cameraMaskView.totalHeight = presenter.getTotalHeight()
        cameraMaskView.setCameraSize(presenter.getCameraWidth(), presenter.getCameraHeight())
        val hintBitmap = presenter.getHintBitmap()
        // The hint icon is set only when the presenter supplies a bitmap. Its size pair is read
        // twice, once per dimension.
        if (hintBitmap != null) {
            cameraMaskView.setHintIcon(
                presenter.getHintIconSize().first,
                presenter.getHintIconSize().second,
                hintBitmap
            )
        }

        // isForceDarkAllowed exists only from API 29. Turning it off keeps the system dark theme
        // from recoloring the mask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cameraMaskView.isForceDarkAllowed = false
        }

    }

    /**
     * The handlers live in the companion and take the activity as an argument, so each lambda
     * passes this.
     */
    private fun bindClickListeners() {
        tvGallery.setOnClickListener { onGalleryClick(this) }
        ivCapture.setOnClickListener { onCaptureClick(this) }
        ivCancel.setOnClickListener { onCancelClick(this) }
        ivConfirm.setOnClickListener { onConfirmClick(this) }
        ivBack.setOnClickListener { onBackClick(this) }
        ivLight.setOnClickListener { onLightClick(this) }
    }

    companion object {

        private const val PARAMS_KEY =
            "params"
        private const val CALLBACK_ID_KEY =
            "callbackId"

        /**
         * callbackId defaults to null and is still put into the extras, so init reads it back as
         * null.
         */
        fun start(activity: Activity, requestCode: Int, params: String, callbackId: String? = null) =
            AnkoInternals.internalStartActivityForResult(activity, CaptureNewActivity::class.java, requestCode,
                arrayOf(PARAMS_KEY to params, CALLBACK_ID_KEY to callbackId))

        fun start(context: Context) =
            AnkoInternals.internalStartActivity(context, CaptureNewActivity::class.java, arrayOf())

        private fun onLightClick(activity: CaptureNewActivity) {
            // The button's selected state is the only record of the flash setting. It is flipped
            // first and then sent to the camera.
            activity.ivLight.isSelected = !activity.ivLight.isSelected
            CameraManager.getInstance().setFlashEnabled(activity.ivLight.isSelected)
        }

        private fun onBackClick(activity: CaptureNewActivity) {
            activity.finish()
        }

        private fun onConfirmClick(activity: CaptureNewActivity) {
            activity.presenter.confirm()
        }

        private fun onCancelClick(activity: CaptureNewActivity) {
            // This undoes the control swap made in startCapture's callback. The preview is
            // restarted so the user can take another photo.
            CameraManager.getInstance().startPreview()
            activity.flConfirm.hide()
            activity.flCapture.show()
            activity.frameIvLight.show()
        }

        private fun onCaptureClick(activity: CaptureNewActivity) {
            // The click is tracked right after the capture request, without waiting for the photo
            // callback.
            activity.startCapture()
            DriverAuthUbt.trackClickHash(
                DriverAuthClickUbtLogValues.CLICK_OCR_TAKE_PHOTO_NEW,
                activity.buildTrackParams()
            )
        }

        private fun onGalleryClick(activity: CaptureNewActivity) {
            activity.presenter.openAlbum()
            DriverAuthUbt.trackClickHash(
                DriverAuthClickUbtLogValues.CLICK_OCR_PICTURE_SELECT_NEW,
                activity.buildTrackParams()
            )
        }

        private fun onPermissionConfirmClick(
            dialog: EasyBikeDialog,
            activity: CaptureNewActivity
        ) {
            dialog.dismiss()
            // The dialog cannot be cancelled, so this button is the only way to reach the
            // permission request.
            activity.permissionDelegate.requestCameraStorage()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other screens, such as the album opened by openAlbum, go to the presenter.
        presenter.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setupCaptureTransitions()
        super.onCreate(savedInstanceState)
    }

    /** The page fades in and out (set before the content, as window transitions must be). */
    private fun setupCaptureTransitions() {
        if (!hasTransition()) return
        window.enterTransition = android.transition.Fade()
        window.returnTransition = android.transition.Fade()
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraManager.getInstance().release()
    }

    override fun onPause() {
        super.onPause()
        // The camera is released while the page is in the background and reopened in onResume.
        CameraManager.getInstance().release()
        DriverAuthUbt.trackPageOutHash(
            DriverAuthPageOutUbtLogValues.PAGE_PHOTO_TAKE_NEW_VERSION,
            buildTrackParams()
        )
    }

    override fun onResume() {
        super.onResume()

        // 提示文案旋转 90° 并横向平移
        val tipTrans = (presenter.getTotalWidth() / 2 - DeviceUtil.dp2px(this, 24f)).toFloat()
        tvTip.translationX = tipTrans
        tvTip.rotation = 90f
        tvCarTip.translationX = tipTrans

        // The camera is opened on every resume and also on permission grant. It is released in
        // onPause and onDestroy.
        CameraManager.getInstance().open(
            this,
            cameraSurfaceView.holder,
            DeviceUtil.getScreenWidth(this),
            DeviceUtil.getScreenHeight(this)
        )
        DriverAuthUbt.trackPageHash(
            DriverAuthPageUbtLogValues.HITCH_PHOTO_TAKE_PAGE,
            buildTrackParams()
        )
    }

    override fun onStop() {
        super.onStop()
        // The flash button shows as off after the page stops, whatever the flash was set to.
        ivLight.isSelected = false
    }


    /**
     * 埋点参数
     */
    private fun buildTrackParams(): HashMap<String, String> =
        hashMapOf(
            "businesstype" to presenter.getBusinessType(),
            "CertifyChannel" to "1", //认证渠道
            "newid" to DBAccessor.getInstance().getUserAccessor().getUserNewId(),//用户id
            "certificateType" to (presenter.getCertificateType() ?: "1"),//证件类型
            "CertifyVersion" to "13",
            "photoType" to "1"//照片类型
        )


    /**
     * Rows for permissions that are already granted are hidden, so the dialog explains only the
     * missing ones.
     */
    private fun showPermissionExplainDialog() {
        val contentView =
            LayoutInflater.from(this).inflate(
                R.layout.app_layout_auth_permission_explain,
                null
            )
        if (permissionDelegate.hasWriteStoragePermission(this)) {
            contentView.findViewById<TextView>(R.id.tv_permission_storage_title).hide()
            contentView.findViewById<TextView>(R.id.tv_permission_storage_content).hide()
        }

        if (permissionDelegate.hasCameraPermission(this)) {
            contentView.findViewById<TextView>(R.id.tv_permission_camera_title).hide()
            contentView.findViewById<TextView>(R.id.tv_permission_camera_content).hide()
        }

        // The width comes from the system display metrics, while dpToPx uses this activity's
        // density.
        val phoneWidth = Resources.getSystem().displayMetrics.widthPixels
        val dialog = EasyBikeDialog.Builder(this)
            .setShowCloseButton(false)
            .setCustomView(contentView)
            .create()


        // At 1080px wide and density 3, the width is 1080 - 168 = 912px, which leaves a margin on
        // each side.
        dialog.setWidth(phoneWidth - dpToPx(56f))
        // Back and outside taps cannot close the dialog. Only the tv_know click dismisses it.
        dialog.setCancelable(false)
        dialog.show()

        contentView.findViewById<View>(R.id.tv_know).setOnClickListener {
            onPermissionConfirmClick(dialog, this)
        }
    }

    private fun dpToPx(dip: Float): Int {
        val scale = resources.displayMetrics.density
        // Rounds up. For example, 56dp at density 3 is 168.
        return Math.ceil((dip * scale).toDouble()).toInt()
    }

    private fun startCapture() {
        // When the photo arrives, the capture bar and flash button are hidden, the confirm bar is
        // shown, and the raw bytes are passed to the presenter.
        CameraManager.getInstance().takePicture(object : OnCaptureCallback {
            override fun onCapture(data: ByteArray) {
                flConfirm.show()
                flCapture.hide()
                frameIvLight.hide()
                presenter.onPictureTaken(data)
            }
        })
    }

    /**
     * The presenter calls this to set the text of the plain tip.
     */
    override fun showTip(tip: Spanned) {
        tvTip.text = tip
    }

    /**
     * The two tip modes exclude each other. invisible keeps the hidden view's layout space, so the
     * positions do not shift when the mode changes.
     */
    override fun showTipMode() {
        tvTip.show()
        tvCarTip.invisible()
    }

    override fun showCarTipMode() {
        tvTip.invisible()
        tvCarTip.show()
    }

    override fun showCarTip(tip: Spanned) {
        tvCarTip.text = tip
    }

    /**
     * Both parts are driven by one flag in opposite ways: when the mask frame is drawn, llCarMask
     * is hidden, and the reverse.
     */
    override fun setCarMaskVisible(visible: Boolean) {
        cameraMaskView.showFrame(visible)
        llCarMask.setVisible(!visible)
    }

    override fun setGalleryVisible(visible: Boolean) {
        // The album entry is shown or hidden as the presenter decides.
        tvGallery.setVisible(visible)
    }

    override fun onPermissionGranted3() {

    }

    /**
     * The camera is opened with the same full screen size as in onResume.
     */
    override fun onPermissionGranted() {
        CameraManager.getInstance().open(
            this,
            cameraSurfaceView.holder,
            DeviceUtil.getScreenWidth(this),
            DeviceUtil.getScreenHeight(this)
        )
    }

    override fun onPermissionDenied() {
        // The page cannot work without the permissions, so a denial closes it.
        finish()
    }
}
