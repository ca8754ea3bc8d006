package com.cytavel.homepage.api

/**
 * 请求接口采集点统一信息
 */

/**
 * 下架
 */
@Deprecated(message = "此模块不会再配置")
fun noOpLegacyModuleA() {}

/**
 * 下架
 */
@Deprecated(message = "此模块不会再配置")
fun noOpLegacyModuleB() {}
/**激活上报**/
const val REVITALIZE_REPORT_ACTION = "platform.revitalize.report"
/**设备认证**/
const val DEVICE_AUTH_ACTION = "platform.device.auth"
/**应用配置**/
const val APP_CONFIG_ACTION = "homepage.app.config"
/**首页模块数据**/
const val MODULE_DATA_ACTION = "homepage.module.data"
/**获取顶部天气**/
const val USER_WEATHER_ACTION = "user.homepage.getWeather"
/**赏金任务**/
const val BOUNTY_MODULE_ACTION = "homepage.bounty.module"
/**展示任务列表*/
const val TASK_LIST_ACTION = "homepage.mars.task.showTaskList"
/**赏金接单*/
const val ACCEPT_TASK_LIST_ACTION = "homepage.mars.task.acceptTaskList"
/** 赏金任务领取*/
const val RECEIVE_AWARD_ACTION = "homepage.mars.offer.receiveAward"
/**商品专区*/
const val GOODS_MODULE_ACTION = "homepage.goods.module"
/**福利模块*/
const val WELFARE_MODULE_ACTION = "homepage.welfare.module"
/**弹窗**/
const val STARTUP_POPUP_ACTION = "homepage.startup.popupWindow"
/**活动分发*/
const val DISPATCHER_DISTRIBUTE_ACTION = "activity.dispatcher.distribute"
/**领取奖品*/
const val MOON_PRIZE_RECEIVE_ACTION = "moon.prize.receive"
/**首页新人专享获取优惠券*/
const val NEW_BLOOD_COUPON_ACTION = "homepage.newblood.coupon"
/**活动奖品领取*/
const val ACTIVITY_PRIZE_AWARD_ACTION = "homepage.activity.prize.award"
/**新人优惠券列表*/
const val NEW_BLOOD_COUPON_LIST_ACTION = "homepage.newBlood.couponList"
/**新人任务*/
const val NEW_BLOOD_TASK_ACTION = "homepage.newblood.task"
/**订单跨一下*/
const val ORDER_CROSS_ACTION = "homepage.order.cross"
/**跨一下聚光位*/
const val CROSS_SPOT_LIGHT_ACTION = "homepage.cross.spotLight"
/**Hippo 数据*/
const val HIPPO_DATA_ACTION = "homepage.hippo.data"
/**进行中订单*/
const val ONGOING_ORDER_ACTION = "platform.ongoing.order"
/** 本地生活宫格商品模块*/
const val LOCAL_LIFE_GRID_MODULE_ACTION = "homepage.local.life.grid.goods.module"
/** 通用业务新模块*/
const val NEW_MODULE_ACTION = "common.business.newModule"
/**跨出去 领取优惠券*/
const val CROSS_PRIZE_AWARD_ACTION = "cross.prize.award"
/**归因点击*/
const val ATTRIBUTION_CLICK_ACTION = "homepage.attribution.click"
/** app主tab*/
const val BOTTOM_TAB_INFO_ACTION = "app.bottom.aggregation.tab.info"
/**跨一下*/
const val SCAN_CROSS_ACTION = "homePage.scan.cross"
