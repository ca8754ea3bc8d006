package com.cytavel.hitch.business.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

/**
 * The driver home's outer scroll view. Its content is the top part (map, publish card, banners) and, at the bottom,
 * the passenger list ([setAttachRecycleView]). Scrolling up first moves the whole page until the list reaches the
 * top ("pax top"), then the list itself scrolls (nested scrolling). On the way it reports:
 * - the scroll state ([setOnScrollCallback]: [TOP], [UP], [DOWN], [OTHER], [IDLE]),
 * - the progress towards the pax top, 0..1 ([setAnimationValueCallback]), and when that progress starts or ends an
 *   animation of the top bar ([setAnimationTriggerCallback]: animating, reached the max),
 * - a light or dark top bar ([setAnimationThemeSwitchCallback]: true when the status bar needs dark text),
 * - the list reaching its end (+1) or being pulled down at its top (-1) ([setOnAttachRecyclerViewScrollCallback]),
 * - every layout change ([setOnLayoutChangeCallback]).
 * Horizontal lists inside ([addSubScrollView]) keep their own horizontal drags.
 */
class HitchNewHomeScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    companion object {
        /** At the top of the page. */
        const val TOP = 0
        /** The content moves up (the finger goes up). */
        const val UP = 1
        /** The content moves down. */
        const val DOWN = 2
        /** Somewhere between the top and the pax top, not moving. */
        const val OTHER = 3
        /** Not moving at the top. */
        const val IDLE = 4

        /** Above this progress the top bar turns light and the status bar text dark. */
        private const val THEME_SWITCH_PERCENT = 0.5f
    }

    private var onScrollCallback: ((Int) -> Unit)? = null
    private var onAttachRecyclerViewScrollCallback: ((Float) -> Unit)? = null
    private var onLayoutChangeCallback: (() -> Unit)? = null
    private var animationValueCallback: ((Float) -> Unit)? = null
    private var animationTriggerCallback: ((Boolean, Boolean) -> Unit)? = null
    private var animationThemeSwitchCallback: ((Boolean) -> Unit)? = null

    private var attachRecyclerView: RecyclerView? = null
    private val subScrollViews = ArrayList<View>()

    /** Scroll offset at which the attached list reaches the top. */
    private var attachScrollViewY = -1
    private var savedScrollY = 0
    private var interruptMove = false
    private var isPlatformEntrance = false
    private var lastPercent = 0f
    private var animating = false
    private var darkTheme: Boolean? = null
    private var downX = 0f
    private var downY = 0f

    fun setOnScrollCallback(callback: (Int) -> Unit) {
        onScrollCallback = callback
    }

    fun setOnAttachRecyclerViewScrollCallback(callback: (Float) -> Unit) {
        onAttachRecyclerViewScrollCallback = callback
    }

    fun setOnLayoutChangeCallback(callback: () -> Unit) {
        onLayoutChangeCallback = callback
    }

    fun setAnimationValueCallback(callback: (Float) -> Unit) {
        animationValueCallback = callback
    }

    fun setAnimationTriggerCallback(callback: (Boolean, Boolean) -> Unit) {
        animationTriggerCallback = callback
    }

    fun setAnimationThemeSwitchCallback(callback: (Boolean) -> Unit) {
        animationThemeSwitchCallback = callback
    }

    /** The passenger list at the bottom of the page; its end and its top pull are reported. */
    fun setAttachRecycleView(recyclerView: RecyclerView) {
        attachRecyclerView = recyclerView
        recyclerView.isNestedScrollingEnabled = true
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                if (!rv.canScrollVertically(1) && (rv.adapter?.itemCount ?: 0) > 0) {
                    onAttachRecyclerViewScrollCallback?.invoke(1f)
                }
            }
        })
        resetAttachScrollViewY()
    }

    /** A horizontal list inside the page: its horizontal drags are not taken by this view. */
    fun addSubScrollView(view: View?) {
        if (view != null && !subScrollViews.contains(view)) subScrollViews.add(view)
    }

    /** True stops this view from taking move events (a panel over it handles them). */
    fun interruptMoveEvent(interrupt: Boolean) {
        interruptMove = interrupt
    }

    /** The page is shown inside the platform home (true) or as the hitch home (false). */
    fun initByEntrance(isPlatform: Boolean) {
        isPlatformEntrance = isPlatform
        lastPercent = -1f
        darkTheme = null
        post { dispatchProgress(scrollY) }
    }

    /** Measures again where the attached list starts. */
    fun resetAttachScrollViewY() {
        val rv = attachRecyclerView ?: return
        post {
            var top = 0
            var v: View? = rv
            while (v != null && v !== this) {
                top += v.top
                v = v.parent as? View
            }
            attachScrollViewY = top
        }
    }

    fun scroll2Top() {
        savedScrollY = scrollY
        smoothScrollTo(0, 0)
    }

    /** Scrolls until the passenger list is at the top; [smooth] animates it. */
    fun scroll2PaxTop(smooth: Boolean = false) {
        savedScrollY = scrollY
        val y = paxTop()
        if (smooth) smoothScrollTo(0, y) else scrollTo(0, y)
    }

    /** Back to where the page was before the last [scroll2Top] or [scroll2PaxTop]. */
    fun restoreScrollPosition() {
        scrollTo(0, savedScrollY)
    }

    private fun paxTop(): Int {
        if (attachScrollViewY < 0) {
            val child = getChildAt(0) ?: return 0
            return (child.height - height).coerceAtLeast(0)
        }
        return attachScrollViewY
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            resetAttachScrollViewY()
            onLayoutChangeCallback?.invoke()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val state = when {
            t <= 0 -> TOP
            t > oldt -> UP
            t < oldt -> DOWN
            else -> OTHER
        }
        onScrollCallback?.invoke(state)
        dispatchProgress(t)
    }

    private fun dispatchProgress(y: Int) {
        val max = paxTop()
        val percent = if (max <= 0) 0f else (y.toFloat() / max).coerceIn(0f, 1f)
        if (percent == lastPercent) return
        val wasAnimating = animating
        animating = percent > 0f && percent < 1f
        if (animating != wasAnimating || percent == 1f || percent == 0f) {
            animationTriggerCallback?.invoke(animating, percent >= 1f)
        }
        lastPercent = percent
        animationValueCallback?.invoke(percent)
        val dark = percent >= THEME_SWITCH_PERCENT
        if (dark != darkTheme) {
            darkTheme = dark
            animationThemeSwitchCallback?.invoke(dark)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (interruptMove) return false
                val dx = Math.abs(ev.x - downX)
                val dy = Math.abs(ev.y - downY)
                if (dx > dy && subScrollViews.any { isTouchIn(it, ev) }) return false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            if (scrollY <= 0) onScrollCallback?.invoke(IDLE)
            val rv = attachRecyclerView
            if (rv != null && scrollY >= paxTop() && !rv.canScrollVertically(-1) && ev.y - downY > 0) {
                onAttachRecyclerViewScrollCallback?.invoke(-1f)
            }
        }
        return super.onTouchEvent(ev)
    }

    private fun isTouchIn(view: View, ev: MotionEvent): Boolean {
        if (!view.isShown) return false
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        val x = ev.rawX
        val y = ev.rawY
        return x >= loc[0] && x <= loc[0] + view.width && y >= loc[1] && y <= loc[1] + view.height
    }
}
