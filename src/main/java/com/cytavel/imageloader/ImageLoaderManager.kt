package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cytavel.imageloader.constant.Config
import java.util.concurrent.TimeUnit

/**
 * Loads pictures into image views (through Glide), with the placeholder, error picture, scale and
 * rounding of the request.
 */
object ImageLoaderManager {

    private const val BITMAP_TIMEOUT_SECONDS = 10L

    @JvmStatic
    fun load(url: String?, imageView: ImageView?) {
        imageView ?: return
        load(ImageRequestStrategy.create(url), imageView)
    }

    /** Loads the request into the view; onFail or onSuccess is told how it went. */
    @JvmStatic
    @JvmOverloads
    fun load(
        request: ImageRequestStrategy?,
        imageView: ImageView?,
        onFail: (() -> Unit)? = null,
        onSuccess: (() -> Unit)? = null
    ) {
        imageView ?: return
        request ?: return
        val context = imageView.context
        val options = request.strategy
        if (request.url.isNullOrEmpty()) {
            if (options.error != 0) imageView.setImageResource(options.error)
            onFail?.invoke()
            return
        }
        try {
            val builder = Glide.with(context).load(request.url)
            if (options.placeholder != 0) builder.placeholder(options.placeholder)
            if (options.error != 0) builder.error(options.error)
            val round = transformation(context, options)
            if (round == null) {
                when (options.scale) {
                    Config.SCALE.CENTER_CROP -> builder.centerCrop()
                    Config.SCALE.FIT_CENTER -> builder.fitCenter()
                    else -> Unit
                }
            } else {
                when (options.scale) {
                    Config.SCALE.CENTER_CROP -> builder.transform(CenterCrop(context), round)
                    Config.SCALE.FIT_CENTER -> builder.transform(FitCenter(context), round)
                    else -> builder.transform(round)
                }
            }
            builder.listener(object : RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
                override fun onException(
                    e: Exception?, model: String?,
                    target: Target<com.bumptech.glide.load.resource.drawable.GlideDrawable>?, isFirstResource: Boolean
                ): Boolean {
                    onFail?.invoke()
                    return false
                }

                override fun onResourceReady(
                    resource: com.bumptech.glide.load.resource.drawable.GlideDrawable?, model: String?,
                    target: Target<com.bumptech.glide.load.resource.drawable.GlideDrawable>?,
                    isFromMemoryCache: Boolean, isFirstResource: Boolean
                ): Boolean {
                    onSuccess?.invoke()
                    return false
                }
            })
            builder.into(imageView)
        } catch (e: IllegalArgumentException) {
            // the view's activity is gone
            onFail?.invoke()
        }
    }

    /** The picture as a bitmap, waiting for it (call it off the main thread); null when it cannot be had. */
    @JvmStatic
    fun loadBitmap(request: ImageRequestStrategy?, context: Context): Bitmap? {
        val url = request?.url
        if (url.isNullOrEmpty()) return null
        return try {
            Glide.with(context.applicationContext).load(url).asBitmap()
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get(BITMAP_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        } catch (e: Exception) {
            null
        }
    }

    private fun transformation(context: Context, options: ImageStrategy): BitmapTransformation? = when {
        options.scale == Config.SCALE.CIRCLE_CORP -> RoundTransformation(context, -1f)
        options.radius > 0 -> RoundTransformation(context, options.radius.toFloat())
        else -> null
    }

    /** Crops to a circle (radius < 0) or rounds the corners by radius px. */
    private class RoundTransformation(context: Context, private val radius: Float) : BitmapTransformation(context) {

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val size = if (radius < 0) minOf(toTransform.width, toTransform.height) else 0
            val width = if (radius < 0) size else toTransform.width
            val height = if (radius < 0) size else toTransform.height
            val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            if (radius < 0) {
                val left = (toTransform.width - size) / 2f
                val top = (toTransform.height - size) / 2f
                canvas.translate(-left, -top)
                canvas.drawCircle(left + size / 2f, top + size / 2f, size / 2f, paint)
            } else {
                canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, paint)
            }
            return result
        }

        override fun getId(): String = "RoundTransformation($radius)"
    }
}

/** Loads the picture of url into this view. */
fun ImageView.loadImage(url: String?) = ImageLoaderManager.load(url, this)

/** Loads the request into this view. */
fun ImageView.loadImage(request: ImageRequestStrategy?) = ImageLoaderManager.load(request, this)

/** Loads url into this view, shown as strategy says. */
fun ImageView.loadImage(url: String?, strategy: ImageStrategy) =
    ImageLoaderManager.load(ImageRequestStrategy.Builder2(url, strategy).build(), this)

/** Shows the picture resource. */
fun ImageView.loadImageRes(resId: Int) {
    if (resId != 0) setImageResource(resId) else setImageDrawable(null as Drawable?)
}
