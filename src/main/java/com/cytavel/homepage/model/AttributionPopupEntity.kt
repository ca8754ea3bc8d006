/*
 * Describes a keyword popup for cold or hot start. Its two methods expose the login flags, so
 * callers can decide whether to force login and whether to pop again after login.
 */
package com.cytavel.homepage.model

/**
 * 设置关键词弹窗实体类
 */
data class AttributionPopupEntity(
    var guid: String? = "",//guid
    var command: String? = "",//设置关键词
    var materialUrl: String? = null,//物料url
    var bootType: String? = null,//开屏类型（P=冷启动，H=热启动，所有情况以逗号分隔，'P,H'则冷启动和热启动时进行弹窗）
    var businessLine: String? = null,//业务线
    var userType: String? = null,//监测投放人群
    var buttonUrl: String? = null,//按钮跳转地址（当物料url或者关键词存在的情况下，按钮跳转必须输出
    var detailGuid: String? = null,//详情页guid(监测新老用户)
    var forceLogin: Boolean = false,//是否强制登录（*必填，此字段标识是否强制登录
    var afterLoginPopupWindow: Boolean = false,//登录后弹窗（此字段标识是否登录后弹窗，true为登录后弹窗，false反之）
) {

    /**
     * 是否需要登录
     */
    fun loginRequired(): Boolean {
        // Returns forceLogin unchanged, which is false unless it is set.
        return forceLogin
    }

    /**
     * 是否需要登录后进行下次弹窗
     */
    fun nextPopRequired(): Boolean {
        return afterLoginPopupWindow
    }
}
