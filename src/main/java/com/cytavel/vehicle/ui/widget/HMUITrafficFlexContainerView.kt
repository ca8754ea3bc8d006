package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Tabs over a panel: each tab (a title and its views) shows its views in the panel below when selected. The
 * look of the tabs and the panel is set by the setters; [refresh] shows a state (the tabs and the one selected).
 */
class HMUITrafficFlexContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnTabSelectedListener {
        fun onTabSelected(view: HMUITrafficFlexContainerView, selectedIndex: Int, component: Pair<String, List<View>>)
    }

    /** The tabs ([components]: title and views) and the one selected. */
    class HMUITrafficFlexContainerViewState(
        val selectedIndex: Int,
        val components: List<Pair<String, List<View>>>,
        val listener: OnTabSelectedListener?
    )

    private val tabs = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val panel = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var state: HMUITrafficFlexContainerViewState? = null

    private var normalFont: Typeface = Typeface.DEFAULT
    private var selectedFont: Typeface = Typeface.DEFAULT_BOLD
    private var normalFontSize = 14f
    private var selectedFontSize = 14f
    private var textColors: ColorStateList = ColorStateList.valueOf(Color.BLACK)
    private var tabHeight = LayoutParams.WRAP_CONTENT
    private var exceedWidth = 0
    private var tabPaddingTop = 0
    private var tabPaddingBottom = 0
    private var selectedBgColor = Color.WHITE
    private var selectedIndicator = 0

    init {
        addView(panel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(tabs, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun refresh(state: HMUITrafficFlexContainerViewState) {
        this.state = state
        tabs.removeAllViews()
        state.components.forEachIndexed { index, component ->
            tabs.addView(TextView(context).apply {
                text = component.first
                gravity = Gravity.CENTER
                setOnClickListener { select(index) }
            }, LinearLayout.LayoutParams(0, tabHeight, 1f))
        }
        select(state.selectedIndex, notify = false)
    }

    private fun select(index: Int, notify: Boolean = true) {
        val state = state ?: return
        val component = state.components.getOrNull(index) ?: return
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i) as TextView
            val selected = i == index
            tab.typeface = if (selected) selectedFont else normalFont
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selected) selectedFontSize else normalFontSize)
            tab.setTextColor(textColors)
            tab.isSelected = selected
            tab.setPadding(if (selected) exceedWidth / 2 else 0, tabPaddingTop, if (selected) exceedWidth / 2 else 0, tabPaddingBottom)
            when {
                !selected -> tab.background = null
                selectedIndicator != 0 -> tab.setBackgroundResource(selectedIndicator)
                else -> tab.setBackgroundColor(selectedBgColor)
            }
        }
        panel.removeAllViews()
        component.second.forEach { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            panel.addView(view, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        if (notify) state.listener?.onTabSelected(this, index, component)
        this.state = HMUITrafficFlexContainerViewState(index, state.components, state.listener)
    }

    private fun restyle() {
        state?.let { select(it.selectedIndex, notify = false) }
    }

    fun normalFont(typeface: Typeface) {
        normalFont = typeface
        restyle()
    }

    fun selectedFont(typeface: Typeface) {
        selectedFont = typeface
        restyle()
    }

    fun normalFontSize(sizeSp: Float) {
        normalFontSize = sizeSp
        restyle()
    }

    fun selectedFontSize(sizeSp: Float) {
        selectedFontSize = sizeSp
        restyle()
    }

    fun tabCustomTextColors(colors: ColorStateList) {
        textColors = colors
        restyle()
    }

    fun bottomLayoutBackground(drawable: Drawable) {
        panel.background = drawable
    }

    /** Where the panel starts below the top, so the tabs may overlap it. */
    fun bottomLayoutTopMargin(margin: Int) {
        (panel.layoutParams as LayoutParams).topMargin = margin
        panel.requestLayout()
    }

    /** How much wider than its share the selected tab is drawn. */
    fun topTabLayoutExceedW(width: Int) {
        exceedWidth = width
        restyle()
    }

    fun topTabLayoutHeight(height: Int) {
        tabHeight = height
        for (i in 0 until tabs.childCount) tabs.getChildAt(i).layoutParams.height = height
        tabs.requestLayout()
    }

    fun tabTextPaddingBottomAndTop(top: Int = 0, bottom: Int = 0) {
        tabPaddingTop = top
        tabPaddingBottom = bottom
        restyle()
    }

    fun selectedTabBgColor(color: Int) {
        selectedBgColor = color
        restyle()
    }

    /** The drawable behind the selected tab (instead of [selectedTabBgColor]). */
    fun setSelectedTabIndicator(resId: Int) {
        selectedIndicator = resId
        restyle()
    }
}
