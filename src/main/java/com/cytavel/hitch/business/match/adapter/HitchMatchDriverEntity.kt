/*
 * Holds one row of a multi-type list. The type field picks the row kind through getItemType. The
 * nullable fields hold the payload for that kind, such as an order, a recommended order, a title,
 * a share card or a banner, and are filled through the constructor or the setters. The companion
 * constants are the type values in use. Equality is by value only for order rows (type 1) that
 * carry an order: two such rows are equal when their orderInfo objects are equal. Every other
 * comparison falls back to identity.
 */
package com.cytavel.hitch.business.match.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendTitle
import com.cytavel.hitch.business.model.match.model.entity.MatchBannerEntity
import com.cytavel.hitch.business.model.match.model.entity.MatchOrderShareCardEntity

class HitchMatchDriverEntity(

    internal var type: Int,
    internal var orderInfo: DriverMatchOrderInfo? = null,
    internal var recommendOrderInfo: DriverMatchRecommendOrderInfo? = null,
    private var recommendTitle: DriverMatchRecommendTitle? = null,
    private var orderShareCard: MatchOrderShareCardEntity? = null,
    internal var bannerInfo: MatchBannerEntity? = null,
    private var exposed: Boolean = false,
    private var recommendMatchTitle: String = "",
    private var journeyCurAddress: String = "当前位置",
    private var journeyDesAddress: String = "目的地"

) : MultiItemEntity {

    /**
     * Not a constructor parameter, so it stays null until setExtraInfo is called.
     */
    private var extraInfo: String? = null

    /**
     * The list adapter reads this value to choose the row layout, so setType also changes which
     * layout a row is drawn with.
     */
    override fun getItemType(): Int {
        return this.type
    }

    /**
     * Only this.type is checked, not other.type. For example, an order row and any other entity
     * whose orderInfo is equal to this row's orderInfo compare equal, even if their other fields
     * differ. If either orderInfo is null, or this row is not type 1, the comparison falls back to
     * reference identity.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is HitchMatchDriverEntity && this.type == 1 && orderInfo != null && other.orderInfo != null) {
            orderInfo == other.orderInfo
        } else {
            super.equals(other)
        }
    }

    /**
     * Values returned by getItemType. Divider is 0, the empty row is -1, and the other kinds are
     * positive.
     */
    companion object {
        /**
         * The only type for which equals compares rows by orderInfo.
         */
        const val POSITION_TYPE_ORDER_INFO = 1
        const val POSITION_TYPE_ORDER_RECOMMEND_TITLE = 2
        const val POSITION_TYPE_ORDER_RECOMMEND_INFO = 3
        const val POSITION_TYPE_ORDER_NET_ISSUE = 4
        const val POSITION_TYPE_ORDER_SHARE_CARD = 5
        const val POSITION_TYPE_BANNER = 6
        const val POSITION_TYPE_MAY_KNOW_YOU = 7
        const val POSITION_TYPE_XUNFENG_ORDER_INFO = 8
        const val POSITION_TYPE_PAX_CONFIRM_CARD = 9
        const val POSITION_TYPE_INVITE_BANNER = 10
        const val POSITION_TYPE_SHUN_FENG_ORDER_INFO = 11
        const val POSITION_TYPE_ON_THE_WAY_CARD = 12
        const val POSITION_TYPE_DIVIDER = 0
        const val POSITION_TYPE_EMPTY = -1
        const val POSITION_TYPE_BO_CARD = 13
        const val POSITION_TYPE_FBO_CARD = 14
        const val POSITION_TYPE_CHARTER_BRAND_CARD = 16
        const val POSITION_TYPE_CHARTER_CARD = 17
    }

    fun getOrderInfo(): DriverMatchOrderInfo? {
        return this.orderInfo
    }

    /**
     * Changing the type also changes whether equals compares by orderInfo.
     */
    fun setType(type: Int) {
        this.type = type
    }

    fun setOrderInfo(orderInfo: DriverMatchOrderInfo?) {
        this.orderInfo = orderInfo
    }

    fun setRecommendOrderInfo(recommendOrderInfo: DriverMatchRecommendOrderInfo?) {
        this.recommendOrderInfo = recommendOrderInfo
    }

    fun setRecommendTitle(recommendTitle: DriverMatchRecommendTitle?) {
        this.recommendTitle = recommendTitle
    }

    fun setBannerInfo(bannerInfo: MatchBannerEntity?) {
        this.bannerInfo = bannerInfo
    }

    fun setOrderShareCard(orderShareCard: MatchOrderShareCardEntity?) {
        this.orderShareCard = orderShareCard
    }

    fun setRecommendMatchTitle(recommendMatchTitle: String) {
        this.recommendMatchTitle = recommendMatchTitle
    }

    /**
     * This class only stores the flag, which defaults to false.
     */
    fun setExposed(exposed: Boolean) {
        this.exposed = exposed
    }

    fun getRecommendOrderInfo(): DriverMatchRecommendOrderInfo? {
        return this.recommendOrderInfo
    }

    /**
     * The default labels mean "current position" here and "destination" for the destination
     * address.
     */
    fun setJourneyCurAddress(journeyCurAddress: String) {
        this.journeyCurAddress = journeyCurAddress
    }

    fun getRecommendTitle(): DriverMatchRecommendTitle? {
        return this.recommendTitle
    }

    fun setJourneyDesAddress(journeyDesAddress: String) {
        this.journeyDesAddress = journeyDesAddress
    }

    fun getOrderShareCard(): MatchOrderShareCardEntity? {
        return this.orderShareCard
    }

    fun setExtraInfo(extraInfo: String?) {
        this.extraInfo = extraInfo
    }

    fun getBannerInfo(): MatchBannerEntity? {
        return this.bannerInfo
    }

    fun isExposed(): Boolean {
        return this.exposed
    }

    fun getRecommendMatchTitle(): String {
        return this.recommendMatchTitle
    }

    fun getType(): Int {
        return this.type
    }

    fun getJourneyCurAddress(): String {
        return this.journeyCurAddress
    }

    fun getJourneyDesAddress(): String {
        return this.journeyDesAddress
    }

    fun getExtraInfo(): String? {
        return this.extraInfo
    }

}
