package com.cytavel.userbundle.business.medal.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

object MedalShareBitmapUtils {

    /** Saves the picture to the gallery; [onSaved] runs once it is there. */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap?, onSaved: () -> Unit) {
        bitmap ?: return
        if (insertToGallery(context, bitmap) != null) onSaved()
    }

    /** The picture saved to the gallery; null if it cannot be written. */
    @JvmStatic
    fun insertToGallery(context: Context, bitmap: Bitmap): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "medal_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return uri
    }
}
