/*
 * Renders a payment sheet with a price, an optional title and discount tags, a scrollable list of
 * pay channels, a pay button and one of two signing layouts. Channel data lives in the externally
 * supplied listAdapter. Every selection lookup finds the first item whose isCheck is true, and the
 * pay button falls back to a checked sub-channel. load attaches the adapter and resolves
 * isNewSignLayout, either directly or through a configured handler callback, and each resolution
 * runs updateOneStepPaymentView. That method picks the new sign button, the old switch row, the
 * old open-button row or none of them, and pay button styling follows that choice. Taps and chosen
 * channels are handed out through the nullable listener properties.
 */
package com.cytavel.allpay.paycomponent.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.utils.DeviceUtils
import com.cytavel.allpay.view.PayMaxHeightRecyclerView
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import com.jingyao.freight.R

/**
 * 标准收银台视图
 */
class StandardCashierView @JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Channel whose sign options drive the sign layout. It is replaced only when
    // updateOneStepPaymentView receives a non-null item, so it can differ from the currently
    // checked list item. The old layouts dereference it with !!, which holds because
    // updateOneStepPaymentView reaches them only after confirming it supports a sign option.
    var currentPayTypeBean: PayTypeBean? = null

    //关闭按钮
    var onCancelListener: (() -> Unit)? = null

    //渠道展示
    var listAdapter: HelloPayTypeAdapter? = null

    //折叠项点击监听
    var onMorePayChannelViewClickListener: ((HelloPayTypeAdapter, String) -> Unit)? = null

    // Invoked with currentPayTypeBean each time updateOneStepPaymentView ends with a sign layout
    // shown; it is not invoked when the layout is hidden.
    var signPayShowListener: ((PayTypeBean) -> Unit)? = null

    // Invoked with currentPayTypeBean when openBtn is tapped in the row built by
    // showOldWXSignView; that click handler is set again each time the row is shown.
    var onWeChatPayScoreOpenClickListener: ((PayTypeBean) -> Unit)? = null

    // Null until load resolves the style. While it is null, updateOneStepPaymentView hides both
    // sign layouts, setOneStepPaymentViewVisible does nothing and getSignStyle reports
    // SIGN_STYLE_UN_KNOW.
    private var isNewSignLayout: Boolean? = null //是否是新签约/免押布局,未确定时为null

    // Kept even while the tag is hidden, so updatePayBtnStyle can reapply it after a layout
    // switch.
    private var payButtonTipText: String? = null //支付按钮优惠文案

    init {
        // Inflated with this view as the attached root, so every later findViewById resolves
        // against the inflated children.
        LayoutInflater
            .from(context)
            .inflate(R.layout.pay_view_hellopay_dialog, this)
        // The background area and the close icon both report cancellation through the same
        // listener.
        findViewById<View>(R.id.cancelView)
            .setOnClickListener {
                onCancelListener?.invoke()
            }
        findViewById<View>(R.id.pay_close_iv)
            .setOnClickListener {
                onCancelListener?.invoke()
            }
        // Toggles the old sign switch for the first checked channel: the icon swaps and
        // switchStates flips. With no checked item, the tap does nothing.
        findViewById<RelativeLayout>(R.id.auth_layout).setOnClickListener {
            //老版本支付宝免密的开关

            val item = listAdapter?.data?.find {
                it.isCheck
            } ?: return@setOnClickListener

            // The same row is shown by showOldWXSignView with the switch icon gone, and this guard
            // keeps taps there from changing switchStates.
            if (findViewById<ImageView>(R.id.switch_auth_logo).visibility == View.GONE) {
                return@setOnClickListener
            }

            //更新UI
            val switch = item.switchStates
            // The icon shows the state after the flip. Example: switchStates true before the tap
            // sets the closed icon and then becomes false.
            findViewById<ImageView>(R.id.switch_auth_logo).setImageResource(if (switch) R.drawable.auth_closestatus_btn else R.drawable.auth_openstatus_btn)
            item.switchStates = !switch
        }

        // If loading the font throws, the error is discarded and the price keeps the layout's
        // typeface.
        try {
            val typeface =
                HMUITypefacesTool.getTypeface(context, TypefacesType.DIN_ALTERNATE)
            findViewById<TextView>(R.id.payPriceTv).typeface = typeface
        } catch (error: Throwable) {
        }

        initRvAdapter()

        // Caps the list height at 40% of the screen height, truncated to whole pixels; a 2000 px
        // screen gives 800 px.
        findViewById<PayMaxHeightRecyclerView>(R.id.mRv)?.run {
            setMaxHeight((ScreenUtils.getScreenHeight(context) * 0.4).toInt())
        }
    }

    // Removes item animations so that item changes are redrawn without animation; assigning null
    // drops the animator whose change animations were just turned off.
    private fun initRvAdapter() {
        findViewById<PayMaxHeightRecyclerView>(R.id.mRv)
            .run {
                layoutManager = LinearLayoutManager(context)
                (findViewById<PayMaxHeightRecyclerView>(R.id.mRv).itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations =
                    false
                itemAnimator = null
            }
    }

    // Each call replaces the pay button's click handler. Nothing is submitted when the adapter,
    // the listener or the channel list is missing or empty.
    fun setOnPayBtnClickListener(onPaySubmitListener: ((PayTypeBean) -> Unit)? = null) {
        findViewById<RelativeLayout>(R.id.pay_btn)
            .setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    if (listAdapter == null) {
                        return
                    }
                    if (onPaySubmitListener == null) {
                        return
                    }
                    val payChannelList = listAdapter?.data
                    if (payChannelList.isNullOrEmpty()) {
                        return
                    }
                    val selectedItem = listAdapter?.data?.find {
                        it.isCheck
                    }
                    // A checked top-level item that has sub-channels, or no checked item at all,
                    // means the choice lies in a group. The first item with sub-channels is taken,
                    // and its checked sub-channel is submitted. Example: items [A unchecked, G
                    // with S1 unchecked and S2 checked] submit S2; if no sub-channel is checked,
                    // nothing is submitted.
                    if (selectedItem == null || !selectedItem.subChannelList.isNullOrEmpty()) {
                        val selectContentPayChannel =
                            listAdapter?.data?.find {
                                !it.subChannelList.isNullOrEmpty()
                            } ?: return
                        onPaySubmitListener.invoke(
                            selectContentPayChannel.subChannelList?.find { it ->
                                it.isCheck
                            } ?: return
                        )
                    } else {
                        // A checked item without sub-channels is submitted as it is.
                        onPaySubmitListener.invoke(selectedItem)
                    }
                }
            })
    }

    // Replaces the sign button handler. It passes the first checked channel rather than
    // currentPayTypeBean, and does nothing if no item is checked.
    fun setOnSignBtnClickListener(onSignBtnListener: ((PayTypeBean) -> Unit)? = null) {
        findViewById<RelativeLayout>(R.id.signBtn)
            .setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    if (listAdapter == null) {
                        return
                    }
                    if (onSignBtnListener == null) {
                        return
                    }
                    val payChannelList = listAdapter?.data
                    if (payChannelList.isNullOrEmpty()) {
                        return
                    }
                    val item = listAdapter?.data?.find {
                        it.isCheck
                    }

                    if (item != null) {
                        onSignBtnListener.invoke(item)
                    }
                }
            })
    }

    // A missing or empty icon URL hides the image. Otherwise loading is delegated to the
    // configured loadIconListener; if that chain is null, nothing is loaded and the view keeps its
    // visibility.
    private fun setSignIcon(item: PayTypeBean?, iconIv: ImageView) {
        val imageUrl = item?.icon ?: ""
        if (!TextUtils.isEmpty(imageUrl) && context != null) {
            InitDataHolder.appConfig?.loadIconListener?.loadIcon(context, imageUrl, iconIv)
        } else {
            iconIv.visibility = View.GONE
        }
    }

    // Writes the state into the checked channel before updating the icon, so getSwitchStatus and
    // the row's tap handler read the value the icon shows.
    private fun setSwitchState(isOpen: Boolean) {
        updateCurPayChannelSwitchState(isOpen)
        val imageSrc = if (isOpen) {
            R.drawable.auth_openstatus_btn
        } else {
            R.drawable.auth_closestatus_btn
        }
        findViewById<ImageView>(R.id.switch_auth_logo).setImageResource(imageSrc)
    }

    //新签约/免押布局
    private fun showNewStyle(payChannelItem: PayTypeBean?) {
        findViewById<RelativeLayout>(R.id.signBtn).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.auth_layout).visibility = View.GONE
        updateSignBtnStyle(payChannelItem)
        // Runs after signBtn is made visible, so the setPayBtnDiscountText call inside it hides
        // the discount tag.
        updatePayBtnStyle(true)
    }

    // Builds the old switch row: agreement text, a switch icon set from
    // currentPayTypeBean.switchStates (false when null), and the channel icon, with openBtn
    // hidden.
    private fun showOldAliSignView() {
        findViewById<RelativeLayout>(R.id.auth_layout)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.auth_layout)
            ?.setBackgroundResource(R.drawable.pay_shape_bg_bottom_gray_radius_8)
        findViewById<RelativeLayout>(R.id.signBtn).visibility = View.GONE
        updatePayBtnStyle(false)
        findViewById<TextView>(R.id.auth_tv).text = currentPayTypeBean!!.agreementText
        findViewById<Button>(R.id.openBtn).visibility = View.GONE
        findViewById<ImageView>(R.id.switch_auth_logo).visibility = View.VISIBLE
        // setSwitchState also writes this value into the first checked list item, overwriting that
        // item's switchStates.
        setSwitchState(currentPayTypeBean?.switchStates ?: false)
        findViewById<ImageView>(R.id.auth_logo)?.run {
            visibility = View.VISIBLE
            setSignIcon(currentPayTypeBean, this)
        }
    }

    // Builds the old open-button row. The switch icon is hidden, which makes the row's tap handler
    // return early, and openBtn reports currentPayTypeBean to onWeChatPayScoreOpenClickListener.
    private fun showOldWXSignView() {
        findViewById<RelativeLayout>(R.id.auth_layout)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.auth_layout)
            ?.setBackgroundResource(R.drawable.pay_shape_bg_bottom_gray_radius_8)
        findViewById<RelativeLayout>(R.id.signBtn).visibility = View.GONE
        updatePayBtnStyle(false)
        findViewById<TextView>(R.id.auth_tv).text = currentPayTypeBean!!.agreementText
        findViewById<Button>(R.id.openBtn).visibility = View.VISIBLE
        findViewById<Button>(R.id.openBtn).setOnClickListener {
            currentPayTypeBean?.let {
                onWeChatPayScoreOpenClickListener?.invoke(it)
            }
        }
        findViewById<ImageView>(R.id.switch_auth_logo).visibility = View.GONE
        findViewById<ImageView>(R.id.auth_logo)?.run {
            visibility = View.VISIBLE
            // This row uses a fixed drawable instead of the channel's icon URL.
            findViewById<ImageView>(R.id.auth_logo)?.setImageResource(R.drawable.channel_wechat_score)
        }
    }

    /**
     * 切换支付按钮UI状态。
     * 签约布局下支付按钮显示为灰色，无签约布局为主题色。
     */
    private fun updatePayBtnStyle(isSignLayoutExist: Boolean) {
        // Example: true gives the gray background, regular color_5A6066 text and
        // pay_dialog_direct_pay; false gives the theme background, bold color_W text and
        // pay_dialog_go_to_pay.
        findViewById<RelativeLayout>(R.id.pay_btn).setBackgroundResource(
            if (isSignLayoutExist) {
                R.drawable.allpay_selector_btn_gray7_radius_8
            } else {
                R.drawable.allpay_selector_btn_b1_gg_radius_8
            }
        )
        findViewById<TextView>(R.id.paySubmitTv).setTextColor(
            context.resources.getColor(
                if (isSignLayoutExist) {
                    R.color.color_5A6066
                } else {
                    R.color.color_W
                }
            )
        )
        val payButtonText = if (isSignLayoutExist) {
            R.string.pay_dialog_direct_pay
        } else {
            R.string.pay_dialog_go_to_pay
        }
        findViewById<TextView>(R.id.paySubmitTv).text = context.getString(payButtonText)


        findViewById<TextView>(R.id.paySubmitTv).typeface =
            if (isSignLayoutExist) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        // Reapplies the stored discount text, which is shown only while signBtn is not visible.
        // Callers must therefore set signBtn visibility before calling this method.
        setPayBtnDiscountText(payButtonTipText)
    }

    /**
     * 新样式签约按钮（绿色/蓝色）
     */
    private fun updateSignBtnStyle(payChannelItem: PayTypeBean?) {
        // A null item leaves the sign button as it was.
        if (payChannelItem == null) {
            return
        }

        // supportAgreement true picks the theme background and its sign icon. Anything else picks
        // green with the score icon, so an item that supports only supportWxpayScore gets the
        // second style.
        findViewById<RelativeLayout>(R.id.signBtn).setBackgroundResource(
            if (payChannelItem.supportAgreement == true) {
                R.drawable.allpay_selector_btn_b1_gg_radius_8
            } else {
                R.drawable.allpay_selector_btn_green_radius_8
            }
        )

        findViewById<ImageView>(R.id.signIconIv).setImageResource(
            if (payChannelItem.supportAgreement == true) {
                R.drawable.channel_sign_alipay_icon
            } else {
                R.drawable.channel_sign_wechat_score_icon
            }
        )
        // An empty title or empty agreement text hides the matching view, so an earlier channel's
        // text is not left showing.
        if (!payChannelItem.signButtonTitle.isNullOrEmpty()) {
            findViewById<TextView>(R.id.signTitleTv).text = payChannelItem.signButtonTitle
            findViewById<TextView>(R.id.signTitleTv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.signTitleTv).visibility = View.GONE
        }
        if (!payChannelItem.agreementText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.signDescTv).text = payChannelItem.agreementText
            findViewById<RelativeLayout>(R.id.signDescLl).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.signDescLl).visibility = View.GONE
        }
    }

    // Returns the pay button label, or an empty string if the view or its text is missing.
    fun getPayTextString(): String {
        return findViewById<TextView>(R.id.paySubmitTv)?.text?.toString() ?: ""
    }

    /**
     * 签约/免押布局样式，尚未确定时返回"UN_KNOW"
     */
    fun getSignStyle(): String {
        return if (isNewSignLayout == true) {
            SIGN_STYLE_NEW
        } else if (isNewSignLayout == false) {
            SIGN_STYLE_OLD
        } else {
            SIGN_STYLE_UN_KNOW
        }
    }

    fun getSignTextString(): String {
        // Reports the visible sign text, checking the new button first. The new button gives its
        // title plus its description in brackets, so title A and description B give "A[B]".
        // Otherwise the old row gives its agreement text, and with neither visible the result is
        // an empty string.
        return if (findViewById<RelativeLayout>(R.id.signBtn)?.visibility == View.VISIBLE) {
            (findViewById<TextView>(R.id.signTitleTv)?.text?.toString() ?: "") + "[${
                findViewById<TextView>(
                    R.id.signDescTv
                )?.text?.toString() ?: ""
            }]"
        } else if (findViewById<RelativeLayout>(R.id.auth_layout)?.visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.auth_tv)?.text?.toString() ?: ""
        } else {
            ""
        }
    }

    /**
     * 获取当前支付方式老版免密开关状态
     */
    fun getSwitchStatus(): String {
        // Reports NONE when the old row or its switch icon is missing or gone, which covers the
        // new layout and the open-button row. Otherwise it reports ON or OFF from the first
        // checked item's switchStates, and OFF when no item is checked.
        return if (findViewById<RelativeLayout>(R.id.auth_layout) == null ||
            findViewById<RelativeLayout>(R.id.auth_layout)?.visibility == View.GONE ||
            findViewById<ImageView>(R.id.switch_auth_logo) == null ||
            findViewById<ImageView>(R.id.switch_auth_logo).visibility == View.GONE
        ) {
            SWITCH_STATUS_NONE
        } else {
            val isOpen = listAdapter?.data?.find {
                it.isCheck
            }?.switchStates ?: false
            if (isOpen) {
                SWITCH_STATUS_ON
            } else {
                SWITCH_STATUS_OFF
            }
        }
    }

    // Hides both layouts before updatePayBtnStyle(false), so the pay button returns to the theme
    // style and the discount tag can show again.
    fun hideSignLayout() {
        findViewById<RelativeLayout>(R.id.auth_layout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.signBtn).visibility = View.GONE
        updatePayBtnStyle(false)
    }

    // Does nothing until listAdapter is set. Each run attaches the adapter and resolves the sign
    // style. Without a payWithSignHandler, the old style is used at once; otherwise the handler's
    // callback sets the style and refreshes the layout. payChannelItem is passed as null, so the
    // refresh uses the existing currentPayTypeBean.
    fun load(
        businessType: String,
        hasSigned: Boolean,
        isDefaultOpenAgreement: Boolean,
        recommendAgreement: Int,
        selectedPosition: Int
    ) {
        if (listAdapter == null) {
            return
        }
        findViewById<PayMaxHeightRecyclerView>(R.id.mRv).adapter = listAdapter
        val orderInitResultListener =
            InitDataHolder.appConfig?.paySwitchConfig?.payWithSignHandler
        if (orderInitResultListener == null) {
            isNewSignLayout = false
            updateOneStepPaymentView(
                hasSigned,
                isDefaultOpenAgreement,
                recommendAgreement,
                null
            )
        } else {
            orderInitResultListener.requestSignLayoutStyle(businessType) { isNewSign ->
                isNewSignLayout = isNewSign
                updateOneStepPaymentView(
                    hasSigned,
                    isDefaultOpenAgreement,
                    recommendAgreement,
                    null
                )
            }
        }
        // Runs right after the style request, without waiting for its callback.
        scrollToPosition(selectedPosition)
    }

    fun scrollToPosition(selectedPosition: Int) {
        if (selectedPosition < 0) {
            return
        }
        // Only indices 0 to size - 1 scroll. With a 3-item list, index 3 is ignored; with no
        // adapter data, every index is ignored.
        if (selectedPosition > (listAdapter?.data?.size
                ?: 0) - 1
        ) {
            return
        }
        findViewById<PayMaxHeightRecyclerView>(R.id.mRv).scrollToPosition(selectedPosition)
    }

    private fun getMoreView(
        mContext: Context,
        hasMoreDiscount: Boolean,
        text: String?,
        moreDiscountText: String?
    ): View? {
        // Inflated without a parent, so layout_ attributes on the XML root are not applied here.
        val moreView = LayoutInflater.from(mContext)
            .inflate(R.layout.pay_view_hello_pay_more_item_view, null)
        return moreView?.let {
            it.findViewById<TextView>(R.id.pay_type_more_tv)
                .apply {
                    // Empty text falls back to pay_type_defalut_more.
                    setText(if (text.isNullOrEmpty()) mContext.getString(R.string.pay_type_defalut_more) else text)
                }
            it.findViewById<ImageView>(R.id.pay_type_more_red_point_iv)
                .apply {
                    visibility = if (hasMoreDiscount) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            it.findViewById<TextView>(R.id.moreDiscountTv)
                .apply {
                    // Empty discount text both clears and hides the label.
                    if (moreDiscountText.isNullOrEmpty()) {
                        setText("")
                        visibility = View.GONE
                    } else {
                        setText(moreDiscountText)
                        visibility = View.VISIBLE
                    }
                }
            it
        }
    }

    // A tap removes the tapped footer first, then reports the adapter and the footer's label to
    // onMorePayChannelViewClickListener. The footerLayoutCount check stops a tap from reporting
    // when the adapter has no footer left.
    fun setMorePayChannelView(hasMoreDiscount: Boolean, text: String?, moreDiscountText: String?) {
        getMoreView(context, hasMoreDiscount, text, moreDiscountText)?.let {
            listAdapter?.addFooterView(it)
            it.setOnClickListener { v ->
                listAdapter?.let { adapter ->
                    if (adapter.footerLayoutCount > 0) {
                        adapter.removeFooterView(v)
                        onMorePayChannelViewClickListener?.invoke(
                            adapter,
                            v.findViewById<TextView>(R.id.pay_type_more_tv).text.toString()
                        )
                    }
                }
            }
        }
    }

    // Toggles whichever layout matches the resolved style; before the style is known, it does
    // nothing. In the new style, the pay button is gray only while the sign button is shown; in
    // the old style, it always keeps the theme style.
    fun setOneStepPaymentViewVisible(visible: Boolean) {
        isNewSignLayout?.let {
            if (it) {
                findViewById<RelativeLayout>(R.id.signBtn).visibility =
                    if (visible) View.VISIBLE else View.GONE
                updatePayBtnStyle(visible)
            } else {
                findViewById<RelativeLayout>(R.id.auth_layout).visibility =
                    if (visible) View.VISIBLE else View.GONE
                updatePayBtnStyle(false)
            }
        }
    }

    // Stores the text first so later style updates can restore it. While the sign button is
    // visible, the tag is hidden whatever the text.
    fun setPayBtnDiscountText(text: String?) {
        payButtonTipText = text
        if (findViewById<RelativeLayout>(R.id.signBtn).visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.youhui_tag).text = ""
            findViewById<TextView>(R.id.youhui_tag).visibility = View.GONE
            return
        }
        if (text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.youhui_tag).text = ""
            findViewById<TextView>(R.id.youhui_tag).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.youhui_tag).text = payButtonTipText
            findViewById<TextView>(R.id.youhui_tag).visibility = View.VISIBLE
        }
    }

    // Decides the sign layout in order. An unresolved style, an already signed user or a channel
    // without sign options each hide it. After that, the new style shows the sign button unless
    // supportAgreement is set and recommendAgreement is 2. The old style shows the open-button row
    // for supportWxpayScore, and otherwise the switch row unless isDefaultOpenAgreement is true.
    fun updateOneStepPaymentView(
        hasSigned: Boolean,
        isDefaultOpenAgreement: Boolean,
        recommendAgreement: Int,
        payChannelItem: PayTypeBean?
    ) {
        // A null item keeps the previous channel, which is how load refreshes the layout for the
        // current one.
        payChannelItem?.let {
            currentPayTypeBean = it
        }
        if (isNewSignLayout == null) {
            //签约布局样式尚未确定
            hideSignLayout()
            return
        }
        if (hasSigned) {
            //已签约免押
            hideSignLayout()
            return
        }
        val hasSignConfig = (currentPayTypeBean?.supportAgreement == true) ||
                (currentPayTypeBean?.supportWxpayScore == true)
        if (!hasSignConfig) {
            //当前渠道不支持签约/免押
            hideSignLayout()
            return
        }
        val isShowSign: Boolean
        when (isNewSignLayout) {
            // Example: supportAgreement true with recommendAgreement 2 hides the button; any other
            // value, or a channel with only supportWxpayScore, shows it.
            true -> {
                // 新样式签约布局
                if (currentPayTypeBean!!.supportAgreement && recommendAgreement == 2) {
                    //隐藏按钮
                    hideSignLayout()
                    isShowSign = false
                } else {
                    showNewStyle(currentPayTypeBean)
                    isShowSign = true
                }
            }

            // supportWxpayScore is checked first, so a channel with both options gets the
            // open-button row. Example: supportWxpayScore false, supportAgreement true and
            // isDefaultOpenAgreement true hide the layout and skip signPayShowListener; with
            // isDefaultOpenAgreement false, the switch row is shown and the listener fires.
            false -> {
                // 老样式签约布局
                if (currentPayTypeBean!!.supportWxpayScore) {
                    showOldWXSignView()
                    isShowSign = true
                } else if (!isDefaultOpenAgreement) {
                    showOldAliSignView()
                    isShowSign = true
                } else {
                    //默认开通，隐藏按钮
                    hideSignLayout()
                    isShowSign = false
                }
            }

            else -> {
                isShowSign = false
            }
        }
        // Fires whenever this call shows a layout, so repeated updates for the same channel report
        // it again each time.
        if (isShowSign) {
            currentPayTypeBean?.let { bean -> signPayShowListener?.invoke(bean) }
        }
    }

    // When both texts are empty, the title bar hides and the content layer's top margin resets to
    // 0. Otherwise the content layer gets a -18 dp top margin and each non-empty text is shown.
    fun setTitle(title: String?, subTitle: String?) {
        if (title.isNullOrEmpty() && subTitle.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llTitleContainer).visibility = View.GONE
            (findViewById<LinearLayout>(R.id.order_info_and_channel_layer).layoutParams as? RelativeLayout.LayoutParams)?.run {
                topMargin = 0
            }
        } else {
            (findViewById<LinearLayout>(R.id.order_info_and_channel_layer).layoutParams as? RelativeLayout.LayoutParams)?.run {
                topMargin = DeviceUtils.dp2px(context, -18f)
            }
            findViewById<LinearLayout>(R.id.llTitleContainer).visibility = View.VISIBLE
            if (title.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvTitle).text = title
                findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            }
            if (subTitle.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvSubTitle).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvSubTitle).text = subTitle
                findViewById<TextView>(R.id.tvSubTitle).visibility = View.VISIBLE
            }
        }
    }

    fun setTitleDiscountText(text: String?) {
        // Empty text clears and hides the title discount label.
        if (text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.youhui_title).text = ""
            findViewById<TextView>(R.id.youhui_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.youhui_title).text = text
            findViewById<TextView>(R.id.youhui_title).visibility = View.VISIBLE
        }
    }

    fun setPayPrice(payPrice: String) {
        findViewById<TextView>(R.id.payPriceTv).text = payPrice
    }

    // Formats the price with all_pay_rmb_format and draws it struck through. Assigning paintFlags
    // replaces any other flags on that view with exactly these two.
    fun setPriceLine(strikethroughPrice: String?) {
        if (strikethroughPrice.isNullOrEmpty()) {
            findViewById<TextView>(R.id.price_line_tv).text = ""
            findViewById<TextView>(R.id.price_line_tv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.price_line_tv).text =
                context.getString(R.string.all_pay_rmb_format, strikethroughPrice)
            findViewById<TextView>(R.id.price_line_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.price_line_tv).paintFlags =
                Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
    }

    // Text color follows the sign button. With the sign button visible, enabled gives color_5A6066
    // and disabled gives color_BCC4CC; without it, the color is color_W either way.
    fun setSubmitBtnEnable(isEnable: Boolean) {
        findViewById<RelativeLayout>(R.id.pay_btn).isEnabled = isEnable
        findViewById<TextView>(R.id.paySubmitTv).setTextColor(
            if (isEnable) {
                context.resources.getColor(
                    if (findViewById<RelativeLayout>(R.id.signBtn).visibility == View.VISIBLE) {
                        R.color.color_5A6066
                    } else {
                        R.color.color_W
                    }
                )
            } else if (findViewById<RelativeLayout>(R.id.signBtn).visibility == View.VISIBLE) {
                context.resources.getColor(R.color.color_BCC4CC)
            } else {
                context.resources.getColor(R.color.color_W)
            }
        )
    }

    // Disabled dims the title and description to color_BCC4CC; enabled restores color_W to both.
    fun setSignEnable(isEnable: Boolean) {
        findViewById<RelativeLayout>(R.id.signBtn).isEnabled = isEnable
        findViewById<TextView>(R.id.signTitleTv).setTextColor(
            context.resources.getColor(
                if (!isEnable) {
                    R.color.color_BCC4CC
                } else {
                    R.color.color_W
                }
            )
        )
        findViewById<TextView>(R.id.signDescTv).setTextColor(
            context.resources.getColor(
                if (!isEnable) {
                    R.color.color_BCC4CC
                } else {
                    R.color.color_W
                }
            )
        )
    }

    // Acts only while the old row is visible. openBtn is shown only if some item is both checked
    // and supportWxpayScore, so on the switch row it stays hidden.
    fun setWxScoreOpenBtnEnable(isEnable: Boolean) {
        if (findViewById<RelativeLayout>(R.id.auth_layout).visibility == View.VISIBLE) {
            val selectedItem = listAdapter?.data?.find {
                it.isCheck && it.supportWxpayScore
            }
            findViewById<Button>(R.id.openBtn).visibility =
                if (selectedItem == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            findViewById<Button>(R.id.openBtn).isEnabled = isEnable
            findViewById<Button>(R.id.openBtn).setTextColor(
                context.resources.getColor(
                    if (isEnable) {
                        R.color.color_blue
                    } else {
                        R.color.color_666666
                    }
                )
            )
        }
    }

    // Writes to the first checked item only; with no adapter or no checked item, nothing changes.
    fun updateCurPayChannelSwitchState(isOpen: Boolean) {
        listAdapter?.data?.find {
            it.isCheck
        }?.run {
            switchStates = isOpen
        }
    }

    // String values returned by getSignStyle and getSwitchStatus.
    companion object {
        const val SIGN_STYLE_NEW = "NEW"
        const val SIGN_STYLE_OLD = "OLD"
        const val SIGN_STYLE_UN_KNOW = "UN_KNOW"

        // 免密开关状态
        const val SWITCH_STATUS_NONE = "NONE"
        const val SWITCH_STATUS_ON = "ON"
        const val SWITCH_STATUS_OFF = "OFF"
    }
}
