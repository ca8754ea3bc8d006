/*
 * Part of the ad SDK's stand-in (the SDK shows no third-party ad; see com.cytavel.ads.HBMobileAds): its small view
 * and unit helpers, which the app uses beside the SDK.
 */
package com.cytavel.ads.ext

import android.content.res.Resources
import android.util.TypedValue
import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Hides every given view (nulls are skipped). */
fun gone(vararg views: View?) {
    views.forEach { it?.gone() }
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

@JvmName("isVisibleNow")
fun View.isVisible(): Boolean = visibility == View.VISIBLE

val View.isGone: Boolean
    get() = visibility == View.GONE

@JvmName("isGoneNow")
fun View.isGone(): Boolean = visibility == View.GONE

private fun dpToPx(value: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics)

private fun spToPx(value: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, Resources.getSystem().displayMetrics)

/** This many dp in pixels (rounded). */
val Int.dp2px: Int
    get() = (dpToPx(this.toFloat()) + 0.5f).toInt()

/** This many dp in pixels (rounded). */
@JvmName("dp2pxOf")
fun Int.getDp2px(): Int = (dpToPx(this.toFloat()) + 0.5f).toInt()

/** This many dp in pixels. */
fun Float.getDp2px(): Float = dpToPx(this)

/** [dp] in pixels (rounded). */
@JvmName("dpToPixels")
fun getDp2px(dp: Int): Int = dp.getDp2px()

/** This many sp in pixels (rounded). */
fun Int.getSp2px(): Int = (spToPx(this.toFloat()) + 0.5f).toInt()

/** Runs [block]; whatever it throws is printed and dropped. */
fun TryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/** Sets [block] as the click listener. */
fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener {
        @Suppress("UNCHECKED_CAST")
        block(it as T)
    }
}

/** Sets [block] as the click listener; clicks within [time] ms of the last one that ran are dropped. */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    setOnClickListener {
        val now = System.currentTimeMillis()
        val last = (getTag(CLICK_TIME_TAG) as? Long) ?: 0L
        if (now - last >= time) {
            setTag(CLICK_TIME_TAG, now)
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

private const val CLICK_TIME_TAG = 0x7f3e0001
