/*
 * Shows a collapsed card for a passenger who is waiting to be picked up. The init block inflates
 * the layout into this view and wires the avatar click once. setData then stores the journey and
 * fills the avatar, name, time, destination and note. The click handler reads callBack and
 * paxJourney at tap time, so setCallBack and setData may be called in either order.
 */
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
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.jingyao.freight.R

class HitchDriverWaitGetOnCarCollapseOrderView @JvmOverloads constructor(context: Context,
                                                                         attrs: AttributeSet? = null,
                                                                         defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private var detail: DriverOrderDetail? = null
    private var paxJourney: DriverPaxJourney? = null
    /**
     * Stays null until setCallBack is called; avatar taps do nothing until then.
     */
    private var callBack: HitchDriverPoolAfterCallBack? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_wait_get_on_car_collapse_order, this)
        initListener()
    }

    fun setCallBack(callBack: HitchDriverPoolAfterCallBack) {
        this.callBack = callBack
    }

    private fun initListener() {
        findViewById<ShadowConstraintLayout>(R.id.sclAvatar)?.setOnClickListener {
            callBack?.run {
                driverUserPage(paxJourney)
            }
        }
    }

    /**
     * When paxJourney is null, the views keep whatever text and images they showed before.
     */
    private fun initView() {
        context?.run {
            paxJourney?.run {
                findViewById<ImageView>(R.id.ivAvatar)?.let {
                    it.loadAvatar(avatar, avatarIndex)
                }
                findViewById<TextView>(R.id.tvName)?.text = name
                findViewById<TextView>(R.id.tvTag)?.text = getString(R.string.hitch_pool_avatar_wait_passenger)
                findViewById<TextView>(R.id.tvDate)?.text = planStartTimeFormat
                // A missing end position inserts an empty string into the destination template
                // instead of leaving the previous text.
                findViewById<TextView>(R.id.tvEndAddress)?.text = getString(R.string.hitch_go_to, endPosition?.shortAddr
                        ?: "")
                findViewById<TextView>(R.id.tvNote)?.also {
                    // Comments ["a", "b"] become "a/b"; an empty list gives an empty string, which
                    // hides the note view.
                    val note = commentContent.joinToString("/")
                    it.text = note
                    it.setVisible(note.isNotEmpty())
                }
            }
        }
    }

    /**
     * Both values replace earlier ones, and the views are refreshed at once from the new journey.
     */
    fun setData(detail: DriverOrderDetail?, pax: DriverPaxJourney?) {
        this.detail = detail
        this.paxJourney = pax

        initView()
    }
}
