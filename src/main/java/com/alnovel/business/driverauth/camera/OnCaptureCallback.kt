package com.alnovel.business.driverauth.camera

/** Gets the JPEG bytes of a photo the camera took. */
interface OnCaptureCallback {
    fun onCapture(data: ByteArray)
}
