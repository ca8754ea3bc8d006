/*
 * Hosts an auto-playing, swipeable image banner. A RecyclerView with a horizontal
 * CoolBannerLayoutManager and a PagerSnapHelper shows BannerAdapter pages, and a BannerIndicator
 * marks the current one. initBanner loads the URLs and, when there are several, jumps deep into
 * the adapter's virtual range and starts playback. playTask advances one page every intervalMillis
 * and reschedules itself; setPlaying starts or cancels it, with the scheduled flag keeping a
 * single chain running. Attach, detach, window visibility and touches pause or resume it, and an
 * idle-scroll listener resyncs the position after manual swipes.
 */
package com.cytavel.userbundle.business.redpacket.sourceview

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.jingyao.freight.R
import kotlin.math.abs

class RedPacketSourceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var layoutManager: CoolBannerLayoutManager
    private lateinit var adapter: BannerAdapter
    /**
     * A no-argument Handler posts to the looper of the thread that builds the view, normally the
     * main thread.
     */
    private val handler = Handler()
    private var currentPosition = 0
    private var itemCount = 1
    private var looping = false
    private var scheduled = false
    private var intervalMillis = 5 * 1000
    private val playTask = object : Runnable {
        override fun run() {
            currentPosition++
            recyclerView.smoothScrollToPosition(currentPosition)
            updateIndicator()
            // The task reposts itself, so the chain only ends when setPlaying(false) clears the
            // handler.
            handler.postDelayed(this, intervalMillis.toLong())
        }
    }
    private var pagerClickListener: OnPagerClickListener? = null

    /**
     * Looked up with findViewById on every access instead of being cached.
     */
    private val recyclerView: RecyclerView
        get() = findViewById(R.id.recyclerView)

    init {
        LayoutInflater.from(context).inflate(R.layout.user_resouce_red_packet_banner, this)
        // Hidden until initBanner supplies data.
        visibility = View.GONE
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(recyclerView)
        layoutManager = CoolBannerLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        adapter = BannerAdapter(context)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // keep the auto-play position in step with manual swipes
                    currentPosition = layoutManager.findFirstVisibleItemPosition()
                    updateIndicator()
                }
            }
        })
    }

    fun getOnPagerClickListener(): OnPagerClickListener? {
        return pagerClickListener
    }

    /**
     * @param dataSource 数据
     */
    fun initBanner(dataSource: ArrayList<String>) {
        // Stops any running chain and resets scheduled, so playback can restart cleanly for the
        // new data.
        setPlaying(false)
        itemCount = dataSource.size
        adapter.setItems(dataSource)
        // The listener is copied at this point, so one set with setOnPagerClickListener afterwards
        // reaches the adapter only on the next initBanner.
        adapter.pagerClickListener = pagerClickListener

        visibility = View.VISIBLE
        if (itemCount > 1) {
            looping = true
            // Starting at a multiple of itemCount maps to real index 0 and leaves room to swipe
            // backwards. For example, 4 items give position 4000, and 4000 % 4 = 0.
            currentPosition = 1000 * itemCount
            recyclerView.scrollToPosition(currentPosition)
            setPlaying(true)
        } else {
            // A single item neither loops nor auto-plays, because the adapter then reports 1,
            // which fails setPlaying's > 2 check. An empty list takes this branch too, yet the
            // view stays visible.
            looping = false
            currentPosition = 0
        }
        if (looping) {
            bannerIndicator.visibility = View.VISIBLE
            bannerIndicator.setNumber(itemCount)
        } else {
            bannerIndicator.visibility = View.GONE
        }
    }

    private val bannerIndicator: BannerIndicator
        get() = findViewById(R.id.bannerIndicator)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If a chain is already scheduled this does nothing, so no second chain is added.
        setPlaying(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setPlaying(false)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        // INVISIBLE falls through to the empty branch and leaves playback as it is.
        when (visibility) {
            View.VISIBLE -> {
                setPlaying(true)
            }
            View.GONE -> {
                setPlaying(false)
            }
            else -> {
            }
        }
        super.onWindowVisibilityChanged(visibility)
    }

    interface OnPagerClickListener {
        fun onPageClick(position: Int)
    }

    fun setOnPagerClickListener(spaceOnPagerClickListener: OnPagerClickListener?) {
        pagerClickListener = spaceOnPagerClickListener
    }

    @Synchronized
    fun setPlaying(play: Boolean) {
        val adapter = recyclerView.adapter
        if (adapter != null) {
            // Finite adapter counts are only 0 or 1, so this check lets only the looping case
            // (Integer.MAX_VALUE) play, and nothing plays before initBanner.
            if (!scheduled && play && adapter.itemCount > 2) {
                handler.postDelayed(playTask, intervalMillis.toLong())
                scheduled = true
            } else if (scheduled && !play) {
                // Clears every callback on this handler, which in this class only ever carries
                // playTask.
                handler.removeCallbacksAndMessages(null)
                scheduled = false
            }
        }
    }

    private fun updateIndicator() {
        if (looping && itemCount > 1) {
            // The modulo turns the virtual position into a real page index for the dots.
            bannerIndicator.setPosition(layoutManager.findFirstVisibleItemPosition() % itemCount)
        }
    }

    private var touchStartX = 0
    private var touchStartY = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = ev.x.toInt()
                touchStartY = ev.y.toInt()

                // Claims the gesture from the parent and pauses auto-play while the finger is
                // down.
                parent.requestDisallowInterceptTouchEvent(true)
                setPlaying(false)
            }
            MotionEvent.ACTION_MOVE -> {
                val dX = ev.x.toInt() - touchStartX
                val dY = ev.y.toInt() - touchStartY
                //如果垂直方向上移动 则不拦截事件
                parent.requestDisallowInterceptTouchEvent(abs(dX) * 2 > abs(dY))
                setPlaying(false)
            }
            MotionEvent.ACTION_UP -> {
                // Lifting or cancelling resumes auto-play, subject to setPlaying's checks.
                setPlaying(true)
            }
            MotionEvent.ACTION_CANCEL -> {
                setPlaying(true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
