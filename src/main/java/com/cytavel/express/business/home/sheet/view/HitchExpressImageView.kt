/*
 * An image view that loads a remote picture with Glide, sizes itself to the full screen width
 * while keeping the bitmap's aspect ratio, and can open a web page when tapped. All setup happens
 * in init, and the placeholder drawable shows until the bitmap arrives; the same drawable is used
 * on error.
 */
package com.cytavel.express.business.home.sheet.view

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.logger.Logger
import com.jingyao.freight.R

class HitchExpressImageView @JvmOverloads constructor(
    context: Context, url: String, _clickUrl: String,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        scaleType = ImageView.ScaleType.FIT_XY
        // Loading into a SimpleTarget rather than into the view lets the callback set the size
        // before the bitmap is shown.
        Glide.with(context).load(url).asBitmap().placeholder(R.drawable.express_sheet_top_new_icon).error(R.drawable.express_sheet_top_new_icon).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                if (resource != null) {
                    try {
                        val screenWidth = context.resources.displayMetrics.widthPixels
                        // The height scales with the width, e.g. a 400x200 bitmap on a
                        // 1080-pixel-wide screen gives 540.
                        val newHeight = (resource.height.toFloat() / resource.width * screenWidth).toInt()
                        Logger.log("HitchExpressImageView", "obtained bitmap:width=${resource.width},height=${resource.height},newHeight=$newHeight")
                        // These FrameLayout params replace any existing ones and assume a
                        // FrameLayout parent.
                        layoutParams = FrameLayout.LayoutParams(screenWidth, newHeight)
                        setImageBitmap(resource)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
        // With an empty click URL, no listener is set and taps do nothing.
        if (!TextUtils.isEmpty(_clickUrl)) {
            setOnClickListener {
                throttleClick { HitchWebStarter.start(context, _clickUrl) }
            }
        }

    }


}
