package com.cytavel.freight.view.flipper

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.ViewFlipper
import java.util.Observable
import java.util.Observer

/**
 * 公告栏的上下轮播视图。条目视图由 FreightMarqueeFactory 生成，工厂数据更新时（COMMAND_UPDATE_DATA）
 * 重新装入全部条目。
 */
class FreightMarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs), Observer {

    /**
     * 设置工厂时与工厂绑定，并立即装入它已有的条目
     */
    var marqueeFactory: FreightMarqueeFactory? = null
        set(value) {
            field = value
            value?.let {
                if (it.mMarqueeView == null) {
                    it.attachedToMarqueeView(this)
                }
                refreshViews(it)
            }
        }

    init {
        inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
    }

    private fun refreshViews(factory: FreightMarqueeFactory) {
        removeAllViews()
        factory.marqueeViews.forEach {
            (it.parent as? android.view.ViewGroup)?.removeView(it)
            addView(it)
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg == FreightMarqueeFactory.COMMAND_UPDATE_DATA) {
            (o as? FreightMarqueeFactory)?.let { refreshViews(it) }
        }
    }
}
