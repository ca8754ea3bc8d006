/*
 * Runs a full-screen camera page for capturing a photo, with the presenter supplying sizes, hints,
 * tips and the handling of results. init wires the presenter, asks for camera and storage
 * permission, passes the intent extras on, sizes the overlay mask and binds the buttons. The
 * camera is opened in onResume and after permission is granted, and released in onPause and
 * onDestroy. A shutter tap swaps the capture controls for a confirm panel and hands the image
 * bytes to the presenter, and the cancel button reverses that swap.
 */
package com.cytavel.hitch.business.driverauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Spanned

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.driverauth.camera.CameraManager
import com.cytavel.hitch.business.driverauth.camera.OnCaptureCallback
import com.cytavel.hitch.business.driverauth.presenter.CapturePresenter
import com.cytavel.hitch.business.driverauth.presenter.ocr.CapturePresenterImpl
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.jingyao.freight.R

import kotlinx.android.synthetic.main.hitch_activity_capture.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class CaptureActivity : BaseActivity(), CapturePresenter.View,
    VehiclePermissionDelegate.PermissionCallback {

  companion object {

    private const val PARAMS_KEY = "params"
    private const val CALLBACK_ID_KEY = "callbackId"

    /**
     * Only the params extra is added here; callbackId is read in init but is not put in by either
     * starter.
     */
    fun startForResult(context: Activity, requestCode: Int, params: String) {
      context.startActivityForResult<CaptureActivity>(requestCode,
          PARAMS_KEY to params)
    }

    /**
     * No extras are added, so init passes null params and a null callbackId to the presenter.
     */
    fun start(context: Context) {
      context.startActivity<CaptureActivity>()
    }
  }


  /**
   * Built on first access, which is the setPresenter call in init, with this activity as both
   * context and view.
   */
  private val presenter: CapturePresenter by lazy {
    CapturePresenterImpl(this, this)
  }

  override fun getContentView(): Int {
    return R.layout.hitch_activity_capture
  }

  private fun requestCameraPermission() {
    VehiclePermissionDelegate(this, this).requestCameraStorage()
  }

  /**
   * Permission is requested before the presenter gets its values, but the result comes back later
   * through onUserAllowPermissions or onUserDenied.
   */
  override fun init() {
    super.init()
    setPresenter(presenter)
    requestCameraPermission()

    val params = intent.getStringExtra(PARAMS_KEY)
    val callbackId = intent.getStringExtra(CALLBACK_ID_KEY)

    presenter.setCallbackId(callbackId)
    presenter.setParams(params)
    setupCameraMask()
    bindClickListeners()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    presenter.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * The mask takes all of its dimensions from the presenter, and the hint icon is drawn only when
   * the presenter returns one.
   */
  private fun setupCameraMask() {
    CameraManager.getInstance().setDisplayOrientation(90)
    cameraMaskView.setTotalWidth(presenter.getTotalWidth())
    cameraMaskView.setTotalHeight(presenter.getTotalHeight())
    cameraMaskView.setCameraSize(presenter.getCameraWidth(), presenter.getCameraHeight())
    val hintIcon = presenter.getHintIcon()
    if (hintIcon != null) {
      cameraMaskView.setHintIcon(presenter.getHintIconSize().first, presenter.getHintIconSize().second, hintIcon)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    CameraManager.getInstance().release()
  }

  private fun bindClickListeners() {
    tvGallery.setOnClickListener {
      presenter.openGallery()
      HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_SELECT_ALBUM,
          "businesstype" to presenter.getBusinessType())
    }
    ivCapture.setOnClickListener {
      takePhoto()
      HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_PHOTO_TAKE,
          "businesstype" to presenter.getBusinessType())
    }
    // This undoes the panel swap in takePhoto and restarts the frozen preview so another shot can
    // be taken.
    ivCancel.setOnClickListener {
      CameraManager.getInstance().startPreview()
      flConfirm.hide()
      flCapture.show()
      ivLight.show()
    }
    ivConfirm.setOnClickListener {
      presenter.confirmPhoto()
    }
    tvCancel.setOnClickListener { finish() }
    // The button's selected state is the only record of the flash state, and it is flipped before
    // being passed on.
    ivLight.setOnClickListener {
      ivLight.isSelected = !ivLight.isSelected
      CameraManager.getInstance().setFlashOn(ivLight.isSelected)
    }
  }

  private fun takePhoto() {
    CameraManager.getInstance().takePicture(object : OnCaptureCallback {
      // Only after the image arrives are the confirm controls shown and the flash button hidden.
      override fun onCapture(data: ByteArray) {
        flConfirm.show()
        flCapture.hide()
        ivLight.hide()
        presenter.onPhotoCaptured(data)
      }
    })
  }

  override fun onPause() {
    super.onPause()
    // The camera is released while the page is in the background and reopened in onResume.
    CameraManager.getInstance().release()
  }

  override fun onResume() {
    super.onResume()
    // Integer arithmetic: with a total width of 1080, 30dp equal to 90px and a tip height of 60,
    // the offset is 540 - 90 - 30 = 420.
    val translation = presenter.getTotalWidth() / 2 - DeviceUtil.dp2px(this, 30f) - tvTip.height / 2
    tvTip.translationX = translation.toFloat()
    tvCarTip.translationX = translation.toFloat()
    CameraManager.getInstance().openCamera(this, cameraSurfaceView.holder, DeviceUtil.getScreenWidth(this),
        DeviceUtil.getScreenHeight(this))
    HitchUbt.trackPage(HitchPageUbtLogValues.HITCH_PHOTO_TAKE_PAGE,
        "businesstype" to presenter.getBusinessType())
  }

  override fun onStop() {
    super.onStop()
    // Only the button is reset here, because the camera and its flash were already released in
    // onPause, which runs before onStop.
    ivLight.isSelected = false
  }

  /**
   * The camera is opened here as well because the grant can arrive after onResume has run.
   */
  override fun onUserAllowPermissions() {
    CameraManager.getInstance().openCamera(this, cameraSurfaceView.holder, DeviceUtil.getScreenWidth(this),
        DeviceUtil.getScreenHeight(this))

    val point = CameraManager.getInstance().getConfiguration().getCameraResolution() ?: return
    // A zero width would make the division below meaningless, so the resize is skipped.
    if (point.x == 0) {
      return
    }
    // Match the preview surface to the camera resolution's aspect ratio at full screen height
    cameraSurfaceView?.run {
      // For a 1920x1080 resolution and a 2160px screen height, the width becomes 1080 / 1920 *
      // 2160 = 1215.
      layoutParams?.width = (point.y.toDouble() / point.x * DeviceUtil.getScreenHeight(this@CaptureActivity)).toInt()
      layoutParams?.height = DeviceUtil.getScreenHeight(this@CaptureActivity)
      this.requestLayout()
    }
  }

  /**
   * Without permission there is nothing to show, so the page closes.
   */
  override fun onUserDenied() {
    finish()
  }

  override fun showTip() {
    tvTip.hide()
    tvCarTip.show()
  }

  override fun showCarTip() {
    tvTip.show()
    tvCarTip.hide()
  }

  override fun setTip(tip: Spanned) {
    tvTip.text = tip
  }

  override fun setCarTip(tip: Spanned) {
    tvCarTip.text = tip
  }

  /**
   * The frame on the mask and the car mask layout are always toggled opposite to each other.
   */
  override fun setFrameShown(show: Boolean) {
    cameraMaskView.showFrame(show)
    llCarMask.setVisible(!show)
  }

  override fun setGalleryVisible(show: Boolean) {
    tvGallery.setVisible(show)
  }

}
