package com.cytavel.express.business.driver.view

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.express.business.order.evaluate.ExpressTagCacheMgr
import com.cytavel.express.business.util.DialogHandlerQueue
import com.cytavel.express.business.util.QueueEntity
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.widget.HitchNestedScrollView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.amountText
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.widget.html.span.AlignVerticalImageSpan
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.vehicle.parseSize
import com.cytavel.vehicle.ext.toLongOrNull
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Driver-side order detail view that fills its child views from one DriverPaxJourney according to
 * orderStatus.
 */
class ExpressDriverOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object

    var callBack: ExpressDriverOrderCallBack? = null

    /**
     * Overwritten from the journey on every setDetailData call.
     */
    var driverExpectLatestPickUpTime: String? = null

    /**
     * Read only by the cancel-type 2 wording; it is assigned from outside.
     */
    var driverOrderDetail: DriverOrderDetail? = null

    private var hasSuperGoods: Boolean = false

    private var prePageIsVerification: Boolean = false
    private var seat: String? = null
    var orderStatus = 0
    private var nowShowPaxInfo: DriverPaxJourney? = null

    /**
     * It must be assigned before setDetailData, which always calls showNext on it.
     */
    lateinit var dialogQueue: DialogHandlerQueue

    //控制首次显示马上来Dialog
    var hasShowMagicDialog = false

    private var goodsPhoto = ""

    /**
     * 设置数据
     */
    fun setDetailData(
        paxJourney: DriverPaxJourney,
        poolPaxArray: ArrayList<DriverPaxJourney>,
        driverOrderId: String
    ) {
        // Stores the journey and derived flags first, because the status branches and the later
        // sections read them.
        nowShowPaxInfo = paxJourney
        // hasSuperGoods decides the super-goods icon, font sizes and texts used throughout this
        // method.
        hasSuperGoods = paxJourney.subBizType == 101
        driverExpectLatestPickUpTime = paxJourney.driverExpectLatestPickUpTime

        // True only when onTimeBountyTips exists and is not empty; a null content counts as false.
        val hasTimeBountyInfo =
            paxJourney.onTimeBountyContent?.onTimeBountyTips?.isNotEmpty() == true

        // seat is "2" whenever there is at least one pooled journey, otherwise "1".
        seat = if (poolPaxArray.isNotEmpty()) {
            "2"
        } else {
            "1"
        }
        orderStatus = paxJourney.orderStatus

        // The status branches below run after this call, so the visibility and text they set is
        // what remains on screen.
        resetOrderView()

        //多乘客拼单列表
        showMultiPoolPax(poolPaxArray)

        //是否跨城
        val isCross =
            paxJourney.startPosition?.cityCode != paxJourney.endPosition?.cityCode

        //显示物品信息：
        //name 货物名称
        //weight 货物重量
        val goodsTypeName = paxJourney.goodsInfo?.goodsTypeName
        val goodsWeight = paxJourney.goodsInfo?.goodsWeight
        // sb is filled only when both name and weight are present. It is reused for goodsInfos and
        // in the status 40 pickup text.
        val sb = StringBuffer()
        if (!TextUtils.isEmpty(goodsTypeName) && !TextUtils.isEmpty(goodsWeight)) {
            sb.append(goodsTypeName).append("  ").append(goodsWeight)
                .append(context.getString(R.string.express_unit_kg))
        }

        // Statuses 50, 55 and 60 hide the IM entry. Every other status, including -1, shows it and
        // logs the IM exposure.
        if (paxJourney.orderStatus == 50 || paxJourney.orderStatus == 55 ||
            paxJourney.orderStatus == 60
        ) {
            findViewById<FrameLayout>(R.id.ivIM).hide()
        } else {
            findViewById<FrameLayout>(R.id.ivIM).show()
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_IM,
                Pair("status", paxJourney.orderStatus.toString())
            )
        }

        // Statuses 50, 55 and 60 log the receiver-phone exposure, and -1 logs no phone exposure.
        // Status 60 additionally logs both phones inside its own branch.
        if (paxJourney.orderStatus == 50 || paxJourney.orderStatus == 55 ||
            paxJourney.orderStatus == 60
        ) {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_RECEIVER_PHONE,
                Pair("status", paxJourney.orderStatus.toString())
            )
        } else if (paxJourney.orderStatus != -1) {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                Pair("status", paxJourney.orderStatus.toString())
            )
        }

        //im展示控制
        if (paxJourney.channelCode?.isNotEmpty() == true) {
            // A non-empty channelCode only swaps the icon; the click listener below is attached in
            // both cases.
            findViewById<ImageView>(R.id.imIcon).setImageResource(R.drawable.express_icon_im_disable)
        } else {
            findViewById<ImageView>(R.id.imIcon).setImageResource(R.drawable.hitch_im_ic)
        }
        findViewById<FrameLayout>(R.id.ivIM).setOnClickListener {
            callBack?.clickIM(paxJourney)
        }

        //超微大字体升级
        if (hasSuperGoods) {
            // Super goods use a larger orderTips size and a smaller feeTips size than regular
            // goods.
            findViewById<TextView>(R.id.orderTips)?.textSize = 18f
            findViewById<TextView>(R.id.feeTips)?.textSize = 12f
        } else {
            findViewById<TextView>(R.id.orderTips)?.textSize = 16f
            findViewById<TextView>(R.id.feeTips)?.textSize = 13f
        }

        // The latest pickup row needs status 40 or higher, so status -1 and statuses below 40
        // always hide it.
        if (paxJourney.orderStatus >= 40 && hasSuperGoods && !paxJourney.driverExpectLatestPickUpTime.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.latestStartTimeLayout)?.show()
            findViewById<TextView>(R.id.latestStartTime)?.text =
                HitchDateUtils.formatDateTimeToChinese(paxJourney.driverExpectLatestPickUpTime!!)
        } else {
            findViewById<LinearLayout>(R.id.latestStartTimeLayout)?.hide()
        }

        // The real start time row needs status 50 or higher, super goods, and a non-empty
        // onBoardTime.
        if (paxJourney.orderStatus >= 50 && hasSuperGoods && !paxJourney.onBoardTime.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.realStartTimeLayout)?.show()
            findViewById<TextView>(R.id.realStartTime)?.text =
                HitchDateUtils.formatDateTimeToChinese(paxJourney.onBoardTime!!)
        } else {
            findViewById<LinearLayout>(R.id.realStartTimeLayout)?.hide()
        }

        // An orderStatus outside the listed values changes none of the per-status views.
        when (paxJourney.orderStatus) {
            //待发件人支付
            20 -> {
                findViewById<FrameLayout>(R.id.bottomBtnLayout).hide()
                findViewById<LinearLayout>(R.id.naviLayout).hide()
                findViewById<TextView>(R.id.orderTips).text = "请提醒发件人尽快支付"
                findViewById<TextView>(R.id.feeTips).show()
                // A missing or non-positive unPaidTime leaves feeTips text unchanged while it is
                // still made visible.
                paxJourney.unPaidTime?.toLongOrNull(0L)?.let {
                    if (it > 0) {
                        val timeStr = HitchDateUtils.getMDHM(it)
                        findViewById<TextView>(R.id.feeTips).text =
                            Html.fromHtml(
                                context.getString(
                                    R.string.express_get_goods_unpay_time_tip,
                                    timeStr
                                )
                            )
                    }
                }
                // Statuses 20 and 50 pass textViewGone = false; statuses 30, 40, 55 and 60 rely on
                // the default.
                if (hasTimeBountyInfo) {
                    setFeeTipsTimeBountyText(textViewGone = false)
                } else {
                    findViewById<LinearLayout>(R.id.timeBountyContent)?.hide()
                }
            }
            //前往取件点
            30 -> {
                findViewById<LinearLayout>(R.id.timeBountyContent)?.hide()
                // The super-goods layout is used only when a positive goodsExpectReceiveTime
                // exists. Without it, super goods fall back to the generic text built from
                // planStartTime as a long.
                if (hasSuperGoods && (paxJourney.goodsInfo?.goodsExpectReceiveTime ?: 0L) > 0L) {
                    paxJourney.goodsInfo?.let { goodsInfo ->
                        val extralTimeStr = HitchDateUtils.getMDHM(goodsInfo.goodsExpectReceiveTime)
                        // Here planStartTime is passed to formatDateTimeToChinese as a date-time
                        // string. The generic branch and the header parse the same field as a long
                        // instead.
                        if (paxJourney.planStartTime.isNotEmpty()) {
                            val gradientSpanIcon = AlignVerticalImageSpan(
                                context,
                                R.drawable.express_blue_big_super_goods_icon,
                                3
                            )
                            val startTime =
                                HitchDateUtils.formatDateTimeToChinese(paxJourney.planStartTime)

                            val spannyStartTime = Spanny().apply {
                                append(" ", gradientSpanIcon)
                                append(
                                    "请在",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_242629)
                                    )
                                )
                                append(
                                    " $startTime ",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_0098FE)
                                    )
                                )
                                append(
                                    "前到达取件点",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_242629)
                                    )
                                )
                            }

                            findViewById<TextView>(R.id.orderTips).text = spannyStartTime

                        } else {
                            val gradientSpanIcon = AlignVerticalImageSpan(
                                context,
                                R.drawable.express_blue_big_super_goods_icon,
                                3
                            )
                            //超微单独文案
                            findViewById<TextView>(R.id.orderTips).text =
                                Spanny().append(
                                    " 请前往取件点",
                                    gradientSpanIcon
                                )
                        }

                        findViewById<TextView>(R.id.feeTips)?.show()
                        if (hasTimeBountyInfo) {
                            setFeeTipsTimeBountyText()
                        } else {
                            findViewById<TextView>(R.id.feeTips)?.text = "本单需在 $extralTimeStr 前送达"
                        }
                    }
                } else {
                    // A null or non-positive planStartTime leaves orderTips with the text it
                    // already had.
                    paxJourney.planStartTime?.toLongOrNull(0L)?.let {
                        if (it > 0) {
                            val timeStr = HitchDateUtils.getMDHM(it)
                            findViewById<TextView>(R.id.orderTips).text =
                                Html.fromHtml(
                                    context.getString(
                                        R.string.express_get_goods_time_tip,
                                        timeStr
                                    )
                                )
                        }
                    }
                    if (hasTimeBountyInfo) {
                        setFeeTipsTimeBountyText()
                    } else {
                        findViewById<TextView>(R.id.feeTips)?.hide()
                    }
                }
                //取件信息
                findViewById<LinearLayout>(R.id.naviLayout).show()
                findViewById<TextView>(R.id.sendTag).text = "取"
                findViewById<TextView>(R.id.senderAddress).setCityAddressText(
                    isCross,
                    paxJourney.startPosition?.cityName,
                    paxJourney.startPosition?.shortAddr
                )
                findViewById<FrameLayout>(R.id.bottomBtnLayout).show()
                findViewById<TextView>(R.id.tvButton).text = "到达取件点"
                findViewById<TextView>(R.id.tvButton).setOnClickListener {
                    handleIvCallClick(it, false, false)
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ARRIVE_PICKUP,
                        Pair("endTime", paxJourney.beginBusinessTime),
                        Pair("orderId", driverOrderId)
                    )
                }
            }
            //到达取件点
            40 -> {
                findViewById<LinearLayout>(R.id.timeBountyContent)?.hide()
                // When goodsInfo is null or goodsExpectReceiveTime is not positive, feeTips and
                // the bounty text are left untouched for this status.
                paxJourney.goodsInfo?.let { goodsInfo ->
                    val goodsExpectReceiveTime = goodsInfo.goodsExpectReceiveTime
                    if (goodsExpectReceiveTime > 0) {
                        val timeStr = HitchDateUtils.getMDHM(goodsExpectReceiveTime)
                        if (hasSuperGoods) {
                            findViewById<TextView>(R.id.feeTips)?.show()
                            if (hasTimeBountyInfo) {
                                setFeeTipsTimeBountyText()
                            } else {
                                findViewById<TextView>(R.id.feeTips)?.text = "本单需在 $timeStr 前送达"
                            }
                        } else {
                            if (hasTimeBountyInfo) {
                                setFeeTipsTimeBountyText()
                            } else {
                                findViewById<TextView>(R.id.feeTips)?.hide()
                            }
                        }
                    }
                }

                // sb is empty when either the goods name or the weight is missing, so the goods
                // brackets in these texts can be empty. For example, name "文件" and weight "2" give
                // "文件  2" followed by the kg unit string.
                val stringAnny =
                    if (hasSuperGoods) {
                        if (!driverExpectLatestPickUpTime.isNullOrEmpty()) {
                            val gradientSpanIcon = AlignVerticalImageSpan(
                                context,
                                R.drawable.express_blue_big_super_goods_icon,
                                3
                            )
                            val latestTime =
                                HitchDateUtils.formatDateTimeToChinese(driverExpectLatestPickUpTime!!)
                            Spanny().apply {
                                append(" ", gradientSpanIcon)
                                append(
                                    "请在",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_242629)
                                    )
                                )
                                append(
                                    " $latestTime ",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_0098FE)
                                    )
                                )
                                append(
                                    "前完成取件「$sb」 ，点击",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_242629)
                                    )
                                )
                                append(
                                    "「我已取件」",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_0098FE)
                                    )
                                )
                            }
                        } else {
                            val gradientSpanIcon = AlignVerticalImageSpan(
                                context,
                                R.drawable.express_blue_big_super_goods_icon,
                                3
                            )
                            Spanny().apply {
                                append(" ", gradientSpanIcon)
                                append("请确认「$sb」已经接收，点击")
                                append(
                                    "「我已取件」",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_0098FE)
                                    )
                                )
                            }
                        }
                    } else {
                        Html.fromHtml(
                            context.getString(
                                R.string.express_wait_goods_time_tip,
                                sb
                            )
                        )
                    }

                //取件信息
                findViewById<TextView>(R.id.orderTips).text = stringAnny
                findViewById<LinearLayout>(R.id.naviLayout).show()
                findViewById<TextView>(R.id.sendTag).text = "取"
                findViewById<TextView>(R.id.senderAddress).setCityAddressText(
                    isCross,
                    paxJourney.startPosition?.cityName,
                    paxJourney.startPosition?.shortAddr
                )
                //取到后出现确认取件
                findViewById<FrameLayout>(R.id.bottomBtnLayout).show()
                findViewById<TextView>(R.id.tvButton).text = "我已取件"
                findViewById<TextView>(R.id.tvButton).setOnClickListener {
                    handleIvCallClick(it)
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_RECEIVED,
                        Pair("endTime", paxJourney.beginBusinessTime),
                        Pair("orderId", driverOrderId)
                    )
                }
            }
            //配送中
            50 -> {
                // The experiment result is read inside a coroutine, so contactSenderLayout and its
                // listener can change after setDetailData has returned. When the context offers no
                // coroutine support, a fresh MainScope is used instead.
                val scope: CoroutineScope =
                    HitchCoroutineSupportManager.getCoroutineSupport(context) ?: MainScope()
                scope.launch {
                    val abTestNew = HitchABTestManager2.getResult(
                        "202206202034158268",
                        "202207131459397663"
                    )

                    if (abTestNew.batchNo != "202207131459398162") {
                        findViewById<FrameLayout>(R.id.contactSenderLayout).show()
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                            Pair("status", paxJourney.orderStatus.toString())
                        )
                        findViewById<TextView>(R.id.contactSender).setOnClickListener {
                            callBack?.clickContactSender()
                            HitchUbt.trackClick(
                                HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                                Pair("status", paxJourney.orderStatus.toString())
                            )
                        }
                    }
                }

                //超微单独文案
                if (hasSuperGoods && (paxJourney.goodsInfo?.goodsExpectReceiveTime ?: 0L) > 0L &&
                    context != null
                ) {
                    paxJourney.goodsInfo?.let { goodsInfo ->
                        val timeStr = HitchDateUtils.getMDHM(goodsInfo.goodsExpectReceiveTime)
                        context?.let {
                            val gradientSpanIcon = AlignVerticalImageSpan(
                                context,
                                R.drawable.express_blue_big_super_goods_icon,
                                3
                            )
                            val spannyAddr = Spanny().apply {
                                append(" ", gradientSpanIcon)
                                append(
                                    "请在 ",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_242629)
                                    )
                                )
                                append(
                                    timeStr,
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_0098FE)
                                    )
                                )
                                append(
                                    " 前送达",
                                    AbsoluteSizeSpan(18, true),
                                    ForegroundColorSpan(
                                        context.getColorCompat(R.color.hitch_color_242629)
                                    )
                                )
                            }
                            findViewById<TextView>(R.id.orderTips).text = spannyAddr
                        } ?: run {
                            findViewById<TextView>(R.id.orderTips).text = "请在 $timeStr 前送达"
                        }

                        //canDirectFinishGoodsOrder==true展示协议RichText
                        findViewById<TextView>(R.id.feeTips)?.show()
                        // Orders that can finish directly use the configured rich text when
                        // present, with a plain fallback. Other orders get the text that mentions
                        // the receive code.
                        if (paxJourney.canDirectFinishGoodsOrder) {
                            val subTitlesRichContent =
                                getTextCollection().channelRidingPageSubTitleForSuperGoodsJourney
                            if (!subTitlesRichContent.isNullOrEmpty()) {
                                findViewById<TextView>(R.id.feeTips)?.text = RichText.richText(
                                    getTextCollection().channelRidingPageSubTitleForSuperGoodsJourney!!.map { entity ->
                                        RichText.Content(
                                            entity.text,
                                            entity.color,
                                            parseSize(entity.fontSize)
                                        )
                                    }
                                )
                            } else {
                                findViewById<TextView>(R.id.feeTips)?.text =
                                    "请提前与收件人联系准备收件，以减少你的等待时间"
                            }
                        } else {
                            findViewById<TextView>(R.id.feeTips)?.text =
                                "请提前与收件人联系准备收件，以减少你的等待时间。完成订单需要输入「收件码」，已通过短信发送给收件人"
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.orderTips).text = "请提前与收件人联系"
                    if (paxJourney.canDirectFinishGoodsOrder) {
                        val mSubTitleEntity =
                            getTextCollection().channelRidingPageSubTitleForDirectFinishJourney
                        if (!mSubTitleEntity.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.feeTips)?.show()
                            findViewById<TextView>(R.id.feeTips)?.text = RichText.richText(
                                getTextCollection().channelRidingPageSubTitleForDirectFinishJourney!!.map { entity ->
                                    RichText.Content(
                                        entity.text,
                                        entity.color,
                                        parseSize(entity.fontSize)
                                    )
                                }
                            )
                        } else {
                            findViewById<TextView>(R.id.feeTips).hide()
                        }
                    } else {
                        findViewById<TextView>(R.id.feeTips).show()
                        findViewById<TextView>(R.id.feeTips).text = HtmlCompat.fromHtml(
                            getViewString(R.string.express_driving_sub_title),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                    }
                }

                if (hasTimeBountyInfo) {
                    setFeeTipsTimeBountyText(textViewGone = false)
                } else {
                    findViewById<LinearLayout>(R.id.timeBountyContent)?.hide()
                }
                // A null priceInfo counts as an insured price of 0, which hides the badge.
                if ((paxJourney.priceInfo?.insurePrice ?: 0) > 0) {
                    findViewById<TextView>(R.id.tvDriverHasValue).show()
                } else {
                    findViewById<TextView>(R.id.tvDriverHasValue).hide()
                }
                findViewById<LinearLayout>(R.id.naviLayout).show()
                findViewById<FrameLayout>(R.id.cancelOrderLayout).hide()
                findViewById<TextView>(R.id.sendTag).text = "送"
                // Only status 50 switches the tag to "送" with its own background and the end
                // address.
                findViewById<TextView>(R.id.sendTag).setBackgroundResource(R.drawable.express_shape_oval_0db94eff)
                findViewById<TextView>(R.id.senderAddress).setCityAddressText(
                    isCross,
                    paxJourney.endPosition?.cityName,
                    paxJourney.endPosition?.shortAddr
                )

                findViewById<FrameLayout>(R.id.bottomBtnLayout).show()
                findViewById<TextView>(R.id.tvButton).text = "到达送件点"
                findViewById<TextView>(R.id.tvButton).setOnClickListener {
                    handleIvCallClick(it)
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ARRIVE_DELIVERY,
                        Pair("endTime", paxJourney.beginBusinessTime),
                        Pair("orderId", driverOrderId)
                    )
                }
            }
            //到达送件点，待确认送达
            55 -> {
                findViewById<LinearLayout>(R.id.timeBountyContent)?.hide()
                val scope: CoroutineScope =
                    HitchCoroutineSupportManager.getCoroutineSupport(context) ?: MainScope()
                scope.launch {
                    val abTestNew = HitchABTestManager2.getResult(
                        "202206202034158268",
                        "202207131459397663"
                    )

                    if (abTestNew.batchNo != "202207131459398162") {
                        findViewById<FrameLayout>(R.id.contactSenderLayout).show()
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                            Pair("status", paxJourney.orderStatus.toString())
                        )
                        findViewById<TextView>(R.id.contactSender).setOnClickListener {
                            callBack?.clickContactSender()
                            HitchUbt.trackClick(
                                HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                                Pair("status", paxJourney.orderStatus.toString())
                            )
                        }
                    }
                }
                // feeTips is hidden first and re-shown only for super goods with a positive
                // receive time and no bounty tips.
                findViewById<TextView>(R.id.feeTips)?.hide()
                if (hasTimeBountyInfo) {
                    setFeeTipsTimeBountyText()
                } else if (hasSuperGoods) {
                    paxJourney.goodsInfo?.let { goodsInfo ->
                        val goodsExpectReceiveTime = goodsInfo.goodsExpectReceiveTime
                        if (goodsExpectReceiveTime > 0) {
                            val timeStr = HitchDateUtils.getMDHM(goodsExpectReceiveTime)
                            if (hasSuperGoods) {
                                findViewById<TextView>(R.id.feeTips)?.show()
                                findViewById<TextView>(R.id.feeTips)?.text = "本单需在 $timeStr 前送达"
                            } else {
                                findViewById<TextView>(R.id.feeTips)?.hide()
                            }
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.feeTips)?.hide()
                }

                //超微单独文案
                if (hasSuperGoods) {
                    context?.let {
                        val gradientSpanIcon = AlignVerticalImageSpan(
                            context,
                            R.drawable.express_blue_big_super_goods_icon,
                            3
                        )
                        val spannyAddr = Spanny().apply {
                            append(" ", gradientSpanIcon)
                            // The wording depends on canDirectFinishGoodsOrder in the same way as
                            // the non-super-goods text below.
                            append(
                                if (paxJourney.canDirectFinishGoodsOrder) "请在收件人确认收件后，点击"
                                else "请收件人提供收件码，点击"
                            )
                            append(
                                "「确认送达」",
                                AbsoluteSizeSpan(18, true),
                                ForegroundColorSpan(
                                    context.getColorCompat(R.color.hitch_color_0098FE)
                                )
                            )
                        }
                        findViewById<TextView>(R.id.orderTips).text = spannyAddr
                    } ?: run {
                        findViewById<TextView>(R.id.orderTips).text = "请收件人提供收件码，点击「确认送达」"
                    }
                } else {
                    findViewById<TextView>(R.id.orderTips).text =
                        if (paxJourney.canDirectFinishGoodsOrder) "请在收件人确认收件后，点击「确认送达」"
                        else "请收件人提供收件码，点击「确认送达」"
                }

                if ((paxJourney.priceInfo?.insurePrice ?: 0) > 0) {
                    findViewById<TextView>(R.id.tvDriverHasValue).show()
                } else {
                    findViewById<TextView>(R.id.tvDriverHasValue).hide()
                }
                findViewById<TextView>(R.id.tvButton).text = "确定送达"
                findViewById<FrameLayout>(R.id.cancelOrderLayout).hide()
                findViewById<LinearLayout>(R.id.naviLayout).hide()
                // naviLayout and sendTag are hidden here, but senderAddress is still filled with
                // the end position.
                findViewById<TextView>(R.id.sendTag).hide()
                findViewById<TextView>(R.id.senderAddress).setCityAddressText(
                    isCross,
                    paxJourney.endPosition?.cityName,
                    paxJourney.endPosition?.shortAddr
                )
                findViewById<TextView>(R.id.tvButton).setOnClickListener {
                    handleIvCallClick(it)
                }

                //司机送达时间
                paxJourney.driverDeliveryTime?.toLongOrNull(0L)?.let {
                    if (it > 0) {
                        findViewById<LinearLayout>(R.id.arrivalTimeLayout)?.show()
                        findViewById<TextView>(R.id.arrivalTime)?.text = HitchDateUtils.getMDHM(it)
                    } else {
                        findViewById<LinearLayout>(R.id.arrivalTimeLayout)?.hide()
                    }
                }
            }
            //订单完成
            60 -> {
                // A completed order scrolls the page back to the top before the remaining views
                // are updated.
                findViewById<HitchNestedScrollView>(R.id.nsvPaxMain)?.scrollTo(0, 0)
                findViewById<LinearLayout>(R.id.timeBountyContent)?.hide()
                if (hasSuperGoods) {
                    val gradientSpanIcon = AlignVerticalImageSpan(
                        context,
                        R.drawable.express_blue_big_super_goods_icon,
                        3
                    )
                    findViewById<TextView>(R.id.orderTips).text =
                        Spanny().append(" 订单已完成", gradientSpanIcon)
                } else {
                    findViewById<TextView>(R.id.orderTips).text = "订单已完成"
                }

                if ((paxJourney.priceInfo?.insurePrice ?: 0) > 0) {
                    findViewById<TextView>(R.id.tvDriverHasValue).show()
                } else {
                    findViewById<TextView>(R.id.tvDriverHasValue).hide()
                }
                findViewById<LinearLayout>(R.id.naviLayout).hide()
                findViewById<FrameLayout>(R.id.cancelOrderLayout).hide()
                findViewById<View>(R.id.llAvatarLine).hide()
                findViewById<LinearLayout>(R.id.llAvatar).hide()

                //司机送达时间
                paxJourney.driverDeliveryTime?.toLongOrNull(0L)?.let {
                    if (it > 0) {
                        findViewById<LinearLayout>(R.id.arrivalTimeLayout).show()
                        findViewById<TextView>(R.id.arrivalTime).text = HitchDateUtils.getMDHM(it)
                    } else {
                        findViewById<LinearLayout>(R.id.arrivalTimeLayout)?.hide()
                    }
                }

                if (hasTimeBountyInfo) {
                    // The completed-order tip is picked in a fixed priority:
                    // fraudTransferDelayText, then poolStatus 2, then oil fee, then
                    // transferDelayIntervaltip. The non-bounty branch below keeps the same order.
                    val feeTipsTexts = when {
                        paxJourney.fraudTransferDelayText.isNotEmpty() -> {
                            paxJourney.fraudTransferDelayText
                        }

                        paxJourney.poolStatus == 2 -> {
                            getViewString(R.string.hitch_detail_driver_finish_pool_now_top_tips)
                        }

                        paxJourney.hasTransferOilFee -> {
                            getViewString(R.string.hitch_detail_driver_oil_fee)
                        }

                        else -> {
                            paxJourney.transferDelayIntervaltip
                        }
                    }

                    setFeeTipsTimeBountyText(feeTipsText = feeTipsTexts)
                } else {
                    findViewById<TextView>(R.id.feeTips).show()
                    findViewById<TextView>(R.id.feeTips).text = if (paxJourney.fraudTransferDelayText.isNotEmpty()) {
                        paxJourney.fraudTransferDelayText
                    } else {
                        val feeTipsTexts = when (paxJourney.poolStatus) {
                            2 -> getViewString(R.string.hitch_detail_driver_finish_pool_now_top_tips)
                            else -> {
                                if (paxJourney.hasTransferOilFee) {
                                    getViewString(R.string.hitch_detail_driver_oil_fee)
                                } else {
                                    paxJourney.transferDelayIntervaltip
                                }
                            }
                        }

                        feeTipsTexts
                    }
                }
                findViewById<FrameLayout>(R.id.bottomBtnLayout).hide()
                findViewById<FrameLayout>(R.id.contactSenderLayout).show()
                findViewById<FrameLayout>(R.id.contactReceiverLayout).show()
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_RECEIVER_PHONE,
                    Pair("status", paxJourney.orderStatus.toString())
                )
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                    Pair("status", paxJourney.orderStatus.toString())
                )
                findViewById<TextView>(R.id.contactReceiver).setOnClickListener {
                    handleIvCallClick(it, false, false)
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_CONTACT_RECEIVER,
                        Pair("from", "9")
                    )
                }
                findViewById<TextView>(R.id.contactSender).setOnClickListener {
                    callBack?.clickContactSender()
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE,
                        Pair("status", paxJourney.orderStatus.toString())
                    )
                }
            }
            //订单已取消
            -1 -> {
                //位置信息：【订单已取消】
                if (hasSuperGoods) {
                    val gradientSpanIcon = AlignVerticalImageSpan(
                        context,
                        R.drawable.express_blue_big_super_goods_icon,
                        3
                    )
                    findViewById<TextView>(R.id.orderTips).text =
                        Spanny().append(" 订单已取消", gradientSpanIcon)
                } else {
                    findViewById<TextView>(R.id.orderTips).text = "订单已取消"
                }
                findViewById<FrameLayout>(R.id.cancelOrderLayout).hide()
                findViewById<LinearLayout>(R.id.naviLayout).hide()
                findViewById<LinearLayout>(R.id.timeBountyContent)?.hide()
                findViewById<FrameLayout>(R.id.bottomBtnLayout).hide()
                findViewById<View>(R.id.llAvatarLine).hide()
                findViewById<LinearLayout>(R.id.llAvatar).hide()
                findViewById<TextView>(R.id.feeTips).show()

                val cancelTime = paxJourney.cancelTime
                // A cancelType outside 1 to 5 leaves feeTips visible but with whatever text it
                // already had.
                when (paxJourney.cancelType) {
                    //1发件人取消该订单,2超时未支付或未接单自动取消,3你主动取消该订单,4客服取消该订单,5你拒绝了该订单
                    1 -> {
                        findViewById<TextView>(R.id.feeTips).text =
                            HitchDateUtils.getMDHM(cancelTime) + " 发件人取消该订单"
                    }
                    2 -> {
                        // Cancel type 2 has two wordings. The choice depends on driverOrderDetail,
                        // which is set from outside; if it is null or has no paxJourneys, the "no
                        // one took the order" text is shown.
                        val hasPaxInfo = driverOrderDetail?.paxJourneys?.isNotEmpty() == true

                        findViewById<TextView>(R.id.feeTips).text = if (hasPaxInfo) {
                            HitchDateUtils.getMDHM(cancelTime) + " 发件人超时未支付自动取消该订单"
                        } else {
                            HitchDateUtils.getMDHM(cancelTime) + " 超时未接单，系统自动取消该订单"
                        }
                    }
                    3 -> {
                        findViewById<TextView>(R.id.feeTips).text =
                            HitchDateUtils.getMDHM(cancelTime) + " 你主动取消该订单"
                    }
                    4 -> {
                        findViewById<TextView>(R.id.feeTips).text =
                            HitchDateUtils.getMDHM(cancelTime) + " 客服取消该订单"
                        // Among cancelled orders, only type 4 updates the insured-value badge; the
                        // other types leave tvDriverHasValue as it was.
                        if ((paxJourney.priceInfo?.insurePrice ?: 0) > 0) {
                            findViewById<TextView>(R.id.tvDriverHasValue).show()
                        } else {
                            findViewById<TextView>(R.id.tvDriverHasValue).hide()
                        }
                    }
                    5 -> {
                        findViewById<TextView>(R.id.feeTips).text =
                            HitchDateUtils.getMDHM(cancelTime) + " 你拒绝了该订单"
                    }
                }
            }
        }

        // The call icon is set after every branch, so all statuses end with the same icon.
        findViewById<ImageView>(R.id.ivCall).setImageResource(R.drawable.express_phone_black)

        //主单信息
        setHeaderDetailView(paxJourney)

        // When either goods field is missing, goodsInfos keeps its previous text.
        if (!TextUtils.isEmpty(goodsTypeName) && !TextUtils.isEmpty(goodsWeight)) {
            findViewById<TextView>(R.id.goodsInfos).text = sb
        }

        //价格
        var amountLong: Int? = paxJourney.priceInfo?.let {
            // Income shown on the card is driverProFarePrice plus totalBounty; when priceInfo is
            // null it stays null and tvAmount gets no amount. For example, 1500 + 200 = 1700.
            it.driverProFarePrice + it.totalBounty
        }

        // Only a completed order deducts driverPunishPrice and clamps at zero. For example, 1500 +
        // 200 - 2000 = -300, which is shown as 0, never as a negative income.
        if (paxJourney.orderStatus == 60) {
            //订单完成,模式下显示是收入 driverPrice-driverPunishPrice
            val punishFee = paxJourney.priceInfo?.driverPunishPrice ?: 0
            amountLong = amountLong?.minus(punishFee)
            amountLong?.let {
                if (it < 0) {
                    amountLong = 0
                }
            }
            findViewById<View>(R.id.card_evaluate).show()

            //用户评价
            if (paxJourney.comment == null) {
                findViewById<TextView>(R.id.tvExpressComment).text =
                    context.getString(R.string.express_evaluate_passenger)
                findViewById<TextView>(R.id.tvExpressTag).hide()
                findViewById<TextView>(R.id.tvExpressCommentDetail).hide()
            } else {
                findViewById<TextView>(R.id.tvExpressComment).text =
                    ExpressTagCacheMgr.getPassengerCancelEvalType(
                        context,
                        paxJourney.comment?.commentScore ?: 0
                    )
                findViewById<TextView>(R.id.tvExpressTag).show()
                findViewById<TextView>(R.id.tvExpressCommentDetail).show()
                val score = paxJourney.comment?.commentScore ?: 0
                setPassengerFinishScore(score)
            }

            val deliverOnTimeBountyStatus = paxJourney.deliverOnTimeBountyStatus
            // The extra reward line needs bounty status 1 or 2 and a positive deliverOnTimeBounty;
            // otherwise it is hidden.
            if ((deliverOnTimeBountyStatus == 1 || deliverOnTimeBountyStatus == 2) &&
                paxJourney.deliverOnTimeBounty > 0
            ) {
                findViewById<TextView>(R.id.timeBountyText)?.show()

                // The total is built on the already clamped amount. For example, a clamped 0 plus
                // a deliverOnTimeBounty of 300 shows a total of 300, not the raw sum.
                val totalAmount = amountLong?.plus(paxJourney.deliverOnTimeBounty)
                findViewById<TextView>(R.id.timeBountyText)?.run {
                    val richContent = listOf(
                        RichText.Content("额外奖励+", "#879099"),
                        RichText.Content(
                            paxJourney.deliverOnTimeBounty.amountText().toString(),
                            "#FE7619"
                        ),
                        RichText.Content("元(总收入${totalAmount?.amountText()}元)", "#879099")
                    )
                    text = RichText.richText(richContent)
                }
            } else {
                findViewById<TextView>(R.id.timeBountyText)?.hide()
            }
        }

        findViewById<TextView>(R.id.tvAmount).text = amountLong?.amountText()

        //开始时间
        paxJourney.planStartTime?.toLongOrNull(0L)?.let { t ->
            if (t > 0) {
                findViewById<TextView>(R.id.planStartTime).text =
                    HitchDateUtils.getMDHM(t)
            }
        }
        // Super goods label this time as the latest arrival at the pickup point.
        if (hasSuperGoods) {
            findViewById<TextView>(R.id.planStartTimeTitle).text = "最晚到达取件点"

        } else {
            findViewById<TextView>(R.id.planStartTimeTitle).text = "取件时间"
        }


        // A non-positive goodsExpectReceiveTime leaves the field unchanged.
        paxJourney.goodsInfo?.let {
            it.goodsExpectReceiveTime.let { time ->
                if (time > 0) {
                    findViewById<TextView>(R.id.goodsExpectReceiveTime).text =
                        HitchDateUtils.getMDHM(time)
                }
            }
        }

        findViewById<TextView>(R.id.tvStartAddress).setCityAddressText(
            isCross,
            paxJourney.startPosition?.cityName,
            paxJourney.startPosition?.shortAddr
        )
        findViewById<TextView>(R.id.senderInfo).text =
            "${paxJourney.goodsInfo?.senderName} ${paxJourney.goodsInfo?.senderMobilePhone}"

        findViewById<TextView>(R.id.tvEndAddress).setCityAddressText(
            isCross,
            paxJourney.endPosition?.cityName,
            paxJourney.endPosition?.shortAddr
        )
        findViewById<TextView>(R.id.receiverInfo).text =
            "${paxJourney.goodsInfo?.receiverName} ${paxJourney.goodsInfo?.receiverMobilePhone}"

        // An empty comment is shown as "无".
        getCommentContent(paxJourney.commentContent).let {
            if (!TextUtils.isEmpty(it)) {
                findViewById<TextView>(R.id.commentContent).text = it
            } else {
                findViewById<TextView>(R.id.commentContent).text = "无"
            }
        }
        val id = driverOrderId
        // copyTxt keeps its previous text when driverOrderId is empty.
        if (!TextUtils.isEmpty(id)) {
            (findViewById<TextView>(R.id.copyTxt)).text = id
        }

        //底部数据展示
        //判断是否需要展示保险的信息
        checkInsuranceLayout(paxJourney)
        setRouteHelper(paxJourney.routeAidListNew)
        //设置物品信息 新增物品展示
        setGoodsInfo(paxJourney.goodsInfo?.goodsPhotos?.firstOrNull() ?: "")
        //记录一下货物图片
        goodsPhoto = paxJourney.goodsInfo?.goodsPhotos?.firstOrNull() ?: ""

        //命中实验时展示场景化联系
        val scope: CoroutineScope =
            HitchCoroutineSupportManager.getCoroutineSupport(context) ?: MainScope()
        scope.launch {
            val abTestNew = HitchABTestManager2.getResult(
                "202206202034158268",
                "202207131459397663"
            )
            // This is the inverse of the check in statuses 50 and 55. Drivers in this batch get
            // setContactSceneView; everyone else gets contactSenderLayout. The two contact styles
            // are never both switched on by this method.
            if (abTestNew.batchNo == "202207131459398162") {
                setContactSceneView()
            }
        }

        //超微品类，订单详情展示降级话术
        if (hasSuperGoods && paxJourney.orderStatus == 30 &&
            ConfigRepo.getInstrument().superGoodsJourneyDetailInstantText.isNotEmpty()
            && paxJourney.receiveOrderDriverSourceType == 3
        ) {
            findViewById<TextView>(R.id.orderMainTips)?.text =
                ConfigRepo.getInstrument().superGoodsJourneyDetailInstantText
            // instantType is compared as the string "5"; any other value, including null, gets the
            // grey style.
            if (paxJourney.instantType == "5") {
                findViewById<TextView>(R.id.orderMainTips)?.setBackgroundResource(R.drawable.express_shape_e6f6ff_radius_4)
                findViewById<TextView>(R.id.orderMainTips)?.setTextColor(
                    context.getColorCompat(R.color.express_color_198cff)
                )
            } else {
                findViewById<TextView>(R.id.orderMainTips)?.setBackgroundResource(R.drawable.express_shape_f8f9fa_radius_4)
                findViewById<TextView>(R.id.orderMainTips)?.setTextColor(
                    context.getColorCompat(R.color.express_color_879099)
                )
            }
            findViewById<TextView>(R.id.orderMainTips)?.show()
        } else {
            findViewById<TextView>(R.id.orderMainTips)?.hide()
        }

        if (paxJourney.orderStatus == 60) {

            // Ads load only for completed orders. Each ad view becomes visible only after a
            // successful load and is hidden on failure.
            findViewById<HBContainerAdView>(R.id.firstAdView)?.setOnAdEventListener(
                object : HBContainerAdView.OnHBContainerAdViewEventListener {
                    override fun onAdLoaded() {
                        findViewById<HBContainerAdView>(R.id.firstAdView)?.show()
                    }

                    override fun onAdFailedToLoad(code: Int, message: String?) {
                        findViewById<HBContainerAdView>(R.id.firstAdView)?.hide()
                    }
                }
            )?.loadAd()

            findViewById<HBContainerAdView>(R.id.secondAdView)?.setOnAdEventListener(
                object : HBContainerAdView.OnHBContainerAdViewEventListener {
                    override fun onAdLoaded() {
                        findViewById<HBContainerAdView>(R.id.secondAdView)?.show()
                    }

                    override fun onAdFailedToLoad(code: Int, message: String?) {
                        findViewById<HBContainerAdView>(R.id.secondAdView)?.hide()
                    }
                }
            )?.loadAd()

        }


        // 新增营销, 只在首次进入详情弹出
        if (paxJourney.orderStatus == 60 && !hasShowMagicDialog && !prePageIsVerification) {
            val marketDialogEntity = QueueEntity().apply {
                priority = 1
                setDialogHandler {
                    getMarketDialog(paxJourney)
                }
            }
            dialogQueue.enqueue(marketDialogEntity)
        }

        // showNext runs on every call, even when nothing was queued. dialogQueue is lateinit, so
        // it must be assigned before the first setDetailData, otherwise this throws.
        dialogQueue.showNext()
    }
}
