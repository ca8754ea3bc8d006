package com.cytavel.hitch.business.publish

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.jingyao.freight.R

/**
 * The row of fare option cards of the older publish page: one card a [VehicleType], one chosen
 * at a time (its accent colour outlines it). Tapping a card chooses it; a tap on its price area
 * (R.id.clPrice) is reported as a child click. The scroll callback hears true when the row comes
 * to rest and false when the user starts moving it.
 */
class PublishVehicleSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private var itemSelect: ((Any?) -> Unit)? = null
    private var itemChildClick: ((View?, Any?) -> Unit)? = null
    private var scrollCallback: ((Boolean) -> Unit)? = null
    private var people = 0
    private var selected = -1

    /** The cards shown; setting them shows them anew with none chosen. */
    var data: List<VehicleType> = emptyList()
        set(value) {
            field = value
            selected = -1
            render()
        }

    init {
        isHorizontalScrollBarEnabled = false
        addView(row, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** The number of travellers the cards are for. */
    fun setPeople(count: Int) {
        people = count
    }

    fun getPeople(): Int = people

    fun setItemSelect(listener: (Any?) -> Unit) {
        itemSelect = listener
    }

    fun setItemChildClick(listener: (View?, Any?) -> Unit) {
        itemChildClick = listener
    }

    fun setScrollCallback(listener: (Boolean) -> Unit) {
        scrollCallback = listener
    }

    /** Chooses the card at [position] (nothing for a position outside the row) and tells the listener. */
    fun selectItem(position: Int) {
        if (position !in data.indices) return
        selected = position
        outline()
        itemSelect?.invoke(data[position].data)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> scrollCallback?.invoke(false)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> scrollCallback?.invoke(true)
        }
        return super.onTouchEvent(ev)
    }

    private fun render() {
        row.removeAllViews()
        data.forEachIndexed { index, type ->
            val card = LayoutInflater.from(context).inflate(type.layoutId, row, false)
            type.binder(card, type.data)
            card.setOnClickListener { selectItem(index) }
            card.findViewById<View>(R.id.clPrice)?.setOnClickListener { itemChildClick?.invoke(it, type.data) }
            row.addView(card)
        }
        outline()
    }

    private fun outline() {
        for (i in 0 until row.childCount) {
            val accent = runCatching { Color.parseColor(data[i].color) }.getOrDefault(Color.GRAY)
            row.getChildAt(i).background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = 8 * resources.displayMetrics.density
                if (i == selected) setStroke((2 * resources.displayMetrics.density).toInt(), accent)
            }
        }
    }
}
