/*
 * Holds deep-link URI strings for hitch pages as compile-time constants; both hitch_details
 * entries share one path and differ only in the type query parameter.
 */
package com.cytavel.hitch.business.messagepush

const val hitchDetailsType1Uri = "cytavel://cytavel.com/hitch_details?type=1"
const val hitchDetailsType2Uri = "cytavel://cytavel.com/hitch_details?type=2"
//首页
const val hitchHomeUri = "cytavel://cytavel.com/hitchhome"
//顺路车司机匹配乘客页面
const val driverMatchPassengerUri = "cytavel://cytavel.com/driver_match_passenger"
//H顺路主页司机tab
const val appDriverTabHitchUri = "cytavel://cytavel.com/app_driver_tab_hitch"
//hitch 司机池建单后页面
const val hitchDriverPoolAfterOrderUri = "cytavel://cytavel.com/hitch_driver_pool_after_order"
