/*
 * Renders the details of a driver's cancelled order as a bottom sheet, filled by one of two entry
 * points: setCancelOrderData for an order with a passenger journey, and setUnMatchCancelOrderData
 * for an order without one. Both fill the header, write the cancel title and message, and then
 * call setBlameViewState. That call chooses between a sheet the driver can collapse, used when
 * there is a message, and a sheet locked open. setOperateView then rebuilds the row of operation
 * buttons, and every tap is forwarded to callback. The shared state is slideDisable, hasInit and
 * operateList, and each entry point must set hasInit only after setBlameViewState has run.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.cytavel.hitch.business.model.details.model.entity.CancelOrderOperateEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.cancel.config.OrderCancelType
import com.cytavel.hitch.business.order.details.getCancelType
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter
import com.cytavel.hitch.business.widget.CollapsingLinearLayout
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchDisplayUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.show
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_view_cancel_order2.view.*
import java.util.regex.Pattern

class HitchDriverCancelOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    /**
     * Behaviour of the layoutContent sheet; its peekHeight is recomputed by the global layout
     * listener set up in init.
     */
    private val bsBehavior: BottomSheetBehavior<View>

    /**
     * Set by setBlameViewState when there is no cancel message. While true, slide and state
     * callbacks are ignored and the layout listener makes the peek height the full view height.
     */
    private var slideDisable = false

    /**
     * Copied into a fresh map on every operation click before label_name and label_seq are added,
     * so the per-click keys never leak into this shared map.
     */
    var ubtParams = HashMap<String, String>()

    var callback: HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack? = null

    /**
     * Stays false until the first data call finishes, which forces setBlameViewState to apply a
     * layout even when ivTriangle's initial visibility already matches the message state.
     */
    private var hasInit = false

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_cancel_order2, this)
        bsBehavior = BottomSheetBehavior.from(findViewById(R.id.layoutContent))
        bsBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Skips an offset that is not a number and any slide while sliding is disabled, so
                // a locked sheet's layout is not disturbed.
                if (slideOffset.isNaN() || slideDisable)
                    return
                findViewById<CollapsingLinearLayout>(R.id.llCollapsing)
                    .setCollapseOffset(slideOffset)
                // Fades the order info in over the lower half of the slide. An offset of 0.1 gives
                // -0.2, clamped to 0; 0.3 gives 0.4; 0.5 or more gives 1, fully visible.
                findViewById<ConstraintLayout>(R.id.layoutOrderInfo)
                    .alpha = (slideOffset * 3 - 0.5f).coerceIn(0F..1F)
            }

            // Only the settled collapsed and expanded states update the arrow and the alpha;
            // dragging and settling are left to onSlide.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (slideDisable)
                    return
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> onExpandStateChanged(false)
                    BottomSheetBehavior.STATE_EXPANDED -> onExpandStateChanged(true)
                }
            }
        })
        // Runs on every layout pass. The peek height is the view height minus the collapsed height
        // of llCollapsing, so for a height of 1800 and a collapsed height of 600 the peek is 1200.
        // While sliding is disabled the subtracted part is 0, so the peek becomes the full height.
        viewTreeObserver.addOnGlobalLayoutListener {
            val peekHeight = if (slideDisable) 0 else findViewById<CollapsingLinearLayout>(R.id.llCollapsing)
                .getCollapsedHeight()
            val newPeekHeight = height - peekHeight
            // Written only when positive and changed, so a zero height before the first measure is
            // ignored and an unchanged value does not trigger another layout.
            if(newPeekHeight>0&&newPeekHeight!=bsBehavior.peekHeight)
                bsBehavior.peekHeight = newPeekHeight
        }
        initListener()
    }

    /**
     * A non-empty cancelBlameTips from the order always replaces the locally built message,
     * including an empty msg.
     */
    private fun getCancelMsg(msg:CharSequence,detail: DriverPaxJourney):CharSequence{
        return if(detail.cancelBlameTips.isNotEmpty()) detail.cancelBlameTips else msg
    }

    private fun initListener() {
        curMapPos.setOnClickListener {
            callback?.clickCurMap()
        }
        safeCenter.showGuide(false)
        safeCenter.setOnClickListener {
            callback?.clickSafeCenter()
        }
        // The arrow toggles the sheet: collapsed goes to expanded, and any other state, dragging
        // included, goes to collapsed.
        ivTriangle.setOnClickListener {
            bsBehavior.state =
                if (bsBehavior.state == BottomSheetBehavior.STATE_COLLAPSED)
                    BottomSheetBehavior.STATE_EXPANDED
                else BottomSheetBehavior.STATE_COLLAPSED
        }
        tvCancelRule.setOnClickListener {
            callback?.readCancelRule()
        }
    }

    /**
     * Snaps to the same end values that onSlide reaches: alpha 1 with a down arrow when expanded,
     * alpha 0 with an up arrow when collapsed.
     */
    private fun onExpandStateChanged(expand: Boolean) {
        if (expand) {
            findViewById<ConstraintLayout>(R.id.layoutOrderInfo)
                .alpha = 1F
            findViewById<ImageView>(R.id.ivTriangle)
                .setImageResource(R.drawable.hitch_ic_order_down)
        } else {
            findViewById<ConstraintLayout>(R.id.layoutOrderInfo)
                .alpha = 0F
            findViewById<ImageView>(R.id.ivTriangle)
                .setImageResource(R.drawable.hitch_ic_order_up)
        }
    }

    /**
     * Writes the locally built subtitle only when the order has no subTitle. Otherwise it keeps
     * the rich-text subtitle that setBlameMsg has already put into tvCancelType.
     */
    private fun setBackupSubTitle(tv:TextView?,detail: DriverPaxJourney,backupSubTitle:CharSequence){
        if(detail.detailTitle?.subTitle.isNullOrEmpty()){
            tv?.text =  backupSubTitle
        }
    }

    /**
     * 设置违约提示和取消信息
     * @param detail 取消订单详细信息
     * @param cancelBlameConfig 违约规则
     * @param cancelType 取消类型
     */
    private fun setBlameMsg(detail: DriverPaxJourney, cancelBlameConfig: DriverOrderDetail?, cancelType: OrderCancelType?) {

        // A missing or non-positive amount becomes an empty string, so the blame messages are
        // still built, just without an amount.
        val blameAmount = detail.priceInfo?.blameAmount?:0
        val blameAmountStr = if (blameAmount > 0) {
            formatMoney(blameAmount) + getViewString(R.string.hitch_RMB_unit)
        } else ""

        // A cancelTime of 0 or less leaves the time blank in every cancel title below.
        val cancelTime = if (detail.cancelTime > 0) {
            HitchDateUtils.formatDate(detail.cancelTime)
        } else ""

        val blameTimeoutMin = cancelBlameConfig?.cancelTimeout ?: 0
        // Timeouts under an hour are shown in minutes; from 60 upward they are converted to hours,
        // so 90 minutes is passed to formatHours as 1.5.
        val blameOverTimeTitle = if (blameTimeoutMin < 60) {
            getViewString(R.string.hitch_you_blame_overtime_min, blameTimeoutMin)
        } else getViewString(R.string.hitch_you_blame_overtime_hour, HitchDisplayUtils.formatHours(blameTimeoutMin / 60.0))

        //先默认拼出来的，如果后台有返回就使用后台
        detail.detailTitle?.subTitle?.takeIf { it.isNotEmpty() }?.let {
            findViewById<TextView>(R.id.tvCancelType)?.text = RichText.build(it.map {RichText.Content(it.text,it.color)} )
        }

        // Each branch writes a subtitle fallback and a message. Branches 3 to 11 describe
        // cancellations by the driver, 13 to 23 mirror them for cancellations by the passenger,
        // and 24 is a system cancellation.
        when (cancelType) {
            // Hides the whole view and returns without touching the texts; setCancelOrderData
            // still goes on to fill the hidden view afterwards.
            OrderCancelType.CANCEL_TYPE_0 -> {
                hide()
                return
            }
            OrderCancelType.CANCEL_TYPE_1 -> {
                val cancelTypeTitle = getViewString(R.string.hitch_service_cancel_the_order_new, cancelTime)
                setBackupSubTitle(tvCancelType,detail,cancelTypeTitle)
                tvCancelMsg.text = getCancelMsg("",detail)
            }
            OrderCancelType.CANCEL_TYPE_2 -> {
                val cancelTypeTitle = getViewString(R.string.hitch_you_cancel_the_order_new, cancelTime)
                setBackupSubTitle(tvCancelType,detail,cancelTypeTitle)
                tvCancelMsg.text = getCancelMsg("",detail)
            }
            // From here on, most messages are run through Html.fromHtml with the formatted amount,
            // so markup in the string resources is rendered; a cancelBlameTips value still
            // overrides them.
            OrderCancelType.CANCEL_TYPE_3 -> {
                setBackupSubTitle(tvCancelType,detail, getViewString(R.string.hitch_you_cancel_the_order_new, cancelTime))
                val msg = Html.fromHtml(getViewString(R.string.hitch_this_cancel_is_your_blame_may_pay, blameAmountStr))
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            OrderCancelType.CANCEL_TYPE_4 -> {
                setBackupSubTitle(tvCancelType,detail, getViewString(R.string.hitch_you_cancel_the_order_new, cancelTime))
                val msg = Html.fromHtml(getViewString(R.string.hitch_this_cancel_is_your_blame_should_pay, blameAmountStr))
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            OrderCancelType.CANCEL_TYPE_5 -> {
                setBackupSubTitle(tvCancelType,detail, getViewString(R.string.hitch_you_cancel_the_order_new, cancelTime))
                val msg = Html.fromHtml(getViewString(R.string.hitch_you_have_pay_blame_amount, blameAmountStr))
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            // Two cancel types share one message because both end the blame as cancelled or timed
            // out.
            OrderCancelType.CANCEL_TYPE_6, OrderCancelType.CANCEL_TYPE_7 -> {
                setBackupSubTitle(tvCancelType,detail, getViewString(R.string.hitch_you_cancel_the_order_new, cancelTime))
                val msg = Html.fromHtml(getViewString(R.string.hitch_your_blame_is_canceled_or_overtime, blameAmountStr))
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            OrderCancelType.CANCEL_TYPE_8 -> {
                val msg = getViewString(R.string.hitch_you_can_call_him_to_pay_blame)
                setBackupSubTitle(tvCancelType,detail, getViewString(R.string.hitch_you_cancel_the_order_new, cancelTime))
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            OrderCancelType.CANCEL_TYPE_9 -> {
                setBackupSubTitle(tvCancelType,detail, getViewString(R.string.hitch_you_cancel_the_order_new, cancelTime))
                val msg = Html.fromHtml(getViewString(R.string.hitch_you_have_called_him_to_pay_blame, blameAmountStr))
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            OrderCancelType.CANCEL_TYPE_10 -> {
                setBackupSubTitle(tvCancelType,detail, getViewString(R.string.hitch_you_cancel_the_order_new, cancelTime))
                val msg = Html.fromHtml(getViewString(R.string.hitch_he_has_pay_blame, blameAmountStr))
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            OrderCancelType.CANCEL_TYPE_11 -> {
                setBackupSubTitle(tvCancelType,detail, getViewString(R.string.hitch_you_cancel_the_order_new, cancelTime))
                val msg = getViewString(R.string.hitch_you_have_canceled_blame, blameAmountStr)
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            OrderCancelType.CANCEL_TYPE_12 -> {
                // Uses the timeout sentence built above in minutes or hours as the message; type
                // 23 does the same for a cancellation by the passenger.
                val cancelTypeTitle = getViewString(R.string.hitch_you_cancel_the_order_new, cancelTime)
                setBackupSubTitle(tvCancelType,detail,cancelTypeTitle)
                tvCancelMsg.text = getCancelMsg(blameOverTimeTitle,detail)
            }
            OrderCancelType.CANCEL_TYPE_13 -> {
                val cancelTypeTitle = getViewString(R.string.hitch_passenger_cancel_order_new, cancelTime)
                setBackupSubTitle(tvCancelType,detail,cancelTypeTitle)
                tvCancelMsg.text = getCancelMsg("",detail)
            }
            OrderCancelType.CANCEL_TYPE_14 -> {
                setBackupSubTitle(tvCancelType,detail, getViewString(R.string.hitch_passenger_cancel_order_new, cancelTime))
                val msg = Html.fromHtml(getViewString(R.string.hitch_this_cancel_is_your_blame_may_pay2, blameAmountStr))
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            OrderCancelType.CANCEL_TYPE_15 -> {
                setBackupSubTitle(tvCancelType,detail, getViewString(R.string.hitch_passenger_cancel_order_new, cancelTime))
                val msg = Html.fromHtml(getViewString(R.string.hitch_this_cancel_is_your_blame_should_pay2, blameAmountStr))
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            OrderCancelType.CANCEL_TYPE_16 -> {
                setBackupSubTitle(tvCancelType,detail, getViewString(R.string.hitch_passenger_cancel_order_new, cancelTime))
                val msg = Html.fromHtml(getViewString(R.string.hitch_you_have_pay_blame_amount2, blameAmountStr))
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            OrderCancelType.CANCEL_TYPE_17, OrderCancelType.CANCEL_TYPE_18 -> {
                setBackupSubTitle(tvCancelType,detail, getViewString(R.string.hitch_passenger_cancel_order_new, cancelTime))
                val msg = Html.fromHtml(getViewString(R.string.hitch_your_blame_is_canceled_or_overtime2, blameAmountStr))
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            OrderCancelType.CANCEL_TYPE_19 -> {
                val cancelTypeTitle = getViewString(R.string.hitch_passenger_cancel_order_new, cancelTime)
                setBackupSubTitle(tvCancelType,detail,cancelTypeTitle)
                // Unlike the other branches, the cancelBlameTips override is applied before
                // formatting, so tips from the order also get their bracketed parts highlighted.
                var msg: CharSequence = getCancelMsg(getViewString(R.string.hitch_you_can_call_him_to_pay_blame, blameAmountStr),detail)
                val pattern = "\\[(.+?)\\]"
                val matcher = Pattern.compile(pattern).matcher(msg)
                // The matcher scans the message as it was before any replacement, while the markup
                // is built up across matches and parsed once at the end.
                var html: String? = null
                while (matcher.find()) {
                    // Wraps each [..] part in a coloured font tag and keeps the brackets, so "call
                    // [him] now" becomes "call <font color='#0B82F1'>[him]</font> now".
                    html = (html ?: msg.toString()).replace(matcher.group(), "<font color='#0B82F1'>" + matcher.group() + "</font>")
                }
                // With no bracketed part the message is set as plain text and is never parsed as
                // HTML.
                if (html != null) msg = Html.fromHtml(html)
                tvCancelMsg.text = msg
            }
            OrderCancelType.CANCEL_TYPE_20 -> {
                setBackupSubTitle(tvCancelType,detail, getViewString(R.string.hitch_passenger_cancel_order_new, cancelTime))
                val msg = Html.fromHtml(getViewString(R.string.hitch_you_have_called_him_to_pay_blame, blameAmountStr))
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            OrderCancelType.CANCEL_TYPE_21 -> {
                setBackupSubTitle(tvCancelType,detail, getViewString(R.string.hitch_passenger_cancel_order_new, cancelTime))
                val msg = Html.fromHtml(getViewString(R.string.hitch_he_has_pay_blame, blameAmountStr))
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            OrderCancelType.CANCEL_TYPE_22 -> {
                setBackupSubTitle(tvCancelType,detail, getViewString(R.string.hitch_passenger_cancel_order_new, cancelTime))
                val msg = getViewString(R.string.hitch_you_have_canceled_blame, blameAmountStr)
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            OrderCancelType.CANCEL_TYPE_23 -> {
                val cancelTypeTitle = getViewString(R.string.hitch_passenger_cancel_order_new, cancelTime)
                setBackupSubTitle(tvCancelType,detail,cancelTypeTitle)
                tvCancelMsg.text = getCancelMsg(blameOverTimeTitle,detail)
            }
            OrderCancelType.CANCEL_TYPE_24 -> {
                // A hasPostPay of exactly 1 selects the pay-after wording; any other value uses
                // the plain wording for a system cancellation.
                setBackupSubTitle(tvCancelType,detail, if (detail.hasPostPay == 1) {
                    getViewString(R.string.hitch_system_cancel_the_order_driver_pay_after, cancelTime)
                } else getViewString(R.string.hitch_system_cancel_the_order_driver, cancelTime))
                val msg =   getViewString(R.string.hitch_passenger_cancel_many_times_willbe_handle)
                tvCancelMsg.text = getCancelMsg(msg,detail)
            }
            else -> return
        }
    }

    /**
     * Uses ivTriangle's visibility as the record of the previous state. The layout is rebuilt only
     * on the first call or when a message appears or disappears, so a refresh does not collapse a
     * sheet the driver has opened.
     */
    private fun setBlameViewState() {
        val thisHasMsg = tvCancelMsg.text.isNotEmpty()
        val lastHasMsg = ivTriangle.visibility == View.VISIBLE
        if (!hasInit || thisHasMsg != lastHasMsg) {
            // With a message, the sheet can slide and starts collapsed, with llCollapsing at
            // offset 0 and the order info hidden.
            if (thisHasMsg) {
                ivTriangle.show()
                viewCancelMsgDivider.hide()
                layoutCancelInfo.show()
                slideDisable = false
                bsBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                findViewById<CollapsingLinearLayout>(R.id.llCollapsing).setCollapseOffset(0F)
                onExpandStateChanged(false)
            } else {
                ivTriangle.hide()
                viewCancelMsgDivider.show()
                layoutCancelInfo.hide()
                slideDisable = true
                bsBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                findViewById<CollapsingLinearLayout>(R.id.llCollapsing).setCollapseOffset(1F)
                onExpandStateChanged(true)
            }
        }
    }

    /**
     * Kept parallel to the children of layoutOperateContainer, so a tapped child's index picks its
     * entry.
     */
    private var operateList:List<CancelOrderOperateEntity>? = null

    private var operateClickListener:OnClickListener? = null

    init {
        // A single listener is shared by all operation children and finds its entry by child
        // index. It always logs the click first, with a 1-based label_seq and a label_name taken
        // from the title, else from the resource text with HTML stripped, else empty. It then
        // dispatches on type.
        operateClickListener = OnClickListener {
            val index = layoutOperateContainer.indexOfChild(it)
            val operateDetail = operateList?.getOrNull(index)
            if(operateDetail!=null){
                val map = HashMap<String,String>()
                map.putAll(ubtParams)
                map["label_name"] = if(operateDetail.title.isNotEmpty()){
                    operateDetail.title
                }else if(operateDetail.titleLocalRes>0){
                    Html.fromHtml(getViewString(operateDetail.titleLocalRes)).toString()
                }else ""
                map["label_seq"] = (index+1).toString()
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIVER_CANCEL_ORDER_OPERATION,map)

                when(operateDetail.type){
                    1->{
                        callback?.callPolice()
                    }
                    2->{
                        callback?.onlineService()
                    }
                    3->{
                        callback?.addToBlackList()
                    }
                    4->{
                        callback?.openH5(operateDetail.link)
                    }
                    // Type 5 acts only for blameType 1 (start) and 2 (give up); other type 5
                    // entries, such as the success and given-up cells, are only logged.
                    5->{
                        when(operateDetail.blameType){
                            1->{
                                callback?.doBlame()
                            }
                            2->{
                                callback?.cancelBlame()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reuses existing children, inflates missing ones and removes surplus ones, then binds each
     * entry. With 3 children and 2 entries, indexes 0 and 1 are reused and index 2 removes the
     * child at position 2. With 1 child and 3 entries, two children are inflated.
     */
    private fun setOperateView(list:List<CancelOrderOperateEntity>){
        operateList = list
        val viewCount = layoutOperateContainer.childCount
        val dataCount = list.size
        val maxCount = maxOf(viewCount,dataCount)
        var index = 0
        while (index<maxCount){
            val childView = if(index<dataCount){
                if(index<viewCount){
                    layoutOperateContainer.getChildAt(index).apply {
                        setOnClickListener(operateClickListener)
                    }
                }else{
                    LayoutInflater.from(context).inflate(R.layout.hitch_view_cancel_order_operate_item,layoutOperateContainer,false).apply {
                        setOnClickListener(operateClickListener)
                        layoutOperateContainer.addView(this)
                    }
                }
            }else{
                // later children shift down after each removal, so the first surplus one is always at dataCount
                if(index<viewCount) layoutOperateContainer.removeViewAt(dataCount)
                null
            }
            if(childView!=null){
                val layoutOperateItem = childView as LinearLayout
                // A single entry lays out its icon beside the title; several entries stack the
                // icon above the title.
                layoutOperateItem.orientation = if(dataCount==1) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
                val img = layoutOperateItem.findViewById<ImageView>(R.id.ivItemIcon)
                val tvTitle = layoutOperateItem.findViewById<TextView>(R.id.tvItemTitle)
                val item = list[index]
                // The icon comes from the URL, then from the local resource; otherwise it is
                // cleared so a reused child does not keep an old icon.
                if(item.iconUrl.isNotEmpty()){
                    img.loadAvatar( item.iconUrl)
                }else if(item.iconLocalRes>0){
                    img.setImageResource(item.iconLocalRes)
                }else{
                    img.setImageDrawable(null)
                }
                val title = when {
                    item.title.isNotEmpty() -> item.title
                    item.titleLocalRes>0 -> getViewString(item.titleLocalRes)
                    else -> null
                }
                tvTitle.text = if(title.isNullOrEmpty()) null else Html.fromHtml(title)
                // An empty or unparsable colour string leaves the text colour unchanged, so a
                // reused child keeps the colour it had before.
                val color = if(item.color.isNotEmpty()) try{
                    Color.parseColor(item.color)
                }catch (ex:Exception){
                    null
                } else null
                if(color!=null){
                    tvTitle.setTextColor(color)
                }
            }
            index++
        }
    }

    fun resetRedDot(msgNum: Long) {
        HitchIMRedDotViewSetter.resetRedDot(viewRedDot, msgNum)
    }

    /**
     * Call order matters here: the header and button come first, then setBlameMsg writes the
     * message that setBlameViewState checks, and only then is the operation list built and hasInit
     * set.
     */
    fun setCancelOrderData(
        detail: DriverPaxJourney,
        cancelBlameConfig: DriverOrderDetail?
    ) {
        show()
        layoutPassengerInfo.show()
        tvDate.text = HitchDateUtils.formatDate(detail.planStartTime)
        tvPassengerCounts.text = context.getString(R.string.hitch_people_count_with_unit, detail.passengerCount.toString())
        tvPassengerPoolType.text = context.getString(
            if (detail.poolStatus == 1) R.string.hitch_no_pooling_text else R.string.hitch_pooling_text)
        // The trip counts as cross-city when the two city codes differ; two missing positions
        // compare equal and count as same-city.
        val crossCity = detail.startPosition?.cityCode != detail.endPosition?.cityCode
        tvStartAddress.setCityAddressText(crossCity,detail.startPosition?.cityName,detail.startPosition?.shortAddr)
        tvEndAddress.setCityAddressText(crossCity,detail.endPosition?.cityName,detail.endPosition?.shortAddr)

        val cancelType = detail.getCancelType()
        tvButton.apply {
            val canOperate = cancelType == OrderCancelType.CANCEL_TYPE_4 || cancelType == OrderCancelType.CANCEL_TYPE_15
            // Button priority: a registerFailCancel of true opens the driver tab; otherwise a
            // positive blame amount on type 4 or 15 offers payment; everything else offers to find
            // a new order.
            if(detail.registerFailCancel == true){
                text = context.getString(R.string.hitch_passenger_check_order)
                setOnClickListener {
                    callback?.openHitchDriverTab()
                }
            }else if(detail.priceInfo?.blameAmount?:0>0&&canOperate){
                text = context.getString(R.string.hitch_confirm_to_pay, detail.priceInfo?.blameAmount?.let {
                    formatMoney(it)
                } ?: "")
                setOnClickListener {
                    callback?.payBlameFee()
                }
            }else{
                text = getViewString(R.string.hitch_driver_re_find_order)
                setOnClickListener {
                    callback?.reCreateOrder()
                }
            }
        }
        // The order's main title is shown as rich text; a missing detailTitle or an empty result
        // falls back to the generic cancelled title.
        tvTitle.text = detail.detailTitle?.let { RichText.build(it.mainTitle?.map { RichText.Content(it.text,it.color) })
            .takeIf { it.isNotEmpty() } ?: context.getString(R.string.hitch_order_has_been_canceled)
        } ?: context.getString(R.string.hitch_order_has_been_canceled)
        setBlameMsg(detail, cancelBlameConfig, cancelType)
        setBlameViewState()
        layoutIm.show()
        layoutIm.setOnClickListener {
            resetRedDot(0)
            callback?.driverIM()
        }
        // Picks the blame cell for each driver-cancel type and its passenger-cancel counterpart.
        // Start-blame and give-up cells carry blameType 1 or 2 for the click dispatch; the success
        // and given-up cells carry no blameType.
        val appealCell:CancelOrderOperateEntity? = when(cancelType){
            OrderCancelType.CANCEL_TYPE_8, OrderCancelType.CANCEL_TYPE_19->{
                CancelOrderOperateEntity(
                    5,
                    titleLocalRes = R.string.hitch_do_blame,
                    iconLocalRes = R.drawable.hitch_start_claim,
                    blameType = 1
                )
            }
            OrderCancelType.CANCEL_TYPE_9, OrderCancelType.CANCEL_TYPE_20->{
                CancelOrderOperateEntity(
                    5,
                    titleLocalRes = R.string.hitch_give_up_blame,
                    iconLocalRes = R.drawable.hitch_end_claim,
                    blameType = 2
                )
            }
            OrderCancelType.CANCEL_TYPE_10, OrderCancelType.CANCEL_TYPE_21->{
                CancelOrderOperateEntity(
                    5,
                    titleLocalRes = R.string.hitch_succ_blame_html,
                    iconLocalRes = R.drawable.hitch_success_claim
                )
            }
            OrderCancelType.CANCEL_TYPE_11, OrderCancelType.CANCEL_TYPE_12, OrderCancelType.CANCEL_TYPE_22, OrderCancelType.CANCEL_TYPE_23 ->{
                CancelOrderOperateEntity(
                    5,
                    titleLocalRes = R.string.hitch_has_give_up_blame_html,
                    iconLocalRes = R.drawable.hitch_fail_claim
                )
            }
            else -> null
        }

        // Starts from defaultList, then appends a type 4 H5 entry only when the config icon has a
        // non-empty name; missing fields become empty strings.
        val operateList = CancelOrderOperateEntity.defaultList
        cancelBlameConfig?.cancelViewNewVersion?.icon?.takeIf { it.name.isNullOrEmpty().not() }?.let {
            operateList.add(CancelOrderOperateEntity(
                type = 4,
                title = it.name?:"",
                iconUrl = it.iconUrl?:"",
                color = it.color?:"",
                link = it.linkUrl?:""))
        }
        // While blame is delayed, the platform-join entry replaces the blame cell. Its tap asks to
        // apply on status 0 and opens the content on status 1; other statuses do nothing.
        if(detail.blameDelay){
            dividerPlatformJoin.show()
            tvApplyPlatformJoin.show()
            tvApplyPlatformJoin.setOnClickListener {
                when(detail.blameDelayStatus){
                    0 -> {
                        callback?.applyPlatformJoin()
                    }
                    1 ->{
                        callback?.platformJoinContent()
                    }
                }
            }
        }else{
            dividerPlatformJoin.hide()
            tvApplyPlatformJoin.hide()
            // The blame cell is added only when one exists for this type and blameDelayStatus is
            // neither 3 nor 4.
            if(appealCell!=null&&detail.blameDelayStatus!= 3&&detail.blameDelayStatus != 4){
                operateList.add(appealCell)
            }
        }


        setOperateView(operateList)
        // Set last, so the setBlameViewState call above still saw the first-call state.
        hasInit = true
    }

    /**
     * Fills the view for an order without a passenger journey: the passenger block and IM entry
     * are hidden, and the only operation is the default customer-service entry.
     */
    fun setUnMatchCancelOrderData(detail: DriverOrderDetail){
        show()
        layoutPassengerInfo.hide()
        tvDate.text = HitchDateUtils.formatDate(detail.planStartTime)
        tvStartAddress.text = detail.startPosition?.shortAddr
        tvEndAddress.text = detail.endPosition?.shortAddr
        val cancelTime = if (detail.cancelTime > 0) {
            HitchDateUtils.formatDate(detail.cancelTime)
        } else ""
        // Only cancel types 4, 2 and 3 write a title, each with an empty message; other values
        // keep the previous texts, which setBlameViewState then checks.
        when(detail.cancelType){
            4->{
                tvCancelType.text = getViewString(R.string.hitch_service_cancel_the_order_new, cancelTime)
                tvCancelMsg.text = ""
            }
            2->{
                tvCancelType.text = getViewString(R.string.hitch_system_cancel_over_start_time_driver, cancelTime)
                tvCancelMsg.text = ""
            }
            3->{
                tvCancelType.text = getViewString(R.string.hitch_you_cancel_the_order, cancelTime)
                tvCancelMsg.text = ""
            }
        }
        // For the three known types the message is empty, so this locks the sheet expanded with
        // sliding disabled.
        setBlameViewState()
        tvButton.text = getViewString(R.string.hitch_driver_re_find_order)
        tvButton.setOnClickListener {
            callback?.reCreateOrder()
        }
        layoutIm.hide()
        setOperateView(listOf(CancelOrderOperateEntity.defaultCustomerService))
        hasInit = true
    }
}
