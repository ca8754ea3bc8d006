package com.cytavel.userbundle.business.medal.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.userbundle.business.medal.utils.MedalShareBitmapUtils

/**
 * Shares the medal picture with the app the user picks (share types 1 to 5 all go through the
 * system share sheet here).
 */
class MedalShareHelper(private val activity: Activity) : DefaultLifecycleObserver {

    private var picture: Uri? = null

    /** Saves the picture where the share sheet can read it. */
    fun prepareShare(bitmap: Bitmap) {
        picture = MedalShareBitmapUtils.insertToGallery(activity, bitmap)
    }

    fun share(bitmap: Bitmap, shareType: Int) {
        val uri = picture ?: MedalShareBitmapUtils.insertToGallery(activity, bitmap) ?: return
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/png")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    override fun onDestroy(owner: LifecycleOwner) {
        picture = null
    }
}
