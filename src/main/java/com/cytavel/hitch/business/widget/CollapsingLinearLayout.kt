/*
 * A LinearLayout that treats one child as a collapsible target and slides every child below it
 * upward to cover part or all of it. The target is a child tagged "target" or whose
 * CollapsingLinearLayout.LayoutParams has isCollapsingTarget set. The target's own size is never
 * changed; only the later siblings are moved, with offsetTopAndBottom. The offset starts from the
 * styleable value and is reapplied after the first post and after every onLayout. At offset 0 the
 * views below move up by the target's full height, and at 1 they stay where layout put them.
 */
package com.cytavel.hitch.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.cytavel.hellobikeatlas.R
import kotlin.math.roundToInt

/**
 * Description : 可折叠的 LinearLayout
 * tag 为 "target" 或布局参数标记为折叠目标的子 view 可被折叠，其下方的子 view 随折叠偏移
 */
class CollapsingLinearLayout constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    companion object {
        const val TAG_COLLAPSING_TARGET = "target"
    }

    //可折叠view
    private var collapsingView: View? = null

    //可折叠view在自身内部index，下面的view相应的要改变偏移值
    private var collapsingViewIndex: Int = 0

    //可折叠view折叠之前的总高
    private var collapsingTotalHeight: Int = 0

    //底部第一个view的初始位置
    private var collapsingBaseTop: Int = 0

    //底部第一个view
    private var collapsingBaseView: View? = null

    //当前折叠偏移百分比 0.0-1.0
    private var collapsingCurOffset: Float = 0f

    /**
     * Index 0 of the CollapsingLinearLayout styleable is the initial offset, clamped to 0..1.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CollapsingLinearLayout)
        collapsingCurOffset = ta.getFloat(0, 0f)
            .coerceIn(0f, 1f)
        ta.recycle()

        // Runs after the first layout pass so children have real heights and tops before the
        // target is measured.
        post {
            init()
            setCollapseOffset(collapsingCurOffset)
        }
    }

    /**
     * 初始化
     */
    private fun init() {
        collapsingTotalHeight = 0
        collapsingView = null
        collapsingViewIndex = 0
        var childCount = childCount
        if (childCount <= 0) return
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (collapsingView != null && collapsingBaseTop == 0) {
                collapsingBaseView = childAt
                collapsingBaseTop = childAt.top
            }
            val isTarget = (childAt.layoutParams as? LayoutParams)?.isCollapsingTarget ?: false
            if (isTarget || TAG_COLLAPSING_TARGET == childAt.tag) {
                //最后一个view不支持折叠
                if (i == childCount - 1) break
                collapsingView = childAt
                collapsingViewIndex = i
                collapsingTotalHeight = childAt.height
            }
        }
    }


    /**
     * Lets children inflated from XML carry the isCollapsingTarget attribute.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams =
        LayoutParams(context, attrs)

    fun getCollapsedHeight() = collapsingTotalHeight

    /**
     * super.onLayout puts children back at their laid-out positions, so the base top is refreshed
     * before the offset is applied again.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        collapsingBaseView?.takeIf {
            collapsingTotalHeight > 0
        }?.let {
            collapsingBaseTop = it.top
        }
        setCollapseOffset(collapsingCurOffset)
    }

    /**
     * 设置折叠偏移
     * @param offset 偏移量 0.0-1.0
     */
    fun setCollapseOffset(offset: Float) {
        // NaN is ignored and keeps the previous offset; other values are clamped to 0..1.
        if (offset.isNaN()) return
        collapsingCurOffset = offset.coerceIn(0f, 1f)
        collapsingView?.also {
            /*
             * collapsingTotalHeight == 0说明view还没有创建，需要初始化
             */
            if (collapsingTotalHeight == 0) {
                init()
            }
            /*
             * collapsingTotalHeight <= 0说明没有折叠
             */
            if (collapsingTotalHeight <= 0) return
            /*
             * 如果 "折叠的view" 下面的view少于两个，那就没必要折叠了
             */
            if (collapsingViewIndex >= childCount - 2) return
            /*
             * collapsingTotalHeight * (1 - collapsingCurOffset) 折叠开始前后的高度差
             */
            val diff = (collapsingTotalHeight * (1 - collapsingCurOffset)).roundToInt()
            var top = 0
            val childCount = childCount
            for (index in collapsingViewIndex + 1 until childCount) {
                val childAt = getChildAt(index)
                if (index == collapsingViewIndex + 1) {
                    // The shift is taken from the first child below and reused for the rest. Since
                    // it is measured from that child's current top, repeated calls give an
                    // absolute result rather than adding to earlier shifts.
                    top = collapsingBaseTop - childAt.top - diff
                }
                ViewCompat.offsetTopAndBottom(childAt, top)
            }
        }
    }

    class LayoutParams : LinearLayout.LayoutParams {
        var isCollapsingTarget: Boolean = false

        constructor(width: Int, height: Int) : super(width, height)
        constructor(width: Int, height: Int, weight: Float) : super(width, height, weight)
        /**
         * Index 0 of CollapsingLinearLayout_Layout marks the child as the collapse target.
         */
        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs) {
            val ta = c.obtainStyledAttributes(
                attrs,
                R.styleable.CollapsingLinearLayout_Layout
            )
            isCollapsingTarget =
                ta.getBoolean(0, false)
            ta.recycle()
        }

        constructor(p: ViewGroup.LayoutParams?) : super(p)
        constructor(source: MarginLayoutParams?) : super(source)
        constructor(source: LinearLayout.LayoutParams?) : super(source)
    }
}
