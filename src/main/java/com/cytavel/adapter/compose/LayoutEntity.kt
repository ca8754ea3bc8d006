/*
 * Holds spacing settings for one section of a composed list and turns them into a vlayout
 * LayoutHelper picked by type. Setters only write fields and getLayoutHelper reads them when
 * called, so spacing must be set before it. STICKY, IMAGE_LINEAR and LINEAR apply all four margins
 * and paddings, HEADER_GRID also applies both gaps, and GRID and SIMPLE take padding only.
 * imageRes is used only by IMAGE_LINEAR.
 */
package com.cytavel.adapter.compose

import android.graphics.Color
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.BaseLayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.alibaba.android.vlayout.layout.StickyLayoutHelper
import com.cytavel.adapter.compose.utils.DpUtils
import com.cytavel.adapter.compose.widget.ImageLinearLayoutHelper
import com.cytavel.adapter.compose.widget.SafeLayoutHelper

open class LayoutEntity @JvmOverloads constructor(
    val type: LayoutType = LayoutType.LINEAR,
    val gridCount: Int = 0,
    var imageRes: Int = 0) {

    /**
     * Top and bottom margins start at DpUtils.dip2px(10f); every other spacing value and both gaps
     * start at 0.
     */
    var mMarginTop: Int = DpUtils.dip2px(10f)
    var mMarginBottom: Int = DpUtils.dip2px(10f)
    var mMarginLeft: Int = 0
    var mMarginRight: Int = 0
    var mPaddingTop: Int = 0
    var mPaddingBottom: Int = 0
    var mPaddingLeft: Int = 0
    var mPaddingRight: Int = 0

    /**
     * Gaps are read only by the HEADER_GRID branch.
     */
    var mVGap: Int = 0
    var mHGap: Int = 0

    open fun setVPadding(padding: Int) {
        this.mPaddingTop = padding
        this.mPaddingBottom = padding
    }

    open fun setHPadding(padding: Int) {
        this.mPaddingLeft = padding
        this.mPaddingRight = padding
    }

    /**
     * Goes through the open vertical and horizontal setters, so subclass overrides of those also
     * apply here; setMargin works the same way.
     */
    open fun setPadding(padding: Int) {
        setVPadding(padding)
        setHPadding(padding)
    }

    open fun setVMargin(margin: Int) {
        this.mMarginTop = margin
        this.mMarginBottom = margin
    }

    open fun setHMargin(margin: Int) {
        this.mMarginLeft = margin
        this.mMarginRight = margin
    }

    open fun setMargin(margin: Int) {
        setVMargin(margin)
        setHMargin(margin)
    }

    /**
     * Builds a new helper on every call from the current field values, so later changes do not
     * reach helpers already returned.
     */
    open fun getLayoutHelper(): LayoutHelper {
        return when (type) {
            LayoutType.STICKY -> {
                val helper = StickyLayoutHelper()
                helper.setMarginTop(mMarginTop)
                helper.setMarginBottom(mMarginBottom)
                helper.setMarginLeft(mMarginLeft)
                helper.setMarginRight(mMarginRight)
                helper.setPaddingTop(mPaddingTop)
                helper.setPaddingBottom(mPaddingBottom)
                helper.setPaddingLeft(mPaddingLeft)
                helper.setPaddingRight(mPaddingRight)
                helper
            }
            LayoutType.HEADER_GRID -> {
                // A gridCount of 0 becomes one span, both here and in the span lookup.
                val helper = GridLayoutHelper(if (gridCount == 0) 1 else gridCount)
                helper.setPadding(mPaddingLeft,mPaddingTop,mPaddingRight,mPaddingBottom)
                helper.setMargin(mMarginLeft,mMarginTop,mMarginRight,mMarginBottom)
                helper.setHGap(mHGap)
                helper.setVGap(mVGap)
                helper.setAutoExpand(false)
                helper.setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The item at the lookup's start position spans the full row and every
                        // other item takes one span. With gridCount 3, the first item fills a
                        // header row and the items after it sit three per row.
                        return if(position == startPosition){
                           if (gridCount == 0) 1 else gridCount
                        }else{
                            1
                        }
                    }
                })
                helper
            }
            LayoutType.IMAGE_LINEAR -> {
                // White background with imageRes as the image; spacing is applied as in LINEAR.
                val helper = ImageLinearLayoutHelper()
                helper.setBgColor(Color.WHITE)
                helper.image = imageRes
                helper.setMarginTop(mMarginTop)
                helper.setMarginBottom(mMarginBottom)
                helper.setMarginLeft(mMarginLeft)
                helper.setMarginRight(mMarginRight)
                helper.setPaddingTop(mPaddingTop)
                helper.setPaddingBottom(mPaddingBottom)
                helper.setPaddingLeft(mPaddingLeft)
                helper.setPaddingRight(mPaddingRight)
                helper
            }
            LayoutType.LINEAR -> {
                val helper = SafeLayoutHelper()
                helper.setMarginTop(mMarginTop)
                helper.setMarginBottom(mMarginBottom)
                helper.setMarginLeft(mMarginLeft)
                helper.setMarginRight(mMarginRight)
                helper.setPaddingTop(mPaddingTop)
                helper.setPaddingBottom(mPaddingBottom)
                helper.setPaddingLeft(mPaddingLeft)
                helper.setPaddingRight(mPaddingRight)
                helper
            }
            LayoutType.GRID -> {
                // gridCount goes in unchanged here, unlike in HEADER_GRID.
                val helper = GridLayoutHelper(gridCount)
                helper.setPaddingTop(mPaddingTop)
                helper.setPaddingBottom(mPaddingBottom)
                helper.setPaddingLeft(mPaddingLeft)
                helper.setPaddingRight(mPaddingRight)
                helper
            }
            LayoutType.SIMPLE -> {
                val helper = SingleLayoutHelper()
                helper.setPaddingTop(mPaddingTop)
                helper.setPaddingBottom(mPaddingBottom)
                helper.setPaddingLeft(mPaddingLeft)
                helper.setPaddingRight(mPaddingRight)
                helper
            }
        }
    }
}
