/*
 * Full-screen activity that shows one chat image in a zoomable PhotoView. start() packs a local
 * path and a URL into the intent, and onCreate reads them back from the intent or, after
 * recreation, from the saved state; it closes at once if both are empty. The local file is loaded
 * when it exists, otherwise the URL, and this activity is the Glide listener that reports load
 * failures. Tapping the photo goes back, and onSaveInstanceState keeps both values so a recreated
 * screen loads the same image.
 */
package com.cytavel.hitch.business.im.chat.image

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
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.jingyao.freight.R
import com.luck.picture.lib.photoview.PhotoView

import java.io.File

class HitchChatImgPreviewActivity : HitchBaseActivity(), RequestListener<Drawable> {

    companion object {
        private const val IMAGE_PATH_KEY = "image_path"
        private const val IMAGE_URL_KEY = "image_url"

        /**
         * Both extras are always put, even as empty strings, so onCreate never finds them missing
         * when the activity is opened through here.
         */
        fun start(activity: Activity, imagePath: String = "", imageUrl: String = "") {
            val intent = Intent(activity, HitchChatImgPreviewActivity::class.java)
            intent.putExtra(IMAGE_PATH_KEY, imagePath)
            intent.putExtra(IMAGE_URL_KEY, imageUrl)
            activity.startActivity(intent)
        }
    }

    private var imagePath = ""
    private var imageUrl = ""

    override fun getContentView(): Int {
        return R.layout.hitch_chat_img_preview_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .init()
        // A saved bundle wins over the intent so recreation reuses the values stored in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            imagePath = intent.getStringExtra(IMAGE_PATH_KEY) ?: ""
            imageUrl = intent.getStringExtra(IMAGE_URL_KEY) ?: ""
        } else {
            imagePath = savedInstanceState.getString(IMAGE_PATH_KEY, "")
            imageUrl = savedInstanceState.getString(IMAGE_URL_KEY, "")
        }
        // With neither source there is nothing to show; the return stops the rest of setup after
        // finish().
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {
            finish()
            return
        }
        val photoView = findViewById<PhotoView>(R.id.photoView)
        photoView?.let {
            // 本地文件存在时优先加载本地图片，否则加载网络地址
            (if (FileUtils.isFileExists(imagePath))
                Glide.with(it).load(File(imagePath))
            else
                Glide.with(it).load(imageUrl))
                .listener(this).into(findViewById<PhotoView>(R.id.photoView))
            it.setOnPhotoTapListener { _, _, _ ->
                onBackPressed()
            }
        }
    }

    /**
     * Releases the ImmersionBar set up in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this)
            .destroy()
    }

    /**
     * Returning false lets Glide go on with its normal failure handling after the toast.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        toast("图片加载失败!")
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(IMAGE_PATH_KEY, imagePath)
        outState.putString(IMAGE_URL_KEY, imageUrl)
    }
}
