/*
 * Provides ImageView extensions and a helper for loading remote images through Glide, picking
 * avatar drawables and painting gradient backgrounds. Remote loads are skipped for an empty URL.
 * loadImage and setGradientBackground also return early when the view's context is a destroyed
 * Activity, because Glide refuses to start loads for a destroyed activity. loadAvatar chooses
 * between loadImage for a remote URL and getAvatarResId for a built-in drawable indexed by avatar
 * number.
 */
package com.cytavel.hitch.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.hitch.business.userpage.normalizeAvatarIndex
import com.cytavel.publicbundle.logger.Logger
import com.jingyao.freight.R

/**
 * A resId of -1 means no placeholder or error image. When loaded is given, it receives the bitmap
 * instead of the view. Otherwise, the bitmap is set directly on this view.
 */
fun ImageView.loadBitmap(url: String, resId: Int = -1, loaded: ((Bitmap?) -> Unit)? = null) {
    if (url.isEmpty()) {
        Logger.log("ImageViewExtensions", "The image url is null.")
        return
    }
    val builder = Glide.with(context).load(url).asBitmap()
    if (resId != -1) builder.placeholder(resId).error(resId)
    builder.into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
            // invoke returns Unit, which is non-null, so the elvis branch runs only when loaded
            // itself is null.
            loaded?.invoke(resource) ?: setImageBitmap(resource)
        }
    })
}

fun ImageView.loadImage(url: String, resId: Int = -1) {
    if (url.isNotEmpty() && context != null) {
        (context as? Activity)?.let { activity ->
            if (activity.isDestroyed) {
                return
            }
        }
        // The placeholder and error images are set only when a resource id other than -1 is
        // supplied.
        Glide.with(context).load(url).apply {
            if (resId != -1)
                placeholder(resId).error(resId)
        }.into(this)
    }
}

@DrawableRes
fun getAvatarResId(context: Context, avatarIndex: Int): Int {
    try {
        val typedArray = context.resources.obtainTypedArray(R.array.hitch_user_avatar_arr)
        val normalize = normalizeAvatarIndex(avatarIndex)
        // The indexed lookup is used only when the array has exactly 36 entries and the normalized
        // index falls in 0..35. Anything else falls back to the first avatar drawable.
        val res = if (36 == typedArray.length() && normalize in 0..35) {
            typedArray.getResourceId(normalize, R.drawable.hitch_user_page_avatar_01)
        } else R.drawable.hitch_user_page_avatar_01
        // The typed array is recycled before returning so its backing resources are released.
        typedArray.recycle()
        return res
    } catch (e: Exception) {
        e.printStackTrace()
        return R.drawable.hitch_user_page_avatar_01
    }
}

fun ImageView.loadAvatar(avatarUrl: String, avatarIndex: Int = 1, @DrawableRes defaultResId: Int = R.drawable.hitch_user_page_avatar_01) {
    if (!TextUtils.isEmpty(avatarUrl)) {
        // A non-empty URL is loaded remotely with the first avatar drawable as placeholder and
        // error image. An empty URL shows the local drawable for avatarIndex instead.
        loadImage(avatarUrl, R.drawable.hitch_user_page_avatar_01)
    } else {
        val resId = getAvatarResId(context, avatarIndex)
        setImageResource(resId)
    }
}

fun ImageView.setGradientBackground(startColor: Int?, endColor: Int?) {
    context?.let { ctx ->
        if (startColor != null && endColor != null) {
            (ctx as? Activity)?.let { activity ->
                if (activity.isDestroyed) {
                    return
                }
            }
            val colors = intArrayOf(startColor, endColor)
            // Paints a horizontal linear gradient from startColor on the left to endColor on the
            // right, as a rectangle with rounded corners. Nothing is drawn unless both colors are
            // non-null.
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
            gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.cornerRadius = resources.getDimension(R.dimen.hmui_size_12dp)
            setImageDrawable(gradientDrawable)
        }
    }
}
