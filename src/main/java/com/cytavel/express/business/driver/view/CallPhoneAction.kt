/*
 * Handles the call-phone click on the order preview. It shows a toast with the call string
 * resource, then records two click events, one through HiUBT with status 10 and one through
 * HitchUbt.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.express.ubt.Click
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.getViewString
import com.cytavel.hiubt.HiUBT
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R
import kotlin.jvm.functions.Function0

//拨打电话
internal class CallPhoneAction(private val preView: ExpressDriverOrderPreView) :
    Function0<Unit> {
    override fun invoke() {
        HMUIToast.toast(preView.context, preView.getViewString(R.string.hitch_diver_border_call))
        // HiUBT tracks the event only when putBusinessInfo returns a non-null value.
        Click.phone.putBusinessInfo("status", 10)?.let {
            HiUBT.getInstance().track(it)
        }
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_SENDER_DETAIL_ORDER_PHONE)
    }
}
