/*
 * Takes an image path from capture or pick and uploads the image as a JPEG Base64 string, storing
 * the returned URL on the current picture. A chosen path becomes currentPic and goes to
 * setPicture, which decodes it with Glide, then chains bitmap2base64 into the upload service on an
 * IO thread and handles the response on the main thread. currentPic and uploadDisposable are the
 * shared state: a result is applied only while currentPic is still the same object, and each new
 * upload disposes the previous one. Detaching disposes the upload, and reattaching restarts it if
 * the picture still needs uploading.
 */
package com.cytavel.freight.order.after.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Base64
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.bundlelibrary.easycapture.EasyCaptureOrPick
import com.cytavel.bundlelibrary.easycapture.callback.CaptureOrPickImageCallback
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.freight.order.after.model.FreightProductPic
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.net.UserNetClient

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream

class FreightTakePhotoView : LinearLayout {
    /**
     * The picture whose upload is tracked; each capture replaces it, failed uploads set it to
     * null, and upload results are matched against it by identity.
     */
    internal var currentPic: FreightProductPic? = null

    /**
     * Created on first access; the cast requires the view's context to be a FragmentActivity,
     * otherwise it throws ClassCastException.
     */
    private val easyCaptureOrPick by lazy {
        EasyCaptureOrPick.create(context as FragmentActivity, object : CaptureOrPickImageCallback {
            // Failures are only logged, and currentPic is left unchanged.
            override fun onCaptureOrPickFailed(failedReasonCode: Int) {
                Logger.log(failedReasonCode.toString())
            }

            override fun onCaptureOrPickSuccess(filePath: String) {
                val productPic = FreightProductPic(filePath, null, true)
                // currentPic must be assigned before setPicture, because the upload result is only
                // applied while currentPic is this same object.
                currentPic = productPic
                setPicture(productPic)
                Logger.log(filePath)
            }

        })
    }

    /**
     * Subscription for the running upload; disposed when a new upload starts or the view detaches,
     * and checked in onAttachedToWindow to decide whether to restart.
     */
    private var uploadDisposable: Disposable? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    /**
     * Cold Observable: the JPEG compression at quality 30 of 100 and the Base64 encoding run only
     * on subscription, on the IO scheduler the caller sets; Base64.DEFAULT inserts line breaks
     * into the output.
     */
    private fun bitmap2base64(bitmap: Bitmap): Observable<String> {
        return Observable.create(ObservableOnSubscribe { emitter ->
            var baos: ByteArrayOutputStream? = null
            try {
                baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos)
                baos.flush()
                emitter.onNext(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT))
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(IllegalStateException())
            } finally {
                // The stream is closed whether compression succeeded or threw.
                baos?.close()
                emitter.onComplete()
            }
        })

    }

    /**
     * With currentPic null, any result still in flight for the old picture fails the identity
     * check and is ignored.
     */
    private fun cleanPicture() {
        currentPic = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val pic = currentPic
        // Restarts only when an earlier subscription exists and is disposed, as
        // onDetachedFromWindow does; a null uploadDisposable makes the check false. Example:
        // detached mid-upload with needUpload still true, so setPicture runs again on reattach.
        if (uploadDisposable?.isDisposed == true && pic != null && pic.needUpload) {
            setPicture(pic)
        }
    }

    override fun onDetachedFromWindow() {
        // Disposing stops further callbacks of the chain, while currentPic keeps needUpload so the
        // upload can restart on reattach.
        uploadDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * Does nothing for a picture whose needUpload is false; otherwise decodes the file with Glide,
     * preferring RGB_565 at 2 bytes per pixel instead of 4, and starts the upload once the bitmap
     * is ready.
     */
    internal fun setPicture(pic: FreightProductPic) {
        if (pic.needUpload) {
            Glide.with(context).load(pic.path).asBitmap().format(DecodeFormat.PREFER_RGB_565)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap?,
                        glideAnimation: GlideAnimation<in Bitmap>?
                    ) {

                        // A null bitmap starts no upload and leaves currentPic unchanged.
                        if (resource != null) {
                            // Disposing first keeps only the newest upload running.
                            uploadDisposable?.dispose()
                            uploadDisposable = bitmap2base64(resource)
                                .flatMap {
                                    // flatMap passes the encoded string into a single upload
                                    // request; an error from either step reaches the error handler
                                    // below.
                                    UserNetClient.createService(FileUploadService::class.java)
                                        .uploadFile(FileUploadRequest(type = 4, base64 = it))
                                }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe {

                                }
                                .subscribe({ response ->
                                    if (currentPic !== pic) return@subscribe
                                    // On success the URL is stored and needUpload cleared, so
                                    // onAttachedToWindow will not upload this picture again.
                                    if (response.isSuccess) {
                                        // The result goes to currentPic only while it still holds
                                        // the pic passed in.
                                        currentPic?.oss =
                                            (response.data as FileUploadResult).url
                                        currentPic?.needUpload = false
                                        Logger.log(
                                            "ProductDetailDialog>>>>",
                                            (response.data as FileUploadResult).url
                                        )
                                    } else {
                                        Logger.log(
                                            "ProductDetailDialog>>>>",
                                            "upload image error"
                                        )
                                        // A failed response shows its message and clears
                                        // currentPic, so the picture is dropped, not retried.
                                        context?.let {
                                            HMUIToast.toast(it, response.msg)
                                        }

                                        cleanPicture()
                                    }
                                }, {
                                    // Encoding or network errors clear the picture only if it is
                                    // still current, so a newer capture is kept.
                                    if (currentPic === pic) cleanPicture()
                                }
                                    ,{

                                })
                        }
                    }
                })

        }
    }
}
