/*
 * Shared UI helpers: screen size and status-bar height, number and date parsing that falls back to
 * defaults instead of throwing, and whole-text gradient spans. It also has an image loader that
 * skips finishing activities and can round only the top corners, plus a numeric typeface setter.
 * Every helper is a standalone function and keeps no state between calls.
 */
package com.cytavel.homepage.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glideMock.Glide
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.homepage.widget.LinearGradientFontSpan
import com.cytavel.homepage.widget.RoundedCornersTransformation
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 获取屏幕最短边长
 */
val screenMinSize: Int
    get() = minOf(Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels)

/**
 * 获取屏幕最长边长
 */
val screenMaxSize: Int
    get() = maxOf(Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels)
/**
 * 获得状态栏的高度
 */
fun getStatusBarHeight(context: Context): Int {
    val res = context.resources
    var resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
    // Uses the system dimen status_bar_height when it exists, otherwise 23dp converted to pixels.
    // resourceId is reused to hold the resulting pixel height.
    resourceId = if (resourceId > 0) {
        res.getDimensionPixelSize(resourceId)
    } else {
        DeviceUtil.dp2px(context, 23f)
    }
    return resourceId
}

/**
 * 将str转为int
 */
fun parseInt(str: String?): Int {
    try {
        if (str.isNullOrEmpty()) return 0
        // Going through BigDecimal also accepts "12.7" or "1e3". toInt truncates, so "12.7" gives
        // 12, and text that is not a number gives 0.
        return str?.toBigDecimalOrNull()?.toInt() ?: 0
    } catch (e: Exception) {
        return 0
    }
}

/**
 * 将str转为long
 */
fun parseLong(str: String?): Long {
    try {
        if (str.isNullOrEmpty()) return 0L
        // Same rules as parseInt, with the fraction truncated to a Long.
        return str?.toBigDecimalOrNull()?.toLong() ?: 0L
    } catch (e: Exception) {
        return 0L
    }
}
/**
 * 将str转为float
 */
fun parseFloat(str: String?): Float {
    try {
        if (str.isNullOrEmpty()) return 0f
        // Same rules as parseInt, converted to Float.
        return str?.toBigDecimalOrNull()?.toFloat() ?: 0f
    } catch (e: Exception) {
        return 0f
    }
}

fun createGradientText(startText: String?, startColor: Int, endColor: Int): SpannableStringBuilder? {
    // Null or empty text gives null, not an empty builder.
    if (startText.isNullOrEmpty()) return null
    val ssb = SpannableStringBuilder(startText)
    // 创建渐变色 Span
    val span = LinearGradientFontSpan(startColor, endColor)
    // 应用到文本的全部范围
    ssb.setSpan(span, 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return ssb
}

/**
 * @see SimpleDateFormat
 */
fun formatDate(date: Date?, pattern: String?): String? {
    if (date == null || pattern == null)
        return null
    return try {
        // The pattern uses the default locale. An invalid pattern throws and maps to null.
        SimpleDateFormat(pattern).format(date)
    } catch (e: Exception) {
        null
    }
}

/**
 * @see SimpleDateFormat
 */
fun parseDate(string: String?, pattern: String?): Date? {
    if (pattern.isNullOrBlank() || string.isNullOrBlank())
        return null
    return try {
        // Parsing starts at the beginning of the string and may ignore trailing text. Input that
        // cannot be parsed gives null.
        SimpleDateFormat(pattern).parse(string)
    } catch (e: Exception) {
        null
    }
}

fun String?.isDecimal(): Boolean {
    if (this.isNullOrBlank()) return false
    // A fractional part is required. "1.5", "-.5" and "+2.0" match, but "15" and "1." do not.
    val regex = "^([+-]?\\d+)?(\\.\\d+)$".toRegex()
    return regex.matches(this)
}

/**
 * 安全地给ImageView加载图片，自动处理Activity状态和异常捕获
 */
fun ImageView.loadImageWithTopCorner(
    url: String?,
    cornerRadius: Int = 0,
    @DrawableRes placeholder: Int
) {
    try {
        // 检查Activity状态
        val activity = context as? Activity
        // The load is skipped for a finishing or destroyed Activity; a context that is not an
        // Activity always goes ahead.
        if (activity?.isFinishing == true || activity?.isDestroyed == true) {
            return
        }

        val requestBuilder = Glide.with(this)
            .load(url)
            .error(placeholder)

        // 处理圆角
        if (cornerRadius > 0) {
            // Only a positive radius applies the transform, which rounds the top corners and
            // center-crops.
            requestBuilder.transform(
                RoundedCornersTransformation(
                    cornerRadius,
                    0,
                    RoundedCornersTransformation.CornerType.TOP,
                    RoundedCornersTransformation.ScaleType.CENTER_CROP
                )
            )
        }

        requestBuilder.into(this)

    } catch (e: Throwable) {
        // Any Throwable is logged and tracked instead of being rethrown.
        HiLogger.error("home_error", e.message)
        HiUBT.getInstance().track(
            BasePointUbtEvent("loadImage,loadWithTopCorner", "home_error")
                .addProperty("msg", e.message)
        )
    }
}

/**
 * 设置数值风格的字体，如金额、距离、公里等
 */
fun TextView.setDinText(text: String?) {
    // The DIN typeface is set only for non-empty text; empty text keeps the current typeface.
    val content = if (text.isNullOrEmpty()) {
        ""
    } else {
        this.typeface = HMUITypefacesTool.getTypeface(this.context, TypefacesType.DIN_ALTERNATE)
        text
    }
    this.text = content
}
