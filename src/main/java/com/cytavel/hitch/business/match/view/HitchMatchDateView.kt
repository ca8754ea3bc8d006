package com.cytavel.hitch.business.match.view

import android.content.Context
import android.util.AttributeSet
import com.jingyao.freight.R

/** Which departure dates the driver's list shows (type 0 all, 1 today, 2 tomorrow, 3 day after). */
class HitchMatchDateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HitchMatchFilterView(context, attrs) {

    interface Callback {
        fun selectDate(type: Int, dateValue: String)
    }

    private var callback: Callback? = null

    init {
        setChoices(resources.getStringArray(R.array.hitch_match_date_options).toList()) { index, label ->
            callback?.selectDate(index, label)
        }
    }

    fun setCallBack(callback: Callback?) {
        this.callback = callback
    }

    fun setDefaultStatus(type: Int) {
        checked = type
        setChoices(resources.getStringArray(R.array.hitch_match_date_options).toList()) { index, label ->
            callback?.selectDate(index, label)
        }
    }
}
