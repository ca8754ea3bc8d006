/*
 * Sends the transit code page's click, expose and generic events through TransitUbt, adding
 * context from the current card held by TransitCodeDataHolder. The mutable schemeSource and
 * sourcePageCode are read at send time, so values the host assigns after construction apply to
 * later events. Card name and type are looked up again on every call and never cached, so
 * switching cards changes what the next event carries. Task events take their parameters from
 * TransitTaskView's businessInfo instead of the card.
 */
package com.cytavel.transitcode.business.main.tracker

import com.cytavel.transitcode.business.main.view.TransitTaskView
import com.cytavel.transitcode.core.TConstant
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.cytavel.transitcode.ubt.TransitClickEventValue
import com.cytavel.transitcode.ubt.TransitExposeEventValue
import com.cytavel.transitcode.ubt.TransitUbt
import com.cytavel.transitcode.ubt.event.TransitEvent

class TransitMainCodeTracker(var schemeSource: String? = "") {

    /**
     * Stays -1000 until a caller assigns it. sourcePageParam maps every value other than the two
     * request-code constants to "0".
     */
    var sourcePageCode = -1000

    // 按入口来源页码映射 source_page：15100 -> 1，15200 -> 2，其他 -> 0
    private fun sourcePageParam(): Pair<String, String> {
        val pageCode = sourcePageCode
        return "source_page" to when (pageCode) {
            TConstant.REQUEST_CODE_15100 -> {
                "1"
            }
            TConstant.REQUEST_CODE_15200 -> {
                "2"
            }
            else -> {
                "0"
            }
        }
    }

    /**
     * Recomputed on each access. It yields "" when there is no current card or the card's title is
     * null.
     */
    private val currentCardTitle: String
        get() {
            var cardTitle = ""
            val currentCard = TransitCodeDataHolder.obtainCurrentCard()
            if (currentCard != null) {
                cardTitle = currentCard.title ?: ""
            }
            return cardTitle
        }

    /**
     * 拼接卡别名和卡类型字段
     */
    fun trackEvent(transitEvent: TransitEvent) {
        // Both values default to "", so with no current card the event still carries card_name and
        // card_type, as empty strings.
        var cardTitle = ""
        var cardType = ""
        val currentCard = TransitCodeDataHolder.obtainCurrentCard()
        if (currentCard != null) {
            cardTitle = currentCard.title ?: ""
            cardType = currentCard.type ?: ""
        }
        // sourcePageParam() is evaluated here, so the event uses sourcePageCode as it stands at
        // call time.
        TransitUbt.onEvent(
                transitEvent,
                "scheme_adsource" to schemeSource,
                "card_name" to cardTitle,
                "card_type" to cardType,
                sourcePageParam()
        )
    }

    // 卡列表入口
    fun trackAllCardsClick(cardName: String) {
        TransitUbt.onEvent(TransitClickEventValue.getCodeAllCards(), "card_name" to cardName)
    }

    // 待开卡添加捷径
    fun trackAddShortCut() {
        // Unlike the methods that use currentCardTitle, card_name here is the raw title. It is
        // therefore null rather than "" when there is no card or title.
        TransitUbt.onEvent(
                TransitClickEventValue.getClickAddShortCut(),
                "card_name" to TransitCodeDataHolder.obtainCurrentCard()?.title,
                sourcePageParam(),
                "cityID" to TransitCodeDataHolder.obtainCurrentCardCityCode()
        )
    }

    fun trackCheckMore() {
        TransitUbt.onEvent(TransitClickEventValue.getCheckMore())
    }

    fun trackSelectCity() {
        TransitUbt.onEvent(TransitClickEventValue.getSelectCity(), "card_name" to currentCardTitle)
    }

    fun trackAvailableRoutes() {
        TransitUbt.onEvent(TransitClickEventValue.getAvailableRoutes(), "card_name" to currentCardTitle)
    }

    // 扫码页优惠券
    fun trackScanPageCoupon() {
        TransitUbt.onEvent(
                TransitClickEventValue.getScanPageCoupon(),
                "card_name" to currentCardTitle,
                "cityID" to TransitCodeDataHolder.obtainCurrentCardCityCode()
        )
    }

    // 乘车记录
    fun trackBusRecord() {
        TransitUbt.onEvent(
                TransitClickEventValue.getBusRecord(),
                "card_name" to currentCardTitle,
                "cityID" to TransitCodeDataHolder.obtainCurrentCardCityCode()
        )
    }

    // 管理卡片
    fun trackManageCards() {
        TransitUbt.onEvent(
                TransitClickEventValue.getManageCards(),
                "card_name" to currentCardTitle,
                "cityID" to TransitCodeDataHolder.obtainCurrentCardCityCode()
        )
    }

    // 活动任务卡片
    fun trackClickTask() {
        val businessInfo = TransitTaskView.businessInfo
        // The put is skipped when businessInfo is null, and the event is then sent with a null
        // map. A missing activityUrl is stored as "".
        businessInfo?.put("jumpto_url" , TransitTaskView.activityUrl ?: "")
        TransitUbt.onEvent(TransitClickEventValue.getClickTask(),businessInfo)
    }

    // 扫码页活动任务卡片曝光
    fun trackScanPageActivityTaskExpose() {
        // Sends TransitTaskView.businessInfo as it is, with no card, scheme or source-page
        // parameters added.
        TransitUbt.onEvent(TransitExposeEventValue.getScanPageActivityTask(), TransitTaskView.businessInfo)
    }

    // 活动任务卡片按钮
    fun trackClickTaskBtn() {
        val businessInfo = TransitTaskView.businessInfo
        // Adds buttonname before jumpto_url, and both fall back to "" when TransitTaskView has no
        // value. A null businessInfo skips both puts.
        businessInfo?.put("buttonname" , TransitTaskView.buttonName ?: "")
        businessInfo?.put("jumpto_url" , TransitTaskView.activityUrl ?: "")
        TransitUbt.onEvent(TransitClickEventValue.getClickTaskBtn(),businessInfo)
    }

    // 联系客服
    fun trackContactCs() {
        TransitUbt.onEvent(TransitClickEventValue.getContactCS())
    }

    // 查看开通线路
    fun trackCodeLookOpenLine() {
        TransitUbt.onEvent(TransitClickEventValue.getCodeLookOpenLine())
    }

    // 取消待添加快捷方式
    fun trackCancelAddShortCut() {
        TransitUbt.onEvent(TransitClickEventValue.getClickCancelAddShortCut())
    }

    // 码页面刷新
    fun trackCodeRefresh() {
        TransitUbt.onEvent(TransitClickEventValue.getCodeRefresh(), "card_name" to currentCardTitle)
    }
}
