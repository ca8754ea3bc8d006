/*
 * Sets a downloaded marketing bitmap as the driver home's top background and sizes the views
 * around it. The image view takes the bitmap's aspect ratio. A placeholder view is shown at a
 * fraction of the image's on-screen height and carries the jump URL and tracking ids in its tag.
 * The pull-to-refresh layout and its header are then restyled, and an ad exposure event is sent.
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

/**
 * 顶部背景
 */
@Suppress("UNCHECKED_CAST")
internal fun HitchDriverAuthSuccessFragmentNew.applyMarketingTopBackground(bitmap: Bitmap, ubtParams: Pair<String?, String?>, marketingJumpPageUrl: String, marketingDownPercent: Float) {
    // A zero width or height would divide by zero when computing fitHeight, so such a bitmap
    // changes nothing.
    if (bitmap.width != 0 && bitmap.height != 0) {
        this.view?.findViewById<ImageView>(R.id.topBackground)?.setImageBitmap(bitmap)
        val headConstraintLayoutParams = this.view?.findViewById<ImageView>(R.id.topBackground)?.layoutParams as? ConstraintLayout.LayoutParams
        headConstraintLayoutParams?.apply {
            // A ratio string such as "750:600" lets the constraint layout derive the height from
            // the width.
            dimensionRatio = "${bitmap.width}:${bitmap.height}"
            this@applyMarketingTopBackground.view?.findViewById<ImageView>(R.id.topBackground)?.layoutParams = this
            this@applyMarketingTopBackground.view?.findViewById<ImageView>(R.id.topBackground)?.requestLayout()
        }

        val screenWidth = resources.displayMetrics.widthPixels
        // The image is scaled to screen width, e.g. screen 1080 with a 750x600 bitmap gives 1080 /
        // 750 * 600 = 864 px.
        val fitHeight = screenWidth * 1f / bitmap.width * bitmap.height
        val placeholderViewLayoutParams = this.view?.findViewById<View>(R.id.marketingPlaceholderView)?.layoutParams as? LinearLayout.LayoutParams
        placeholderViewLayoutParams?.apply {
            this@applyMarketingTopBackground.view?.findViewById<View>(R.id.marketingPlaceholderView)?.visibility = View.VISIBLE
            // The tag pairs the jump URL with the task and child task ids so they can be read back
            // from the view.
            this@applyMarketingTopBackground.view?.findViewById<View>(R.id.marketingPlaceholderView)?.tag = marketingJumpPageUrl to ubtParams
            // With percent 0.5 the 864 px example gives 432 px; a negative percent is clamped to
            // 0.
            height = (fitHeight * marketingDownPercent).toInt().coerceAtLeast(0)
            this@applyMarketingTopBackground.view?.findViewById<View>(R.id.marketingPlaceholderView)?.layoutParams = this
            this@applyMarketingTopBackground.view?.findViewById<View>(R.id.marketingPlaceholderView)?.requestLayout()
        }

        this.view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.setReboundDuration(500)
        this.view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.setHeaderMaxDragRate(1.8f)
        this.view?.findViewById<LinearLayout>(R.id.smartRefreshHeaderLayout)?.setBackgroundResource(R.drawable.hitch_bg_smart_refresh_header_layout)
        val smartRefreshHeaderLayoutLayoutParams = this.view?.findViewById<LinearLayout>(R.id.smartRefreshHeaderLayout)?.layoutParams as? FrameLayout.LayoutParams
        // Margins are changed on the existing params object, and the requestLayout below makes
        // them take effect.
        smartRefreshHeaderLayoutLayoutParams?.apply {
            topMargin = dpToPxInt(8)
            bottomMargin = dpToPxInt(22)
        }
        this.view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.requestLayout()

        // The exposure is only sent once the bitmap has been applied.
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HOMEPAGE_AD, "task_id" to ubtParams.first, "child_task_id" to ubtParams.second)
    }
}
