/*
 * Shows a centered footer line of text below a list, and collapses it to zero height whenever it
 * has no text. Callers choose one of two padding and colour styles after construction.
 */
package com.cytavel.userbundle.business.orderlist.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.getColorCompat
import com.jingyao.freight.R

class NoDataFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        textSize = 12f
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
    }

    /**
     * Reassigning the same LayoutParams object is what makes the new height take effect. When no
     * layout params are set, nothing changes.
     */
    private fun updateHeight(show: Boolean) {
        layoutParams?.let {
            it.height = if (show) ViewGroup.LayoutParams.WRAP_CONTENT else 0
            layoutParams = it
        }
    }

    fun setFooterText(txt: String?) {
        text = txt ?: ""
        // A null or empty string collapses the footer to height 0. Any other text restores
        // WRAP_CONTENT.
        updateHeight(!txt.isNullOrEmpty())
    }

    fun setNoDataLayout() {
        setPadding(0, DeviceUtil.dp2px(context, 20f), 0,
                DeviceUtil.dp2px(context, 20f))
        setTextColor(getColorCompat(R.color.text_color_999999))
    }

    fun setNoDataLayoutV2() {
        setPadding(0, DeviceUtil.dp2px(context, 16f), 0,
                DeviceUtil.dp2px(context, 16f))
        setTextColor(getColorCompat(R.color.text_color_666666))
    }
}
