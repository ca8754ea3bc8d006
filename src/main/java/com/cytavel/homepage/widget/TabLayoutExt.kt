/*
 * Extension helpers for Material TabLayout. They read a tab's tag as typed data, switch between a
 * start-aligned style with no indicator and a centred style with one, and toggle bold tab text.
 */
package com.cytavel.homepage.widget

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.Gravity
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import com.jingyao.freight.R

/**
 * 获得当前Tab绑定的item业务数据
 */
inline fun <reified T> TabLayout.Tab.getItemData(): T? =
        if (tag != null && tag is T) {
            // The tag is returned only when it is non-null and its runtime type matches T. Any
            // other tag gives null, not a ClassCastException.
            tag as T
        } else {
            null
        }

/**
 * 设置TabLayout样式，跟随场景变化
 */
fun TabLayout.setContextAwareTabStyle(isCenterStyle: Boolean) {
    // Both branches cast layoutParams to LinearLayout.LayoutParams, so the TabLayout must sit in a
    // LinearLayout or a ClassCastException is thrown.
    when (isCenterStyle) {
        false -> {
            setSelectedTabIndicatorHeight(0)
            (layoutParams as LinearLayout.LayoutParams).gravity = Gravity.START
        }
        true -> {
            setSelectedTabIndicatorHeight(context?.resources?.getDimensionPixelOffset(R.dimen.padding_3) ?: 0)
            (layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
        }
    }
}

/**
 * 设置该Tab文字是否加粗
 * @param isBold 是否加粗
 */
fun TabLayout.Tab.setTabTextBold(isBold: Boolean) {
    // The text is trimmed before styling, so the tab loses any surrounding whitespace and the span
    // covers the whole remaining text.
    val text = text.toString().trim()
    val ssb = SpannableString(text)
    ssb.setSpan(StyleSpan(if (isBold) Typeface.BOLD else Typeface.NORMAL), 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    setText(ssb)
}
