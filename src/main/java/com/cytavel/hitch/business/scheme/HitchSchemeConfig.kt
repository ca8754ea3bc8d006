/*
 * Defines the path and key strings used with this scheme configuration, and keeps a small table
 * that turns a route key into an activity class name plus an optional extras string. The table is
 * private, so findRoute is the only way to read it. Callers get null for any key that is not one
 * of its five entries. Two activities each appear twice in the table, told apart only by the
 * "intent_is_passenger=true" extras, so the driver and passenger variants open the same screen.
 */
package com.cytavel.hitch.business.scheme

import com.cytavel.bundlelibrary.scheme.SchemeConfig

/**
 * 处理Scheme的跳转规则
 */
class HitchSchemeConfig : SchemeConfig() {

    companion object{
        const val driverPublishOrderPath = "/hitch_driver_publish_order"
        const val driverPushPublishPath = "/hitch_driverpush_publish"
        const val driverPreorderDetailPath = "/hitch_driver_preorder_detail"
        /**
         * Names ending in Key carry no leading slash, unlike the Path constants. Of these keys,
         * only the route manage, route add and emergency contact ones appear in the table below.
         */
        const val driverUserInfoKey = "driver_user_info"
        const val paxUserInfoKey = "pax_user_info"
        const val driverRouteManageKey = "driver_route_manage"
        const val paxRouteManageKey = "pax_route_manage"
        const val emergencyContactKey = "emergency_contact"
        const val driverRouteAddKey = "driver_route_add"
        const val paxRouteAddKey = "pax_route_add"
        const val securityCenterKey = "security_center"
        const val transferDetailKey = "transfer_detail"
        const val paxPublishOrderPath = "/hitch_pax_publish_order"
        const val driverHomePath = "/app_hitch_station/driver_home"
        const val puhuiMyMessagePath = "/puhui/my/message"
        const val hitchTypeKey = "hitch_type"
        const val hitchPath = "/hitch"
        const val hitchDetailsPath = "/hitch_details"
        const val hitchMatchPath = "/hitch_match"
        const val hitchDriverOrderListPath = "/hitch_driver_order_list"
        const val hitchDriverCancelOrderPath = "/hitch_driver_cancel_order"
        const val hitchPassengerCancelOrderPath = "/hitch_passenger_cancel_order"
        const val hitchLinePath = "/hitch_line"
        const val hitchWebPath = "/hitch_web"
        const val hitchInviteCarownerPath = "/hitch_invite_carowner"
        const val hitchInvitePassengerPath = "/hitch_invite_passenger"
        const val hitchChatPath = "/hitch_chat"
        const val hitchPaxpushPublishPath = "/hitch_paxpush_publish"
        const val superHitchDetailPath = "/super_hitch_detail"
        const val hitchHomePath = "/hitchhome"
        const val appDriverTabPath = "/app_driver_tab"
        const val expressDetailsPath = "/express_details"
        const val hitchCustomPagePath = "/hitch/custom_page"
        const val appDriverServiceVcPath = "/app_driver_service_vc"
        /**
         * Holds the same string as puhuiMyMessagePath, so a comparison against either constant
         * matches the same path.
         */
        const val puhuiMyMessagePathAlias = "/puhui/my/message"
        const val puhuiMessageCenterPath = "/puhui/message_center"
        const val hitchDriverRouteAddPath = "/hitch_driver_route_add"

        // key -> Pair(className, extras)
        private val SCHEME_ROUTES: MutableMap<String, Pair<String, String?>> = mutableMapOf<String, Pair<String, String?>>(
            driverRouteManageKey to Pair("com.cytavel.hitch.business.route.manager.HitchRouteManagerActivity", null),
            paxRouteManageKey to Pair("com.cytavel.hitch.business.route.manager.HitchRouteManagerActivity", "intent_is_passenger=true"),
            emergencyContactKey to Pair("com.cytavel.hitch.business.securitycenter.EmergencyContactActivity", null),
            driverRouteAddKey to Pair("com.cytavel.hitch.business.route.edit.HitchRouteEditActivity", null),
            paxRouteAddKey to Pair("com.cytavel.hitch.business.route.edit.HitchRouteEditActivity", "intent_is_passenger=true"),
        )

        /**
         * A null or unknown key returns null. A hit returns the class name first and the raw
         * extras string second, which is null when there are no extras.
         */
        fun findRoute(key: String?): Pair<String, String?>? = SCHEME_ROUTES[key]
    }
}
