/*
 * Shows one vehicle body picture full screen in a zoomable PhotoView. Callers open it through
 * start with a local file path, a URL, or both. On first creation the two strings come from the
 * intent; after recreation they come from saved state, which onSaveInstanceState writes under the
 * same keys. If both are empty the screen closes at once; otherwise an existing local file takes
 * precedence over the URL. The activity listens to its own image request, so a failed load shows a
 * toast, and tapping the photo goes back, while the ImmersionBar set up in onCreate is destroyed
 * in onDestroy.
 */
package com.cytavel.freight.my.picture

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.target.Target
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.jingyao.freight.R
import com.luck.picture.lib.photoview.PhotoView
import java.io.File

/**
 * 车身图片预览
 */
class MyCarPicturePreviewActivity : BaseActivity(), RequestListener<Drawable> {
    companion object {
        private const val IMAGE_PATH_KEY = "image_path"
        private const val IMAGE_URL_KEY = "image_url"

        /**
         * Both arguments default to empty strings, so a caller may pass just one, and the empty
         * one is later treated as absent.
         */
        fun start(activity: Activity, imagePath: String = "", imageUrl: String = "") {
            val intent = Intent(activity, MyCarPicturePreviewActivity::class.java)
            intent.putExtra(IMAGE_PATH_KEY, imagePath)
            intent.putExtra(IMAGE_URL_KEY, imageUrl)
            activity.startActivity(intent)
        }
    }

    /**
     * An empty string, never null, marks a missing source, so the emptiness checks below need no
     * null handling.
     */
    private var imagePath = ""
    private var imageUrl = ""

    override fun getContentView(): Int = R.layout.freight_activity_my_car_picture_preview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).init()
        // A null bundle means a fresh launch, so the extras are read; after recreation the saved
        // copies are used instead.
        if (savedInstanceState == null) {
            imagePath = intent.getStringExtra(IMAGE_PATH_KEY) ?: ""
            imageUrl = intent.getStringExtra(IMAGE_URL_KEY) ?: ""
        } else {
            imagePath = savedInstanceState.getString(IMAGE_PATH_KEY, "")
            imageUrl = savedInstanceState.getString(IMAGE_URL_KEY, "")
        }
        // Only when both sources are empty is there nothing to show.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {
            finish()
        } else {
            findViewById<PhotoView>(R.id.photoView)?.let {
                // When FileUtils.isFileExists accepts imagePath the file is loaded. Otherwise imageUrl is
                // used, which may be empty if only a path was passed.
                if (FileUtils.isFileExists(imagePath)) {
                    Glide.with(it)
                        .load(File(imagePath))
                } else {
                    Glide.with(it)
                        .load(imageUrl)
                }.listener(this)
                    .into(findViewById<PhotoView>(R.id.photoView)!!)

                // Any tap on the photo closes the preview just as the back key does.
                it.setOnPhotoTapListener { _, _, _ ->
                    onBackPressed()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(IMAGE_PATH_KEY, imagePath)
        outState.putString(IMAGE_URL_KEY, imageUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false does not mark the failure as handled by this listener.
        toast("图片加载失败!")
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false leaves placing the drawable to the request target as usual.
        return false
    }

}
