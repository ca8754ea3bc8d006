package com.cytavel.hitch.business.home.view.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal list that pages one item at a time: the item at rest is the page; a listener hears
 * each change of page; with auto scroll on, it moves to the next page every [AUTO_SCROLL_MS].
 */
class HitchBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    interface OnPageChangeListener {
        fun onPageScrolled(lastPosition: Int?, currentPosition: Int?, positionOffset: Float, positionOffsetPixels: Int)
    }

    private val snapHelper = PagerSnapHelper()
    private var pageListener: OnPageChangeListener? = null
    private var currentPage: Int? = null
    private var canAutoScroll = true
    private val autoHandler = Handler(Looper.getMainLooper())
    private val autoScroll = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            if (!canAutoScroll || count <= 1) return
            smoothScrollToPosition(((currentPage ?: 0) + 1) % count)
            autoHandler.postDelayed(this, AUTO_SCROLL_MS)
        }
    }

    init {
        snapHelper.attachToRecyclerView(this)
    }

    fun setOnPageChangeListener(listener: OnPageChangeListener?) {
        pageListener = listener
    }

    fun setCanAutoScroll(can: Boolean) {
        canAutoScroll = can
        if (can) startAutoScroll() else stopAutoScroll()
    }

    fun startAutoScroll() {
        autoHandler.removeCallbacks(autoScroll)
        if (canAutoScroll) autoHandler.postDelayed(autoScroll, AUTO_SCROLL_MS)
    }

    fun stopAutoScroll() {
        autoHandler.removeCallbacks(autoScroll)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != SCROLL_STATE_IDLE) return
        val manager = layoutManager as? LinearLayoutManager ?: return
        val snapView = snapHelper.findSnapView(manager) ?: return
        val page = manager.getPosition(snapView)
        val last = currentPage
        currentPage = page
        if (last != page) pageListener?.onPageScrolled(last, page, 0f, 0)
    }

    override fun scrollToPosition(position: Int) {
        super.scrollToPosition(position)
        currentPage = position
    }

    override fun onDetachedFromWindow() {
        stopAutoScroll()
        super.onDetachedFromWindow()
    }

    companion object {
        const val AUTO_SCROLL_MS = 3000L
    }
}
