package com.cytavel.hitch.business.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.utils.dpToPxFloat

/**
 * The driver home's top bar that turns, as the page scrolls to the passenger list, from the home's own top tab
 * ([setTopHomeTabView]) into the passenger filter tab ([setBottomPaxFilterTabView]). [animationByPercent] gives
 * the progress (0 home tab, 1 filter tab); [startAnim] and [stopAnim] bracket a running scroll animation, during
 * which taps on the bar's left (arrow) and right (sort) halves are ignored. The progress is passed on to the
 * passenger banner's mediator.
 */
class HitchNewHomeTopAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Height of the passenger filter tab that slides in at the bottom of the bar. */
    val BOTTOM_TAB_HEIGHT: Float = 44.dpToPxFloat()

    private var topHomeTabView: View? = null
    private var bottomPaxFilterTabView: View? = null
    private var paxBannerMediator: HitchDriverAcrossViewMediator? = null
    private var leftArrowClick: (() -> Unit)? = null
    private var rightAreaClick: (() -> Unit)? = null
    private var isPlatform = false
    private var animRunning = false
    private var percent = 0f

    init {
        setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP && !isIgnoreLeftCallback()) {
                if (event.x < width / 2f) leftArrowClick?.invoke() else rightAreaClick?.invoke()
            }
            true
        }
    }

    /** Shown inside the platform home (true) or as the hitch home (false); starts at the home tab. */
    fun initByEntrance(isPlatform: Boolean) {
        this.isPlatform = isPlatform
        reset()
    }

    fun setTopHomeTabView(view: View?) {
        topHomeTabView = view
        animationByPercent(percent)
    }

    fun setBottomPaxFilterTabView(view: View?) {
        bottomPaxFilterTabView = view
        animationByPercent(percent)
    }

    fun setPaxBannerMediator(mediator: HitchDriverAcrossViewMediator?) {
        paxBannerMediator = mediator
    }

    fun setLeftArrowClickListener(listener: () -> Unit) {
        leftArrowClick = listener
    }

    fun setRightAreaClickListener(listener: () -> Unit) {
        rightAreaClick = listener
    }

    /** Cross-fades the two tabs: [percent] 0 shows the home tab, 1 the passenger filter tab. */
    fun animationByPercent(percent: Float) {
        this.percent = percent.coerceIn(0f, 1f)
        topHomeTabView?.alpha = 1f - this.percent
        bottomPaxFilterTabView?.let {
            it.alpha = this.percent
            it.translationY = BOTTOM_TAB_HEIGHT * (1f - this.percent)
        }
        paxBannerMediator?.onAnimationPercent(this.percent)
    }

    fun startAnim() {
        animRunning = true
    }

    fun stopAnim() {
        animRunning = false
    }

    /** True while the bar animates: taps on its left arrow are not handed on. */
    fun isIgnoreLeftCallback(): Boolean = animRunning

    /** Back to the home tab, not animating. */
    fun reset() {
        stopAnim()
        animationByPercent(0f)
    }
}
