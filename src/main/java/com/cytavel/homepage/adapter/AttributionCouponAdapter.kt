/*
 * Shows a list of prize coupons, each with a title, value, expiry line, optional action button and
 * background, plus a blank footer once there are four or more prizes. updatePrizes copies the list
 * in, restarts one countdown per prize that still has time left today, and redraws. Each DownTimer
 * sits in the timers map keyed by prize and outlives any row. A row holder becomes its weakly held
 * callback when bound or attached and is cut off when detached, so ticks only reach rows on
 * screen. releaseTimers cancels them all.
 */
package com.cytavel.homepage.adapter

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.homepage.model.PrizeEntity
import com.cytavel.homepage.widget.HomeCouponValueView
import com.cytavel.homepage.widget.HomeCouponView
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R

import java.lang.ref.WeakReference
import java.text.DecimalFormat

/**
 * 领取优惠券列表Adapter
 */
class AttributionCouponAdapter(
    private val prizes: MutableList<PrizeEntity> = mutableListOf(),
    private var callback: HomeCouponView.CouponCallback? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * FOOTER_THRESHOLD is used by both getItemCount and getItemViewType. With 3 prizes there are 3
     * items and no footer. With 4 prizes there are 5 items, a total above 4, so position 4 is the
     * footer.
     */
    companion object {
        const val ITEM_VIEW_TYPE = 0
        const val FOOTER_VIEW_TYPE = 1000
        private const val FOOTER_THRESHOLD = 4 // 达到这么多个显示footer
    }

    /**
     * Holds one running timer per prize with a future expiry, looked up through PrizeEntity's own
     * equals and hashCode. Entries are added only in startTimers and removed only in cancelTimers.
     */
    private val timers = mutableMapOf<PrizeEntity, DownTimer>()

    fun getCallback(): HomeCouponView.CouponCallback? {
        return callback
    }

    fun setCallback(callback: HomeCouponView.CouponCallback?) {
        this.callback = callback
    }

    /**
     * A null or empty list is ignored and keeps the current prizes and timers. Otherwise the
     * entries are copied into prizes, so later changes to the caller's list do not show here.
     */
    fun updatePrizes(list: List<PrizeEntity>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        this.prizes.clear()
        this.prizes.addAll(list)
        startTimers(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (prizes.size < FOOTER_THRESHOLD) {
            prizes.size
        } else {
            prizes.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        val total = itemCount
        return if (total <= FOOTER_THRESHOLD || position != itemCount - 1) {
            ITEM_VIEW_TYPE
        } else {
            FOOTER_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (FOOTER_VIEW_TYPE == getItemViewType(position)) {
            return
        }
        val couponHolder = holder as? CouponViewHolder ?: return
        if (prizes.isEmpty()) {
            return
        }
        if (position >= prizes.size) {
            return
        }
        val prize = prizes[position]
        bindViewHolder(couponHolder, prize)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == FOOTER_VIEW_TYPE) {
            // The footer is an empty view 60 dp tall that leaves space below the last coupon, and
            // onBindViewHolder skips it.
            val view = View(parent.context)
            view.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.dp2px(parent.context, 60f)
            )
            return object : RecyclerView.ViewHolder(view) {}
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.home_attribution_coupon_item, parent, false)
        return CouponViewHolder(view)
    }

    private fun bindViewHolder(viewHolder: CouponViewHolder, prize: PrizeEntity) {
        viewHolder.titleView?.text = prize.prizeName
        viewHolder.valueView?.populate(prize)
        // Stores the prize on the holder so attach and detach can later find this row's timer.
        viewHolder.prize = prize
        bindExpiry(prize, viewHolder)
        bindAction(prize, viewHolder)
        bindBackground(prize, viewHolder)
    }

    private fun bindExpiry(
        prize: PrizeEntity,
        viewHolder: CouponViewHolder
    ) {
        // With a timer, the old reference is cleared first so the row that last showed this prize
        // stops getting ticks, and then this row takes over from the next tick. Without a timer,
        // the fixed expiredFormat text is shown, or the line is hidden when that text is blank.
        val downTimer = timers[prize]
        if (downTimer != null) {
            downTimer.clear()
            downTimer.setCallback(viewHolder)
            viewHolder.subTitleView?.visibility = View.VISIBLE
        } else {
            if (prize.expiredFormat.isNullOrBlank()) {
                viewHolder.subTitleView?.visibility = View.GONE
            } else {
                viewHolder.subTitleView?.text = prize.expiredFormat
                viewHolder.subTitleView?.visibility = View.VISIBLE
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onActionClick(prize: PrizeEntity, viewHolder: CouponViewHolder, view: View) {
        // A blank link makes the button do nothing. Otherwise the callback is told first, and then
        // the target URL opens from the clicked view's context.
        if (prize.targetUrl.isNullOrBlank()) {
            return
        }
        callback?.onClickClose(true, 0, prize)
        WebStarter.with(view.context)
            .setUrl(prize.targetUrl)
            .start()
    }

    private fun bindAction(prize: PrizeEntity, viewHolder: CouponViewHolder) {
        if (isButtonLabelEmpty(prize)) {
            viewHolder.actionView?.visibility = View.GONE
        } else {
            viewHolder.actionView?.visibility = View.VISIBLE
            viewHolder.actionView?.text = prize.buttonLabel ?: ""
            viewHolder.actionView?.setOnClickListener {
                onActionClick(prize, viewHolder, it)
            }
        }
    }

    private fun isButtonLabelEmpty(prize: PrizeEntity): Boolean {
        return prize.buttonLabel.isNullOrBlank()
    }

    /**
     * Cancels all earlier timers first. Prizes with a blank expireTime, or with a getTodayDuration
     * of zero or less, get no timer and fall back to static text. Each new timer ticks once a
     * second for that many milliseconds.
     */
    private fun startTimers(prizes: List<PrizeEntity>) {
        cancelTimers()
        prizes.forEach {
            if (it.expireTime.isNullOrBlank()) {
                return@forEach
            }
            val duration = PrizeEntity.getTodayDuration(it.expireTime)
            if (duration <= 0) {
                return@forEach
            }
            DownTimer(duration, 1000).also { timer ->
                timer.start()
                timers[it] = timer
            }
        }
    }

    private fun cancelTimers() {
        timers.values.forEach {
            it.cancel()
        }
        timers.clear()
    }

    private fun bindBackground(prize: PrizeEntity, viewHolder: CouponViewHolder) {
        // Rows without a button label get the light gray background, and rows with one get the
        // coupon background.
        val drawableId = if (isButtonLabelEmpty(prize)) R.drawable.home_page_shape_bg_gray_light_radius_8 else {
            R.drawable.home_coupon_item_bg
        }
        viewHolder.contentView?.background =
            ContextCompat.getDrawable(viewHolder.itemView.context, drawableId)
    }

    /**
     * Cancels and drops every timer, so rows bound afterwards show static expiry text until
     * updatePrizes runs again.
     */
    fun releaseTimers() {
        cancelTimers()
    }

    /**
     * Reconnects a row coming back on screen to its prize's timer, because detaching cleared that
     * link.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val couponHolder = holder as? CouponViewHolder ?: return
        val prize = couponHolder.prize
        if (prize != null) {
            val timer = timers[prize]
            if (timer != null) {
                timer.setCallback(couponHolder)
            }
        }
    }

    /**
     * Cuts an off-screen row from its timer so it stops updating, while the timer itself keeps
     * running.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val couponHolder = holder as? CouponViewHolder ?: return
        val prize = couponHolder.prize
        if (prize != null) {
            val timer = timers[prize]
            timer?.clear()
        }
    }

    /**
     * Forwards each tick and the finish to a callback held only through a WeakReference, so the
     * timer never keeps a row holder alive. Ticks are dropped while no callback is set or the
     * reference is cleared.
     */
    open class DownTimer(
        millisInFuture: Long,
        countDownInterval: Long
    ) :
        CountDownTimer(millisInFuture, countDownInterval) {

        interface TimerCallback {
            fun onFinish2()
            fun onTick2(millis: Long)
        }

        var callbackRef: WeakReference<TimerCallback>? = null
            private set

        fun setCallback(callback: TimerCallback) {
            callbackRef = WeakReference<TimerCallback>(callback)
        }

        fun setCallbackRef(callbackRef: WeakReference<TimerCallback>?) {
            this.callbackRef = callbackRef
        }

        fun clear() {
            callbackRef?.clear()
        }

        override fun onFinish() {
            callbackRef?.get()?.onFinish2()
        }

        override fun onTick(millisUntilFinished: Long) {
            callbackRef?.get()?.onTick2(millisUntilFinished)
        }
    }

    class CouponViewHolder(view: View) : RecyclerView.ViewHolder(view),
        DownTimer.TimerCallback {

        private val timeFormat = DecimalFormat("00")
        var contentView: ViewGroup? = view.findViewById(R.id.contentView)
        var valueView: HomeCouponValueView? = view.findViewById(R.id.couponValueView)
        var titleView: TextView? = view.findViewById(R.id.mainTitleTv)
        var subTitleView: TextView? = view.findViewById(R.id.subTitleTv)
        var actionView: TextView? = view.findViewById(R.id.actionTv)
        var prize: PrizeEntity? = null

        override fun onFinish2() {
            subTitleView?.text = "00:00:00 后过期"
        }

        /**
         * Splits the remaining milliseconds into two-digit fields, with hours taken modulo 24. For
         * example, 3,723,000 ms gives 1 hour and 62 total minutes, so 2 minutes, and (3,723,000 −
         * 3,720,000) / 1000 gives 3 seconds, shown as 01:02:03 后过期.
         */
        override fun onTick2(l: Long) {
            val hours = l / 3600000 % 24
            val totalMinute = l / 60000
            val minute = totalMinute % 60
            val second = (l - totalMinute * 60000) / 1000
            subTitleView?.text = String.format(
                "%s:%s:%s %s", timeFormat.format(
                    hours
                ),
                timeFormat.format(minute),
                timeFormat.format(second),
                "后过期"
            )
        }
    }
}
