/*
 * Builds exposure-tracking events. Each is a TransitExposeEvent whose exposeThreshold holds a page
 * code and whose exposeCode names the element shown. The wallet and activity task events also pass
 * the code again, then 0 and the module name platform. The my card page event passes the code
 * twice, and the banner event passes only the two values.
 */
package com.cytavel.transitcode.ubt

import com.cytavel.transitcode.ubt.event.TransitExposeEvent

/**
 *  公交乘车码，Expose录入类
 * */
object TransitExposeEventValue {

    fun getScanResultActivityBanner(): TransitExposeEvent {
        val exposeThreshold = "platformbus_transitcode_scansuccess"  // 扫码成功页
        val exposeCode = "platformbus_transitcode_scansuccess_banner" // banner曝光
        return TransitExposeEvent(exposeThreshold, exposeCode)
    }

    fun getWalletBusCard(): TransitExposeEvent {
        val exposeThreshold = "app_wallet"  // 钱包页面
        val exposeCode = "Bus_card" // 公交卡曝光
        // The page app_wallet and module platform match the wallet click event
        // getWalletBusCardBtn.
        return TransitExposeEvent(exposeThreshold, exposeCode, exposeCode,0, "platform")
    }

    fun getScanPageActivityTask(): TransitExposeEvent {
        val exposeThreshold = "platformbus_transitcode_scanpage"  // 扫码首页
        val exposeCode = "businessunit_activitytask" // 吸底活动信息曝光
        // This exposure pairs with the getClickTask and getClickTaskBtn clicks, which use the same
        // scan page and module.
        return TransitExposeEvent(exposeThreshold, exposeCode, exposeCode,0, "platform")
    }

    fun getExposeMyCardPage(): TransitExposeEvent {
        val exposeThreshold = "platformbus_transitcode_mycardpage"  // 我的卡片
        // This exposure code is the same string as the cancel authorization click code.
        val exposeCode = "platformbus_transitcode_mycardpage_cancelauthorization" // 注销授权曝光
        return TransitExposeEvent(exposeThreshold, exposeCode, exposeCode)
    }
}
