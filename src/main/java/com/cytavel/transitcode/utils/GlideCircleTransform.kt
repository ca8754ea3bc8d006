/*
 * Glide transformation that turns a loaded bitmap into a circular image. Glide calls transform,
 * which passes the source to cropToCircle. That method center-crops the source to a square and
 * paints that square through a shader as an antialiased circle.
 */
package com.cytavel.transitcode.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class GlideCircleTransform(context: Context) : BitmapTransformation(context) {

    private fun cropToCircle(pool: BitmapPool, toTransform: Bitmap?): Bitmap? {
        if (toTransform == null) {
            return null
        }
        // The square's side is the shorter edge, e.g. a 300x200 source gives minSize 200, x 50 and
        // y 0, cropping the horizontal center.
        val minSize = toTransform.width.coerceAtMost(toTransform.height)
        val x = (toTransform.width - minSize) / 2
        val y = (toTransform.height - minSize) / 2
        val squareBitmap = toTransform.let { Bitmap.createBitmap(it, x, y, minSize, minSize) }
        // Takes a pool bitmap of the square size when one is available and allocates a new one
        // otherwise.
        val result = pool.get(minSize, minSize, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(minSize,
            minSize,
            Bitmap.Config.ARGB_8888)

        val canvas = Canvas(result)
        val paint = Paint()
        paint.shader = BitmapShader(squareBitmap,
            Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val r = minSize / 2f
        // The circle fills the square, so only pixels inside radius minSize/2 are painted from the
        // cropped source.
        canvas.drawCircle(r, r, r, paint)
        return result
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap? {
        // The requested output size is ignored, and the result's side always equals the source's
        // shorter edge.
        return cropToCircle(pool, toTransform)
    }

    /**
     * Glide uses this id to tell transformations apart in its cache keys, so every instance of
     * this class counts as the same transformation.
     */
    override fun getId(): String {
        return javaClass.name
    }
}
