/*
 * Builds a new bubble window on each call, with a fixed position and offsets and the
 * last-get-goods-time text taken from resources.
 */
package com.cytavel.express.business.driver.view

import android.content.Context
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.widget.bubble.HitchBubbleWindow
import com.jingyao.freight.R

internal class LastGetGoodsTimeWindowFactory(private val context: Context) : () -> HitchBubbleWindow {

    override fun invoke(): HitchBubbleWindow {
        return HitchBubbleWindow.Builder()
            .apply {
                position = 2
                viewOffsetVer = dpToPxInt(2)
                arrowOffset = dpToPxInt(80)
                // The horizontal offset mirrors the arrow offset: if arrowOffset is 200 px,
                // viewOffsetHor is -200, and toInt drops any fraction.
                viewOffsetHor = -arrowOffset.toInt()
                setOutTouchCloseable(false)
                setText(context.getString(R.string.express_driver_last_get_goods_time))
            }.build()
    }
}
