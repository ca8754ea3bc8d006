package com.cytavel.hitch.business.share.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.jingyao.freight.R

/**
 * The trip share sheet of a ride called for someone else: three lines of titles above the
 * channels ([R.id.routeShareView]), shown at the bottom of the page.
 */
class AgentCallRouteShareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val topTitle = TextView(context)
    private val mainTitle = TextView(context)
    private val subTitle = TextView(context)
    private val shareView = RouteShareView(context).apply { id = R.id.routeShareView }

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, 0)
        topTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        topTitle.setTextColor(Color.parseColor("#999999"))
        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        mainTitle.setTextColor(Color.parseColor("#333333"))
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        subTitle.setTextColor(Color.parseColor("#666666"))
        listOf(topTitle, mainTitle, subTitle).forEach {
            it.gravity = Gravity.CENTER
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        addView(shareView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the titles (an empty one is left out) and the channels as a sheet at the bottom. */
    fun show(top: String?, main: String?, sub: String?) {
        bindTitle(topTitle, top)
        bindTitle(mainTitle, main)
        bindTitle(subTitle, sub)
        (parent as? ViewGroup)?.removeView(this)
        val sheet = Dialog(context)
        sheet.requestWindowFeature(Window.FEATURE_NO_TITLE)
        sheet.setContentView(this)
        sheet.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        sheet.show()
        shareView.hostDialog = sheet
    }

    private fun bindTitle(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }
}
