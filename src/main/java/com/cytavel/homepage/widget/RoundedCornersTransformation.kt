package com.cytavel.homepage.widget

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glideMock.load.resource.bitmap.BitmapTransformation
import com.bumptech.glideMock.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Rounds the picture's [cornerType] corners by [radius] px, inset by [margin] px, after scaling it
 * as [scaleType] says.
 */
open class RoundedCornersTransformation(
    private val radius: Int,
    private val margin: Int,
    private val cornerType: CornerType,
    private val scaleType: ScaleType = ScaleType.NONE
) : BitmapTransformation() {

    enum class CornerType { ALL, TOP, BOTTOM, LEFT, RIGHT }

    enum class ScaleType { NONE, CENTER_CROP, FIT_CENTER }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = when (scaleType) {
            ScaleType.CENTER_CROP -> TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
            ScaleType.FIT_CENTER -> TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight)
            ScaleType.NONE -> toTransform
        }
        val width = source.width
        val height = source.height
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val canvas = Canvas(result)
        val right = (width - margin).toFloat()
        val bottom = (height - margin).toFloat()
        val m = margin.toFloat()
        val r = radius.toFloat()
        // The whole rounded rect, then square off the corners that stay sharp.
        canvas.drawRoundRect(RectF(m, m, right, bottom), r, r, paint)
        when (cornerType) {
            CornerType.TOP -> canvas.drawRect(RectF(m, bottom - r, right, bottom), paint)
            CornerType.BOTTOM -> canvas.drawRect(RectF(m, m, right, m + r), paint)
            CornerType.LEFT -> canvas.drawRect(RectF(right - r, m, right, bottom), paint)
            CornerType.RIGHT -> canvas.drawRect(RectF(m, m, m + r, bottom), paint)
            CornerType.ALL -> Unit
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedCornersTransformation($radius,$margin,$cornerType,$scaleType)".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is RoundedCornersTransformation &&
        other.radius == radius && other.margin == margin && other.cornerType == cornerType && other.scaleType == scaleType

    override fun hashCode(): Int = "RoundedCornersTransformation($radius,$margin,$cornerType,$scaleType)".hashCode()
}
