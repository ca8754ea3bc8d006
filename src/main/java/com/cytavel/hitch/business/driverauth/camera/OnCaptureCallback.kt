package com.cytavel.hitch.business.driverauth.camera

/** Receives the JPEG bytes of a picture [CameraManager.takePicture] took. */
interface OnCaptureCallback {
    fun onCapture(data: ByteArray)
}
