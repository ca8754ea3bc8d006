/*
 * Action that resets the console seek bar. It does nothing when the fragment has no view or the
 * seekBarConsole widget is absent.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.vehicle.ui.widget.HMUISeekBar
import com.jingyao.freight.R

/**
 * 重置 seekBarConsole 控制台滑动条
 */
class ResetConsoleSeekBarAction(
    private val fragment: HitchDriverPoolAfterOrderDetailFragment
) : () -> Unit {
    override fun invoke() {
        val root = fragment.view ?: return
        root.findViewById<HMUISeekBar?>(R.id.seekBarConsole)?.reset()
    }
}
