package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

/**
 * The two address rows of a trip form, departure above destination, each with its mark and text; a tap on a row
 * goes to the [DepartureAndDestinationCallback]. A row's text shows dark when the address is set (state 1), grey
 * with the hint otherwise.
 */
class HMUIDepartureAndDestinationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface DepartureAndDestinationCallback {
        fun clickDeparture()
        fun clickDestination()
    }

    /** What the rows show; a row whose state is not set keeps what it shows. */
    class DepartureAndDestinationData {
        /** [state] 1 an address is set, 0 the hint; [text] the address or hint. */
        class State(val state: Int, val text: String)

        var departureState: State? = null
            private set
        var destinationState: State? = null
            private set

        fun setDepartureState(state: State) {
            departureState = state
        }

        fun setDestinationState(state: State) {
            destinationState = state
        }
    }

    private val departureMark = ImageView(context)
    private val destinationMark = LottieAnimationView(context)
    private val departureText = rowText()
    private val destinationText = rowText()
    private var callback: DepartureAndDestinationCallback? = null

    init {
        orientation = VERTICAL
        addView(row(departureMark, departureText) { callback?.clickDeparture() })
        addView(row(destinationMark, destinationText) { callback?.clickDestination() })
    }

    private fun rowText() = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(Color.parseColor("#999999"))
        setSingleLine()
    }

    private fun row(mark: View, text: TextView, onClick: () -> Unit) = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        addView(mark)
        addView(text, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        setOnClickListener { onClick() }
    }

    fun setBgDrawable(resId: Int) {
        setBackgroundResource(resId)
    }

    fun setDepartureImage(resId: Int, width: Int, height: Int, marginEnd: Int) {
        departureMark.setImageResource(resId)
        departureMark.layoutParams = LayoutParams(width, height).apply { this.marginEnd = marginEnd }
    }

    /** The destination's mark: the looping animation [rawResId] (its pictures under [imageFolder] in the assets). */
    fun setDestinationImage(rawResId: Int, imageFolder: String, width: Int, height: Int, marginEnd: Int) {
        destinationMark.imageAssetsFolder = imageFolder
        destinationMark.setAnimation(rawResId)
        destinationMark.repeatCount = LottieDrawable.INFINITE
        destinationMark.layoutParams = LayoutParams(width, height).apply { this.marginEnd = marginEnd }
        destinationMark.playAnimation()
    }

    fun setCallback(callback: DepartureAndDestinationCallback?) {
        this.callback = callback
    }

    fun refresh(data: DepartureAndDestinationData) {
        data.departureState?.let { show(departureText, it) }
        data.destinationState?.let { show(destinationText, it) }
    }

    private fun show(view: TextView, state: DepartureAndDestinationData.State) {
        view.text = state.text
        view.setTextColor(Color.parseColor(if (state.state == 1) "#242629" else "#999999"))
    }
}
