package com.cytavel.map.sctx.anim

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.animation.TranslateAnimation

/** A marker move that tells each position it passes, so a line can follow the marker. */
class HelloTranslateAnimation(target: LatLng) : TranslateAnimation(target) {
    private var translateListener: HLTranslateInterface? = null

    fun setTranslateListener(listener: HLTranslateInterface?) {
        translateListener = listener
    }

    override fun onAnimationUpdate(position: LatLng) {
        translateListener?.onTranslate(position)
    }
}
