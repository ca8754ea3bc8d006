package com.cytavel.hitchplatform.widget.guideview

import android.view.LayoutInflater
import android.view.View

/**
 * A view shown by a [Guide] next to its target: [getAnchor] says on which side of the target,
 * [getFitPosition] how it lines up along that side, the offsets (px) move it further.
 */
interface Component {

    fun getView(inflater: LayoutInflater): View

    fun getAnchor(): Int

    fun getFitPosition(): Int

    fun getXOffset(): Int

    fun getYOffset(): Int

    companion object {
        const val ANCHOR_LEFT = 1
        const val ANCHOR_RIGHT = 2
        const val ANCHOR_BOTTOM = 3
        const val ANCHOR_TOP = 4
        const val ANCHOR_OVER = 5

        const val FIT_START = 16
        const val FIT_END = 32
        const val FIT_CENTER = 48
    }
}
