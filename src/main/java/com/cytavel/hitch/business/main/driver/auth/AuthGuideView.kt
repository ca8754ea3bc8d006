package com.cytavel.hitch.business.main.driver.auth

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.economic.common.model.entity.PhotoInfo
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadImage
import com.jingyao.freight.R

/**
 * The guide for users who are not drivers yet: a picture, why to drive, and the button to register (which asks the
 * permit listener first). Its texts come from the server ([updateGuideView]); until then it shows its own.
 */
class AuthGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnAuthTakeListener {
        fun onAuthTake()
    }

    private val ivGuide = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val tvTitle = TextView(context).apply {
        setTextColor(Color.parseColor("#242729"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        gravity = Gravity.CENTER
        setText(R.string.hitch_driver_guide_title)
    }
    private val tvSubTitle = TextView(context).apply {
        setTextColor(Color.parseColor("#868D96"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        gravity = Gravity.CENTER
        setText(R.string.hitch_driver_guide_sub_title)
    }
    private val btnRegister = TextView(context).apply {
        id = R.id.tvDriverGuideRegister
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        gravity = Gravity.CENTER
        setBackgroundColor(Color.parseColor("#0083FF"))
        setText(R.string.hitch_driver_guide_register)
    }
    private var permitListener: OnAuthTakeListener? = null
    private var tabType = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val pad = 16.dpToPxInt()
        setPadding(pad, pad, pad, pad)
        addView(ivGuide, LayoutParams(LayoutParams.MATCH_PARENT, 180.dpToPxInt()))
        addView(tvTitle, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = pad })
        addView(tvSubTitle, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { topMargin = pad / 2 })
        addView(btnRegister, LayoutParams(LayoutParams.MATCH_PARENT, 48.dpToPxInt()).apply { topMargin = pad * 2 })
        btnRegister.setOnClickListener { permitListener?.onAuthTake() }
    }

    /** Binds the guide to its page (the picture loads for it). */
    fun initAuthGuideView(activity: Activity) {
        ivGuide.setImageResource(R.drawable.hitch_ic_comfortable)
    }

    /** In the platform's driver tab (true) the guide leaves room for the tab bar. */
    fun setTabType(isTab: Boolean) {
        tabType = isTab
        val bottom = if (isTab) 56.dpToPxInt() else 16.dpToPxInt()
        setPadding(paddingLeft, paddingTop, paddingRight, bottom)
    }

    fun setOnPermitSuccessListener(listener: OnAuthTakeListener?) {
        permitListener = listener
    }

    fun updateGuideView(info: PhotoInfo?) {
        info ?: return
        info.imageUrl?.takeIf { it.isNotEmpty() }?.let { ivGuide.loadImage(it) }
        info.title?.takeIf { it.isNotEmpty() }?.let { tvTitle.text = it }
        info.subTitle?.takeIf { it.isNotEmpty() }?.let { tvSubTitle.text = it }
        info.buttonText?.takeIf { it.isNotEmpty() }?.let { btnRegister.text = it }
    }
}
