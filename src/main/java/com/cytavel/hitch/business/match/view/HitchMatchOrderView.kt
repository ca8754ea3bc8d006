package com.cytavel.hitch.business.match.view

import android.content.Context
import android.util.AttributeSet
import com.jingyao.freight.R

/** Which kinds of order the driver's list shows (all, carpool, exclusive, parcels). */
class HitchMatchOrderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HitchMatchFilterView(context, attrs) {

    interface Callback {
        fun selectOrderType(typeArray: IntArray, typeText: String)
    }

    private var callback: Callback? = null
    private var multiOrderType = 0

    init {
        setChoices(resources.getStringArray(R.array.hitch_match_order_type_options).toList()) { index, label ->
            callback?.selectOrderType(if (index == 0) intArrayOf() else intArrayOf(index), label)
        }
    }

    fun setOrderCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setMultiOrderType(type: Int) {
        multiOrderType = type
    }
}
