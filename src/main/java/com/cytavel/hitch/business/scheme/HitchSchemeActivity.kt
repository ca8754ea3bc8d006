/*
 * Turns incoming deep-link URIs into hitch screens. createIntent first offers the URI to each
 * SchemeService from the router, stopping at the first that claims it. It then switches on the
 * path and either returns an Intent for the SchemeActivity base class to start, or starts the
 * target itself (web pages, cancel screens, publish flows, the Flutter message page) and returns
 * null. Every builder reads its inputs from query parameters of the launching intent's data,
 * substituting empty strings or numeric defaults when a parameter is missing. coroutineSupport
 * lives from onCreate to onDestroy and carries the asynchronous branches.
 */
package com.cytavel.hitch.business.scheme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.scheme.SchemeActivity
import com.cytavel.bundlelibrary.scheme.SchemeConfig
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.im.conversation.HitchConversationListActivity
import com.cytavel.hitch.business.im.transfer.HitchTransferDetailActivity
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.api.HitchRouteGetRequest
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.order.cancel.OrderCancelActivity
import com.cytavel.hitch.business.order.cancel.OrderCancelActivity2
import com.cytavel.hitch.business.order.details.HitchDriverSchemeActivity
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.HitchPassengerDetailSchemeActivity
import com.cytavel.hitch.business.order.details.HitchPassengerSchemeActivity
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.route.add.HitchRouteAddActivity
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.HitchNumUtils
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imbundle.ImData
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterOpenHelper
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageServiceManager
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ext.toLongOrDefault
import kotlinx.coroutines.launch

class HitchSchemeActivity : SchemeActivity() {
    companion object {
        val TAG: String = HitchSchemeActivity::class.java.simpleName
    }

    /**
     * Scope for the route fetch in buildPaxPushPublishIntent and the security_center page. It is
     * null before onCreate and after onDestroy, and both launch through ?., so a launch at those
     * times is skipped without error.
     */
    private var coroutineSupport: CoroutineSupport? = null

