/*
 * Binds match-list rows, where each row shows a driver-side order: hitch percentage, start time,
 * avatar, vehicle, name, distance and an invite button. Each item is cast to
 * HitchMatchPassengerEntity, and bindPassenger reads everything from its passengerMatchOrderInfo.
 * Avatar and invite clicks are registered as child clicks for the host to handle. The first row
 * may also show a one-time invite bubble. Whether it shows depends on sourceType, the in-memory
 * showBubble flag and a showing count kept in ExpressSp, which persists across adapter instances.
 */
package com.cytavel.express.business.match

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.express.repo.sp.ExpressSp
import com.cytavel.hitch.business.match.adapter.HitchMatchPassengerEntity
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getCompatColor
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.toKmString
import com.cytavel.hitchplatform.utils.buildHitchPercentSpan
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.bubble.HitchBubbleWindow
import com.jingyao.freight.R

class ExpressMatchSenderAdapter(layoutResId: Int, data: MutableList<Any>) :
    BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {

    /**
     * Set once the bubble has been shown and blocks further showings from this adapter until
     * setShowBubble(false) clears it.
     */
    private var showBubble = false

    /**
     * Only the value 1 allows the invite bubble; any other value suppresses it.
     */
    var sourceType = 0

    /**
     * Built on first access only, either from the first bubble showing or from
     * getInviteBubbleWindow, and then reused for every later showing.
     */
    private val inviteBubble : HitchBubbleWindow by lazy {
        with(HitchBubbleWindow.Builder()) {
            setPosition(1)
            setArrowOffset(28.dpToPxInt())
            setWindowAlign(2)
            setViewOffsetHor((-68).dpToPxInt())
            setViewOffsetVer((-5).dpToPxInt())
            setText("邀请车主更容易被接单")
            setCloseIconVisible(false)
            setOutTouchCloseable(false)
            build()
        }
    }

    /**
     * The cast lets null through, but a non-null item of another type throws ClassCastException.
     */
    override fun convert(helper: BaseViewHolder?, t: Any?) {
        val bean = t as HitchMatchPassengerEntity?
        bindPassenger(helper, bean)
    }

    protected fun bindPassenger(helper: BaseViewHolder?, bean: HitchMatchPassengerEntity?){
        // A null bean or null order info returns before any view is touched, so the row keeps
        // whatever it showed before.
        val passengerModel = bean?.passengerMatchOrderInfo ?: return

        helper?.addOnClickListener(R.id.ivAvatar)

        helper?.addOnClickListener(R.id.tvInvite)
        // The elvis branch runs when hitchPercent is 0 or negative, hiding the label instead of
        // formatting it.
        passengerModel.hitchPercent.takeIf { it > 0 }?.let {
            helper?.setVisible(R.id.tvHitchPercent, true)
            helper?.setText(R.id.tvHitchPercent, buildHitchPercentSpan(mContext, passengerModel.hitchPercent))
        }?:helper?.setVisible(R.id.tvHitchPercent, false)

        helper?.setText(R.id.tvOrderStartTime, HitchDateUtils.formatDate(passengerModel.planStartTime) + "出发")

        helper?.getView<ImageView>(R.id.ivAvatar)?.apply {
            loadAvatar(passengerModel.avatar, passengerModel.avatarIndex)
        }

        helper?.setText(R.id.tvCarColor, passengerModel.vehicleColor)
        helper?.setText(R.id.tvCarName, passengerModel.vehicleModelName)

        helper?.setText(R.id.tvDriverName, passengerModel.name)

        val tvInvite = helper?.getView<TextView>(R.id.tvInvite)
        // The isInvite flag picks both the background and the text colour, so the two lines must
        // change together.
        tvInvite?.setBackgroundResource(if (passengerModel.isInvite) R.drawable.hitch_shape_radius_15_solid_ffffff_stroke_cccccc else R.drawable.hitch_shape_radius_15_solid_ffffff_stroke_0b82f1)
        tvInvite?.setTextColor(mContext.getCompatColor(if (passengerModel.isInvite)  R.color.express_color_cccccc else R.color.express_color_0b82f1))


        //司机到乘客起点距离
        if (passengerModel.startDistance >= 0) {
            helper?.getView<View>(R.id.line)?.show()
            // Values from 0 through 1000 show the fixed express_one_km text. For example, 1500 is
            // formatted through toKmString into express_distance_km.
            if (passengerModel.startDistance <= 1000) {
                helper?.setText(R.id.tvDistance, R.string.express_one_km)
            } else {
                helper?.setText(
                    R.id.tvDistance,
                    mContext.getString(
                        R.string.express_distance_km,
                        (passengerModel.startDistance).toKmString()
                    )
                )
            }
        } else {
            // A negative distance hides the divider and clears tvDistance's text.
            helper?.getView<View>(R.id.line)?.hide()
            helper?.setText(R.id.tvDistance, "")
        }
        helper?.setText(R.id.tvInvite, if (passengerModel.isInvite) mContext.getString(R.string.hitch_passenger_has_invite_button) else mContext.getString(
            R.string.hitch_invite
        ))

        // 仅在首条数据的邀请按钮上展示提示气泡，且限制总展示次数
        if(ExpressSp.inviteBubbleCount() < MAX_BUBBLE_SHOW_COUNT && mData.indexOf(bean) == 0 && showBubble.not() && sourceType == 1 && tvInvite != null){
            // Each bind that passes the check shows the bubble and spends one of the
            // MAX_BUBBLE_SHOW_COUNT stored showings. showBubble is then set, so rebinding the
            // first row does not show it again until setShowBubble(false) is called.
            inviteBubble.show(mContext, tvInvite)
            // Re-reads the stored count rather than reusing the earlier value, then stores it plus
            // one.
            ExpressSp.saveInviteBubbleCount(ExpressSp.inviteBubbleCount() + 1)
            showBubble = true
        }
    }

    /**
     * Passing false lets the next qualifying bind of the first row show the bubble again, as long
     * as the stored count is under the limit.
     */
    fun setShowBubble(show: Boolean){
        showBubble = show
    }

    fun getInviteBubbleWindow() = inviteBubble

    companion object{
        /**
         * The limit on the stored count; once it is reached, no adapter instance shows the bubble.
         */
        const val MAX_BUBBLE_SHOW_COUNT = 3

    }
}
