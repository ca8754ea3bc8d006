package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.cytavel.vehicle.middle.evaluation.view.FlowLayout

/** Chips (coupons, tags) laid from left to right, wrapping to a new row when one is full. */
class HitchFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FlowLayout(context, attrs)
