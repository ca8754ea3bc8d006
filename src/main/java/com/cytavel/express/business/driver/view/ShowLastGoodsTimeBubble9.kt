package com.cytavel.express.business.driver.view

import android.widget.ImageView
import com.jingyao.freight.R

internal class ShowLastGoodsTimeBubble9(
    private val orderView: ExpressDriverOrderView
) : () -> Unit {

    override fun invoke() {
        // Same call as ShowLastGoodsTimeBubble10, anchored to lastPlanTimeImg.
        orderView.showLastGetGoodsTimeWindow.show(orderView.context, orderView.findViewById<ImageView>(R.id.lastPlanTimeImg))
    }
}
