/*
 * Draws the passenger trip-publishing panel: a horizontal selector of priced ride cards plus rows
 * for time, passenger count, thanks fee, remarks and a publish button. Clicks are forwarded to
 * `callback`, and `publishSelector` reports card selection back through `selectType`, which
 * switches the bottom console between layouts. After a price quote, the host calls
 * `updateViewAfterValuate`. That call rebuilds the cards, resets the `is*Shown` flags, stores
 * `ruleUrl` and then calls `updatePoolConfig` to pick a card by index. That pick depends on
 * `peopleCount`, which must have been set earlier through `setPeople`.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.model.model.entity.ValuateCardConfigs
import com.cytavel.hitch.business.publish.VehicleType
import com.cytavel.hitch.business.publish.PublishVehicleSelector
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.loadDrawable
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_view_publish_passenger_tile.view.*
import java.net.URLEncoder

class PublishPassengerTileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Every user action and tip request goes through this nullable callback, so while it is null,
     * clicks and tips are silently dropped.
     */
    var callback: HitchPublishPassengerCallback? = null
    /**
     * These three flags are reset and recomputed on each non-empty `updateViewAfterValuate`, and
     * they are exposed read-only through the `*ShowStatus` getters below. An empty card list
     * returns before the reset, so it leaves the previous values in place.
     */
    private var isComfortShown = false
    private var isDiscountPoolShown = false
    private var isTaxiShown = false
    /**
     * Only `setPeople` writes this, and `updatePoolConfig` reads it. A value of 4 forces selection
     * of the `cardType` 3 card.
     */
    private var peopleCount = 0
    /**
     * Kept from the last non-empty quote so that a later price-area click can append it,
     * URL-encoded, to the card's info URL.
     */
    private var ruleUrl = ""

    init {
        // The layout must be inflated before `initListener`, because the synthetic view properties
        // only resolve once the children exist.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_publish_passenger_tile, this)
        initListener()
    }

    /**
     * Unlike the setter below, this reads `tvTime` without a safe call.
     */
    fun getTimeText(): String = tvTime.text.toString()

    fun setTimeText(text: String) {
        tvTime?.text = text
    }

    /**
     * These getters report what the most recent quote rendered, not what is currently selected.
     */
    val comfortCardShowStatus get() = isComfortShown

    val discountPoolCardShowStatus get() = isDiscountPoolShown

    val taxiCardShowStatus get() = isTaxiShown

    // 设置乘车人数
    fun setPeople(count: Int) {
        // Storing the count matters for card choice in `updatePoolConfig`. Forwarding it to the
        // selector is separate from the label text, which `setPeopleCount` sets.
        this.peopleCount = count
        publishSelector?.setPeople(count)
    }

    fun hidePoolPriceTipsWindow() {
        // Only forwards `false` to `changeSellCouponLocation`; the view itself holds no tip
        // window. `valuatePriceFailed` also calls it.
        callback?.changeSellCouponLocation(false)
    }

    /**
     * Only restyles the label as bold; it does not change `peopleCount`.
     */
    fun setPeopleCount(text: String) = setParamsTextStyle(tvPeopleCount, text)

    fun showRemarksContent(hasRemarks: Boolean, remarkCount: Int) {
        // The filled-in branch renders bold text but leaves the arrow icon as it is. Only the
        // empty branch resets the arrow to the small drawable.
        if (hasRemarks) {
            setParamsTextStyle(tvAddMessage, getViewString(R.string.hitch_trip_require_value, remarkCount))
        } else {
            tvAddMessage?.text = getViewString(R.string.hitch_trip_require)
            ivArrowRequire?.setImageDrawable(context.loadDrawable(R.drawable.hitch_ic_publish_arrow_small))
        }
    }

    fun setThanksFee(thanksFee: Int) {
        // A fee of 0 or a negative fee falls back to the plain placeholder string; only positive
        // fees get the bold formatted text.
        if (thanksFee > 0) {
            setParamsTextStyle(tvThanksFee, getViewString(R.string.hitch_thank_fee_text, thanksFee))
        } else {
            tvThanksFee?.text = getViewString(R.string.hitch_trip_thank_fee)
        }
    }

    fun initListener() {
        // Each click is wrapped in `throttleClick`, and a null `callback` turns the click into a
        // no-op.
        llTime?.setOnClickListener { throttleClick { callback?.onTimeClick() } }
        llPeopleCount?.setOnClickListener { throttleClick { callback?.onPeopleCountClick() } }
        llThanksFee?.setOnClickListener { throttleClick { callback?.onThanksFeeClick() } }
        llAddMessage?.setOnClickListener { throttleClick { callback?.onAddMessageClick() } }
        llPublish?.setOnClickListener { throttleClick { callback?.onPublishClick() } }
        tvRefresh?.setOnClickListener { throttleClick { callback?.onRefreshClick() } }
        // Selection from the card strip drives the console layout switch in `selectType`.
        publishSelector?.setItemSelect {
            selectType(it)
        }
        publishSelector?.setItemChildClick(this::clickCardItemChild)
        // When the flag is true, every loaded card with `cardType` 5 re-posts its discount tip,
        // using `hintBubble` or the fixed default text when the hint is null or empty. When the
        // flag is false, the tip is cleared with an empty string.
        publishSelector?.setScrollCallback {
            if (it) {
                publishSelector?.data?.forEach { vy ->
                    val vItem = vy.data as? ValuateCardConfigs ?: return@forEach
                    if (vItem.cardType == 5) {
                        (callback ?: return@forEach).showDiscountPoolTip(vItem.hintBubble?.takeIf { hint -> hint.isNotEmpty() }
                            ?: "平台派车·准时出发·更快到达")
                    }
                }
            } else {
                callback?.showDiscountPoolTip("")
            }
        }
    }

    private fun clickCardItemChild(view: View?, item: Any?) {
        // Only taps on the `clPrice` child react; other child ids fall through without effect.
        when (view?.id) {
            R.id.clPrice -> {
                (item as? ValuateCardConfigs)?.let {
                    // Price taps on `cardType` 4 and 5 cards open nothing; the other types open
                    // their own info page.
                    if (it.cardType == 4 || it.cardType == 5) {
                        return
                    }
                    // Adds a `ruleUrl` query parameter with the stored rule URL encoded as UTF-8,
                    // then starts the in-app web page if a context exists.
                    val url = appendParams(it.valuateInfoUrl, listOf("ruleUrl" to URLEncoder.encode(ruleUrl, "UTF-8")))
                    context?.let { ctx -> HitchWebStarter.start(ctx, url) }
                }
            }
        }
    }

    private fun setVehicleTypes(types: List<ValuateCardConfigs>) {
        // Each quote card becomes one `VehicleType`, keeping the server order, so list indexes
        // here match the indexes `updatePoolConfig` computes.
        val vTypes = types.map {
            VehicleType(
                it.cardType.toString(),
                R.layout.hitch_view_publish_passenger_vehicle_type,
                it,
                when {
                    // Only a card with `cardType` 5 and `cardStyle` 1 gets the first color string;
                    // every other card gets the second.
                    it.cardType == 5 && it.cardStyle == 1 -> "#FFFF7C3B"
                    else -> "#FF1FA4FE"
                }
            ) { v, data ->
                when ((data as? ValuateCardConfigs)?.cardType) {
                    1 -> bindComfortablePoolCard(v, data)
                    2 -> bindPoolCard(v, data)
                    3 -> bindSingleCard(v, data)
                    4 -> bindTaxiCard(v, data)
                    5 -> bindDiscountPoolCard(v, data)
                }
            }
        }
        // Assigning `data` replaces the whole card list on every quote.
        publishSelector?.data = vTypes
    }

    // 显示打车tip文案
    private fun showTaxiTipWindow(taxiTipContent: String) {
        // An empty hint from the server falls back to the string resource, so the tip is never
        // blank.
        callback?.showTaxiTip(taxiTipContent.takeIf { it.isNotEmpty() } ?: getViewString(R.string.hitch_publish_taxi_tip))
    }

    /**
     * 展示估价错误信息
     */
    fun valuatePriceFailed() {
        // Only shows the failure row and clears the coupon tip position. Hiding the selector is
        // left to the caller, as `updateViewAfterValuate` does on empty input.
        llNoPrice?.show()
        hidePoolPriceTipsWindow()
    }

    fun startLoading() {
        // The selector and error row are hidden while the spinner runs. `stopLoading` does not
        // show them again; `updateViewAfterValuate` shows the selector, or the error path shows
        // the error row.
        publishSelector?.hide()
        llNoPrice?.hide()
        loadingView?.show()
        loadingView?.startLoading()
    }

    fun stopLoading() {
        loadingView?.stopLoading()
        loadingView?.hide()
    }

    fun startPublishLoading() {
        // The publish label and the dot animation swap visibility, so only one is ever on screen.
        // `stopPublishLoading` reverses the swap.
        tvPublish?.hide()
        publishLoading?.show()
        publishLoading?.startLoading(R.drawable.hitch_shape_dot_ffffff_6dp, R.drawable.hitch_shape_dot_b2ffffff_6dp)
    }

    fun stopPublishLoading() {
        tvPublish?.show()
        publishLoading?.stopLoading()
        publishLoading?.hide()
    }

    fun updatePoolConfig(carPool: Boolean, carpoolType: Int, isComfortShow: Boolean = false, isTaxiSelected: Boolean = false) {
        // At most one of the three flags is true. When `isTaxiSelected` is true, or when `carPool`
        // is true and `carpoolType` is neither 0 nor 1, all three are false and the `else` branch
        // runs.
        val isPasser = carPool && carpoolType == 0 && !isTaxiSelected

        val isPool = carPool && carpoolType == 1 && !isTaxiSelected

        val isSingle = !carPool && !isTaxiSelected

        publishSelector?.let {
            val vTypes = it.data.map { type ->
                (type.data as? ValuateCardConfigs)?.cardType
            }
            // The default target is the first `cardType` 2 card. If no such card exists, `indexOf`
            // gives -1, and that is what `selectItem` receives when no branch replaces it.
            var position = vTypes.indexOf(2)
            // 独享
            val singlePosition = vTypes.indexOf(3)

            val comfortablePosition = vTypes.indexOf(1)
            // Example: `carPool` is true, `carpoolType` is 0, no taxi is selected and
            // `peopleCount` is 4, so the `cardType` 3 index is selected and the method returns at
            // once. With 2 people, `position` keeps the `cardType` 2 index.
            when {
                isPasser -> {
                    if (peopleCount == 4) {
                        position = singlePosition
                        it.selectItem(position)
                        return
                    }
                }
                // With `carpoolType` 1, a `cardType` 1 card wins when present; otherwise the
                // method falls back to the `cardType` 2 index.
                isPool -> if (comfortablePosition != -1) position = comfortablePosition
                // Reached whenever `carPool` is false and no taxi is selected, including from
                // `showLimitResult`.
                isSingle -> if (singlePosition != -1) position = singlePosition
                else -> {
                    // The taxi card wins only if it is selected and present. Otherwise 4
                    // passengers force the `cardType` 3 index, and any other count keeps the
                    // `cardType` 2 index.
                    val taxiPosition = vTypes.indexOf(4)
                    if (isTaxiSelected && taxiPosition != -1) {
                        position = taxiPosition
                    } else if (peopleCount == 4) {
                        position = singlePosition
                        it.selectItem(position)
                        return
                    }
                }
            }
            it.selectItem(position)
        }
    }

    /**
     * Rebuilds the card strip from a quote, then auto-selects a card. The `peopleCount` parameter
     * shadows the field: it only shapes the `carPool` flag passed on, while `updatePoolConfig`
     * reads the field set by `setPeople`.
     */
    fun updateViewAfterValuate(cards: ArrayList<ValuateCardConfigs>, ruleUrl: String, isCarpoolState: Boolean, carpoolType: Int, peopleCount: Int, isInCity: Boolean, isGrayCityForSingle: Boolean = false, isTaxiSelected: Boolean = false) {
        // Any earlier discount tip is cleared first, so a quote without a `cardType` 5 card leaves
        // none behind.
        callback?.showDiscountPoolTip("")
        // An empty quote returns before `ruleUrl` and the shown-flags are touched, so they keep
        // their previous values.
        if (cards.isEmpty()) {
            publishSelector?.hide()
            valuatePriceFailed()
            return
        }
        this.ruleUrl = ruleUrl
        llNoPrice?.hide()
        publishSelector?.show()
        setVehicleTypes(cards)
        // The flags are reset before the loop, so each quote reports only its own cards.
        isTaxiShown = false
        isComfortShown = false
        isDiscountPoolShown = false
        // If several cards share `cardType` 4 or 5, the tip is posted and exposure is tracked once
        // per card, and the last card's hint is the one left showing.
        cards.forEach {
            if (it.cardType == 1) {
                isComfortShown = true
            }
            if (it.cardType == 4) {
                val taxiTipContent = it.hintBubble ?: ""
                // 更新打车tip条
                showTaxiTipWindow(taxiTipContent)
                // 打车卡片曝光打点
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAX_CREATE_JOURNEY_TAXI)
                isTaxiShown = true
            }
            if (it.cardType == 5) {
                callback?.showDiscountPoolTip(it.hintBubble?.takeIf { hint -> hint.isNotEmpty() } ?: "平台派车·准时出发·更快到达")
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAX_CREATE_JOURNEY_CARPOOL)
                isDiscountPoolShown = true
            }
        }
        // `carpoolType` is passed through only when a `cardType` 1 card exists. Otherwise it
        // becomes 0, which turns a would-be `isPool` case into the `isPasser` branch. For example,
        // `carpoolType` 1 without a `cardType` 1 card selects `cardType` 2, or `cardType` 3 when
        // the field count is 4.
        val type = if (isComfortShown) {
            carpoolType
        } else {
            0
        }
        // In gray cities the carpool switch is passed through unchanged, ignoring the passenger
        // count.
        if (isGrayCityForSingle) {
            updatePoolConfig(isCarpoolState, type, isComfortShown, isTaxi(isTaxiSelected))
        } else {
            updatePoolConfig(if (isInCity) { // 城内拼车逻辑需要根据拼车开关以及人数调整
                isCarpoolState && peopleCount != 4
            } else {
                // Outside the city the carpool switch is ignored. With 4 passengers, `carPool` is
                // false and `isSingle` selects the `cardType` 3 card unless a taxi is selected;
                // with fewer passengers, `carPool` is true.
                peopleCount != 4
            }, type, isComfortShown, isTaxi(isTaxiSelected))
        }
    }

    /**
     * When `isAcrossCityPool` is true, `carPool` false makes `updatePoolConfig` take the
     * `isSingle` branch and select the `cardType` 3 card when present. When it is false, the
     * selection is left alone.
     */
    fun showLimitResult(isAcrossCityPool: Boolean) {
        if (isAcrossCityPool) {
            updatePoolConfig(false, -1, false)
        }
    }

    /**
     * A taxi preference counts only if this quote actually rendered a `cardType` 4 card.
     */
    private fun isTaxi(isTaxiSelected: Boolean) = isTaxiShown && isTaxiSelected

    /**
     * Binds a `cardType` 1 item view: tag image, main image, title, price, fixed-price note and
     * coupon line. Every optional child is either shown with content or hidden, so a recycled item
     * keeps nothing from its previous binding.
     */
    private fun bindComfortablePoolCard(view: View, data: Any?) {
        val vItem = data as? ValuateCardConfigs ?: return
        view.findViewById<TextView>(R.id.tvTagText)?.hide()
        view.findViewById<ImageView>(R.id.ivTag)?.run {
            show()
            // The tag image loads `iconImage`, or an empty string when it is null.
            loadImage(vItem.iconImage ?: "")
        }
        val mainImage = vItem.mainImage
        // A non-empty server image is loaded with the bundled drawable passed as the fallback;
        // otherwise the bundled drawable is set directly.
        if (!mainImage.isNullOrEmpty()) {
            view.findViewById<ImageView>(R.id.ivMainImg)?.run {
                loadImage(mainImage, R.drawable.hitch_publish_card_comfortable_pool)
            }
        } else {
            view.findViewById<ImageView>(R.id.ivMainImg)?.setImageResource(R.drawable.hitch_publish_card_comfortable_pool)
        }
        view.findViewById<TextView>(R.id.tvTitle)?.text = vItem.cardName ?: "舒适拼"
        // Null and empty `priceType` both fall back to the default label, unlike `cardName`, which
        // falls back only on null.
        view.findViewById<TextView>(R.id.tvPriceText)?.text = vItem.priceType?.takeIf { it.isNotEmpty() } ?: "一口价"
        view.findViewById<TextView>(R.id.tvPrice)?.text = formatMoney(vItem.paxFee)
        context?.let {
            view.findViewById<TextView>(R.id.tvPrice)?.typeface = TypefacesTools.getTypeface(it)
        }
        // The note appears only when `hasPoolFixdPrice` is true and `deputyText` is non-empty;
        // either condition failing hides it.
        if (vItem.hasPoolFixdPrice && !TextUtils.isEmpty(vItem.deputyText)) {
            view.findViewById<TextView>(R.id.tvPoolFailPrice)?.run {
                show()
                text = vItem.deputyText
            }
        } else {
            view.findViewById<TextView>(R.id.tvPoolFailPrice)?.hide()
        }
        // Coupon line: the label is `couponText` if set, otherwise one of two fixed phrases chosen
        // by `couponType` 3. Next comes the bold discount through `formatMoney`, then the unit. A
        // null `couponInfo` or a discount of 0 or less hides the line.
        vItem.couponInfo?.takeIf { it.discount > 0 }?.let {
            view.findViewById<TextView>(R.id.tvCoupon)?.show()
            val normalSize = DeviceUtil.dp2px(context, 11f)
            view.findViewById<TextView>(R.id.tvCoupon)?.run {
                text = RichText.build(
                    listOf(
                        RichText.Content(
                            text = vItem.couponText ?: if (vItem.couponInfo?.couponType == 3) "惊喜优惠" else "券已抵扣",
                            color = "#879099",
                            size = normalSize
                        ),
                        RichText.Content(
                            text = formatMoney(it.discount),
                            color = "#FF840D",
                            size = normalSize,
                            textStyle = Typeface.BOLD
                        ).apply {
                            this@PublishPassengerTileView.context?.let { ctx -> typeface = TypefacesTools.getTypeface(ctx) }
                        },
                        RichText.Content(text = "元", color = "#879099", size = normalSize)
                    )
                )
            }
        } ?: view.findViewById<TextView>(R.id.tvCoupon)?.hide()
        //清理selected
        view.findViewById<FrameLayout>(R.id.flCard)?.setBackgroundResource(R.drawable.hitch_shape_radius_4_stroke_0_5_e1e6eb_solid_ffffff)
    }

    /**
     * Binds a `cardType` 5 item view. It is the only card that shows both the tag image and the
     * tag text, and `cardStyle` 1 switches both its default image and its card background.
     */
    private fun bindDiscountPoolCard(view: View, data: Any?) {
        val vItem = data as? ValuateCardConfigs ?: return
        view.findViewById<ImageView>(R.id.ivTag)?.run {
            show()
            loadImage(vItem.iconImage ?: "")
        }
        view.findViewById<TextView>(R.id.tvTagText)?.run {
            show()
            // Null and empty `iconText` both fall back to the fixed label.
            text = vItem.iconText.takeIf { it?.isNotEmpty() == true } ?: "快车服务"
        }
        // This drawable serves as both the load fallback and the direct image when `mainImage` is
        // missing.
        val cardDefImg = if (vItem.cardStyle == 1) {
            R.drawable.hitch_publish_card_discount_pool_red
        } else {
            R.drawable.hitch_publish_card_discount_pool_blue
        }
        val mainImage = vItem.mainImage
        if (!mainImage.isNullOrEmpty()) {
            view.findViewById<ImageView>(R.id.ivMainImg)?.run {
                loadImage(mainImage, cardDefImg)
            }
        } else {
            view.findViewById<ImageView>(R.id.ivMainImg)?.setImageResource(cardDefImg)
        }
        view.findViewById<TextView>(R.id.tvTitle)?.text = vItem.cardName ?: "特惠拼车"
        view.findViewById<TextView>(R.id.tvPriceText)?.text = vItem.priceType?.takeIf { it.isNotEmpty() } ?: "一口价"
        view.findViewById<TextView>(R.id.tvPrice)?.text = formatMoney(vItem.paxFee)
        context?.let {
            view.findViewById<TextView>(R.id.tvPrice)?.typeface = TypefacesTools.getTypeface(it)
        }
        view.findViewById<TextView>(R.id.tvPoolFailPrice)?.hide()
        vItem.couponInfo?.takeIf { it.discount > 0 }?.let {
            view.findViewById<TextView>(R.id.tvCoupon)?.show()
            val normalSize = DeviceUtil.dp2px(context, 11f)
            view.findViewById<TextView>(R.id.tvCoupon)?.run {
                text = RichText.build(
                    listOf(
                        RichText.Content(
                            text = vItem.couponText ?: if (vItem.couponInfo?.couponType == 3) "惊喜优惠" else "券已抵扣",
                            color = "#879099",
                            size = normalSize
                        ),
                        RichText.Content(
                            text = formatMoney(it.discount),
                            color = "#FF840D",
                            size = normalSize,
                            textStyle = Typeface.BOLD
                        ).apply {
                            this@PublishPassengerTileView.context?.let { ctx -> typeface = TypefacesTools.getTypeface(ctx) }
                        },
                        RichText.Content(text = "元", color = "#879099", size = normalSize)
                    )
                )
            }
        } ?: view.findViewById<TextView>(R.id.tvCoupon)?.hide()
        //清理selected
        view.findViewById<FrameLayout>(R.id.flCard)?.setBackgroundResource(
            if (vItem.cardStyle == 1) {
                R.drawable.hitch_shape_radius_4_stroke_0_5_e1e6eb_gradient_linear_00ffece6_ffffece6
            } else {
                R.drawable.hitch_shape_radius_4_stroke_0_5_e1e6eb_solid_ffffff
            }
        )
    }

    /**
     * Binds a `cardType` 2 item view. Its note and coupon lines read from `poolUnSuccessInfo`
     * unless `hasPoolFixdPrice` is true.
     */
    private fun bindPoolCard(view: View, data: Any?) {
        val vItem = data as? ValuateCardConfigs ?: return
        view.findViewById<TextView>(R.id.tvTagText)?.hide()
        view.findViewById<ImageView>(R.id.ivTag)?.hide()
        val mainImage = vItem.mainImage
        if (!mainImage.isNullOrEmpty()) {
            view.findViewById<ImageView>(R.id.ivMainImg)?.run {
                loadImage(mainImage, R.drawable.hitch_publish_card_pool)
            }
        } else {
            view.findViewById<ImageView>(R.id.ivMainImg)?.setImageResource(R.drawable.hitch_publish_card_pool)
        }
        view.findViewById<TextView>(R.id.tvTitle)?.text = vItem.cardName ?: "拼座"
        view.findViewById<TextView>(R.id.tvPriceText)?.text = vItem.priceType?.takeIf { it.isNotEmpty() } ?: "一口价"
        view.findViewById<TextView>(R.id.tvPrice)?.text = formatMoney(vItem.paxFee)
        context?.let {
            view.findViewById<TextView>(R.id.tvPrice)?.typeface = TypefacesTools.getTypeface(it)
        }
        val normalSize = DeviceUtil.dp2px(context, 11f)
        // Three outcomes for the note. A fixed price with a non-empty `deputyText` shows that
        // text. Otherwise, a non-null `poolUnSuccessInfo` with `paxFee` above 0 shows a rich text
        // of a fixed prefix, that fee and the unit. Anything else hides the note.
        if (vItem.hasPoolFixdPrice && !TextUtils.isEmpty(vItem.deputyText)) {
            view.findViewById<TextView>(R.id.tvPoolFailPrice)?.run {
                show()
                text = vItem.deputyText
            }
        } else {
            // The `!hasPoolFixdPrice` test also lets through a fixed price whose `deputyText` is
            // empty.
            vItem.poolUnSuccessInfo?.takeIf { !vItem.hasPoolFixdPrice && it.paxFee > 0 }?.let {
                view.findViewById<TextView>(R.id.tvPoolFailPrice)?.run {
                    show()
                    text = RichText.build(
                        listOf(
                            RichText.Content(text = "未拼成", color = "#879099", size = normalSize),
                            RichText.Content(
                                text = formatMoney(it.paxFee),
                                color = "#879099",
                                size = normalSize,
                                textStyle = Typeface.BOLD
                            ).apply {
                                this@PublishPassengerTileView.context?.let { ctx -> typeface = TypefacesTools.getTypeface(ctx) }
                            },
                            RichText.Content(text = "元", color = "#879099", size = normalSize)
                        )
                    )
                }
            } ?: view.findViewById<TextView>(R.id.tvPoolFailPrice)?.hide()
        }
        // With a fixed price the discount comes from `couponInfo`, as on the other cards.
        if (vItem.hasPoolFixdPrice) {
            vItem.couponInfo?.takeIf { it.discount > 0 }?.let {
                view.findViewById<TextView>(R.id.tvCoupon)?.show()
                view.findViewById<TextView>(R.id.tvCoupon)?.run {
                    text = RichText.build(
                        listOf(
                            RichText.Content(
                                text = vItem.couponText ?: if (vItem.couponInfo?.couponType == 3) "惊喜优惠" else "券已抵扣",
                                color = "#879099",
                                size = normalSize
                            ),
                            RichText.Content(
                                text = formatMoney(it.discount),
                                color = "#FF840D",
                                size = normalSize,
                                textStyle = Typeface.BOLD
                            ).apply {
                                this@PublishPassengerTileView.context?.let { ctx -> typeface = TypefacesTools.getTypeface(ctx) }
                            },
                            RichText.Content(text = "元", color = "#879099", size = normalSize)
                        )
                    )
                }
            } ?: view.findViewById<TextView>(R.id.tvCoupon)?.hide()
        } else {
            // Without a fixed price the discount amount comes from `poolUnSuccessInfo`, while the
            // label still uses `couponText` or `couponInfo.couponType`.
            vItem.poolUnSuccessInfo?.takeIf { it.discount > 0 }?.let {
                view.findViewById<TextView>(R.id.tvCoupon)?.show()
                view.findViewById<TextView>(R.id.tvCoupon)?.run {
                    text = RichText.build(
                        listOf(
                            RichText.Content(
                                text = vItem.couponText ?: if (vItem.couponInfo?.couponType == 3) "惊喜优惠" else "券已抵扣",
                                color = "#879099",
                                size = normalSize
                            ),
                            RichText.Content(
                                text = formatMoney(it.discount),
                                color = "#FF840D",
                                size = normalSize,
                                textStyle = Typeface.BOLD
                            ).apply {
                                this@PublishPassengerTileView.context?.let { ctx -> typeface = TypefacesTools.getTypeface(ctx) }
                            },
                            RichText.Content(text = "元", color = "#879099", size = normalSize)
                        )
                    )
                }
            } ?: view.findViewById<TextView>(R.id.tvCoupon)?.hide()
        }
        //清理selected
        view.findViewById<FrameLayout>(R.id.flCard)?.setBackgroundResource(R.drawable.hitch_shape_radius_4_stroke_0_5_e1e6eb_solid_ffffff)
    }

    /**
     * Binds a `cardType` 3 item view. Both tag children and the note are hidden, and only the
     * image, title, price and coupon line vary.
     */
    private fun bindSingleCard(view: View, data: Any?) {
        val vItem = data as? ValuateCardConfigs ?: return
        view.findViewById<TextView>(R.id.tvTagText)?.hide()
        view.findViewById<ImageView>(R.id.ivTag)?.hide()
        val mainImage = vItem.mainImage
        if (!mainImage.isNullOrEmpty()) {
            view.findViewById<ImageView>(R.id.ivMainImg)?.run {
                loadImage(mainImage, R.drawable.hitch_publish_card_single)
            }
        } else {
            view.findViewById<ImageView>(R.id.ivMainImg)?.setImageResource(R.drawable.hitch_publish_card_single)
        }
        view.findViewById<TextView>(R.id.tvTitle)?.text = vItem.cardName ?: "独享"
        view.findViewById<TextView>(R.id.tvPriceText)?.text = vItem.priceType?.takeIf { it.isNotEmpty() } ?: "一口价"
        view.findViewById<TextView>(R.id.tvPrice)?.text = formatMoney(vItem.paxFee)
        context?.let {
            view.findViewById<TextView>(R.id.tvPrice)?.typeface = TypefacesTools.getTypeface(it)
        }
        view.findViewById<TextView>(R.id.tvPoolFailPrice)?.hide()
        vItem.couponInfo?.takeIf { it.discount > 0 }?.let {
            view.findViewById<TextView>(R.id.tvCoupon)?.show()
            val normalSize = DeviceUtil.dp2px(context, 11f)
            view.findViewById<TextView>(R.id.tvCoupon)?.run {
                text = RichText.build(
                    listOf(
                        RichText.Content(
                            text = vItem.couponText ?: if (vItem.couponInfo?.couponType == 3) "惊喜优惠" else "券已抵扣",
                            color = "#879099",
                            size = normalSize
                        ),
                        RichText.Content(
                            text = formatMoney(it.discount),
                            color = "#FF840D",
                            size = normalSize,
                            textStyle = Typeface.BOLD
                        ).apply {
                            this@PublishPassengerTileView.context?.let { ctx -> typeface = TypefacesTools.getTypeface(ctx) }
                        },
                        RichText.Content(text = "元", color = "#879099", size = normalSize)
                    )
                )
            }
        } ?: view.findViewById<TextView>(R.id.tvCoupon)?.hide()
        //清理selected
        view.findViewById<FrameLayout>(R.id.flCard)?.setBackgroundResource(R.drawable.hitch_shape_radius_4_stroke_0_5_e1e6eb_solid_ffffff)
    }

    /**
     * Binds a `cardType` 4 item view. It shows the tag image but not the tag text, and its default
     * image is the taxi drawable.
     */
    private fun bindTaxiCard(view: View, data: Any?) {
        val vItem = data as? ValuateCardConfigs ?: return
        view.findViewById<TextView>(R.id.tvTagText)?.hide()
        view.findViewById<ImageView>(R.id.ivTag)?.run {
            show()
            loadImage(vItem.iconImage ?: "")
        }
        val mainImage = vItem.mainImage
        if (!mainImage.isNullOrEmpty()) {
            view.findViewById<ImageView>(R.id.ivMainImg)?.run {
                loadImage(mainImage, R.drawable.hitch_icon_publish_taxi_selected)
            }
        } else {
            view.findViewById<ImageView>(R.id.ivMainImg)?.setImageResource(R.drawable.hitch_icon_publish_taxi_selected)
        }
        view.findViewById<TextView>(R.id.tvTitle)?.text = vItem.cardName ?: "打车"
        view.findViewById<TextView>(R.id.tvPriceText)?.text = vItem.priceType?.takeIf { it.isNotEmpty() } ?: "一口价"
        view.findViewById<TextView>(R.id.tvPrice)?.text = formatMoney(vItem.paxFee)
        context?.let {
            view.findViewById<TextView>(R.id.tvPrice)?.typeface = TypefacesTools.getTypeface(it)
        }
        view.findViewById<TextView>(R.id.tvPoolFailPrice)?.hide()
        vItem.couponInfo?.takeIf { it.discount > 0 }?.let {
            view.findViewById<TextView>(R.id.tvCoupon)?.show()
            val normalSize = DeviceUtil.dp2px(context, 11f)
            view.findViewById<TextView>(R.id.tvCoupon)?.run {
                text = RichText.build(
                    listOf(
                        RichText.Content(
                            text = vItem.couponText ?: if (vItem.couponInfo?.couponType == 3) "惊喜优惠" else "券已抵扣",
                            color = "#879099",
                            size = normalSize
                        ),
                        RichText.Content(
                            text = formatMoney(it.discount),
                            color = "#FF840D",
                            size = normalSize,
                            textStyle = Typeface.BOLD
                        ).apply {
                            this@PublishPassengerTileView.context?.let { ctx -> typeface = TypefacesTools.getTypeface(ctx) }
                        },
                        RichText.Content(text = "元", color = "#879099", size = normalSize)
                    )
                )
            }
        } ?: view.findViewById<TextView>(R.id.tvCoupon)?.hide()
        //清理selected
        view.findViewById<FrameLayout>(R.id.flCard)?.setBackgroundResource(R.drawable.hitch_shape_radius_4_stroke_0_5_e1e6eb_solid_ffffff)
    }

    /**
     * Each known branch sets the same seven console views, `tvPublish`, `spaceTaxi`,
     * `tvDiscountPool`, `llTime`, `dvgLine`, `llParams` and `llConsole`, so switching cards leaves
     * none in a stale state. An unknown `cardType` changes nothing.
     */
    private fun selectType(data: Any?) {
        (data as? ValuateCardConfigs)?.let {
            when (it.cardType) {
                // Types 1 to 3 share one layout: the time and parameter rows are visible and the
                // console has an opaque background. Only the callback event differs.
                1 -> {
                    callback?.comfortableClickEvent()
                    tvPublish?.text = getViewString(R.string.hitch_publish_order_confirm_passenger)
                    spaceTaxi?.hide()
                    tvDiscountPool?.hide()
                    llTime?.show()
                    dvgLine?.show()
                    llParams?.show()
                    llConsole?.setBackgroundColor(Color.parseColor("#fffbfbfb"))
                }
                2 -> {
                    callback?.agreePoolClickEvent()
                    tvPublish?.text = getViewString(R.string.hitch_publish_order_confirm_passenger)
                    spaceTaxi?.hide()
                    tvDiscountPool?.hide()
                    llTime?.show()
                    dvgLine?.show()
                    llParams?.show()
                    llConsole?.setBackgroundColor(Color.parseColor("#fffbfbfb"))
                }
                3 -> {
                    callback?.exclusiveClickEvent()
                    tvPublish?.text = getViewString(R.string.hitch_publish_order_confirm_passenger)
                    spaceTaxi?.hide()
                    tvDiscountPool?.hide()
                    llTime?.show()
                    dvgLine?.show()
                    llParams?.show()
                    llConsole?.setBackgroundColor(Color.parseColor("#fffbfbfb"))
                }
                // The taxi layout hides the time and parameter rows, shows the spacer and makes
                // the console background transparent.
                4 -> {
                    callback?.taxiClickEvent()
                    tvPublish?.text = getViewString(R.string.hitch_pax_taxi_publish)
                    spaceTaxi?.show()
                    tvDiscountPool?.hide()
                    llTime?.hide()
                    dvgLine?.hide()
                    llParams?.hide()
                    llConsole?.setBackgroundColor(Color.parseColor("#00ffffff"))
                }
                // Like the taxi layout, but the spacer stays hidden. Instead, a two-part line
                // built from `columnText` at 13dp and a fixed note at 11dp is shown, and the
                // button uses a literal label rather than a resource.
                5 -> {
                    callback?.discountPoolClickEvent()
                    tvPublish?.text = "呼叫特惠拼车"
                    tvDiscountPool?.run {
                        show()
                        text = RichText.build(
                            listOf(
                                RichText.Content(
                                    text = it.columnText ?: "",
                                    color = "#5A6066",
                                    size = DeviceUtil.dp2px(context, 13f)
                                ),
                                RichText.Content(
                                    text = "（如有高速费需分摊）",
                                    color = "#5A6066",
                                    size = DeviceUtil.dp2px(context, 11f)
                                )
                            )
                        )
                    }
                    spaceTaxi?.hide()
                    llTime?.hide()
                    dvgLine?.hide()
                    llParams?.hide()
                    llConsole?.setBackgroundColor(Color.parseColor("#00ffffff"))
                }
                else -> {}
            }
        }
    }

    /**
     * Wraps the text in one bold, dark rich-text run. This marks a row as filled in, as opposed to
     * the plain placeholder strings set elsewhere.
     */
    private fun setParamsTextStyle(tv: TextView?, text: String) {
        tv?.text = RichText.build(
            listOf(
                RichText.Content(
                    text = text,
                    color = "#242729",
                    textStyle = Typeface.BOLD
                )
            )
        )
    }
}
