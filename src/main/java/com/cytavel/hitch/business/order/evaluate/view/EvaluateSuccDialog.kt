/*
 * Bottom sheet shown after an evaluation is sent. Its title is picked by type (1 driver, 2
 * passenger, otherwise blank), and the close icon dismisses it; cancelling is not disabled here.
 */
package com.cytavel.hitch.business.order.evaluate.view

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.hitch.utils.inflate
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_dialog_evaluate_succ.*

class EvaluateSuccDialog constructor(var type: Int, //评价类型（司机/乘客）
                                     mContext: Context) : BottomSheetDialog(mContext) {

    init {
        setContentView(mContext.inflate(R.layout.hitch_dialog_evaluate_succ))
        titleTv.text = when (type) {
            1 -> mContext.getString(R.string.hitch_evaluate_driver)
            2 -> mContext.getString(R.string.hitch_evaluate_passenger)
            else -> ""
        }
        closeIv.setOnClickListener { dismiss() }
    }

}
