/*
 * Builds the URLs of the hitch H5 pages. Page-name and base-URL constants go to HitchH5Helper to
 * get a page address. Each builder collects its query parameters as an ordered list of name/value
 * pairs and passes them to appendParams. Most builders then pass that result through
 * appendCommonParams, but buildInsuranceUrl stops after appendParams. The object holds no mutable
 * state, so the builders can be called in any order.
 */
package com.cytavel.hitch.environment.h5

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams

object HitchH5Config {

    const val safetyCenterPage = "safetycenter"
    const val releaseSchedulePage = "releaseschedule"

    const val orderBannerPage = "orderbanner"
    const val orderActionPage = "orderaction"
    const val blackListPage = "black-list"

    const val yourDetailsPage = "your-details"

    //订单详情
    const val viewDetailsPage = "view-details"
    const val viewPaxDetailsPage = "view-pax-details"

    //驾乘人生
    const val driverLifeH5Page = "AppHelloHitchDriverLifeH5"

    const val hitchMainH5Page = "AppHitchMainH5"

    const val expressGeneralH5Page = "AppExpressGeneralH5"

    const val carInconformityPage = "car-inconformity"

    //基准URL
    const val hitchBaseUrl =
        "https://m.ridehub.example/AppRideHitchH5/"
    const val hitchMainBaseUrl =
        "https://m.ridehub.example/AppHitchMainH5/"
    const val driverLifeBaseUrl =
        "https://m.ridehub.example/AppRideHitchDriverLifeH5/"
    const val bikeMallBaseUrl =
        "https://m.ridehub.example/AppRideMallH5/"
    const val hbirdMainBaseUrl =
        "https://m2.ridehub.example/AppHbirdMainH5/"


    /**
     * Each guid constant holds the whole name=value query fragment, not only the id.
     */
    const val guidInsurance = "guid=8d2ec0ee604a44bebe92813d6a7a90d5"

    const val guidDc1e = "guid=dc1e998c15ba43219a74bf7f9c9a3706"

    const val guid6a72 = "guid=6a72a166ec4242369c33dca4e41a79dd"

    const val driverApplyBaseUrl =
        "https://m.ridehub.example/AppHitchDriverApplyH5/"
    const val driverRegisterPage = "driver-register"
    const val submitSuccessPage = "submit-success"
    const val editCarInfoPage = "edit-car-info"
    const val failReasonPage = "aggregate-page/fail-reason"
    const val driverApplySimplifiedPage = "driver-apply-simplified"
    const val driverApplySimplifiedAltPage = "driver-apply-simplified"
    const val completeInformationPage = "complete-information"
    const val riskInfoRejectedPage = "risk-info-rejected"
    const val registerFreezePage = "register-freeze"
    const val posReportRulesPage = "pos-report-rules"

    /**
     * A complete absolute URL with its query already in place, unlike the page-name constants,
     * which need a base URL.
     */
    const val articleUrl = "https://m.ridehub.example/ride-h5/latest/article.html?guid=c149d879151840858ff8246f54bbef90"

    const val guidEcc5 = "guid=ecc5eb41e1e544abaefe779049f4e554"
    const val guidBa2b = "guid=ba2bea4485f846b188f6c1fcc109f163"
    const val guidA1e5 = "guid=a1e5a056d3404c88ae5b64eaee9d1e74"

    const val guid4ec1 = "guid=4ec10bd98a154706b3ccf867b31c0b12"

    const val guid5c1f = "guid=5c1fbe442a974f8c84bd55722dacd3b0"

    const val guid79f0 = "guid=79f0e23b4cf7416281ce31ec6286da95"

    /**
     * With no channel the default page URL is used, otherwise the plain page URL. A from of -1 and
     * an empty channel leave tabSource and channel out. For example, userType 2, from 3 and
     * channel "" give userType=2 and tabSource=3 on the default URL.
     */
    fun buildYourDetailsUrl(userType: Int = 1,from:Int = -1,channel:String = ""):String{
        val url = if (channel.isEmpty()) {
            HitchH5Helper.getDefaultPageUrl(yourDetailsPage)
        }else{
            HitchH5Helper.getPageUrl(yourDetailsPage)
        }

        val params = mutableListOf<Pair<String, String>>().apply {
            add("userType" to userType.toString())
            if (from != -1) {
                add("tabSource" to from.toString())
            }
            if (channel.isNotEmpty()) {
                add("channel" to channel)
            }
        }
        // The helper's URL is trimmed before the specific params are appended, and the common
        // params are added to that result last.
        return appendCommonParams(appendParams(url.trim(), params))
    }


