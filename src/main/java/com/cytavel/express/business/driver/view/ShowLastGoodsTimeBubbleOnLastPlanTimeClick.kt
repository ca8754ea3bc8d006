/*
 * Click action that shows the order view's shared last-get-goods-time bubble next to
 * lastPlanTimeImg.
 */
package com.cytavel.express.business.driver.view

import android.widget.ImageView
import com.jingyao.freight.R

internal class ShowLastGoodsTimeBubbleOnLastPlanTimeClick(
    private val orderView: ExpressDriverOrderView
) : () -> Unit {

    /**
     * findViewById runs on every click, so the anchor view is looked up fresh each time.
     */
    override fun invoke() {
        // Same call as ShowLastGoodsTimeBubbleOnExpectReceiveTimeClick, anchored to lastPlanTimeImg.
        orderView.showLastGetGoodsTimeWindow.show(orderView.context, orderView.findViewById<ImageView>(R.id.lastPlanTimeImg))
    }
}
