/*
 * Extension functions that show a remote image in an ImageView. Both loadImage overloads convert
 * the URL through FileManagerHelper and hand the result to loadUrl, which loads it into the view
 * through Glide with full disk caching.
 */
package com.quatazo.library.image

import android.util.Log
import android.widget.ImageView

import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.engine.DiskCacheStrategy
import com.cytavel.filemanager.FileManagerHelper

import java.net.URISyntaxException

/**
 * URL 经 FileManagerHelper 转换后加载到视图。
 */
fun ImageView.loadImage(url: String?) {
    if (!url.isNullOrEmpty()) {
        this.loadUrl(FileManagerHelper.instance.convertUrl(url))
    }
}

/**
 * URL 经 FileManagerHelper 转换（带图片质量参数）后加载到视图。
 */
@Throws(URISyntaxException::class)
fun ImageView.loadImage(url: String?, quality: FileManagerHelper.ImageQuality? = FileManagerHelper.ImageQuality.ImageQuality100, autoQuality: Boolean? = true) {
    // A call that passes only a URL resolves to the one-argument overload, since Kotlin prefers
    // the candidate that needs no default values.
    if (!url.isNullOrEmpty()) {
        this.loadUrl(FileManagerHelper.instance.convertUrl(url, quality, autoQuality))
    }
}

/**
 * 按 URL 加载 Glide 图片到 ImageView。
 */
fun ImageView.loadUrl(url: String?) {
    try {
        Glide.with(this.context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(this)
    } catch (e: Exception) {
        // Any exception thrown while building or starting the request is logged here and never
        // reaches the caller.
        Log.e("mark", "=======>loadByUrl exception:${e.message}")
        e.printStackTrace()
    }
}
