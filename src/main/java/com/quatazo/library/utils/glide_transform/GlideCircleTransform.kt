/*
 * Glide transformation that crops the centered square of a bitmap and draws it as a circle, with
 * an optional stroked ring. The ring exists only when both width and color are given. The ID
 * includes those values, so bitmaps transformed with different borders are told apart.
 */
package com.quatazo.library.utils.glide_transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import kotlin.math.min

class GlideCircleTransform : BitmapTransformation {

    val context: Context

    val borderWidthPx: Int?

    val borderColor: Int?

    /**圆框宽度*/
    private var borderWidth: Float = 0f

    /**外圈描边的画笔*/
    private var borderPaint: Paint? = null

    /**
     * borderWidthPx 描边宽度
     * borderColor 描边颜色
     * */
    @JvmOverloads
    constructor(
        context: Context,
        borderWidthPx: Int? = null,
        borderColor: Int? = null
    ) : super(context) {
        this.context = context
        this.borderWidthPx = borderWidthPx
        this.borderColor = borderColor
        // If either value is null, borderPaint stays null: no ring is drawn and getId returns just
        // the class name.
        if (borderColor != null && borderWidthPx != null) {
            borderWidth = borderWidthPx.toFloat()
            borderPaint = Paint().apply {
                isDither = true
                isAntiAlias = true
                color = borderColor
                style = Paint.Style.STROKE
                strokeWidth = borderWidth
            }
        }
    }

    private fun createCircleBitmap(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) return null
        // For a 200x100 source, size is 100 and the crop starts at x=50, y=0.
        val size = min(source.width, source.height)
        val squared = Bitmap.createBitmap(
            source,
            (source.width - size) / 2,
            (source.height - size) / 2,
            size,
            size
        )

        // A pooled bitmap is reused when available; otherwise a new one is allocated.
        var result = pool.get(size, size, Bitmap.Config.ARGB_8888)
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(result)
        val paint = Paint()
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        // For size 100, the circle has radius 50 and is centered at (50,50), and CLAMP only
        // matters outside the square.
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        borderPaint?.let {
           // Strokes are centered on their path, so radius r minus half the width keeps the ring
           // inside the bitmap. With r=50 and width 4 it is drawn at 48 and covers 46 to 50.
           canvas.drawCircle(r, r, (r - borderWidth / 2), it)
        }
        return result
    }

    override fun getId(): String {
        return if (borderPaint == null) javaClass.name else "${javaClass.name}($borderWidthPx,$borderColor)"
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap?,
        outWidth: Int,
        outHeight: Int
    ): Bitmap? {
        // The requested output size is ignored: the result side is the shorter source side, and a
        // null source yields null.
        return createCircleBitmap(pool, toTransform)
    }
}
