/*
 * Drives the header of the driver order-matching screen: two route tabs above a row of toggleable
 * condition views, all restored from and written back to one state object held in the companion,
 * so every instance of the view shares it and a newly built view reopens on the last tab and
 * conditions. setUp inflates the layout, builds the tabs, applies the saved selection and wires
 * clicks. Tab callbacks and condition clicks update the state and push it to the registered
 * listener. refresh re-applies the state to the views, and reset clears it before calling refresh.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.Tab
import com.cytavel.vehicle.ui.utils.dpToPx
import com.jingyao.freight.R

class HitchDriverHomeOrderMatchHeadLayout : ConstraintLayout, TabLayout.BaseOnTabSelectedListener<Tab> {

    companion object {
        /**
         * Created once on first use and kept for the life of the class, not the view.
         */
        private val state: HitchDriverHomeOrderMatchHeadState by lazy { HitchDriverHomeOrderMatchHeadState() }

        private val mColorFF5A6066 by lazy { Color.parseColor("#FF5A6066") }
        private val mColorFF242629 by lazy { Color.parseColor("#FF242629") }
        private val mColorFF0098FE by lazy { Color.parseColor("#FF0098FE") }

        private val m18dp by lazy { dpToPx(18) }
        private val m8dp by lazy { dpToPx(8) }
        private val m12dp by lazy { dpToPx(12) }
    }

    /**
     * Only one listener is held; each registerStateUpdateListener call replaces it.
     */
    private var listener: IHitchDriverHomeOrderMatchHeadStateListener? = null

    /**
     * Told about every condition whose selection a click flips, including ones switched off as a
     * side effect.
     */
    var mUbtListener: IHitchHitchDriverHomeOrderMatchHeadUbtListener? = null

    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setUp()
    }

    private fun setUp() {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_home_order_match_head, this, true)
        setPadding(0, 0, 0, m12dp)

        findViewById<TabLayout>(R.id.tabLayout)?.tabRippleColor = null
        findViewById<TabLayout>(R.id.tabLayout)?.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM)
        findViewById<TabLayout>(R.id.tabLayout)?.setSelectedTabIndicatorColor(mColorFF0098FE)
        // The indicator drawable is wrapped so its drawn bounds are inset and raised; see
        // SelectedTabIndicatorDrawableContainer.
        findViewById<TabLayout>(R.id.tabLayout)?.setSelectedTabIndicator(SelectedTabIndicatorDrawableContainer(
            listOf<Drawable>(resources.getDrawable(R.drawable.hitch_tab_selected_indicator, null)).toTypedArray()
        ))
        findViewById<TabLayout>(R.id.tabLayout)?.run {
            listOf("市内路线", "城际路线").forEach { name ->
                newTab().apply {
                    // Both TextViews show the same text: the first is invisible but laid out at
                    // the bold 18sp style, so the FrameLayout is always sized for the selected
                    // look while the visible second view switches between 16sp and bold 18sp.
                    setCustomView(FrameLayout(context).apply {
                        addView(TextView(context).apply {
                            text = name
                            gravity = Gravity.CENTER
                            textSize = 18f
                            typeface = Typeface.DEFAULT_BOLD
                            visibility = View.INVISIBLE
                        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
                        addView(TextView(context).apply {
                            text = name
                            gravity = Gravity.CENTER
                            textSize = 16f
                        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
                    })
                    addTab(this)
                }
            }
            // Registered after the tabs are added, so the automatic selection of the first added
            // tab does not reach onTabSelected or overwrite the saved index.
            findViewById<TabLayout>(R.id.tabLayout)?.addOnTabSelectedListener(this@HitchDriverHomeOrderMatchHeadLayout)

            val count = tabCount
            val index = state.mTabSelectedIndex
            // The range includes count, but getTabAt returns null there and the safe call skips
            // it; selecting a tab that is already selected goes to onTabReselected, which still
            // applies the selected style.
            if (index in 0..count) {
                getTabAt(state.mTabSelectedIndex)?.select()
            }
        }
        // Built once, with one false entry per condition child, or 3 entries if the layout is not
        // found.
        if (state.mConditionSelectedList == null) {
            val size = findViewById<LinearLayout>(R.id.conditionLayout)?.childCount ?: 3
            state.mConditionSelectedList = ArrayList<Boolean>(size).apply {
                repeat(findViewById<LinearLayout>(R.id.conditionLayout)?.childCount ?: 3) {
                    add(false)
                }
            }
        }
        findViewById<LinearLayout>(R.id.conditionLayout)?.run {
            children.forEachIndexed { index, view ->
                view.isSelected = state.mConditionSelectedList?.getOrNull(index) ?: false
                // The tapped view flips and every other selected view flips off, so at most one
                // condition stays on; with B selected, tapping A reports (0, true) and (1, false).
                view.setOnClickListener {
                    children.forEachIndexed { index, view ->
                        if (view == it || view.isSelected) {
                            view.isSelected = !view.isSelected
                            mUbtListener?.onTabClick(index, view.isSelected, state.mTabSelectedIndex)
                        }
                        state.mConditionSelectedList?.set(index, view.isSelected)
                    }
                    // Called once per click, after every entry has been written.
                    listener?.onStateUpdate(state)
                }
            }
        }
    }

    /**
     * Gives the visible label the selected style; onTabSelected reuses it.
     */
    override fun onTabReselected(tab: Tab?) {
        (tab?.customView as? FrameLayout)
            ?.getChildAt(1)
            ?.let { it as? TextView }
            ?.apply {
                setTextColor(mColorFF242629)
                textSize = 18f
                typeface = Typeface.DEFAULT_BOLD
            }
    }

    override fun onTabSelected(tab: Tab?) {
        onTabReselected(tab)
        // A null tab falls back to index 0.
        state.mTabSelectedIndex = tab?.position ?: 0
        listener?.onStateUpdate(state)
    }

    /**
     * Restores the unselected style set on the visible label at creation.
     */
    override fun onTabUnselected(tab: Tab?) {
        (tab?.customView as? FrameLayout)
            ?.getChildAt(1)
            ?.let { it as? TextView }
            ?.apply {
                setTextColor(mColorFF5A6066)
                textSize = 16f
                typeface = Typeface.DEFAULT
            }
    }

    /**
     * Pushes the shared state back onto the views, then notifies the listener even when nothing
     * changed.
     */
    fun refresh() {
        findViewById<TabLayout>(R.id.tabLayout)
            ?.run {
                val count = tabCount
                val index = state.mTabSelectedIndex
                if (index in 0..count) {
                    getTabAt(index)?.select()
                }
            }
        findViewById<LinearLayout>(R.id.conditionLayout)
            ?.run {
                this.children.forEachIndexed { index, view ->
                    view.isSelected = state.mConditionSelectedList?.getOrNull(index) ?: false
                }
            }
        listener?.onStateUpdate(state)
    }

    fun registerStateUpdateListener(listener: IHitchDriverHomeOrderMatchHeadStateListener) {
        this.listener = listener
        // The new listener gets the current state straight away, without waiting for a change.
        listener.onStateUpdate(state)
    }

    /**
     * Returns false and does nothing when the tab is already 0 and no condition is on; otherwise
     * clears the state, re-applies it and returns true. Moving from tab 1 notifies the listener
     * twice: once from onTabSelected and once from refresh.
     */
    fun reset(): Boolean {
        if (state.mTabSelectedIndex == 0 && !(state.mConditionSelectedList?.any { it } == true)) {
            return false
        }
        state.mTabSelectedIndex = 0
        state.mConditionSelectedList?.forEachIndexed { index, _ ->
            state.mConditionSelectedList?.set(index, false)
        }
        refresh()
        return true
    }

    /**
     * Moves the indicator 18dp in from each side and shifts it up 8dp, keeping its height, by
     * adjusting the bounds before LayerDrawable stores them.
     */
    class SelectedTabIndicatorDrawableContainer(
        layers: Array<Drawable>
    ) : LayerDrawable(layers) {

        private val leftRight = m18dp
        private val topBottom = m8dp

        override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
            super.setBounds(
                left + leftRight,
                top - topBottom,
                right - leftRight,
                bottom - topBottom
            )
        }
    }

    /**
     * The state passed in is the shared object, so later changes show through any reference a
     * listener keeps.
     */
    interface IHitchDriverHomeOrderMatchHeadStateListener {
        /**
         * @param state 最新状态
         */
        fun onStateUpdate(state: HitchDriverHomeOrderMatchHeadState)
    }

    interface IHitchHitchDriverHomeOrderMatchHeadUbtListener {

        /**
         * index is the condition's position, isSelect its new selection, tabIndex the current
         * route tab.
         */
        fun onTabClick(index: Int, isSelect: Boolean, tabIndex: Int = 0)
    }

    class HitchDriverHomeOrderMatchHeadState(

        /**
         * 0 - 市内路线 1 - 城际路线
         */
        var mTabSelectedIndex: Int = 0,

        /**
         * 对应条件是否选中
         */
        var mConditionSelectedList: ArrayList<Boolean>? = null
    )
}
