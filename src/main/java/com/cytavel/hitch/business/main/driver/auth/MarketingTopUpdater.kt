/*
 * Applies a marketing banner image to the top of the driver home screen. It sets the background
 * image at its own aspect ratio and sizes a placeholder view to a fraction of the banner's
 * on-screen height. It stores the jump URL and tracking ids on that placeholder, restyles the
 * pull-to-refresh header and logs an exposure event. Views are looked up from the fragment's root
 * view each time, so a fragment without a view skips the layout steps but still logs the exposure.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshLayout
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.jingyao.freight.R

internal fun updateMarketingTop(
    fragment: HitchDriverAuthSuccessFragmentV1,
    bitmap: Bitmap,
    ubtParams: Pair<String, String>,
    marketingJumpPageUrl: String,
    marketingDownPercent: Float
) {
    // A zero dimension would make the ratio and the scaled height below meaningless, so such
    // bitmaps are ignored entirely, including the exposure log.
    if (bitmap.width == 0 || bitmap.height == 0) return
    fragment.view?.findViewById<ImageView>(R.id.topBackground)?.setImageBitmap(bitmap)
    fragment.view?.findViewById<ImageView>(R.id.topBackground)?.layoutParams?.apply {
        if (this is ConstraintLayout.LayoutParams) {
            // Keeps the image's own proportions, applied only when the parent is a
            // ConstraintLayout.
            dimensionRatio = "${bitmap.width}:${bitmap.height}"
            fragment.view?.findViewById<ImageView>(R.id.topBackground)?.layoutParams = this
            fragment.view?.findViewById<ImageView>(R.id.topBackground)?.requestLayout()
        }
    }
    // Banner height when scaled to full screen width; a 1080 px wide screen and a 750x300 bitmap
    // give 1080 / 750 * 300 = 432.
    val recommendTopY = fragment.resources.displayMetrics.widthPixels * 1f / bitmap.width * bitmap.height
    fragment.view?.findViewById<View>(R.id.marketingPlaceholderView)?.run {
        layoutParams.apply {
            if (this is LinearLayout.LayoutParams) {
                fragment.view?.findViewById<View>(R.id.marketingPlaceholderView)?.visibility = View.VISIBLE
                fragment.view?.findViewById<View>(R.id.marketingPlaceholderView)?.tag = marketingJumpPageUrl to ubtParams
                // With a down percent of 0.5 that 432 becomes 216 px; negative results are clamped
                // to 0.
                height = (recommendTopY * marketingDownPercent).toInt().coerceAtLeast(0)
                fragment.view?.findViewById<View>(R.id.marketingPlaceholderView)?.layoutParams = this
                fragment.view?.findViewById<View>(R.id.marketingPlaceholderView)?.requestLayout()
            }
        }
    }

    fragment.view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.run {
        setReboundDuration(500)
        setHeaderMaxDragRate(1.8f)
    }
    fragment.view?.findViewById<LinearLayout>(R.id.smartRefreshHeaderLayout)?.run {
        setBackgroundResource(R.drawable.hitch_bg_smart_refresh_header_layout)
    }

    fragment.view?.findViewById<LinearLayout>(R.id.smartRefreshHeaderLayout)?.layoutParams?.apply {
        if (this is FrameLayout.LayoutParams) {
            topMargin = dpToPxInt(8).toInt()
            bottomMargin = dpToPxInt(22).toInt()
        }
    }

    fragment.view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.apply {
        requestLayout()
    }

    HitchUbt.trackExpose(
        HitchExposeUbtLogValues.EXPOSE_HOMEPAGE_AD,
        "task_id" to ubtParams.first,
        "child_task_id" to ubtParams.second
    )
}
