/*
 * A RecyclerView whose height follows its content instead of the limit its parent offers.
 */
package com.cytavel.transitcode.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class TransitNoScrollRecyclerView :RecyclerView{

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defId: Int = 0) : super(context,attributeSet,defId)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {

        // 让列表按内容撑开高度，不再自行滚动
        val expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST)


        // MAX_VALUE shr 2 is the largest size that fits the 30 size bits of a MeasureSpec. With
        // AT_MOST, the height can grow to fit all content, and the width spec passes through
        // unchanged.
        super.onMeasure(widthSpec, expandSpec)
    }

}
