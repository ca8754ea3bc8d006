/*
 * Wraps AppCompatImageView so that an exception thrown while drawing does not escape onDraw.
 * Instead it reloads the image once from the URL and placeholder given to setImageBitmap.
 * drawError counts failures: the first failure triggers the reload and reports true, and the
 * second reports false. Later failures are swallowed without a callback.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadImage
import com.cytavel.imageloader.constant.Config

open class SafeCacheImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var drawError = 0

    private var placeHolderId = 0

    private var imageStrategy: ImageRequestStrategy? = null

    var loadErrorCallback: ((isRetry: Boolean, imageUrl: String) -> Unit)? = null

    private var imageUrl: String = ""

    /**
     * drawError is never reset, so this reload happens at most once in a view's lifetime. The
     * strategy is built from the imageUrl and placeholderId stored at that moment.
     */
    private fun retryWhenFirstDrawError() {
        drawError++
        if (drawError > 1) {
            return
        }
        if (imageStrategy == null) {
            imageStrategy = ImageStrategy.Builder()
                .placeholder(placeHolderId)
                .scale(Config.SCALE.FIT_CENTER)
                .load(imageUrl)
        }
        imageStrategy?.let {
            this@SafeCacheImageView.loadImage(it)
        }
        loadErrorCallback?.invoke(true, imageUrl)
    }

    override fun onDraw(canvas: Canvas) {
        // 首次绘制异常时重新加载一次，再次异常则回调失败
        if (drawError == 1) {
            try {
                super.onDraw(canvas)
            } catch (e: Exception) {
                drawError++
                loadErrorCallback?.invoke(false, imageUrl)
            }
        } else {
            try {
                super.onDraw(canvas)
            } catch (e: Exception) {
                retryWhenFirstDrawError()
            }
        }
    }

    /**
     * Stores the URL and placeholder before setting the bitmap, so a draw failure can reload from
     * them.
     */
    fun setImageBitmap(bm: Bitmap?, imageUrl: String, placeHolderId: Int) {
        this.imageUrl = imageUrl
        this.placeHolderId = placeHolderId
        super.setImageBitmap(bm)
    }
}
