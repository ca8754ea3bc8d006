package com.cytavel.hitch.business.order.details.pool.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.utils.loadAvatar
import com.jingyao.freight.R

/**
 * The folded card of one passenger of a pooled order: avatar, name, time, where the passenger
 * goes, and the chat and call buttons with their unread counts. Taps go to the page's callback.
 */
class HitchDriverCollapseOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var detail: DriverOrderDetail? = null
    private var paxJourney: DriverPaxJourney? = null
    private var callBack: HitchDriverPoolAfterCallBack? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_pool_collapse_order, this)
        findViewById<ImageView>(R.id.ivCollapseAvatar)?.setOnClickListener { callBack?.driverUserPage(paxJourney) }
        findViewById<TextView>(R.id.tvCollapseIm)?.setOnClickListener {
            callBack?.im(paxJourney)
            callBack?.ubtIm()
        }
        findViewById<TextView>(R.id.tvCollapseCall)?.setOnClickListener {
            callBack?.call(paxJourney)
            callBack?.ubtCall(paxJourney)
        }
    }

    fun setCallBack(callBack: HitchDriverPoolAfterCallBack) {
        this.callBack = callBack
    }

    fun setData(detail: DriverOrderDetail?, pax: DriverPaxJourney?) {
        this.detail = detail
        this.paxJourney = pax
        val journey = pax ?: return
        findViewById<ImageView>(R.id.ivCollapseAvatar)?.loadAvatar(journey.avatar, journey.avatarIndex)
        findViewById<TextView>(R.id.tvCollapseName)?.text = journey.name
        findViewById<TextView>(R.id.tvCollapseDate)?.text = journey.planStartTimeFormat
        findViewById<TextView>(R.id.tvCollapseEndAddress)?.text =
            context.getString(R.string.hitch_go_to, journey.endPosition?.shortAddr ?: "")
    }

    /** The unread chat messages and missed calls; the page's callback shows each count on its badge. */
    fun setUnReadNum(imUnreadCount: Long?, callUnreadCount: Long?) {
        imUnreadCount?.let { count -> findViewById<TextView>(R.id.tvCollapseImUnRead)?.let { callBack?.resetUnReadNum(it, count) } }
        callUnreadCount?.let { count -> findViewById<TextView>(R.id.tvCollapseCallUnRead)?.let { callBack?.resetUnReadNum(it, count) } }
    }
}
