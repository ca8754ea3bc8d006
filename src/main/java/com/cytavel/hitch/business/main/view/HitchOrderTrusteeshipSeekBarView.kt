package com.cytavel.hitch.business.main.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/** One condition of the order trusteeship sheet (distance to the start or end point, hitch rate) picked on a bar. */
class HitchOrderTrusteeshipSeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    fun getCurrentProgress(): Int = progress
}
