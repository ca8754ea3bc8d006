package com.cytavel.ui.spotlight

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * A guide that dims a container and shows its picture next to a target view in it. A tap on the
 * picture is a click (type 1), a tap elsewhere closes it (type 0).
 */
class SpotLightView(context: Context) : FrameLayout(context), ISpotLightView {

    /** Why the guide could not be shown. */
    class ShowError(val msg: String)

    private var config = SpotLightViewConfig()
    private var listener: ISpotLightView.OnClickContentListener? = null

    fun setup(config: SpotLightViewConfig) {
        this.config = config
    }

    fun setOnClickContentListener(listener: ISpotLightView.OnClickContentListener?) {
        this.listener = listener
    }

    fun showAtTargetViewInContainerView(
        target: View?,
        container: ViewGroup?,
        onSuccess: () -> Unit,
        onFail: (ShowError) -> Unit
    ) {
        if (target == null || container == null) {
            onFail(ShowError("no target or container"))
            return
        }
        if (!target.isShown || target.width == 0 || target.height == 0) {
            onFail(ShowError("target not shown"))
            return
        }
        val rect = Rect()
        target.getDrawingRect(rect)
        try {
            container.offsetDescendantRectToMyCoords(target, rect)
        } catch (e: IllegalArgumentException) {
            onFail(ShowError("target not in container"))
            return
        }
        (parent as? ViewGroup)?.removeView(this)
        removeAllViews()
        setBackgroundColor(Color.argb((config.backgroundMaxAlpha * 255).toInt(), 0, 0, 0))
        val picture: View = if (config.resourceStyle == SpotLightViewConfig.ResourceStyle.LottieResource) {
            SafeLottieAnimationView(context).apply {
                config.lottieResourcePath?.let { setAnimationFromUrl(it) }
                playAnimation()
            }
        } else {
            ImageView(context).apply {
                config.lottieResourcePath?.let { Glide.with(context).load(it).into(this) }
            }
        }
        picture.setOnClickListener { listener?.onClick(this, 1) }
        addView(picture, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.TOP).apply {
            leftMargin = rect.left
            topMargin = rect.bottom
        })
        setOnClickListener {
            listener?.onDismiss(this, 0)
            dismiss()
        }
        container.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        onSuccess()
    }

    override fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
