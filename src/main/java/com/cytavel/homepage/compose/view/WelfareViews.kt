package com.cytavel.homepage.compose.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glideMock.Glide
import com.cytavel.homepage.WelfareViewConstant
import com.cytavel.homepage.model.WelfareItemEntity
import com.jingyao.freight.R

/**
 * A cell of the welfare module: a vertical stack of picture, title, subtitle and button, of which
 * each kind shows what it has. Taps go to [ViewClickCallback].
 */
abstract class WelfareBasicWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface ViewClickCallback {
        fun onClickWelfareItem(item: WelfareItemEntity)
    }

    private fun dp(value: Float) = (value * resources.displayMetrics.density + 0.5f).toInt()

    protected val imageIv = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    protected val titleTv = context.label(WelfareViewConstant.TEXT_SIZE_LARGE, "#242729", bold = true)
    protected val subTitleTv = context.label(WelfareViewConstant.TEXT_SIZE_MEDIUM, "#879099")
    protected val buttonTv = context.actionButton().apply { textSize = WelfareViewConstant.TEXT_SIZE_SMALL }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val pad = dp(WelfareViewConstant.PADDING_SMALL)
        setPadding(pad, pad, pad, pad)
        addView(imageIv, LayoutParams(dp(40f), dp(40f)))
        addView(titleTv)
        addView(subTitleTv)
        addView(buttonTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(WelfareViewConstant.MARGIN_TINY * 2)
        })
    }

    /** Text of the button now: done, signed, else the server's. */
    protected open fun buttonText(item: WelfareItemEntity): String? =
        item.btnDisable ?: item.signedBtn ?: item.buttonText

    open fun show(item: WelfareItemEntity, callback: ViewClickCallback?) {
        titleTv.text = item.title
        subTitleTv.text = listOfNotNull(item.amount, item.subTitle, item.amountDesc).joinToString(" ")
        subTitleTv.visibility = if (subTitleTv.text.isNullOrEmpty()) GONE else VISIBLE
        val url = item.imageUrl
        imageIv.visibility = if (url.isNullOrBlank()) GONE else VISIBLE
        if (!url.isNullOrBlank()) Glide.with(context).load(url).into(imageIv)
        val text = buttonText(item)
        buttonTv.text = text
        buttonTv.visibility = if (text.isNullOrBlank()) GONE else VISIBLE
        val enabled = item.btnDisable == null && item.signedBtn == null
        buttonTv.isEnabled = enabled
        buttonTv.setBackgroundResource(if (enabled) R.drawable.homepage_button_task_action2_14 else R.drawable.homepage_shape_main_tab_loading)
        setOnClickListener { callback?.onClickWelfareItem(item) }
        buttonTv.setOnClickListener { if (enabled) callback?.onClickWelfareItem(item) }
    }
}

/** The module's head: its title and the "more" link (the header item's title and link). */
class WelfareHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WelfareBasicWidget(context, attrs) {
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    override fun buttonText(item: WelfareItemEntity): String? = item.title ?: "更多"

    override fun show(item: WelfareItemEntity, callback: ViewClickCallback?) {
        super.show(item, callback)
        titleTv.text = "福利中心"
        subTitleTv.visibility = GONE
        buttonTv.setBackgroundResource(0)
        buttonTv.setTextColor(0xFF879099.toInt())
        buttonTv.isEnabled = true
        buttonTv.setOnClickListener { callback?.onClickWelfareItem(item) }
    }
}

/** Daily sign-in. */
class WelfareSignItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WelfareBasicWidget(context, attrs)

/** A task; its state is the task's. */
class WelfareTaskItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WelfareBasicWidget(context, attrs) {
    override fun buttonText(item: WelfareItemEntity): String? =
        item.btnDisable ?: item.buttonText ?: item.taskDetail?.buttonText()

    override fun show(item: WelfareItemEntity, callback: ViewClickCallback?) {
        super.show(item, callback)
        if (item.title.isNullOrBlank()) titleTv.text = item.taskDetail?.taskName
    }
}

/** Goods to exchange points / bounty for. */
class WelfareExchangeItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WelfareBasicWidget(context, attrs)

/** A coupon to claim. */
class WelfareCouponItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WelfareBasicWidget(context, attrs) {
    override fun show(item: WelfareItemEntity, callback: ViewClickCallback?) {
        super.show(item, callback)
        subTitleTv.setTextColor(0xFFFF4848.toInt())
    }
}

/** A picture with a link. */
class WelfareImageItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WelfareBasicWidget(context, attrs) {
    override fun show(item: WelfareItemEntity, callback: ViewClickCallback?) {
        super.show(item, callback)
        imageIv.layoutParams = imageIv.layoutParams.apply { width = LayoutParams.MATCH_PARENT }
        buttonTv.visibility = GONE
    }
}
