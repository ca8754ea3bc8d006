/*
 * Receives a bitmap that Glide loads at 512×512. It saves the bitmap to the gallery on the IO
 * dispatcher and, once the activity is resumed, shows a follow dialog for the stored url. Both
 * jobs run in the activity's lifecycleScope.
 */
package com.cytavel.hitch.business.order.details

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.hitch.business.order.details.dialog.HitchWeChatFollowDialog
import com.cytavel.hitchplatform.utils.copyWechatNumber
import com.cytavel.hitchplatform.utils.saveBitmapToGallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 微信二维码Target
 */
internal class QrCodeResourceTarget(
    private val activity: HitchOrderDetailDriverActivity,
    private val url: String //二维码链接
) : SimpleTarget<Bitmap>(512,512) {
    override fun onResourceReady(
        resource: Bitmap,
        glideAnimation: GlideAnimation<in Bitmap>?
    ) {
        // With no resources, only the WeChat number is copied, once the activity is resumed; the
        // bitmap is neither saved nor shown.
        if (activity.resources == null) {
            activity.lifecycleScope.launchWhenResumed {
                copyWechatNumber(activity.application)
            }
            return
        }
        activity.lifecycleScope.launch(Dispatchers.IO) {
            saveBitmapToGallery(activity.application, resource)
        }
        activity.lifecycleScope.launchWhenResumed {
            HitchWeChatFollowDialog.newInstance(url).apply {
                setOnDismissListener {
                    this@QrCodeResourceTarget.activity.setMapReady(false)
                }
                setOnCancelListener {
                    this@QrCodeResourceTarget.activity.setMapReady(false)
                }
                // setMapReady(true) runs before show, and dismissing or cancelling the dialog sets
                // it back to false.
                this@QrCodeResourceTarget.activity.setMapReady(true)
            }.show(activity.supportFragmentManager)
        }
    }
}
