/*
 * Shows the order view's last-get-goods-time bubble anchored to the lastPlanTimeImg image, using
 * the view's context.
 */
package com.cytavel.express.business.driver.view

import android.widget.ImageView
import com.jingyao.freight.R

internal class ShowLastGoodsTimeBubbleOnExpectReceiveTimeClick(
    private val orderView: ExpressDriverOrderView
) : () -> Unit {

    override fun invoke() {
        orderView.showLastGetGoodsTimeWindow.show(orderView.context, orderView.findViewById<ImageView>(R.id.lastPlanTimeImg))
    }
}
