package com.cytavel.hitchplatform.widget.guideview

import android.view.View

/**
 * Sets up a [Guide]: the view to point at, how dark the mask is, how the highlight looks and
 * the components shown around it.
 */
class GuideBuilder {

    /** Told when the guide appears and when it goes. */
    interface OnVisibilityChangedListener {
        fun onShown()
        fun onDismiss()
    }

    internal var targetView: View? = null
    internal var alpha = 150
    internal var highTargetGraphStyle = HIGHLIGHT_ROUND_RECT
    internal var autoDismiss = true
    internal var overlayTarget = false
    internal var outsideTouchable = false
    internal var visibilityListener: OnVisibilityChangedListener? = null
    internal val components = mutableListOf<Component>()

    fun setTargetView(view: View?): GuideBuilder = apply { targetView = view }

    /** Opacity of the mask, 0..255. */
    fun setAlpha(alpha: Int): GuideBuilder = apply { this.alpha = alpha.coerceIn(0, 255) }

    /** Shape of the highlight: 0 rectangle with rounded corners, 1 circle. */
    fun setHighTargetGraphStyle(style: Int): GuideBuilder = apply { highTargetGraphStyle = style }

    /** Whether a tap anywhere closes the guide. */
    fun setAutoDismiss(autoDismiss: Boolean): GuideBuilder = apply { this.autoDismiss = autoDismiss }

    /** Whether the target itself is covered by the mask too (no highlight hole). */
    fun setOverlayTarget(overlay: Boolean): GuideBuilder = apply { overlayTarget = overlay }

    /** Whether touches outside the target reach the page below. */
    fun setOutsideTouchable(touchable: Boolean): GuideBuilder = apply { outsideTouchable = touchable }

    fun setOnVisibilityChangedListener(listener: OnVisibilityChangedListener?): GuideBuilder =
        apply { visibilityListener = listener }

    fun addComponent(component: Component): GuideBuilder = apply { components.add(component) }

    fun createGuide(): Guide = Guide(this)

    companion object {
        const val HIGHLIGHT_ROUND_RECT = 0
        const val HIGHLIGHT_CIRCLE = 1
    }
}
