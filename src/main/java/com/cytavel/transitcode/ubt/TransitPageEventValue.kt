/*
 * Builds page-view events, each a new TransitPageEvent that wraps one page code. Most of these
 * codes are the same strings that the click and exposure events use as their page value, so views,
 * clicks and exposures on those screens share one identifier.
 */
package com.cytavel.transitcode.ubt

import com.cytavel.transitcode.ubt.event.TransitPageEvent

/**
 *  公交乘车码，Page录入类
 * */
object TransitPageEventValue {

    fun getHomeCode(): TransitPageEvent {
        val code = "platformbus_transitcode_scanpage"
        return TransitPageEvent(code)
    }

    fun getHomeUnActivate(): TransitPageEvent {
        val code = "platformbus_transitcode_unauthpage"
        return TransitPageEvent(code)
    }

    /**
     * No click or exposure event above uses operationlinepage or allcardpage; they appear only as
     * page views.
     */
    fun getOpenLines(): TransitPageEvent {
        val code = "platformbus_transitcode_operationlinepage"
        return TransitPageEvent(code)
    }

    fun getAllCards(): TransitPageEvent {
        val code = "platformbus_transitcode_allcardpage"
        return TransitPageEvent(code)
    }

    fun getContactCustomer(): TransitPageEvent {
        val code = "platformbus_transitcode_customerservice"
        return TransitPageEvent(code)
    }

    /**扫码成功页面*/
    fun getScanSuccessIn(): TransitPageEvent {
        // This page code is also the page value of the scan success banner click and banner
        // exposure.
        val code = "platformbus_transitcode_scansuccess"
        return TransitPageEvent(code)
    }

    fun getMyCards(): TransitPageEvent {
        val code = "platformbus_transitcode_mycardpage"
        return TransitPageEvent(code)
    }

}
