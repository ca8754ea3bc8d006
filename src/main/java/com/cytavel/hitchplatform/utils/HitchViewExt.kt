package com.cytavel.hitchplatform.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.jingyao.freight.R
import org.greenrobot.eventbus.EventBus

/*
 * View, text, click and event helpers shared by the hitch and express pages.
 */

// ---- visibility ----

fun View.show() {
    visibility = View.VISIBLE
}

/** Hides the view without keeping its space (GONE). */
fun View.hide() {
    visibility = View.GONE
}

/** Hides the view and keeps its space (INVISIBLE). */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/** VISIBLE when visible, otherwise GONE. */
fun View.setVisible(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun show(vararg views: View?) {
    views.forEach { it?.show() }
}

fun hide(vararg views: View?) {
    views.forEach { it?.hide() }
}

fun invisible(vararg views: View?) {
    views.forEach { it?.invisible() }
}

@JvmName("setViewVisible")
fun setVisible(view: View?, visible: Boolean) {
    view?.setVisible(visible)
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

@JvmName("isViewVisible")
fun isVisible(view: View?): Boolean = view?.isVisible() == true

fun View.isGone(): Boolean = visibility == View.GONE

fun View.isInvisible(): Boolean = visibility == View.INVISIBLE

/** Enables or disables the view; a disabled view is drawn faded. */
fun View.setEnabledState(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) 1f else 0.5f
}

/** Pins the view to (or releases it from) the bottom of its RelativeLayout parent. */
fun View.setAlignParentBottom(align: Boolean) {
    val params = layoutParams as? RelativeLayout.LayoutParams ?: return
    if (align) {
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    } else {
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    }
    layoutParams = params
}

/** Keeps the view above the navigation bar: its bottom padding follows the bottom window inset. */
fun Activity.setBottomInsetsFrontView(view: View) {
    val basePadding = view.paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
        val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, basePadding + bottom)
        insets
    }
    ViewCompat.requestApplyInsets(view)
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    imm.hideSoftInputFromWindow(windowToken, 0)
    if (this is ViewGroup) {
        findFocus()?.clearFocus()
    }
}

// ---- texts and colours of resources ----

private fun Context.format(@StringRes id: Int, args: Array<out Any?>): String =
    if (args.isEmpty()) getString(id) else getString(id, *args)

/** The string resource, formatted with args. */
fun View.getViewString(@StringRes id: Int, vararg args: Any?): String = context.format(id, args)

fun Context.getViewString(@StringRes id: Int, vararg args: Any?): String = format(id, args)

@JvmName("getStringOfView")
fun getViewString(view: View, @StringRes id: Int, vararg args: Any?): String = view.context.format(id, args)

fun View.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

/** "#RRGGBB" or "#AARRGGBB" as a colour; black for text that is not a colour. */
fun String.toColor(): Int = try {
    Color.parseColor(this)
} catch (e: IllegalArgumentException) {
    Color.BLACK
}

/** The text as HTML (tags such as font colour and bold applied); empty for null. */
fun Context.getHitchSpannable(text: String?): Spanned =
    if (text.isNullOrEmpty()) SpannableString("") else Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)

/**
 * The match percentage ("顺路 85%"), percent given as a fraction (0.85). When highlight, the number is
 * drawn in the hitch blue.
 */
fun buildHitchPercentSpan(context: Context, percent: Double, highlight: Boolean = true): CharSequence {
    val number = "${(percent * 100).toInt()}%"
    val text = context.getString(R.string.hitchplatform_percent_format, number)
    if (!highlight) return text
    val span = SpannableString(text)
    val start = text.indexOf(number)
    if (start >= 0) {
        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.hitchplatform_percent_color)),
            start, start + number.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return span
}

// ---- toasts ----

fun Context.showToast(msg: CharSequence?) {
    if (msg.isNullOrEmpty()) return
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

@JvmName("showToastIn")
fun showToast(context: Context?, msg: CharSequence?) {
    context?.showToast(msg)
}

// ---- click guards and delays ----

private var lastClickTime = Long.MIN_VALUE / 2

/** Runs action unless the last guarded click ran less than interval ms ago (taps in a burst run once); a clock that was reset lets it run. */
fun throttleClick(interval: Long = 500L, action: () -> Unit) {
    val now = SystemClock.elapsedRealtime()
    if (now - lastClickTime >= interval || now < lastClickTime) {
        lastClickTime = now
        action()
    }
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs action on the main thread after delayMillis. */
fun runDelayed(delayMillis: Long = 300L, action: () -> Unit) {
    mainHandler.postDelayed(action, delayMillis)
}

/** Runs action on the main thread: at once when already there, otherwise posted. */
fun runOnMain(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post(action)
}

/** Runs action; an exception it throws is logged and dropped. */
fun safeRun(action: () -> Unit) {
    try {
        action()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

// ---- EventBus ----

/** Registers this subscriber with the default EventBus (once). */
fun Any.registerEventBus() {
    val bus = EventBus.getDefault()
    if (!bus.isRegistered(this)) bus.register(this)
}

fun Any.unregisterEventBus() {
    val bus = EventBus.getDefault()
    if (bus.isRegistered(this)) bus.unregister(this)
}

@JvmName("registerSubscriber")
fun registerEventBus(subscriber: Any) = subscriber.registerEventBus()

@JvmName("unregisterSubscriber")
fun unregisterEventBus(subscriber: Any) = subscriber.unregisterEventBus()

// ---- pages ----

/** Arguments of a fragment from key/value pairs. */
fun buildArguments(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)

/** Releases what the hitch helpers hold for a closing page (its coroutine scope). */
fun activityOnDestroy(activity: Activity) {
    HitchCoroutineSupportManager.release(activity)
}

// ---- order values ----

/**
 * The switch type of a match list from its two switches: both on 1, deliver only 2, economic
 * only 3, none -1 (switch disabled).
 */
fun getMergeType(deliverSwitch: Boolean?, economicSwitch: Boolean?): Int = when {
    deliverSwitch == true && economicSwitch == true -> 1
    deliverSwitch == true -> 2
    economicSwitch == true -> 3
    else -> -1
}

/** The tracking source of a pooling order of that type (1000 + type; an already pooled one is 1001). */
fun homogeneity(type: Int): Int = 1000 + type

/** The phone number with separator inserted at each position of the growing text ("138 1234 5678" for 3, 8). */
fun formatPhone(phone: String, separator: String, vararg positions: Int): String {
    val builder = StringBuilder(phone)
    for (position in positions) {
        if (position in 1 until builder.length) builder.insert(position, separator)
    }
    return builder.toString()
}

/**
 * Whether a list item takes the spacing below it: a gone item takes none.
 */
fun View.hasBottomSpacing(): Boolean = visibility != View.GONE
