/*
 * Holds one passenger order offered to a driver, read from JSON by Jackson and Serializable so it
 * can be passed between components. Constructor properties carry the order payload; body
 * properties hold extra state such as bargaining, arrival times, paging and tracking values that
 * are filled in after construction. The time helpers pick one display text from, in order, an
 * arrival time cached in HitchSp, a single start time, a "leave any time before" deadline, or a
 * start–end range; the Spanny variants style the same text in bold 16dp. equals and hashCode rest
 * on journeyId alone, so instances with the same id count as one order in sets and maps. The
 * companion turns an instance into a minimal PassengerOrderDetail.
 */
package com.cytavel.hitch.business.model.match.model.entity

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.entity.GoodsTypeVo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PoolOrderRecommendInfo
import com.cytavel.hitch.business.model.details.model.entity.TimeBountyContent
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.contextColor
import com.cytavel.hitch.utils.trimBlankChars
import com.cytavel.hitchplatform.Spanny
import com.jingyao.freight.R
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * ignoreUnknown lets server JSON carry keys with no matching property without failing
 * deserialization. Because equals, hashCode and toString are overridden below, only copy() and the
 * componentN functions keep their data-class behaviour, and these cover constructor properties
 * only.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverMatchOrderInfo(

        /**
         * 司机订单派发行程id
         */
        var journeyId: String = "",
        /**
         * 派发给司机的乘客Id
         */
        var passengerId: String = "",
        /**
         * 派发给司机的乘客Guid
         */
        var passengerGuid: String = "",
        /**
         * 乘客名字
         */
        var passengerName: String = "",
        /**
         * 乘客性别
         */
        var passengerGender: Int = 0,
        /**
         * 乘客人数
         */
        var passengerCount: Int = 0,
        /**
         * 乘客司机行程要求标签
         */
        var requirement: ArrayList<String> = arrayListOf(),
        /**
         * 乘客评分
         */
        var rating: String = "",
        /**
         * 预计出发时间
         */
        var startTime: String = "",

        //前端列表展示时间用
        var startPlanStartTime: String = "",

        var endPlanStartTime: String = "",
        var isCarPool: Int = -1,
        var comfortType: Int = 0,
        /**
         * 和司机路线的吻合度
         */
        var hitchPercent: Double = 0.0,
        /**
         * 司机拼车行程起点Obj
         */
        var startAddr: HitchRouteAddr? = null,
        /**
         * 司机拼车行程终点Obj
         */
        var endAddr: HitchRouteAddr? = null,
        /**
         * 乘客目的地位置名称
         */
        var endPositionName: String? = null,
        /**
         * 司机起点到乘客起点距离
         */
        var startDistance: String = "",
        /**
         * 司机起点到乘客终点距离
         */
        var endDistance: String = "",
        /**
         * 头像地址
         */
        var avatar: String = "",
        /*头像的本地占位图*/
        var avatarIndex: Int = 0,
        /**
         * 乘客预计支付的金额
         */
        var price: Int = 0,
        /**
         * 司机拼车行程收益
         */
        var driverProPoolFarePrice: Int = 0,
        var comfortExtraFee: Int = 0,

        /**
         * 小费金额
         */
        var tipPrice: Int = 0,
        /**
         * 预计行程距离
         */
        var distance: Int = 0,
        /**
         * 司机的乘客行程里程收益
         */
        var driverMileagePrice: Int = 0,
        /**
         * 相关的费用说明的规则链接
         */
        var ruleUrl: String = "",
        /**
         * 路桥费说明的链接
         */
        var tollRule: String = "",
        /**
         * 常见问题的页面
         */
        var frequentlyAskedQuestion: String = "",
        /*赏金*/
        var bounty: Int = 0,
        var taxiDriverDynamicPrice: Int = 0,
        var authState: Boolean = true,
        /*司机优惠*/
        var driverDiscount: Int = 0,
        /*总奖励*/
        var totalBounty: Int = 0,
        /*订单次数*/
        var orderTimes: Int = 0,
        var multiplePrice: Double = 0.0,
        //拼单是否是一口价
        var hasPoolFixdPrice: Boolean = false,
        var prePayPriority: Boolean = false,
        //出行类型
        var journeyType: Int = 1,

        var deliveryDurationText: String = "",

        var goodsInfo: DriverMatchExpressInfo? = null,

        var channelCode: String = "",

        var hasWillingBearHighwayFee: Boolean = true,

        var hasThroughHighway: Boolean = false,

        /*高速灰度实验组*/
        var highwayFeeGrayScheme: Int = 0,
        /*订单支付类型*/
        var orderPayType: Int = 0,
        /*抢单方式*/
        var instantType: Int = 6,


        var agentType: Int = 0,//渠道代理人虚拟分配

        var driverMarketInfo: DriverMarketInfo? = null,
        //详情气泡
        /*气泡icon*/
        var bountyShowType: Int = 0,

        var hasNewTag: Boolean = false,

        var hasSee: Boolean = false,
) : Serializable {

    // Body properties like this one are not constructor parameters, so copy() does not carry them:
    // a copied instance gets their initial values back (null, false, 0, "" and so on).
    var requirements: List<List<PassengerOrderDetail.Content>>? = null

    //高速费
    var highwayFee: Int? = null

    // Stays null until assigned; it is not part of equals, hashCode or toString.
    var onTimeBountyContent: TimeBountyContent? = null

    var hasExcellentDriver: Boolean = false
    var bargainOrderNo: String? = null
    // Nullable so that "no bargaining data" (null) stays apart from any numeric status, including
    // 0.
    var bargainStatus: Int? = null//议价状态
    var bargainReasons: List<String>? = null
    var bargainReasonChosen: List<String>? = null
    // Nullable like the other bargain fields; null means no driver price has been set.
    var driverBargainPrice: Int? = null//司机议价
    /*差价*/
    var poolDiffPrice: Int? = null
    var paxPlanArriveTime: String? = null//乘客预计到达时间
    var planArriveTime: String? = null//司机预计到达时间
    var poolOrderRecommendInfo: PoolOrderRecommendInfo? = null
    var receiveOrderDriverSourceType: Int = 0//接单来源类型
    var requestType: Int = 0//请求派单消息 类型
    var sortType: Int = 0//排序类型

    // Starts at 0, while sum and pageIndex below start at 1.
    var index = 0
    var bountyGuid: String = ""
    var sum: Int = 1
    var pageIndex: Int = 1

    //ubt埋点字段
    var ubtDriverStartPosition: String = ""
    var guid: String = ""
    var highWayGuideTips: String = ""
    // Defaults to -1 here, while most Int fields in this class default to 0.
    var subBizType: Int = -1
    var goodsReceiveRemainTime: Int = -1
    var driverToPaxEndDistance: String = ""
    var driverToPaxStartDistance: String = ""

    var agentVirtualPopTitle: String = ""
    var agentVirtualPopSubTitle: String = ""

    var deputyText: String = ""

    // Each instance gets its own new GoodsTypeVo, so this property is never null and instances do
    // not share one object.
    var goodsTypeView: GoodsTypeVo = GoodsTypeVo()
    /**
     * 展示出行时间
     */
    val detailStartTimeShow: String
        get() {
            // The cached arrival time is looked up by journeyId; when it is non-empty it wins over
            // every plan-time field. TextUtils.isEmpty treats both null and "" as empty.
            val driverImArriveTime = HitchSp.getDataSp().getDriverImArriveTime(journeyId)
            return when {
                !TextUtils.isEmpty(driverImArriveTime) ->{
                    HitchDateUtils.formatDate(driverImArriveTime)
                }
                // Both plan times empty: the single startTime is formatted. Only endPlanStartTime
                // set: the formatted deadline gets the " 前随时可走" suffix, with a leading space.
                endPlanStartTime.isEmpty() && startPlanStartTime.isEmpty() -> {
                    HitchDateUtils.formatDate(startTime)
                }
                endPlanStartTime.isNotEmpty() && startPlanStartTime.isEmpty() -> {
                    HitchDateUtils.formatDate(endPlanStartTime) + " 前随时可走"
                }
                else -> {
                    // Reached whenever startPlanStartTime is non-empty, whatever endPlanStartTime
                    // holds. Text that is not a number becomes 0L; for example start "5000" with
                    // end "" calls formatRange(5000, 0).
                    HitchDateUtils.formatRange(startPlanStartTime.toLongOrNull() ?: 0L, endPlanStartTime.toLongOrNull() ?: 0L)
                }
            }
        }

    //按乘客订单获取出行时间展示
    fun getDetailStartTimeShow(paxOrderGuid: String): String {
        // Follows the same order of cases as detailStartTimeShow, but the cached arrival time is
        // looked up by the given paxOrderGuid instead of journeyId.
        return when {
            HitchSp.getDataSp().getDriverImArriveTime(paxOrderGuid).isNotEmpty() ->{
                // Reads the cached value a second time rather than reusing the first lookup.
                HitchDateUtils.formatDate(HitchSp.getDataSp().getDriverImArriveTime(paxOrderGuid))
            }
            endPlanStartTime.isEmpty() && startPlanStartTime.isEmpty() -> {
                HitchDateUtils.formatDate(startTime)
            }
            endPlanStartTime.isNotEmpty() && startPlanStartTime.isEmpty() -> {
                HitchDateUtils.formatDate(endPlanStartTime) + " 前随时可走"
            }
            else -> {
                HitchDateUtils.formatRange(startPlanStartTime.toLongOrNull() ?: 0L, endPlanStartTime.toLongOrNull() ?: 0L)
            }
        }
    }

    // A Kotlin property named isCarPool gets the accessors isCarPool() and setCarPool(); this adds
    // a setter whose bean-style name is setIsCarPool as well.
    fun setIsCarPool(value: Int) {
        isCarPool = value
    }


    // Builds two segments with the same styling: 16dp size (the true flag makes the size
    // dip-based), color hitch_color_333333 and bold. Unlike the plain-string helpers, no space is
    // put between the date and the label.
    private fun driverMatchPageAnyTimeLabel(context: Context, date: String): Spanny{
        return Spanny().apply {
            append(date,
                    AbsoluteSizeSpan(16, true),
                    ForegroundColorSpan(contextColor(context, R.color.hitch_color_333333)),
                    StyleSpan(Typeface.BOLD)
            )
            // The label segment is appended after the date, so trimming the date never touches it.
            append("前随时可走",
                    AbsoluteSizeSpan(16, true),
                    ForegroundColorSpan(contextColor(context, R.color.hitch_color_333333)),
                    StyleSpan(Typeface.BOLD)
            )
        }
    }

    // Single-segment form with the same size, color and bold style. It is used for the exact-time
    // and range cases.
    private fun driverMatchPageTime(context: Context, date: String): Spanny{
        return Spanny().apply {
            append(date,
                    AbsoluteSizeSpan(16, true),
                    ForegroundColorSpan(contextColor(context, R.color.hitch_color_333333)),
                    StyleSpan(Typeface.BOLD)
            )
        }
    }

    // Unlike the two plain-string helpers, this one never checks the cached arrival time in
    // HitchSp; it goes straight to the plan-time fields. trimBlank only runs trimBlankChars on the
    // formatted date; the default false keeps the text as formatDate or formatRange returned it.
    fun getStartTimeShowGray(mContext: Context, trimBlank: Boolean = false): Spanny{
        return when {
            endPlanStartTime.isEmpty() && startPlanStartTime.isEmpty() -> {
                val date = HitchDateUtils.formatDate(startTime)
                driverMatchPageTime(mContext, if (trimBlank) date.trimBlankChars() else date)
            }
            // Only the deadline case uses the two-segment label form.
            endPlanStartTime.isNotEmpty() && startPlanStartTime.isEmpty() -> {
                val date = HitchDateUtils.formatDate(endPlanStartTime)
                driverMatchPageAnyTimeLabel(mContext, if (trimBlank) date.trimBlankChars() else date)
            }
            else -> {
                // Same number parsing as the other helpers: each plan time that is missing or not
                // numeric becomes 0L before formatRange is called.
                var date = HitchDateUtils.formatRange(startPlanStartTime.toLongOrNull() ?: 0L, endPlanStartTime.toLongOrNull() ?: 0L)
                driverMatchPageTime(mContext, if (trimBlank) date.trimBlankChars() else date)
            }
        }
    }

    companion object {
        const val PUBLISH_FOR_OTHER_PEOPLE = 1

        const val BOUNTY_TYPE_NORMAL = 0 //普通赏金类型

        const val BOUNTY_TYPE_MARKET = 1 //市场赏金类型

        /**
         * Returns null for null input; otherwise it builds a PassengerOrderDetail with only the
         * fields below filled in.
         */
        fun formatToPassengerDetail(param: DriverMatchOrderInfo?): PassengerOrderDetail? {
            if (null == param) {
                return null
            }
            return PassengerOrderDetail().apply {
                // status is always set to 10 for detail objects made this way.
                status = 10
                // journeyId becomes the detail's orderGuid.
                orderGuid = param.journeyId
                planStartTime = param.startTime
                // The address objects are assigned by reference, so changes through either object
                // affect both.
                startPosition = param.startAddr
                endPosition = param.endAddr
                name = param.passengerName
                // Both plan times are passed through unchanged, so the detail can choose the same
                // display case that this class chooses.
                startPlanStartTime = param.startPlanStartTime
                endPlanStartTime = param.endPlanStartTime
                journeyType = param.journeyType
            }
        }
    }

    // Two instances with the same journeyId are equal even if price, passenger or any other field
    // differs. For example, id "A" with price 100 equals id "A" with price 200. Any other type
    // falls back to Any.equals, which is reference identity, so the result is true only for the
    // very same object.
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is DriverMatchOrderInfo -> journeyId == other.journeyId
            else -> super.equals(other)
        }
    }

    // The returned hash rests on journeyId alone, matching equals. The multiply-by-31 value below
    // combines the constructor fields but is not returned. Booleans count as 1
    // or 0, nulls as 0, and Int overflow simply wraps. Body properties are not included.
    override fun hashCode(): Int {
        // Because journeyId is a var, changing it on an instance already stored in a HashSet or
        // used as a HashMap key leaves that instance under its old bucket, and later lookups will
        // not find it.
        var result = journeyId.hashCode()
        result = 31 * result + passengerId.hashCode()
        result = 31 * result + passengerGuid.hashCode()
        result = 31 * result + passengerName.hashCode()
        result = 31 * result + passengerGender
        result = 31 * result + passengerCount
        result = 31 * result + requirement.hashCode()
        result = 31 * result + rating.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + startPlanStartTime.hashCode()
        result = 31 * result + endPlanStartTime.hashCode()
        result = 31 * result + isCarPool
        result = 31 * result + comfortType
        result = 31 * result + hitchPercent.hashCode()
        result = 31 * result + (startAddr?.hashCode() ?: 0)
        result = 31 * result + (endAddr?.hashCode() ?: 0)
        result = 31 * result + (endPositionName?.hashCode() ?: 0)
        result = 31 * result + startDistance.hashCode()
        result = 31 * result + endDistance.hashCode()
        result = 31 * result + avatar.hashCode()
        result = 31 * result + avatarIndex
        result = 31 * result + price
        result = 31 * result + driverProPoolFarePrice
        result = 31 * result + comfortExtraFee
        result = 31 * result + tipPrice
        result = 31 * result + distance
        result = 31 * result + driverMileagePrice
        result = 31 * result + ruleUrl.hashCode()
        result = 31 * result + tollRule.hashCode()
        result = 31 * result + frequentlyAskedQuestion.hashCode()
        result = 31 * result + bounty
        result = 31 * result + taxiDriverDynamicPrice
        result = 31 * result + (if (authState) 1 else 0)
        result = 31 * result + driverDiscount
        result = 31 * result + totalBounty
        result = 31 * result + orderTimes
        result = 31 * result + multiplePrice.hashCode()
        result = 31 * result + (if (hasPoolFixdPrice) 1 else 0)
        result = 31 * result + (if (prePayPriority) 1 else 0)
        result = 31 * result + journeyType
        result = 31 * result + deliveryDurationText.hashCode()
        result = 31 * result + (goodsInfo?.hashCode() ?: 0)
        result = 31 * result + channelCode.hashCode()
        result = 31 * result + (if (hasWillingBearHighwayFee) 1 else 0)
        result = 31 * result + (if (hasThroughHighway) 1 else 0)
        result = 31 * result + highwayFeeGrayScheme
        result = 31 * result + orderPayType
        result = 31 * result + instantType
        result = 31 * result + agentType
        result = 31 * result + (driverMarketInfo?.hashCode() ?: 0)
        result = 31 * result + bountyShowType
        result = 31 * result + (if (hasNewTag) 1 else 0)
        result = 31 * result + (if (hasSee) 1 else 0)
        // Equal objects share journeyId, so they also get equal hashes, which is what hash-based
        // collections need.
        return journeyId.hashCode()
    }

    // Lists only constructor properties, in declaration order. Body properties such as the bargain
    // fields, highwayFee and goodsTypeView do not show up in the output.
    override fun toString(): String {
        return "DriverMatchOrderInfo(" +
                "journeyId=$journeyId" +
                ", passengerId=$passengerId" +
                ", passengerGuid=$passengerGuid" +
                ", passengerName=$passengerName" +
                ", passengerGender=$passengerGender" +
                ", passengerCount=$passengerCount" +
                ", requirement=$requirement" +
                ", rating=$rating" +
                ", startTime=$startTime" +
                ", startPlanStartTime=$startPlanStartTime" +
                ", endPlanStartTime=$endPlanStartTime" +
                ", isCarPool=$isCarPool" +
                ", comfortType=$comfortType" +
                ", hitchPercent=$hitchPercent" +
                ", startAddr=$startAddr" +
                ", endAddr=$endAddr" +
                ", endPositionName=$endPositionName" +
                ", startDistance=$startDistance" +
                ", endDistance=$endDistance" +
                ", avatar=$avatar" +
                ", avatarIndex=$avatarIndex" +
                ", price=$price" +
                ", driverProPoolFarePrice=$driverProPoolFarePrice" +
                ", comfortExtraFee=$comfortExtraFee" +
                ", tipPrice=$tipPrice" +
                ", distance=$distance" +
                ", driverMileagePrice=$driverMileagePrice" +
                ", ruleUrl=$ruleUrl" +
                ", tollRule=$tollRule" +
                ", frequentlyAskedQuestion=$frequentlyAskedQuestion" +
                ", bounty=$bounty" +
                ", taxiDriverDynamicPrice=$taxiDriverDynamicPrice" +
                ", authState=$authState" +
                ", driverDiscount=$driverDiscount" +
                ", totalBounty=$totalBounty" +
                ", orderTimes=$orderTimes" +
                ", multiplePrice=$multiplePrice" +
                ", hasPoolFixdPrice=$hasPoolFixdPrice" +
                ", prePayPriority=$prePayPriority" +
                ", journeyType=$journeyType" +
                ", deliveryDurationText=$deliveryDurationText" +
                ", goodsInfo=$goodsInfo" +
                ", channelCode=$channelCode" +
                ", hasWillingBearHighwayFee=$hasWillingBearHighwayFee" +
                ", hasThroughHighway=$hasThroughHighway" +
                ", highwayFeeGrayScheme=$highwayFeeGrayScheme" +
                ", orderPayType=$orderPayType" +
                ", instantType=$instantType" +
                ", agentType=$agentType" +
                ", driverMarketInfo=$driverMarketInfo" +
                ", bountyShowType=$bountyShowType" +
                ", hasNewTag=$hasNewTag" +
                ", hasSee=$hasSee" +
                ")"
    }


}
