/*
 * Sets up the contact-sender button on the driver order view unless an A/B test result names one
 * specific plan. When the button is shown, it logs an exposure event tagged with the journey's
 * order status and reveals the contactSenderLayout frame. It also installs a click listener that
 * notifies the view callback and logs a click.
 */
package com.cytavel.express.business.driver.view

import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R

internal class ContactSenderSetup(
    private val orderView: ExpressDriverOrderView,
    private val paxJourney: DriverPaxJourney
) {

    suspend fun run() {
        // Any plan id other than the compared one shows the button. Because run is a suspend
        // function, it must be called from a coroutine.
        if (HitchABTestManager2.getAbTestResult("202206202034158268", "202207131459397663").planId != "202207131459398162") {
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_DETAIL_ORDER_PHONE, "status" to paxJourney.orderStatus.toString())
            val layout = orderView.findViewById<FrameLayout>(R.id.contactSenderLayout)
            layout.show()
            val contactSender = orderView.findViewById<TextView>(R.id.contactSender)
            // The status logged on click is read from paxJourney when the click happens, not from
            // orderView.
            contactSender.setOnClickListener {
                orderView.callBack?.clickContactSender()
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE, "status" to paxJourney.orderStatus.toString())
            }
        }
    }
}