    /**
     * Unlike the other builders, this one neither trims the URL nor adds common params. The user
     * token is read from DBAccessor on every call, and from is sent even when it is empty.
     */
    fun buildInsuranceUrl(type:Int,from:String = ""):String{
        val url = HitchH5Helper.getServicePageUrl("insurance")
        val params = mutableListOf<Pair<String, String>>().apply {
            add("token" to DBAccessor.getInstance().getUserAccessor().getToken())
            add("type" to type.toString())
            add("from" to from)

        }
        return appendParams(url, params)
    }

    /**
     * With no channel, the URL comes from getRoleH5Url, which gets true for userType 1 and false
     * for any other value. With a channel, getPageUrl is used instead. orderId and orderStatus are
     * always sent, even as empty strings. userGuid is sent as targetuserguid, and from as source,
     * only when they are set.
     */
    fun buildViewDetailsUrl(userType:Int = 1,
                            guid:String,
                            orderId:String = "",
                            orderStatus:String = "",
                            userGuid:String = "",
                            from:Int = -1,
                            channel:String = ""):String{
        val url = if (channel.isEmpty()) {
            HitchH5Helper.getRoleH5Url(viewDetailsPage, userType == 1)
        }else{
            HitchH5Helper.getPageUrl(viewDetailsPage)
        }
        val params = mutableListOf<Pair<String, String>>().apply {
            add("userType" to userType.toString())
            add("guid" to guid)
            add("orderId" to orderId)
            add("orderStatus" to orderStatus)
            if (userGuid.isNotEmpty()) {
                add("targetuserguid" to userGuid)
            }
            if (from != -1) {
                add("source" to from.toString())
            }
            if (channel.isNotEmpty()) {
                add("channel" to channel)
            }
        }
        return appendCommonParams(appendParams(url.trim(), params))
    }

    /**
     * paxOrderGuid is sent under the name orderGuid. All three params are always sent, and the URL
     * is trimmed as soon as it is fetched.
     */
    fun buildCarInconformityUrl(paxOrderGuid:String,
                                driverOrderGuid:String,
                                orderStatus:Int):String{
        val url = HitchH5Helper.getPageUrl(carInconformityPage).trim()
        val params = mutableListOf<Pair<String, String>>().apply {
            add("orderGuid" to paxOrderGuid)
            add("driverOrderGuid" to driverOrderGuid)
            add("orderStatus" to orderStatus.toString())

        }
        return appendCommonParams(appendParams(url, params))
    }

    /**
     * 顺路新客服高级投诉界面
     */
    fun buildAdvancedComplainUrl(type: Int, paxJourneyGuid: String): String {
        val url = HitchH5Helper.getPageUrl("advanced-complain")
        val params = mutableListOf<Pair<String, String>>().apply {
            add("paxJourneyGuid" to paxJourneyGuid)
            add("complainType" to type.toString())
        }
        return appendCommonParams(appendParams(url.trim(), params))
    }

    /**
     * Takes the same parameters as buildAdvancedComplainUrl but targets the
     * advanced-complain-detail page, and type is again sent as complainType.
     */
    fun buildAdvancedComplainDetailUrl(type: Int, paxJourneyGuid: String): String {
        val url = HitchH5Helper.getPageUrl("advanced-complain-detail")
        val params = mutableListOf<Pair<String, String>>().apply {
            add("paxJourneyGuid" to paxJourneyGuid)
            add("complainType" to type.toString())
        }
        return appendCommonParams(appendParams(url.trim(), params))
    }

    /**
     * The order knowledge page (safety and service articles) for a role; from names the entry
     * (safetycenter, customservice, quiz).
     */
    fun getOrderKnowledgeUrl(userType: Int, from: String): String {
        // Both params are always sent, so an empty from still adds from with an empty value.
        val url = HitchH5Helper.getPageUrl("order-knowledge")
        val params = mutableListOf<Pair<String, String>>().apply {
            add("userType" to userType.toString())
            add("from" to from)
        }
        return appendCommonParams(appendParams(url.trim(), params))
    }

}
