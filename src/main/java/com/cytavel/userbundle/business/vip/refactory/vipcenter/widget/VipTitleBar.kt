package com.cytavel.userbundle.business.vip.refactory.vipcenter.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.jingyao.freight.R

/**
 * The dark title bar of the membership pages: back arrow, title and the "rules" entry.
 */
class VipTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.vip_view_title_bar, this, true)
        setBackgroundResource(R.color.vip_color_title_bar)
        findViewById<View>(R.id.vipTitleBackIv).setOnClickListener { (context as? Activity)?.finish() }
    }

    fun setRuleClickListener(listener: (View) -> Unit) {
        findViewById<View>(R.id.vipTitleRuleTv).setOnClickListener { listener(it) }
    }
}
