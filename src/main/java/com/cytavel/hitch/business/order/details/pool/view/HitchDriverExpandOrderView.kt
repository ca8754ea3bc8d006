/*
 * Shows one passenger's journey inside a driver's pooled order as a card: avatar, name, a status
 * tag, start and end addresses, price, note and a five-star rating row. Call setData to store the
 * order detail and the passenger, then initView rebinds every child view from those two fields;
 * calling setData again redraws the card. Click listeners are attached once at construction and
 * read paxJourney and callBack only when clicked, then forward to HitchDriverPoolAfterCallBack.
 * Until setCallBack is called, every click is a no-op. setOperations hands the operation view
 * whatever paxJourney holds at that moment, so it belongs after setData.
 */
package com.cytavel.hitch.business.order.details.pool.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.evaluate.cache.TagCacheMgr
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.vehicle.ext.toIntOrDefault
import com.jingyao.freight.R

/**
 * The JvmOverloads constructor gives the three View constructors, so the card can be inflated from
 * XML or built in code.
 */
class HitchDriverExpandOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Order-wide state: the package status and the pool pick-up and drop-off order that decide
     * this passenger's tag.
     */
    private var detail: DriverOrderDetail? = null
    /**
     * The passenger this card shows. Click handlers pass it to the callback as it is at click
     * time, so it is null if clicked before setData.
     */
    private var paxJourney: DriverPaxJourney? = null
    /**
     * Null until setCallBack. Every handler uses a safe call, so clicks before then do nothing.
     */
    private var callBack: HitchDriverPoolAfterCallBack? = null

    /**
     * Kotlin runs initializers in declaration order, so this block inflates the layout before
     * starDefaults below reads the star images. Moving starDefaults above it would make every
     * findViewById there return null.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_pool_expand_order, this)
        setBackgroundResource(R.drawable.hitch_shape_radius_12_solid_ffffff)
        initListener()
    }

    // Star images as inflated from the layout, before any score is applied.
    private val starDefaults: Map<Int, Drawable?> =
        listOf(R.id.ivStarOne, R.id.ivStarTwo, R.id.ivStarThree, R.id.ivStarFour, R.id.ivStarFive)
            .associateWith { findViewById<ImageView>(it)?.drawable }

    /**
     * Picks the fare and adds totalBounty. With poolStatus 4, a missing or non-positive
     * driverFarePrice falls back to driverProPoolFarePrice; otherwise it falls back to
     * driverProFarePrice. Example: driverFarePrice 0, driverProFarePrice 3000 and totalBounty 500
     * give formatMoney(3500).
     */
    private fun getDriverAmount(paxJourney: DriverPaxJourney): String {
        val price = if (paxJourney.poolStatus == 4) {
            if ((paxJourney.priceInfo?.driverFarePrice ?: 0) <= 0) {
                paxJourney.priceInfo?.driverProPoolFarePrice
            } else {
                paxJourney.priceInfo?.driverFarePrice
            }
        } else {
            if ((paxJourney.priceInfo?.driverFarePrice ?: 0) <= 0) {
                paxJourney.priceInfo?.driverProFarePrice
            } else {
                paxJourney.priceInfo?.driverFarePrice
            }
        }
        // The bounty is added only when a base price was found. A null price yields an empty
        // string, not the bounty on its own.
        val amount = price?.let { formatMoney(it + (paxJourney.priceInfo?.totalBounty ?: 0)) }

        return amount.orEmpty()
    }

    /**
     * Star and comment-row taps open evaluation only while the passenger has no comment, so after
     * rating they are ignored.
     */
    private fun gotoEvaluate(score: Int) {
        if (paxJourney?.comment == null) {
            callBack?.gotoEvaluate(paxJourney, score)
        }
    }

    /**
     * All listeners here read paxJourney and callBack when tapped, not when registered, so
     * rebinding with setData needs no re-registration.
     */
    private fun initListener() {
        findViewById<ShadowConstraintLayout>(R.id.sclAvatar)?.setOnClickListener {
            callBack?.driverUserPage(paxJourney)
        }

        findViewById<ImageView>(R.id.ivIm)?.setOnClickListener {
            // Passing 0 for IM and null for calls clears only the IM badge before the chat is
            // opened.
            setUnReadNum(0, null)
            callBack?.im(paxJourney)
            callBack?.ubtIm()
        }

        findViewById<ImageView>(R.id.ivCall)?.setOnClickListener {
            // Mirror of the IM case: only the call badge is reset.
            setUnReadNum(null, 0)
            callBack?.call(paxJourney)
            callBack?.ubtCall(paxJourney)
        }

        findViewById<ImageView>(R.id.ivPriceInfo)?.setOnClickListener {
            callBack?.checkExpenses(paxJourney)
        }

        initStarCommentBlock()
    }

    /**
     * The tvCommentDetail lookup has no safe call, so the layout must contain that view or
     * construction throws.
     */
    private fun initStarCommentBlock() {
        findViewById<TextView>(R.id.tvCommentDetail).setOnClickListener {
            // Unlike the row and the stars, this link skips the comment check and always sends
            // score 0. It is only shown when a comment exists.
            throttleClick {
                callBack?.gotoEvaluate(paxJourney, 0)
            }
        }
        findViewById<LinearLayout>(R.id.llComment)?.setOnClickListener {
            gotoEvaluate(0)
        }
        // Each star view carries its score in its tag
        findViewById<ImageView>(R.id.ivStarOne)?.setOnClickListener { gotoEvaluate(it.tag?.toString().toIntOrDefault(0)) }
        // A missing or non-numeric tag parses to 0, so that star opens evaluation with no preset
        // score.
        findViewById<ImageView>(R.id.ivStarTwo)?.setOnClickListener { gotoEvaluate(it.tag?.toString().toIntOrDefault(0)) }
        findViewById<ImageView>(R.id.ivStarThree)?.setOnClickListener { gotoEvaluate(it.tag?.toString().toIntOrDefault(0)) }
        findViewById<ImageView>(R.id.ivStarFour)?.setOnClickListener { gotoEvaluate(it.tag?.toString().toIntOrDefault(0)) }
        findViewById<ImageView>(R.id.ivStarFive)?.setOnClickListener { gotoEvaluate(it.tag?.toString().toIntOrDefault(0)) }
    }

    /**
     * Does nothing until paxJourney is set. It rebinds every view so a reused card shows no stale
     * values, except the tag when the status matches no branch.
     */
    private fun initView() {
        val ctx = context ?: return
        paxJourney?.let { paxJourney ->
            findViewById<ImageView>(R.id.ivAvatar)?.apply {
                loadAvatar(paxJourney.avatar, paxJourney.avatarIndex)
            }
            findViewById<TextView>(R.id.tvName)?.apply {
                text = paxJourney.name
            }

            // With detail null, the status and all four pool guids are null, and the when below
            // matches no branch.
            val packageJourneyDetailStatus = detail?.packageJourneyDetailStatus
            // Status 90 is the only value treated as finished. It drives the address style, the
            // date swap, the price colour and the comment block.
            val isFinish = packageJourneyDetailStatus == 90
            val passengerJourneyGuid = paxJourney.passengerJourneyGuid
            val poolFirstSendPassengerJourneyGuid = detail?.poolFirstSendPax()?.passengerJourneyGuid
            val poolSecondSendPassengerJourneyGuid = detail?.poolSecondSendPax()?.passengerJourneyGuid
            val poolFirstReceivePassengerJourneyGuid = detail?.poolFirstReceivePax()?.passengerJourneyGuid
            val poolSecondReceivePassengerJourneyGuid = detail?.poolSecondReceivePax()?.passengerJourneyGuid

            // For statuses without a branch, including null, the tag keeps the visibility and text
            // from the previous bind.
            findViewById<TextView>(R.id.tvTag)?.apply {
                when (packageJourneyDetailStatus) {
                    10,
                    -> {
                        hide()
                    }

                    20,
                    -> {
                        // For statuses 20, 30 and 40, only the passenger in the first pick-up slot
                        // gets a tag. Each status uses its own label.
                        if (poolFirstReceivePassengerJourneyGuid == passengerJourneyGuid) {
                            show()
                            text = ctx.getString(R.string.hitch_plan_first_receive)
                            setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                            setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_00cca3)
                        } else {
                            hide()
                        }
                    }

                    30 -> {
                        if (poolFirstReceivePassengerJourneyGuid == passengerJourneyGuid) {
                            show()
                            text = ctx.getString(R.string.hitch_now_receive)
                            setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                            setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_00cca3)
                        } else {
                            hide()
                        }
                    }

                    40 -> {
                        if (poolFirstReceivePassengerJourneyGuid == passengerJourneyGuid) {
                            show()
                            text = ctx.getString(R.string.hitch_pool_avatar_wait_passenger)
                            setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                            setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_00cca3)
                        } else {
                            hide()
                        }
                    }

                    // For 50 and 60, the first pick-up passenger gets the grey outlined label and
                    // the second pick-up passenger gets the green solid one. Everyone else's tag
                    // is hidden.
                    50 -> {
                        if (poolFirstReceivePassengerJourneyGuid == passengerJourneyGuid) {
                            show()
                            text = ctx.getString(R.string.hitch_already_get_on_car)
                            setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_5A6066))
                            setBackgroundResource(R.drawable.hitch_shape_radius_4_stroke_0_5_bcc4cc)
                        } else {
                            if (poolSecondReceivePassengerJourneyGuid == passengerJourneyGuid) {
                                show()
                                text = ctx.getString(R.string.hitch_now_receive)
                                setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                                setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_00cca3)
                            } else {
                                hide()
                            }
                        }
                    }

                    60 -> {
                        if (poolFirstReceivePassengerJourneyGuid == passengerJourneyGuid) {
                            show()
                            text = ctx.getString(R.string.hitch_already_get_on_car)
                            setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_5A6066))
                            setBackgroundResource(R.drawable.hitch_shape_radius_4_stroke_0_5_bcc4cc)
                        } else {
                            if (poolSecondReceivePassengerJourneyGuid == passengerJourneyGuid) {
                                show()
                                text = ctx.getString(R.string.hitch_pool_avatar_wait_passenger)
                                setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                                setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_00cca3)
                            } else {
                                hide()
                            }
                        }
                    }

                    // For 70 and 80 the check moves to the drop-off slots. Example: at 80 the
                    // first drop-off passenger shows the arrived label and the second shows the
                    // now-send label.
                    70 -> {
                        if (poolFirstSendPassengerJourneyGuid == passengerJourneyGuid) {
                            show()
                            text = ctx.getString(R.string.hitch_now_send)
                            setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                            setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_00cca3)
                        } else {
                            if (poolSecondSendPassengerJourneyGuid == passengerJourneyGuid) {
                                show()
                                text = ctx.getString(R.string.hitch_already_get_on_car)
                                setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_5A6066))
                                setBackgroundResource(R.drawable.hitch_shape_radius_4_stroke_0_5_bcc4cc)
                            } else {
                                hide()
                            }
                        }
                    }

                    80 -> {
                        if (poolFirstSendPassengerJourneyGuid == passengerJourneyGuid) {
                            show()
                            text = ctx.getString(R.string.hitch_already_arrive)
                            setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_5A6066))
                            setBackgroundResource(R.drawable.hitch_shape_radius_4_stroke_0_5_bcc4cc)
                        } else {
                            if (poolSecondSendPassengerJourneyGuid == passengerJourneyGuid) {
                                show()
                                text = ctx.getString(R.string.hitch_now_send)
                                setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                                setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_00cca3)
                            } else {
                                hide()
                            }
                        }
                    }

                    // At 90 every passenger shows a tag. hasTransferOilFee chooses between the
                    // orange awaiting-payment style and the grey outlined received style.
                    90 -> {
                        show()
                        if (!paxJourney.hasTransferOilFee) {
                            text = ctx.getString(R.string.hitch_wait_receive_account)
                            setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                            setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_fe7619)
                        } else {
                            text = ctx.getString(R.string.hitch_already_receive_account)
                            setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_5A6066))
                            setBackgroundResource(R.drawable.hitch_shape_radius_4_stroke_0_5_bcc4cc)
                        }
                    }
                }
            }

            findViewById<TextView>(R.id.tvStatus)?.apply {

                // The text comes from orderStatus, but visibility is set separately from the
                // package status. The label only appears while that status is 10 or 20. Example:
                // orderStatus 20 gives the orange wait-confirm text.
                text = when {
                    (paxJourney.orderStatus > 20) -> {
                        setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_879099))
                        ctx.getString(R.string.hitch_already_pay)
                    }
                    else -> {
                        setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_FE7619))
                        ctx.getString(R.string.hitch_pool_avatar_wait_confirm)
                    }
                }
                setVisible(
                    packageJourneyDetailStatus == 10 ||
                        packageJourneyDetailStatus == 20
                )
            }

            findViewById<TextView>(R.id.tvDate)?.apply {
                text = paxJourney.planStartTimeFormat
                setVisible(!isFinish)
            }

            val startCityCode = paxJourney.startPosition?.cityCode
            val endCityCode = paxJourney.endPosition?.cityCode
            // If both city codes are null they compare equal, so the card takes the same-city
            // branch.
            val isSameCity = startCityCode == endCityCode

            // Same city shows district·POI; different cities show city·district. Empty parts are
            // filtered out first, so an empty adName with a POI of "Gate 2" gives just "Gate 2"
            // with no stray separator.
            if (isSameCity) {
                findViewById<TextView>(R.id.tvStartAddressPrefix)?.apply {
                    text =
                        listOf(
                            paxJourney.startPosition?.adName.orEmpty(),
                            paxJourney.startPosition?.poiInfo.orEmpty()
                        )
                            .filter { it.isNotEmpty() }
                            .joinToString("·")
                }
                findViewById<TextView>(R.id.tvEndAddressPrefix)?.apply {
                    text =
                        listOf(
                            paxJourney.endPosition?.adName.orEmpty(),
                            paxJourney.endPosition?.poiInfo.orEmpty()
                        )
                            .filter { it.isNotEmpty() }
                            .joinToString("·")
                }
            } else {
                findViewById<TextView>(R.id.tvStartAddressPrefix)?.apply {
                    text =
                        listOf(
                            paxJourney.startPosition?.cityName.orEmpty(),
                            paxJourney.startPosition?.adName.orEmpty()
                        )
                            .filter { it.isNotEmpty() }
                            .joinToString("·")
                }
                findViewById<TextView>(R.id.tvEndAddressPrefix)?.apply {
                    text =
                        listOf(
                            paxJourney.endPosition?.cityName.orEmpty(),
                            paxJourney.endPosition?.adName.orEmpty()
                        )
                            .filter { it.isNotEmpty() }
                            .joinToString("·")
                }
            }

            findViewById<TextView>(R.id.tvStartAddress)?.apply {
                text = paxJourney.startPosition?.shortAddr
            }
            findViewById<TextView>(R.id.tvEndAddress)?.apply {
                text = paxJourney.endPosition?.shortAddr
            }

            // Defaults are 16sp bold dark. Finished journeys drop to 14sp regular grey. Both
            // prefix views are styled after their text is set.
            var textSize = 16f
            var addressColor = R.color.hitch_color_242629
            var typeFace = Typeface.DEFAULT_BOLD
            if (isFinish) {
                textSize = 14f
                addressColor = R.color.hitch_color_879099
                typeFace = Typeface.DEFAULT
            }
            findViewById<TextView>(R.id.tvStartAddressPrefix)?.apply {
                setTextSize(textSize)
                setTextColor(ContextCompat.getColor(ctx, addressColor))
                setTypeface(typeFace)
            }
            findViewById<TextView>(R.id.tvEndAddressPrefix)?.apply {
                setTextSize(textSize)
                setTextColor(ContextCompat.getColor(ctx, addressColor))
                setTypeface(typeFace)
            }

            // Once finished, the large date (hidden by isFinish above) is replaced by the small
            // date and people-count divider, and the pool-type label is hidden.
            if (!isFinish) {
                findViewById<TextView>(R.id.tvSmallDate)?.hide()
                findViewById<View>(R.id.vPeopleCountLine)?.hide()
                findViewById<View>(R.id.vPoolTypeLine)?.show()
                findViewById<TextView>(R.id.tvPoolType)?.show()
            } else {
                findViewById<TextView>(R.id.tvSmallDate)?.show()
                findViewById<View>(R.id.vPeopleCountLine)?.show()
                findViewById<View>(R.id.vPoolTypeLine)?.hide()
                findViewById<TextView>(R.id.tvPoolType)?.hide()
            }
            findViewById<TextView>(R.id.tvSmallDate)?.apply {
                text = paxJourney.planStartTimeFormat
            }
            findViewById<TextView>(R.id.tvPeopleCount)?.text =
                    ctx.getString(R.string.hitch_people_count_with_unit, paxJourney.passengerCount.toString())
            findViewById<TextView>(R.id.tvPoolType)?.apply {
                text = ctx.getString(R.string.hitch_agree_pool)
            }
            findViewById<TextView>(R.id.tvPrice)?.apply {
                // The amount string may be empty when no fare is known. The format string is then
                // filled with an empty value.
                text = ctx.getString(R.string.hitch_po_RMB_unit, getDriverAmount(paxJourney))
                setTextColor(ContextCompat.getColor(ctx, if (isFinish) R.color.hitch_color_242629 else R.color.hitch_color_879099))
            }

            findViewById<TextView>(R.id.tvNote)?.apply {
                // Comment tags are joined with "/", and an empty list hides the note view.
                val note = paxJourney.commentContent.joinToString(separator = "/")
                text = note
                setVisible(note.isNotEmpty())
            }
            findViewById<View>(R.id.flComment)?.apply {
                setVisible(isFinish)
            }
            // Without a comment, the card shows the prompt text, hides the detail link and clears
            // all stars. With one, it shows the label TagCacheMgr returns for the score and fills
            // that many stars.
            if (paxJourney.comment == null) {
                findViewById<TextView>(R.id.tvComment).text = ctx.getString(R.string.hitch_driver_comment_tips)
                findViewById<TextView>(R.id.tvCommentDetail).hide()
                setPassengerFinishScore(0)
            } else {
                val score = paxJourney.comment?.commentScore ?: 0
                findViewById<TextView>(R.id.tvComment).text = TagCacheMgr.getTagText(ctx, score)
                findViewById<TextView>(R.id.tvCommentDetail).show()
                setPassengerFinishScore(score)
            }
        }
    }

    /**
     * 设置运营位
     */
    fun setOperations(
        operations: List<HitchDriverOperationView.Operation>,
        overflow: Int,
        callback: ((DriverPaxJourney) -> Unit)? = null
    ) {
        // Passes paxJourney as it is at call time, so calling this before setData hands the
        // operation view null.
        findViewById<HitchDriverOperationView>(R.id.operationView)?.apply {
            setOperations(paxJourney, 1, operations, overflow)
        }
        findViewById<HitchDriverOperationView>(R.id.operationView)?.apply {
            // Wraps the callback so a null passenger is dropped and cb only ever gets a non-null
            // one. A null callback clears moreOperationCallback.
            moreOperationCallback = callback?.let { cb -> { pax: DriverPaxJourney? -> pax?.let(cb) } }
        }
    }

    /**
     * Stars above the score are put back to their inflated image. A score of 3 checks the
     * first three stars, and scores of 0 or below check none.
     */
    private fun setPassengerFinishScore(score: Int) {
        // Each star is set explicitly on every call so a rebind with a lower score clears earlier
        // checks. Scores above 5 fill all five.
        if (score >= 1) {
            findViewById<ImageView>(R.id.ivStarOne).setImageResource(R.drawable.hitch_icon_star_check)
        } else {
            findViewById<ImageView>(R.id.ivStarOne).setImageDrawable(starDefaults[R.id.ivStarOne])
        }

        if (score >= 2) {
            findViewById<ImageView>(R.id.ivStarTwo).setImageResource(R.drawable.hitch_icon_star_check)
        } else {
            findViewById<ImageView>(R.id.ivStarTwo).setImageDrawable(starDefaults[R.id.ivStarTwo])
        }

        if (score >= 3) {
            findViewById<ImageView>(R.id.ivStarThree).setImageResource(R.drawable.hitch_icon_star_check)
        } else {
            findViewById<ImageView>(R.id.ivStarThree).setImageDrawable(starDefaults[R.id.ivStarThree])
        }

        if (score >= 4) {
            findViewById<ImageView>(R.id.ivStarFour).setImageResource(R.drawable.hitch_icon_star_check)
        } else {
            findViewById<ImageView>(R.id.ivStarFour).setImageDrawable(starDefaults[R.id.ivStarFour])
        }

        if (score >= 5) {
            findViewById<ImageView>(R.id.ivStarFive).setImageResource(R.drawable.hitch_icon_star_check)
        } else {
            findViewById<ImageView>(R.id.ivStarFive).setImageDrawable(starDefaults[R.id.ivStarFive])
        }
    }

    /**
     * Replaces any earlier callback. Existing listeners pick it up at their next click.
     */
    fun setCallBack(callBack: HitchDriverPoolAfterCallBack) {
        this.callBack = callBack
    }

    /**
     * Both fields are assigned before initView, which reads them, so the tag and the passenger
     * always come from the same call.
     */
    fun setData(detail: DriverOrderDetail, pax: DriverPaxJourney) {
        this.detail = detail
        this.paxJourney = pax
        initView()
    }

    /**
     * A null count leaves that badge untouched. A non-null count and its TextView go to
     * callBack.resetUnReadNum, which decides the display. Without a callback, nothing changes.
     */
    fun setUnReadNum(imUnreadCount: Long?, callUnreadCount: Long?) {
        findViewById<TextView>(R.id.tvImUnReadNum)?.apply {
            imUnreadCount?.let {
                callBack?.resetUnReadNum(this, it)
            }
        }

        findViewById<TextView>(R.id.tvCallUnReadNum)?.apply {
            callUnreadCount?.let {
                callBack?.resetUnReadNum(this, it)
            }
        }
    }
}
