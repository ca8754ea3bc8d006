/*
 * Shadowed layout that inflates a flipper layout and drives its marqueeView. setFlipperStart
 * builds a FreightMarqueeFactory from the items and click callback and installs it; flipping
 * starts only for two or more items.
 */
package com.cytavel.freight.view.flipper

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.cytavel.vehicle.ui.shadowview.ShadowLinearLayout
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.freight_flipper_view.view.*

class FreightFlipperView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ShadowLinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.freight_flipper_view, this)
    }

    fun setFlipperInterval(intervalTime: Int) {
        marqueeView.flipInterval = intervalTime
    }

    fun setFlipperStart(
        data: List<FreightAidHelperInfo>,
        clickEvent: (FreightAidHelperInfo) -> Unit
    ) {
        val factory = FreightMarqueeFactory(context, clickEvent)
        if (data.size > 1) {
            marqueeView.startFlipping()
        }
        // The new factory has no marquee view attached yet, so setData builds its views without
        // notifying observers.
        factory.setData(data)
        marqueeView.marqueeFactory = factory
        // Resets the interval to 3000 on every start, replacing any earlier setFlipperInterval
        // value.
        marqueeView.flipInterval = 3000
    }

    fun setFlipperStop() {
        if (marqueeView.isFlipping) {
            marqueeView.stopFlipping()
        }
    }

}
