/*
 * A screen where a user confirms or backs out of cancelling a hitch order. init reads the
 * CancelOrderInfo from the intent extras, builds the presenter with it, and asks the presenter for
 * pre-cancel info and cancel reasons. The results arrive through the View callbacks showTips,
 * showCancelReasons and showRiskText, which fill the layout. The user checks at most one reason;
 * reason id 0 opens a free-text box, and the box's keyboard state is tracked by a global layout
 * listener. Confirming passes the selected reason and the typed text to presenter.cancelOrder, and
 * orders of type 1 and 2 also log tracking events built by buildUbtParams.
 */
package com.cytavel.hitch.business.order.cancel

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Editable
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.ads.ext.dp2px
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.cancel.model.entity.CancelReasons
import com.cytavel.hitch.business.model.cancel.model.entity.CancelTipsEntity
import com.cytavel.hitch.business.model.cancel.model.entity.CancleReason
import com.cytavel.hitch.business.model.cancel.model.entity.RiskPopupText
import com.cytavel.hitch.business.order.cancel.adapter.HitchUnifiedCancelReasonListAdapter
import com.cytavel.hitch.business.order.cancel.presenter.CommonOrderCancelPresenter
import com.cytavel.hitch.business.order.cancel.presenter.CommonOrderCancelPresenterImpl
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.business.widget.keyboard.util.KeyboardUtil
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchTextWatcher
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.activityOnDestroy
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.ext.clicks
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_hitch_unified_order_cancel.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.jetbrains.anko.startActivity

class HitchCommonOrderCancelActivity : BaseActivity(), CommonOrderCancelPresenter.View {

    /**
     * Last keyboard state seen by onKeyboardVisibilityChanged. The layout listener fires on every
     * layout pass, so this flag makes the button bar toggle only when the state actually flips.
     */
    private var keyboardVisible = false

    companion object {
        /**
         * start puts the order info into the intent extras under this key, and init reads it back
         * from there.
         */
        const val orderInfoKey = "key.order.info"

        fun start(
            context: Context,
            orderInfo: CancelOrderInfo
        ) {
            context.startActivity<HitchCommonOrderCancelActivity>(
                orderInfoKey to orderInfo
            )
        }
    }

    /**
     * Null until init reads the extra, and it stays null if the extra is missing or is not a
     * CancelOrderInfo.
     */
    private var orderInfo: CancelOrderInfo? = null
    private val reasonAdapter = HitchUnifiedCancelReasonListAdapter()
    /**
     * The single checked reason. The click handler unchecks the previous reason before replacing
     * it, so no more than one list item is checked at a time.
     */
    private var selectedReason: CancleReason? = null
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private val presenter by lazy {
        val orderInfo = orderInfo ?: CancelOrderInfo()
        CommonOrderCancelPresenterImpl(orderInfo, this, this)
    }

    override fun getContentView(): Int = R.layout.activity_hitch_unified_order_cancel

    override fun init() {
        super.init()
        orderInfo = intent?.extras?.get(orderInfoKey) as? CancelOrderInfo
        setPresenter(presenter)
        presenter.fetchPreCancelInfo()
        presenter.fetchCancelReasons()

        rv_cancel_reasons.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_cancel_reasons.adapter = reasonAdapter

        initListeners()
        // For types 1 and 2 the remaining-times label gets the driver text. Any other type,
        // including null, keeps the text from the layout.
        when (orderInfo?.type) {
            1, 2 -> {
                tv_left_cancel_times_tip.text = getString(R.string.hitch_cancle_left_times_driver)
            }
        }
    }

    override fun isTintStatusBar(): Boolean = true

    /**
     * 绘制副标题富文本
     */
    private fun buildHighlightedText(context: Context, text: String): Spanny {
        // Example: "Cancel <2> times" splits into "Cancel ", "2" and " times". Index 1 gets the
        // second colour, while the even indexes get the first, all at 14dp. A leading "<" yields
        // an empty first segment, which keeps the even/odd parity intact.
        val spanny = Spanny()
        // 尖括号替换为#后拆分,尖括号内的部分为高亮文本
        val splitList = text.replace("<", "#").replace(">", "#").split("#")
        if (splitList.isEmpty()) {
            return spanny
        }
        splitList.forEachIndexed { index, s ->
            // 偶数段为普通文本,奇数段为高亮文本
            if (index % 2 == 0) {
                spanny.append(
                    s,
                    AbsoluteSizeSpan(14, true),
                    ForegroundColorSpan(context.getColorCompat(R.color.hitch_color_242629))
                )
            } else {
                spanny.append(
                    s,
                    AbsoluteSizeSpan(14, true),
                    ForegroundColorSpan(context.getColorCompat(R.color.hitch_color_FE7619))
                )
            }
        }
        return spanny
    }