    /**
     * Returns the Intent the base class should start, or null when the branch has already started
     * its own target or the path is not listed. /puhui/message_center, /app_driver_service_vc and
     * /app_driver_tab have no return of their own and so also end in the final null.
     */
    override fun createIntent(path: String, result: String?): Intent? {
        Logger.debug(TAG, "path:$path")

        // Each registered SchemeService gets the raw URI in turn. The first one returning true
        // ends the loop, and a service that throws is printed and skipped. Whatever the services
        // return, the path switch below still runs.
        intent?.data?.let { uri ->
            val services = HelloRouter.getServices(SchemeService::class.java)
            for (service in services) {
                try {
                    if (service.onSchemeReceived(this, uri)) {
                        Logger.debug(TAG, "${service::class.java.simpleName} process $path $result")
                        break
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
        }

        when (path) {
            //掉登录页
            "/puhui/message_center" -> {
                // A missing or empty stored token sends the user to login instead. The message
                // page opens only for a logged-in user, and any exception while opening it is
                // logged rather than ending the activity.
                if (DBAccessor.getInstance().getUserAccessor().getToken().isNullOrEmpty()) {
                    HelloRouter.navigate(this, "/user/login")
                } else {
                    try {
                        openMessageCenterDetail()
                    } catch (e: Exception) {
                        Logger.error("exception is ${e.message}")
                    }
                }
            }
            "/hitch" -> return buildPortalIntent()
            "/hitchhome" -> return buildMainIntent()
            "/puhui/my/message" -> return buildConversationListIntent()
            "/hitch_invite_carowner" -> return buildInviteCarOwnerIntent()
            "/hitch_invite_passenger" -> return buildInvitePaxIntent()
            "/hitch_chat" -> return buildChatIntent()
            "/hitch_paxpush_publish" -> return buildPaxPushPublishIntent()
            "/hitch_driverpush_publish" -> return buildDriverPushPublishIntent()
            "/hitch_driver_preorder_detail" -> return buildDriverPreorderDetailIntent()
            "/hitch_driver_order_list" -> return buildDriverOrderListIntent()
            "/hitch_driver_cancel_order" -> return buildDriverCancelIntent()
            "/hitch_passenger_cancel_order" -> return buildPassengerCancelIntent()
            "/app_driver_service_vc" -> {
                // Opens the driver-service H5 page directly. The second argument is true only when
                // the config-center white list contains this exact URL.
                val url = HitchH5Helper.getH5Url("pr_index_home.html#/home")
                val urlEnv = HitchConfigCenter.getH5WhiteList()
                HitchWebStarter.start(this, url, urlEnv.contains(url))
            }
            "/app_driver_tab" -> {
                // The whole URI string goes to the main-page router service, which is asked to
                // open the hitch-driver bottom tab. Nothing happens when there is no URI or no
                // such service is registered.
                intent?.data?.let {
                    val service = HelloRouter.getService(IMainSubPageRouterService::class.java)
                    service?.goSubPage(this, MainBottomTabConfig.TAB_HITCH_DRIVER, it.toString())
                }
            }
            "/app_hitch_station/driver_home" -> {
                // Opens the main screen with a fixed tab extra of 2. Unlike buildMainIntent, it
                // ignores any tab query parameter.
                return Intent(this, HitchMainActivityNew::class.java).putExtra("tab", 2)
            }
            "/hitch_match" -> return buildMatchIntent()
            "/hitch_line" -> return buildLineMatchIntent()
            "/hitch_details" -> return buildInviteIntent()
            "/super_hitch_detail" -> return buildSuperDetailIntent()
            //自定义页面嵌套
            "/hitch/custom_page" -> return buildCustomPageIntent()
            "/express_details" -> return buildExpressDetailIntent()
            "/hitch_driver_route_add" -> return buildRouteAddIntent()
            "/hitch_driver_publish_order" -> return buildDriverPublishIntent()
            //乘客通过发单流程发单
            "/hitch_pax_publish_order" -> return buildPaxPublishOrderIntent()
        }
        return null
    }

    /**
     * coroutineSupport is assigned before super.onCreate. It is therefore already set if the base
     * class reaches createIntent while it is creating, and builders using ?. do not silently skip
     * their work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        coroutineSupport = CoroutineSupport()
        super.onCreate(savedInstanceState)
    }

    /**
     * The support is destroyed after super.onDestroy and then cleared, so later launch calls
     * through ?. do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        coroutineSupport?.destroy()
        coroutineSupport = null
    }


    fun onSchemeEmpty() {

    }

    //跳转到新首页
    private fun redirectToNewHome(from: Int) {
        // The redirect runs only for a from value outside the six listed and only when the
        // home-page callback exists and reports the new home. In that case HitchMainActivityNew is
        // started with SINGLE_TOP and CLEAR_TOP, ahead of the detail Intent the caller goes on to
        // return. Example: from 0 redirects, while from 10 (the invite default) does not.
        if (from != 10 && from != 13 && from != 16 && from != 19 && from != 60 && from != 201) {
            val back = HomepageServiceManager.getHomePageCallBack()
            if (back != null && back.isNewHome) {
                val intent = Intent(this, HitchMainActivityNew::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                // The type value 2 is written to preferences before the main screen is started.
                HitchSPConfig.getCreateSpHandle(this).putInt(HitchSPConfig.typeKey(), 2)
                startActivity(intent)
            }
        }
    }

    /**
     * The portal is targeted by a class-name string, so a missing class shows up only when the
     * Intent is started. tab defaults to 1 and becomes hitch_type, from defaults to 0 and becomes
     * express_from, and bikeType is always 6. NEW_TASK and CLEAR_TOP are set.
     */
    private fun buildPortalIntent(): Intent {
        val tab = intent?.data?.getQueryParameter("tab").toIntOrDefault(1)
        val from = intent?.data?.getQueryParameter("from").toIntOrDefault(0)
        val bundle = Bundle().apply {
            putInt("bikeType", 6)
            putInt("hitch_type", tab)
            putInt("express_from", from)
        }
        return Intent().apply {
            putExtras(bundle)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            setClassName(this@HitchSchemeActivity.packageName, "com.cytavel.atlas.business.portal.PortalActivity")
        }
    }

    /**
     * Every string parameter defaults to empty, and from defaults to 10. Note the renames: lineId
     * becomes line_id and imMsgId becomes key_from_im_invite_message_id.
     */
    private fun buildInviteIntent(): Intent {
        val passengerOrderId = intent?.data?.getQueryParameter("passengerOrderId") ?: ""
        val driverOrderId = intent?.data?.getQueryParameter("driverOrderId") ?: ""
        val lineNo = intent.data?.getQueryParameter("lineId") ?: ""
        val imMsgId = intent.data?.getQueryParameter("imMsgId") ?: ""

        val from: Int = intent?.data?.getQueryParameter("from").toIntOrDefault(10)
        // Runs before the Intent is built, so any main-screen start happens before the detail
        // screen is launched.
        redirectToNewHome(from)

        val hitchPercent = intent?.data?.getQueryParameter("hitchPercent") ?: ""
        val bundle = Bundle().apply {
            putString("key_passenger_order_id", passengerOrderId)
            putString("key_driver_order_id", driverOrderId)
            putInt("key_from", from)
            putString("scheme_type", "invite_scheme")
            putString("line_id", lineNo)
            putString("key_hitch_percent", hitchPercent)
            putString("key_from_im_invite_message_id", imMsgId)
        }
        return Intent(this, HitchDriverSchemeActivity::class.java).apply {
            putExtras(bundle)
        }
    }

    private fun buildMatchIntent(): Intent {
        val orderId = intent?.data?.getQueryParameter("orderId") ?: ""
        val orderType = intent?.data?.getQueryParameter("type").toIntOrDefault(2)
        val from = intent?.data?.getQueryParameter("from").toIntOrDefault(10)

        // Cancel dialogs from both managers are dismissed first, so none remains over the match
        // screen.
        HitchCancelDialogManager.dismissDialogs()
        ExpressOrderCancelDialogManager.dismissDialog()

        val resultIntent = Intent()
        // type 1 opens the passenger screen in a new task, with orderId as key_order_id. type 2,
        // the default, opens the driver screen with orderId as the journey guid and from (default
        // 10). Any other type returns an Intent with no component and no extras; for example,
        // type=3 yields a bare Intent.
        if (orderType == 1) {
            resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            resultIntent.putExtra("key_order_id", orderId)
            resultIntent.putExtra("scheme_type", "match_scheme")
            resultIntent.setClass(this, HitchPassengerSchemeActivity::class.java)
        } else if (orderType == 2) {
            resultIntent.putExtra("key_journey_driver_guid", orderId)
            resultIntent.putExtra("key_from_type", from)
            resultIntent.putExtra("scheme_type", "match_scheme")
            resultIntent.setClass(this, HitchDriverSchemeActivity::class.java)
        }
        return resultIntent
    }

    /**
     * A fixed from type of 4 and lineId (empty if missing) open the driver match screen.
     */
    private fun buildLineMatchIntent(): Intent {
        val lineId = intent?.data?.getQueryParameter("lineId") ?: ""
        val bundle = Bundle().apply {
            putInt("key_from_type", 4)
            putString("key_journey_line_id", lineId)
        }
        return Intent(this, HitchMatchDriverActivity::class.java).apply {
            putExtras(bundle)
        }
    }

    /**
     * tab defaults to 1 and is passed as hitch_type, the same key the portal builder uses.
     */
    private fun buildMainIntent(): Intent {
        val tab = intent?.data?.getQueryParameter("tab").toIntOrDefault(1)
        val bundle = Bundle().apply {
            putInt("hitch_type", tab)
        }
        return Intent(this, HitchMainActivityNew::class.java).apply {
            putExtras(bundle)
        }
    }

    private fun buildConversationListIntent(): Intent {
        return Intent(this, HitchConversationListActivity::class.java)
    }

    private fun buildInviteCarOwnerIntent(): Intent? {
        // Starts the car-owner invitation web page here and returns null, so the base class has
        // nothing more to start.
        WebStarter.with(this)
                .setUrl("https://m2.hitch.example/AppHitchH5/latest/index.html#/invitation-car-owner?activityid=406008181648396288".trim())
                .start()
        return null
    }

    private fun buildInvitePaxIntent(): Intent? {
        // Same pattern as the car-owner invitation, for the passenger invitation page.
        WebStarter.with(this)
                .setUrl("https://m2.hitch.example/AppHitchH5/latest/index.html#/invite-pax?activityid=426384617587990528".trim())
                .start()
        return null
    }

    /**
     * Packs the chat parameters into a HitchImDataEntity extra. sourceType is always 4, and
     * journeyType defaults to 1.
     */
    private fun buildChatIntent(): Intent {
        val userId: String = intent?.data?.getQueryParameter("userId") ?: ""
        val bizType = intent?.data?.getQueryParameter("bizType")
        val journeyType = intent?.data?.getQueryParameter("journeyType").toIntOrDefault(1)
        val fromType = intent?.data?.getQueryParameter("fromType")
        val passengerOrderGuid = intent?.data?.getQueryParameter("passengerOrderGuid") ?: ""
        val driverOrderGuid = intent?.data?.getQueryParameter("driverOrderGuid") ?: ""
        val userType = intent?.data?.getQueryParameter("userType")
        val orderStatus = intent?.data?.getQueryParameter("orderStatus").toIntOrDefault(0)

        val resultIntent = Intent(this, HitchChatActivity::class.java)
        val params = HitchImDataEntity().apply {
            // preOrder is true for any orderStatus below 20, including the default 0 when the
            // parameter is missing. For example, orderStatus=30 gives false.
            this.preOrder = orderStatus < 20
            this.targetUserId = userId
            this.sourceType = 4
            // bizType is kept only when safeParseInt returns a positive number; otherwise 1 is
            // used. For example, bizType=3 gives 3, and bizType=0 or -2 gives 1.
            this.imBizType = if (HitchNumUtils.safeParseInt(bizType) > 0) HitchNumUtils.safeParseInt(bizType) else 1
            this.journeyType = journeyType
            this.orderId = passengerOrderGuid
            this.driverOrderId = driverOrderGuid
        }
        resultIntent.putExtra("key_hitch_im_data", params)
        return resultIntent
    }

    /**
     * The route for lineId is fetched on coroutineSupport. Passenger publishing starts only when
     * the response is a success with non-null data, and a failure ends silently. The method
     * returns null at once, before the fetch finishes.
     */
    private fun buildPaxPushPublishIntent(): Intent? {
        val lineId = intent?.data?.getQueryParameter("lineId") ?: ""
        coroutineSupport?.launch {
            HitchCommonRepo.getHitchRouteGet(HitchRouteGetRequest().apply {
                this.journeyLineId = lineId
            }).takeIf {
                it.isSuccess && it.data != null
            }?.let {
                HitchPaxPublishManager.startPublish(this@HitchSchemeActivity, HitchPaxPublishEntity().apply {
                    this.hitchRoute = it.data
                    this.pubSource = "4"
                    this.newSource = "9"
                })
            }
        }
        return null
    }

    /**
     * The match screen starts only when driverJourneyGuid is present. A parameter written with no
     * value yields an empty string and still counts as present.
     */
    private fun buildDriverOrderListIntent(): Intent? {
        val driverJourneyGuid = intent?.data?.getQueryParameter("driverJourneyGuid")
        if (driverJourneyGuid != null) {
            HitchMatchDriverActivity.start(this, driverJourneyGuid)
        }
        return null
    }

    /**
     * Builds a type-2 CancelOrderInfo and starts OrderCancelActivity itself. The guids stay null
     * when missing, the counts and status default to 0, and virtualMobile defaults to empty.
     */
    private fun buildDriverCancelIntent(): Intent? {
        val driverJourneyGuid = intent?.data?.getQueryParameter("driverJourneyGuid")
        val passengerJourneyGuid = intent?.data?.getQueryParameter("passengerJourneyGuid")
        val orderStatus = intent?.data?.getQueryParameter("orderStatus").toIntOrDefault(0)
        val maximumCancellations = intent?.data?.getQueryParameter("maximumCancellations").toIntOrDefault(0)
        val numberOfCancellations = intent?.data?.getQueryParameter("numberOfCancellations").toIntOrDefault(0)
        // getBooleanQueryParameter gives false only for a missing key or the values false or 0
        // (any case). Any other value, including an empty one, gives true.
        val isPaid = intent?.data?.getBooleanQueryParameter("alreadyPaid", false) ?: false
        val virtualMobile = intent?.data?.getQueryParameter("virtualMobile") ?: ""

        val cancelOrderInfo = CancelOrderInfo().apply {
            type = 2
            this.driverJourneyGuid = driverJourneyGuid
            this.passengerJourneyGuid = passengerJourneyGuid
            status = orderStatus
            this.maximumCancellations = maximumCancellations
            this.numberOfCancellations = numberOfCancellations
            paid = isPaid
            this.phoneNum = virtualMobile
        }
        OrderCancelActivity.start(this, cancelOrderInfo)
        return null
    }

    /**
     * Mirrors the driver cancel with type 1 and the same parameters, but starts
     * OrderCancelActivity2.
     */
    private fun buildPassengerCancelIntent(): Intent? {
        val driverJourneyGuid = intent?.data?.getQueryParameter("driverJourneyGuid")
        val passengerJourneyGuid = intent?.data?.getQueryParameter("passengerJourneyGuid")
        val orderStatus = intent?.data?.getQueryParameter("orderStatus").toIntOrDefault(0)
        val maximumCancellations = intent?.data?.getQueryParameter("maximumCancellations").toIntOrDefault(0)
        val numberOfCancellations = intent?.data?.getQueryParameter("numberOfCancellations").toIntOrDefault(0)
        val isPaid = intent?.data?.getBooleanQueryParameter("alreadyPaid", false) ?: false
        val virtualMobile = intent?.data?.getQueryParameter("virtualMobile") ?: ""

        val cancelOrderInfo = CancelOrderInfo().apply {
            type = 1
            this.passengerJourneyGuid = passengerJourneyGuid
            this.driverJourneyGuid = driverJourneyGuid
            status = orderStatus
            this.maximumCancellations = maximumCancellations
            this.numberOfCancellations = numberOfCancellations
            paid = isPaid
            this.phoneNum = virtualMobile
        }

        OrderCancelActivity2.start(this, cancelOrderInfo)
        return null
    }

    /**
     * Copies the parameters one to one onto extras. seatCount, price and notifyChannel are ints
     * defaulting to 0, inviteId is a long defaulting to 0, and the rest are strings defaulting to
     * empty. Note the renames: seatCount becomes key_passenger_count and notifyChannel becomes
     * key_source_type.
     */
    private fun buildSuperDetailIntent(): Intent {
        val driverJourneyGuid = intent?.data?.getQueryParameter("driverJourneyGuid") ?: ""
        val driverJourneyLineId = intent?.data?.getQueryParameter("driverJourneyLineId") ?: ""
        val paxHistoryJourneyGuid = intent?.data?.getQueryParameter("paxHistoryJourneyGuid") ?: ""
        val paxJourneyLineId = intent?.data?.getQueryParameter("paxJourneyLineId") ?: ""
        val driverPlanStartTime = intent?.data?.getQueryParameter("driverPlanStartTime") ?: ""
        val passengerCount = intent?.data?.getQueryParameter("seatCount").toIntOrDefault(0)
        val priceTotal: Int = intent?.data?.getQueryParameter("price").toIntOrDefault(0)
        val driverSysCode = intent?.data?.getQueryParameter("driverSystemCode") ?: ""
        val driverVersion = intent?.data?.getQueryParameter("driverVersion") ?: ""
        val driverPlanStartTimeStamp = intent?.data?.getQueryParameter("driverStartPlanStartTime") ?: ""
        val driverEndTimeStamp = intent?.data?.getQueryParameter("driverEndPlanStartTime") ?: ""
        val inviteId = intent?.data?.getQueryParameter("inviteId").toLongOrDefault(0L)
        val notifyChannel = intent?.data?.getQueryParameter("notifyChannel").toIntOrDefault(0)

        return Intent(this, HitchPassengerDetailSchemeActivity::class.java).apply {
            putExtra("key_driver_journey_guid", driverJourneyGuid)
            putExtra("key_driver_journey_line_id", driverJourneyLineId)
            putExtra("key_pax_history_journey_guid", paxHistoryJourneyGuid)
            putExtra("key_pax_journey_line_id", paxJourneyLineId)
            putExtra("key_driver_start_time", driverPlanStartTime)
            putExtra("key_passenger_count", passengerCount)
            putExtra("key_price", priceTotal)
            putExtra("key_driver_sys_code", driverSysCode)
            putExtra("key_driver_version", driverVersion)
            putExtra("key_driver_start_plan_start_time", driverPlanStartTimeStamp)
            putExtra("key_driver_end_plan_start_time", driverEndTimeStamp)
            putExtra("key_invite_id", inviteId)
            putExtra("key_source_type", notifyChannel)
        }
    }

    private fun buildCustomPageIntent(): Intent? {
        // Without a URI there is no page_name to route on, so nothing is opened.
        val data = intent?.data ?: return null
        val pageName = data.getQueryParameter("page_name")

        // The four names below are opened here directly and return null. Any other name, including
        // a missing page_name, goes to the route table lookup.
        when (pageName) {
            "pax_user_info" -> {
                // pax_user_info and driver_user_info differ only in the identity passed, 1 or 2.
                UserPageStarter.create(this)
                        .setIdentity(1)
                        .openYourDetails()
                return null
            }
            "driver_user_info" -> {
                UserPageStarter.create(this)
                        .setIdentity(2)
                        .openYourDetails()
                return null
            }
            "transfer_detail" -> {
                // A missing transfer_guid still opens the transfer screen, with an empty guid.
                val transferGuid = data.getQueryParameter("transfer_guid") ?: ""
                HitchTransferDetailActivity.start(this, transferGuid)
                return null
            }
            "security_center" -> {
                // user_type defaults to 0. The security center is shown from a coroutine on
                // coroutineSupport with this activity's fragment manager.
                val userType = data.getQueryParameter("user_type").toIntOrDefault(0)
                coroutineSupport?.launch {
                    HitchSecurityCenterManager.showSecurityCenter(this@HitchSchemeActivity, supportFragmentManager, userType)
                }
                return null
            }
        }
        // findRoute gives the activity class name first and an optional query string second.
        // An empty class name, a denied page or a class that fails to load all end in null.
        val pathIntent = HitchSchemeConfig.findRoute(pageName)
        // Access rules are checked only once a route exists, so pages absent from the table never
        // reach canAccessPage.
        if (pathIntent != null && canAccessPage(pageName)) {
            val activityName = pathIntent.first
            val params = pathIntent.second
            if (activityName.isNotEmpty()) {
                try {
                    return Intent(this, Class.forName(activityName)).apply {
                        // Extras come from a URI rebuilt from the scheme URL for data.path plus
                        // the route's own params, not from the incoming query string. For example,
                        // route params a=1&b=2 give string extras a="1" and b="2".
                        val schemePath = SchemeConfig.getSchemeUrl(data.path)
                        val uri = Uri.parse(if (params.isNullOrEmpty()) {
                            schemePath
                        } else {
                            "$schemePath?$params"
                        })
                        for (key in uri.queryParameterNames) {
                            putExtra(key, uri.getQueryParameter(key))
                        }

                    }
                } catch (e: ClassNotFoundException) {
                    // A class name that cannot be loaded is printed and falls through to null.
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * Does nothing without targetUserGuid. The unread count and nickname come from the first local
     * conversation whose userGuid matches, defaulting to 0 and empty. The Flutter detail page is
     * opened before markAsRead, so it receives the unread count from before marking.
     */
    private fun openMessageCenterDetail() {
        val uri = intent.data
        val targetUserId = uri?.getQueryParameter("targetUserGuid")
        if (targetUserId.isNullOrEmpty()) {
            return
        }

        val userList = ImData.getConversationList().filter {
            it.userGuid == targetUserId
        }
        val messageUnread: Int = if (!userList.isNullOrEmpty()) userList[0].unread else 0
        val targetUserName = userList.getOrNull(0)?.nickname ?: ""

        val params = mapOf(
                "title" to targetUserName,
                "contentId" to targetUserId,
                "messageUnread" to messageUnread.toString(),
                "messageResource" to "1"
        )
        FlutterOpenHelper.open(this, "/car_component/message_center/detail", params)
        ImData.markAsRead(targetUserId)
    }

    //已登录但未认证车主时，不可直接进入车主相关页面
    private fun canAccessPage(pageName: String?): Boolean {
        // For the three driver pages, access is refused only when a token exists and the stored
        // driver auth status is not 1. No token gives true, a token with status 1 gives true, and
        // a token with status 0 gives false. Every other name, null included, is allowed.
        return when (pageName) {
            "driver_route_add", "driver_user_info", "driver_route_manage" -> {
                val isLogin = !DBAccessor.getInstance().getUserAccessor().getToken().isNullOrEmpty()
                val driverAuthStatus = HitchSPConfig.getCreateSpHandle(this).getInt(HitchSPConfig.driverAuthStatusKey()) == 1
                !(isLogin && !driverAuthStatus)
            }
            else -> true
        }
    }

    private fun buildRouteAddIntent(): Intent {
        // role defaults to "1". Only a value that parses to 2 marks the passenger, so role=abc or
        // a missing role gives false.
        val identity = intent?.data?.getQueryParameter("role") ?: "1"
        return Intent(this, HitchRouteAddActivity::class.java).apply {
            putExtra("intent_is_passenger", identity.toIntOrNull() == 2)
        }
    }

    /**
     * source defaults to empty and is the only extra passed to the driver publish screen.
     */
    private fun buildDriverPublishIntent(): Intent {
        val source = intent?.data?.getQueryParameter("source") ?: ""
        return Intent(this, HitchPublishDriverActivity::class.java).apply {
            putExtra("key_pub_source", source)
        }
    }

    /**
     * Each address is built only when its short address is present; otherwise a null Parcelable is
     * stored under its key. Its lon, lat and city code fall back to empty. from becomes
     * key_pub_source and planStartTime is passed as a string.
     */
    private fun buildDriverPushPublishIntent(): Intent {
        val from = intent?.data?.getQueryParameter("from") ?: ""
        val startShortAddr = intent?.data?.getQueryParameter("startShortAddr")
        val endShortAddr = intent?.data?.getQueryParameter("endShortAddr")
        Logger.debug(TAG, "startShortAddr=$startShortAddr")
        Logger.debug(TAG, "endShortAddr=$endShortAddr")
        val startLon = intent?.data?.getQueryParameter("startLon") ?: ""
        val endLon = intent?.data?.getQueryParameter("endLon") ?: ""
        val startLat = intent?.data?.getQueryParameter("startLat") ?: ""
        val endLat = intent?.data?.getQueryParameter("endLat") ?: ""
        val startCityCode = intent?.data?.getQueryParameter("startCityCode") ?: ""
        val endCityCode = intent?.data?.getQueryParameter("endCityCode") ?: ""
        val planStartTime = intent?.data?.getQueryParameter("planStartTime") ?: ""


        val startAddress = if (startShortAddr != null) {
            HitchRouteAddress().apply {
                shortAddress = startShortAddr
                lon = startLon
                lat = startLat
                cityCode = startCityCode
            }
        } else {
            null
        }

        val endAddress = if (endShortAddr != null) {
            HitchRouteAddress().apply {
                shortAddress = endShortAddr
                lon = endLon
                lat = endLat
                cityCode = endCityCode
            }
        } else {
            null
        }
        val bundle = Bundle().apply {
            putParcelable("key_start_address", startAddress)
            putParcelable("key_end_address", endAddress)
            putString("key_start_time_stamp", planStartTime)
        }
        return Intent(this, HitchPublishDriverActivity::class.java).apply {
            putExtra("key_pub_source", from)
            putExtras(bundle)
        }
    }


    /**
     * All numeric parameters default to 0, and the coordinates and distance are read as Int
     * values.
     */
    private fun buildDriverPreorderDetailIntent(): Intent {
        val passengerOrderId = intent?.data?.getQueryParameter("passengerOrderId") ?: ""
        val driverOrderId = intent?.data?.getQueryParameter("driverOrderId") ?: ""
        val skipSourceType = intent?.data?.getQueryParameter("skipSourceType").toIntOrDefault(0)
        val from = intent?.data?.getQueryParameter("from").toIntOrDefault(0)
        val startDistance = intent?.data?.getQueryParameter("startDistance").toIntOrDefault(0)
        val startLat = intent?.data?.getQueryParameter("startLat").toIntOrDefault(0)
        val startLon = intent?.data?.getQueryParameter("startLon").toIntOrDefault(0)
        val endLat = intent?.data?.getQueryParameter("endLat").toIntOrDefault(0)
        val endLon = intent?.data?.getQueryParameter("endLon").toIntOrDefault(0)
        var newFrom = 0
        var newPassengerOrderId = passengerOrderId
        // skipSourceType 1 gives 213 whatever from is. Otherwise from 62 gives 215 and takes
        // journeyId when passengerOrderId is empty, and any other from gives 0. Example:
        // skipSourceType=0, from=62, no passengerOrderId, journeyId=J1 gives key_from 215 and
        // passenger id J1.
        when (skipSourceType) {
            1 -> {
                newFrom = 213
            }
            else -> {
                when (from) {
                    62 -> {
                        newFrom = 215
                        if (newPassengerOrderId.isEmpty()) {
                            newPassengerOrderId = intent?.data?.getQueryParameter("journeyId") ?: ""
                        }
                    }
                    else -> {
                        newFrom = 0
                    }
                }
            }
        }
        // Only the derived newFrom is passed as key_from; the raw from value is not forwarded.
        return Intent(this, HitchOrderDetailDriverActivity::class.java).apply {
            putExtra("key_from", newFrom)
            putExtra("key_passenger_order_id", newPassengerOrderId)
            putExtra("key_driver_order_id", driverOrderId)
            putExtra("key_skip_source_type", skipSourceType)
            putExtra("key_start_distance", startDistance)
            putExtra("key_start_lat", startLat)
            putExtra("key_start_lon", startLon)
            putExtra("key_end_lat", endLat)
            putExtra("key_end_lon", endLon)
        }

    }

    private fun buildExpressDetailIntent(): Intent {
        val passengerOrderId = intent?.data?.getQueryParameter("passengerOrderId") ?: ""
        val type = intent?.data?.getQueryParameter("type").toIntOrDefault(0)
        val from = intent?.data?.getQueryParameter("from").toIntOrDefault(0)
        val receiveOrderDriverSourceType = intent?.data?.getQueryParameter("receiveOrderDriverSourceType").toIntOrDefault(0)

        // from 61 becomes 214; every other value, including the default 0, becomes 10.
        val newFrom = when (from) {
            61 -> {
                214
            }
            else -> {
                10
            }
        }
        return Intent(this, HitchOrderDetailDriverActivity::class.java).apply {
            putExtra("key_from", newFrom)
            putExtra("key_passenger_order_id", passengerOrderId)
            putExtra("key_driver_source", receiveOrderDriverSourceType)
        }

    }

    /**
     * Builds both addresses field by field, with strings defaulting to empty, recommend to false
     * and addrType to 0. It then starts passenger publishing itself and returns null. source
     * defaults to "10" and is used as both pubSource and newSource.
     */
    private fun buildPaxPublishOrderIntent(): Intent? {
        val source = intent?.data?.getQueryParameter("source") ?: "10"
        val startAddr = HitchRouteAddress().apply {
            lon = intent?.data?.getQueryParameter("startLon") ?: ""
            lat = intent?.data?.getQueryParameter("startLat") ?: ""
            shortAddress = intent?.data?.getQueryParameter("startShortAddress") ?: ""
            longAddress = intent?.data?.getQueryParameter("startLongAddress") ?: ""
            cityCode = intent?.data?.getQueryParameter("startCityCode") ?: ""
            cityName = intent?.data?.getQueryParameter("startCityName") ?: ""
            adCode = intent?.data?.getQueryParameter("startAdCode") ?: ""
            poiId = intent?.data?.getQueryParameter("startPoiId") ?: ""
            recommend = intent?.data?.getBooleanQueryParameter("startRecommend", false) ?: false
            addrType = intent?.data?.getQueryParameter("startAddrType").toIntOrDefault(0)
            adName = intent?.data?.getQueryParameter("startAdName") ?: ""
            // The business-area keys are read as startbizArea and endbizArea, with a lowercase b,
            // exactly as written.
            bizArea = intent?.data?.getQueryParameter("startbizArea") ?: ""
        }
        val endAddr = HitchRouteAddress().apply {
            lon = intent?.data?.getQueryParameter("endLon") ?: ""
            lat = intent?.data?.getQueryParameter("endLat") ?: ""
            shortAddress = intent?.data?.getQueryParameter("endShortAddress") ?: ""
            longAddress = intent?.data?.getQueryParameter("endLongAddress") ?: ""
            cityCode = intent?.data?.getQueryParameter("endCityCode") ?: ""
            cityName = intent?.data?.getQueryParameter("endCityName") ?: ""
            adCode = intent?.data?.getQueryParameter("endAdCode") ?: ""
            poiId = intent?.data?.getQueryParameter("endPoiId") ?: ""
            recommend = intent?.data?.getBooleanQueryParameter("endRecommend", false) ?: false
            addrType = intent?.data?.getQueryParameter("endAddrType").toIntOrDefault(0)
            adName = intent?.data?.getQueryParameter("endAdName") ?: ""
            bizArea = intent?.data?.getQueryParameter("endbizArea") ?: ""
        }
        HitchPaxPublishManager.startPublish(this, HitchPaxPublishEntity().apply {
            this.startAddress = startAddr
            this.endAddress = endAddr
            pubSource = source
            newSource = source
        })
        return null
    }
}
