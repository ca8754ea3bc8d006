/*
 * Builds click-tracking events for the transit code screens. Each function returns a new
 * TransitClickEvent that pairs a click code with the code of the page where the click happens. The
 * bottom-docked activity and wallet entries also pass the module name platform. Some functions
 * give equal codes: getAvailableRoutes and getCodeLookOpenLine, and getCodeContactCustomer and
 * getContactCS, so events from either member of a pair carry the same values.
 */
package com.cytavel.transitcode.ubt

import com.cytavel.transitcode.ubt.event.TransitClickEvent

/**
 *  公交乘车码，Click录入类
 * */
object TransitClickEventValue {

    /**
     * Uses the same click and page code as getCodeLookOpenLine.
     */
    fun getAvailableRoutes(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_scanpage_operationlines"  // 已开通线路点击
        val expose = "platformbus_transitcode_scanpage" // 乘车码首页
        return TransitClickEvent(clickCode, expose)
    }

    fun getCheckMore(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_scanpage_seemorebutton"  // 查看全部功能点击(已开通)
        val expose = "platformbus_transitcode_scanpage" // 乘车码首页
        return TransitClickEvent(clickCode, expose)
    }

    /**
     * Scan page clicks follow the pattern page code plus a suffix, for example
     * platformbus_transitcode_scanpage plus _refreshbutton.
     */
    fun getCodeRefresh(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_scanpage_refreshbutton"  // 乘车码片区域点击
        val expose = "platformbus_transitcode_scanpage" // 乘车码首页
        return TransitClickEvent(clickCode, expose)
    }

    fun getCodeAllCards(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_scanpage_allcardbutton"  // 全部卡片点击
        val expose = "platformbus_transitcode_scanpage" // 乘车码首页
        return TransitClickEvent(clickCode, expose)
    }

    fun getCodeLookOpenLine(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_scanpage_operationlines"  // 开通线路点击
        val expose = "platformbus_transitcode_scanpage" // 乘车码首页
        return TransitClickEvent(clickCode, expose)
    }

    /**
     * This is the unauthorized page's counterpart of getCodeAllCards: it keeps the same
     * allcardbutton suffix under the unauthpage prefix.
     */
    fun getUnAuthAllCards(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_unauthpage_allcardbutton"  // 全部卡片点击
        val expose = "platformbus_transitcode_unauthpage" // 前往授权页
        return TransitClickEvent(clickCode, expose)
    }

    fun getCodeContactCustomer(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_scanpage_customerservicebutton"  // 联系客服
        val expose = "platformbus_transitcode_scanpage" // 乘车码首页
        return TransitClickEvent(clickCode, expose)
    }

    fun getContactCS(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_scanpage_customerservicebutton"  // 联系客服
        val expose = "platformbus_transitcode_scanpage" // 乘车码首页
        return TransitClickEvent(clickCode, expose)
    }

    /**
     * This is the unauthorized page's version of getCodeLookOpenLine: it keeps the operationlines
     * suffix under a different page.
     */
    fun getUnAuthLookOpenLine(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_unauthpage_operationlines"  // 开通线路点击
        val expose = "platformbus_transitcode_unauthpage" // 前往授权页
        return TransitClickEvent(clickCode, expose)
    }

    fun getAuth(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_unauthpage_authbutton" // 授权按钮
        val expose = "platformbus_transitcode_unauthpage" // 前往授权页
        return TransitClickEvent(clickCode, expose)
    }

    fun getLookDoc(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_unauthpage_instructionbutton" // 功能说明点击
        val expose = "platformbus_transitcode_unauthpage" // 前往授权页
        return TransitClickEvent(clickCode, expose)
    }

    /**
     * Both this event and getContactCustomer use the customer service page, the same code that
     * TransitPageEventValue.getContactCustomer sends as a page event.
     */
    fun getLookQuestion(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_faqbutton" // 查看多个帮助问题点击
        val expose = "platformbus_transitcode_customerservice" // 联系客服
        return TransitClickEvent(clickCode, expose)
    }

    fun getContactCustomer(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_contactalicustomerservicebutton" // 联系蚂蚁客服处点击
        val expose = "platformbus_transitcode_customerservice" // 联系客服
        return TransitClickEvent(clickCode, expose)
    }

