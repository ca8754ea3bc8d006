/*
 * Runs a full-screen camera screen that photographs a document or a vehicle. It asks for camera
 * and storage permission and opens the shared CameraManager preview on the surface view. It also
 * sizes a mask overlay from the presenter's dimensions. Taking a photo swaps the capture controls
 * for confirm and cancel controls and hands the raw bytes to the presenter, which also handles
 * gallery picks, confirmation and activity results. The presenter drives the tips, frame and
 * gallery button through the View methods. Page views, exits and clicks are logged with one shared
 * parameter map.
 */
package com.cytavel.hitch.business.driverauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spanned

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.driverauth.camera.CameraManager
import com.cytavel.hitch.business.driverauth.camera.OnCaptureCallback
import com.cytavel.hitch.business.driverauth.presenter.CapturePresenter
import com.cytavel.hitch.business.driverauth.presenter.ocr.CaptureNewPresenterImpl
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.jingyao.freight.R

import kotlinx.android.synthetic.main.hitch_activity_capture_new.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class CaptureNewActivity : BaseActivity(), CapturePresenter.View,
  VehiclePermissionDelegate.PermissionCallback {

  companion object {
    private const val EXTRA_PARAMS = "params"
    private const val EXTRA_CALLBACK_ID = "callbackId"

    /**
     * Launches for a result, storing params and the optional callback id as extras that init reads
     * back.
     */
    fun start(
      activity: Activity,
      requestCode: Int,
      params: String,
      callbackId: String? = null
    ) {
      activity.startActivityForResult<CaptureNewActivity>(
        requestCode,
        EXTRA_PARAMS to params, EXTRA_CALLBACK_ID to callbackId
      )
    }

    /**
     * Starts with no extras, so init hands null params and a null callback id to the presenter.
     */
    fun start(context: Context) {
      context.startActivity<CaptureNewActivity>()
    }
  }

  /**
   * Built on first access, which happens in init; this activity is passed as both constructor
   * arguments.
   */
  private val presenter: CapturePresenter by lazy {
    CaptureNewPresenterImpl(this, this)
  }

  override fun getContentView(): Int {
    return R.layout.hitch_activity_capture_new
  }

  override fun init() {
    super.init()
    setPresenter(presenter as BasePresenter?)
    // The camera opens both in onUserAllowPermissions and in onResume, so the preview can start
    // from either path.
    requestPermission()
    val params = intent.getStringExtra(EXTRA_PARAMS)
    presenter.setCallbackId(intent.getStringExtra(EXTRA_CALLBACK_ID))
    // The callback id is handed over before the params.
    presenter.setParams(params)
    initCameraMask()
    bindListener()
  }

  private fun requestPermission() {
    VehiclePermissionDelegate(this, this).requestCameraStorage()
  }

  override fun onUserAllowPermissions() {
    CameraManager.getInstance().openCamera(
      this, cameraSurfaceView.holder,
      DeviceUtil.getScreenWidth(this), DeviceUtil.getScreenHeight(this)
    )
  }

  override fun onUserDenied() {
    finish()
  }

  override fun onActivityResult(
    requestCode: Int, resultCode: Int, data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)
    presenter.onActivityResult(requestCode, resultCode, data)
  }

  private fun initCameraMask() {
    // The orientation is set before the mask is sized from the presenter's dimensions.
    CameraManager.getInstance().setDisplayOrientation(90)
    cameraMaskView.setTotalWidth(presenter.getTotalWidth())
    cameraMaskView.setTotalHeight(presenter.getTotalHeight())
    cameraMaskView.setCameraSize(presenter.getCameraWidth(), presenter.getCameraHeight())
    // A hint icon is drawn only when the presenter supplies a bitmap, sized by the two values of
    // its size pair.
    presenter.getHintBitmap()?.apply {
      cameraMaskView.setHintIcon(
        presenter.getHintIconSize().first, presenter.getHintIconSize().second, this
      )
    }
  }

  private fun bindListener() {
    tvGallery.setOnClickListener {
      presenter.selectFromGallery()
      HitchUbt.trackClickHash(
        HitchClickUbtLogValues.CLICK_OCR_PICTURE_SELECT_NEW,
        buildTrackParams()
      )
    }
    ivCapture.setOnClickListener {
      capturePhoto()
      HitchUbt.trackClickHash(
        HitchClickUbtLogValues.CLICK_OCR_TAKE_PHOTO_NEW,
        buildTrackParams()
      )
    }
    // Reverses the swap done in capturePhoto by restarting the preview, hiding the confirm panel
    // and restoring the capture and flash controls.
    ivCancel.setOnClickListener {
      CameraManager.getInstance().startPreview()
      flConfirm.invisible()
      flCapture.show()
      frameIvLight.show()
    }
    ivConfirm.setOnClickListener {
      presenter.confirmPhoto()
    }
    ivBack.setOnClickListener { finish() }
    // The button's selected state is the only flash flag kept here, and it is flipped before being
    // sent to the camera.
    ivLight.setOnClickListener {
      ivLight.isSelected = !ivLight.isSelected
      CameraManager.getInstance().setFlashOn(ivLight.isSelected)
    }
  }

  private fun capturePhoto() {
    CameraManager.getInstance().takePicture(
      object : OnCaptureCallback {
        // The controls are swapped before the bytes reach the presenter.
        override fun onCapture(data: ByteArray) {
          flConfirm.show()
          flCapture.invisible()
          frameIvLight.invisible()
          presenter.onPhotoCaptured(data)
        }
      }
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // The window animation is set before super.onCreate runs.
    setupWindowAnimations()
    super.onCreate(savedInstanceState)
  }

  private fun setupWindowAnimations() {
    window.setWindowAnimations(android.R.style.Animation_Activity)
  }

  override fun onPause() {
    super.onPause()
    HitchUbt.trackPageOutHash(
      HitchPageOutUbtLogValues.PAGE_PHOTO_TAKE_NEW_VERSION,
      buildTrackParams()
    )
  }

  override fun onResume() {
    super.onResume()
    // The offset is half the total width minus 24dp. For example, a width of 1080 at density 3.0,
    // where 24dp is 72 px, gives 468. Only tvTip is also rotated.
    val toInt = (presenter.getTotalWidth() / 2) - DeviceUtil.dp2px(this, 24F)
    tvTip.translationX = toInt.toFloat()
    tvTip.rotation = 90F
    tvCarTip.translationX = toInt.toFloat()
    CameraManager.getInstance().openCamera(
      this, cameraSurfaceView.holder,
      DeviceUtil.getScreenWidth(this), DeviceUtil.getScreenHeight(this)
    )
    HitchUbt.trackPageHash(HitchPageUbtLogValues.HITCH_PHOTO_TAKE_PAGE, buildTrackParams())
  }

  private fun buildTrackParams(): HashMap<String, String> {
    // A fresh map is built on each call. certificateType falls back to "1" when the presenter
    // returns null, and the other tags are fixed.
    return hashMapOf(
      "businesstype" to presenter.getBusinessType(),
      "CertifyChannel" to "1",
      "newid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
      "certificateType" to (presenter.getCertificateType() ?: "1"),
      "CertifyVersion" to "13",
      "photoType" to "1"
    )
  }

  override fun onDestroy() {
    super.onDestroy()
    // Releases the shared camera when the screen is destroyed.
    CameraManager.getInstance().release()
  }

  /**
   * 显示车辆拍照提示
   */
  override fun showCarTip() {
    tvTip.hide()
    tvCarTip.show()
  }


  /**
   * 更新提示文本
   */
  override fun setTip(tip: Spanned) {
    tvTip.text = tip
  }

  override fun showTip() {
    tvTip.show()
    tvCarTip.hide()
  }

  /**
   * A paper business shows the mask frame and hides the car mask layout; otherwise the car mask is
   * shown.
   */
  override fun showFrame(isPaperBusiness: Boolean) {
    cameraMaskView.showFrame(isPaperBusiness)
    llCarMask.setVisible(!isPaperBusiness)
  }

  override fun setCarTip(tip: Spanned) {
    tvCarTip.text = tip
  }

  override fun showGallery(show: Boolean) {
    tvGallery.setVisible(show)
  }

  override fun onStop() {
    super.onStop()
    // Clears the flash button's selected state, so it reads as off when the screen returns.
    ivLight.isSelected = false
  }
}