    /**
     * The back and "not now" flows are launched in lifecycleScope, so their collection ends with
     * the activity's lifecycle.
     */
    private fun initListeners() {
        // 返回
        tv_back.clicks()
            .onEach { onBackPressed() }
            .launchIn(lifecycleScope)

        // 暂不取消
        btnCancel.clicks()
            .onEach {
                // Only types 1 and 2 log the not-cancel click, but every type then closes the
                // screen.
                when (orderInfo?.type) {
                    1 -> {
                        CancelUbt.Click.CLICK_PAX_UNIFIED_NOT_CANCEL
                            .putAllBusinessInfo(buildUbtParams())
                            ?.let { HiUBT.getInstance().track(it) }
                    }
                    2 -> {
                        CancelUbt.Click.CLICK_DRI_UNIFIED_NOT_CANCEL
                            .putAllBusinessInfo(buildUbtParams())
                            ?.let { HiUBT.getInstance().track(it) }
                    }
                }
                onBackPressed()
            }
            .launchIn(lifecycleScope)

        // 取消理由列表点击
        reasonAdapter.setOnItemClickListener { adapter, view, position ->
            (reasonAdapter.getItem(position) as CancleReason?)?.run {
                // Tapping an unchecked item checks it and unchecks the previous one. Tapping the
                // checked item clears the selection. notifyDataSetChanged then redraws both
                // affected rows.
                if (!checked) {
                    checked = true
                    selectedReason?.checked = false
                    selectedReason = this
                } else {
                    checked = false
                    selectedReason = null
                }
                reasonAdapter.notifyDataSetChanged()

                // Reason id 0 is the free-text reason, and its box shows only while that reason is
                // checked. The text typed into inputReasonEt is kept while the box is hidden, and
                // submitCancel sends it with any reason.
                if (reasonId == 0 && checked) {
                    editReasonLayout.show()
                } else {
                    KeyboardUtil.hideKeyboard(inputReasonEt)
                    editReasonLayout.hide()
                }
            }
        }

        tv_cancel_rule_tip.setOnClickListener {
            presenter.openCancelRule()
            orderInfo?.let {
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_CANCEL_CANCEL_RULE,
                    it.ubtParams
                )
            }
        }

        // 确定取消
        btnConfirm.setOnClickListener {
            throttleClick { submitCancel() }
        }