    /**
     * These three scan page clicks carry only the platformbus prefix and not the page's
     * transitcode segment, so they do not follow the scanpage suffix pattern.
     */
    fun getManageCards(): TransitClickEvent {
        val clickCode = "platformbus_managecards" // 管理卡片
        val expose = "platformbus_transitcode_scanpage" // 乘车码扫码首页
        return TransitClickEvent(clickCode, expose)
    }

    fun getBusRecord(): TransitClickEvent {
        val clickCode = "platformbus_records" // 乘车记录
        val expose = "platformbus_transitcode_scanpage" // 乘车码扫码首页
        return TransitClickEvent(clickCode, expose)
    }

    fun getSelectCity(): TransitClickEvent {
        val clickCode = "platformbus_selectcity" // 选择城市
        val expose = "platformbus_transitcode_scanpage" // 乘车码扫码首页
        return TransitClickEvent(clickCode, expose)
    }

    fun getClickAddCard(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_mycardpage_addcard" // 添加卡片点击
        val expose = "platformbus_transitcode_mycardpage" // 我的卡片
        return TransitClickEvent(clickCode, expose)
    }

    /**注销授权*/
    fun getClickCancelAuth(): TransitClickEvent {
        // The click code equals the exposure code in TransitExposeEventValue.getExposeMyCardPage,
        // so the exposure and the click of this button share one identifier.
        val clickCode = "platformbus_transitcode_mycardpage_cancelauthorization" // 注销授权
        val expose = "platformbus_transitcode_mycardpage" // 我的卡片
        return TransitClickEvent(clickCode, expose)
    }

    /**吸底配置的活动点击*/
    fun getClickTask(): TransitClickEvent {
        val clickCode = "businessunit_activitytask_adposition" // 吸底配置的活动
        val expose = "platformbus_transitcode_scanpage" // 乘车码扫码首页
        // A module name is passed as a third argument here; functions that pass only two values
        // leave it to TransitClickEvent's own default.
        val moduleName = "platform"
        return TransitClickEvent(clickCode, expose, moduleName)
    }

    /**吸底配置的按钮点击*/
    fun getClickTaskBtn(): TransitClickEvent {
        val clickCode = "businessunit_activitytask_button" // 吸底配置的按钮
        val expose = "platformbus_transitcode_scanpage" // 乘车码扫码首页
        val moduleName = "platform"
        return TransitClickEvent(clickCode, expose, moduleName)
    }

    /**短链区域点击*/
    fun getWalletBusCardBtn(): TransitClickEvent {
        // The wallet page, not a transit page, owns this click; it matches
        // TransitExposeEventValue.getWalletBusCard in page code and module name.
        val clickCode = "Card_button" // 短链区域按钮
        val expose = "app_wallet" // 钱包页面
        val moduleName = "platform"
        return TransitClickEvent(clickCode, expose, moduleName)
    }

    /**添加快捷按钮点击*/
    fun getClickAddShortCut(): TransitClickEvent {
        // This pair records the user accepting or closing the add-to-desktop prompt on the scan
        // page.
        val clickCode = "platformbus_transitcode_scanpage_adddesktop" // 添加快捷按钮
        val expose = "platformbus_transitcode_scanpage" // 首页扫码
        return TransitClickEvent(clickCode, expose)
    }

    /**取消添加快捷按钮点击*/
    fun getClickCancelAddShortCut(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_scanpage_closeadddesktop" // 取消添加快捷按钮
        val expose = "platformbus_transitcode_scanpage" // 扫码首页 b
        return TransitClickEvent(clickCode, expose)
    }

    /**扫码首页优惠券点击*/
    fun getScanPageCoupon(): TransitClickEvent {
        val clickCode = "platformbus_transitcode_scanpage_coupon" // 优惠券
        val expose = "platformbus_transitcode_scanpage" // 扫码首页 b
        return TransitClickEvent(clickCode, expose)
    }

    /**点击扫码成功页面广告位跳转*/
    fun getScanResultBanner(): TransitClickEvent {
        // This is the click partner of TransitExposeEventValue.getScanResultActivityBanner: same
        // scansuccess page, recording the banner click instead of its exposure.
        val clickCode = "platformbus_transitcode_scansuccess_bannerclick" // 广告位点击
        val expose = "platformbus_transitcode_scansuccess" // 扫码成功页
        return TransitClickEvent(clickCode, expose)
    }

}
