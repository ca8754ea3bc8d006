package com.cytavel.advertbundle.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView no taller than [maxHeight] pixels (0: no limit); longer content scrolls. */
class AdMaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var maxHeight: Int = (resources.displayMetrics.density * 260).toInt()

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val mode = View.MeasureSpec.getMode(heightSpec)
        val limited = if (maxHeight <= 0) heightSpec
        else if (mode == View.MeasureSpec.UNSPECIFIED) View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        else View.MeasureSpec.makeMeasureSpec(minOf(View.MeasureSpec.getSize(heightSpec), maxHeight), mode)
        super.onMeasure(widthSpec, limited)
    }
}
