/*
 * Dismisses the IM photo tip on the order preview. It logs the click, hides the bubble view and
 * stores true in shared preferences under the driver express picture tip key.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.widget.bubble.BubbleLinearLayout
import com.jingyao.freight.R
import kotlin.jvm.functions.Function0

internal class ImTipDismissAction(
    private val preView: ExpressDriverOrderPreView
) : Function0<Unit> {
    override fun invoke() {
        HitchUbt.trackClick(HitchClickUbtLogValues.IM_CLICK_DRIV_SENDER_DETAIL_IM_PHOTO_TIPS)
        // The non-null declared type means a missing bubbleImTip view throws here, before the flag
        // is written.
        val bubbleImTip: BubbleLinearLayout = preView.findViewById(R.id.bubbleImTip)
        bubbleImTip.hide()
        val spHandle = HitchSPConfig.getCreateSpHandle(preView.context)
        spHandle.putBoolean(HitchSPConfig.driverSendExpressPicTipKey(), true)
    }
}