        initEditReason()
    }

    private fun initEditReason() {
        // The limit is 100 characters, and the counter shows how many remain.
        inputLengthTv.text = getString(R.string.hitch_cancel_length_new, 100)
        inputReasonEt.addTextChangedListener(object : HitchTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The count uses trimmed text, so edge spaces are not counted. For example, 97
                // trimmed characters show 3 left. At exactly 100 the counter is checked, and its
                // listener swaps in the hitch_input_count text.
                val inputContent = s.toString().trim()
                val leftLength = 100 - inputContent.length
                inputLengthTv.text = getString(R.string.hitch_cancel_length_new, leftLength)
                inputLengthTv.setChecked(inputContent.length == 100)
                inputLengthTv.setCheckChangeListener() {
                    if (it){
                        inputLengthTv.text =getString(R.string.hitch_input_count)
                    }
                }
            }
        })

        // The listener is kept in a field so that onDestroy can remove this same instance.
        keyboardListener =
            ViewTreeObserver.OnGlobalLayoutListener { onKeyboardVisibilityChanged() }

        inputReasonEt.viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
    }

    private fun scrollToBottom() {
        cancel_hsv.fullScroll(View.FOCUS_DOWN)
    }

    private fun submitCancel() {
        when (orderInfo?.type) {
            1 -> {
                CancelUbt.Click.CLICK_PAX_UNIFIED_NOT_CONFIRM_CANCEL
                    .putAllBusinessInfo(buildUbtParams())
                    ?.let { HiUBT.getInstance().track(it) }
            }
            2 -> {
                CancelUbt.Click.CLICK_DRI_UNIFIED_NOT_CONFIRM_CANCEL
                    .putAllBusinessInfo(buildUbtParams())
                    ?.let { HiUBT.getInstance().track(it) }
            }
        }
        presenter.cancelOrder(
            selectedReason,
            inputReasonEt.text.toString()
        )
    }

    override fun onReady() {
    }

    /**
     * 监听页面高度变化,键盘弹出/收起时分别做出处理
     */
    private fun onKeyboardVisibilityChanged() {
        // Example: with a root height of 2400 and a visible frame bottom of 1500, keypadHeight is
        // 900. That is more than 800, so the keyboard counts as open. The one-third threshold
        // keeps smaller insets such as a navigation bar from counting.
        val r = Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        val screenHeight = window.decorView.rootView.height
        val keypadHeight = screenHeight - r.bottom
        val visible = keypadHeight > screenHeight / 3
        if (keyboardVisible != visible) {
            keyboardVisible = visible
            // While the keyboard is up, the bottom buttons are hidden. When it closes, they come
            // back, and the scroll is posted so that fullScroll runs after the new layout height
            // exists.
            if (visible) {
                inputReasonEt.requestFocus()
                llButtonLayout.hide()
            } else {
                llButtonLayout.show()
                cancel_hsv.post { scrollToBottom() }

            }
        }
    }

    override fun showCancelReasons(cancelReasons: CancelReasons) {
        // An empty title keeps the one from the layout. The list always replaces the adapter data.
        if (cancelReasons.cancelReasonTitle.isNotEmpty()) {
            tvReasonsTitle.text = cancelReasons.cancelReasonTitle
        }
        reasonAdapter.replaceData(cancelReasons.list)
    }

    override fun showTips(tipsEntity: CancelTipsEntity) {
        tvMainTitle.text = tipsEntity.title
        tvLeftCancelTimes.text = tipsEntity.remainCancelTimes.toString()
        llSubTitleContent.show()
        // Clearing first means repeated calls replace the lines instead of stacking them. Each
        // string in context becomes a bold TextView with a 4dp top margin.
        llSubTitleContent.removeAllViews()
        tipsEntity.context.forEach {
            val layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            layoutParams.topMargin = dpToPxInt(4)
            val textView = TextView(this)
            textView.setTypeface(Typeface.DEFAULT_BOLD)
            textView.text = buildHighlightedText(this, it)
            llSubTitleContent.addView(textView, layoutParams)
        }

    }

    override fun showRiskText(riskPopupText: List<RiskPopupText>) {
        // An empty list hides the risk title. Otherwise each item's text and colour become one
        // 14dp segment of a single rich text.
        if(riskPopupText.isNotEmpty()){
            tvRiskTitle.visibility =View.VISIBLE
            val contents = ArrayList<RichText.Content>()
            riskPopupText.forEach {
                contents.add(RichText.Content(it.text,it.color,14.dp2px))
            }
            tvRiskTitle.text  = RichText.build(contents)
        }else{
            tvRiskTitle.visibility =View.GONE

        }
    }

    /**
     * The page-in event fires on every onStart, and the matching page-out event fires on every
     * onStop, so returning to the screen logs the pair again.
     */
    override fun onStart() {
        super.onStart()
        when (orderInfo?.type) {
            1 -> {
                HitchPageUbtLogValues.PAGE_PAX_CANCEL_SECOND_CONFIRM_PAGE
                    .putAllBusinessInfo(buildUbtParams())?.let { HiUBT.getInstance().track(it) }
            }

            2 -> {
                HitchPageUbtLogValues.PAGE_DRI_CANCEL_SECOND_CONFIRM_PAGE
                    .putAllBusinessInfo(buildUbtParams())?.let { HiUBT.getInstance().track(it) }
            }
        }

    }

    override fun onStop() {
        super.onStop()
        when (orderInfo?.type) {
            1 -> {
                HitchPageOutUbtLogValues.PAGE_PAX_CANCEL_SECOND_CONFIRM_PAGE_OUT
                    .putAllBusinessInfo(buildUbtParams())?.let { HiUBT.getInstance().track(it) }
            }

            2 -> {
                HitchPageOutUbtLogValues.PAGE_DRI_CANCEL_SECOND_CONFIRM_PAGE_OUT
                    .putAllBusinessInfo(buildUbtParams())?.let { HiUBT.getInstance().track(it) }
            }
        }
    }

    override fun onDestroy() {
        // The listener is removed from the same ViewTreeObserver it was added to, before
        // super.onDestroy runs.
        keyboardListener?.let {
            inputReasonEt.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
        super.onDestroy()
        activityOnDestroy(this)
    }

    /**
     * accountability_status is "1" only when canotBlame equals "1". offlineRemind is "1" when the
     * risk list is non-empty. A null pre-cancel info gives "0" for both.
     */
    private fun buildUbtParams(): HashMap<String, String> {
        val barEntity = presenter.getPreCancelInfo()
        return hashMapOf(
            "accountability_status" to if (barEntity?.makeSureCancelTips?.canotBlame == "1") "1" else "0",
            "offlineRemind" to if ((barEntity?.makeSureCancelTips?.riskPopupText?.size ?: 0) == 0) "0" else "1",
            "source_page" to (orderInfo?.sourceFromForUbt ?: ""),
            "driv_journey_guid" to (orderInfo?.driverJourneyGuid ?: ""),
            "pass_journey_guid" to (orderInfo?.passengerJourneyGuid ?: ""),
            "cancel_reason" to (selectedReason?.let { s ->
                when {
                    // For the free-text reason, the typed text is logged. Otherwise the reason's
                    // content is logged, and an empty string is logged when nothing is selected.
                    s.reasonId == 0 -> inputReasonEt.text.toString()
                    else -> s.content
                }
            } ?: ""),
            "pass_journey_status" to (orderInfo?.status?.toString() ?: "0")
        )
    }
}
