/*
 * Holds one task entry from a transit response: activity and award details, progress against a
 * target, receive and task status codes, button styling and tail-area display settings. Every
 * field has a default, and the two methods decide what the tail shows by reading only
 * tailDisplayType.
 */
package com.cytavel.transitcode.network.model.response

/**
 * Every property is a var with a default, so the class can be built with no arguments; the
 * nullable strings start non-null but may later hold null.
 */
data class TransitTaskResponse(

    var platform: String? = "",

    var activityCode: String? = "",

    var activityName: String? = "",

    var activityUrl: String? = "",

    /**
     * 标题生成前缀
     */
    var titlePrefix: String? = "",

    var awardName: String? = "",

    var process: Int = 0,

    var target: Int = 0,

    var unit: String? = "",

    var taskName: String? = "",

    var taskTitle: String? = "",

    var expiredTime: String? = "",

    /**
     * 领取状态
     */
    var receiveStatus: Int = 0,

    /**
     * 任务状态
     */
    var taskStatus: Int = 0,

    var templateId: String? = "",

    /**
     * 模组需要的字段
     */
    var width: Int = 0,

    var height: Int = 0,

    var buttonName: String? = "",

    var buttonColor: String? = "",

    var buttonNameColor: String? = "",

    var buttonHref: String? = "",

    var displayType: Int = 0,

    var subTitle: String? = "",

    var shouldAccept: Boolean = false,

    var taskCode: String? = "",

    var componentKey: String? = "",
    var titleThumbUrl: String? = "",
    /**
     * 标题行前面的Icon对应标题行有icon才使用
     */
    var titleHeadType: Int = 0,


    /**
     * 尾部样式
     * 1 样式1
     * 2 样式2
     */
    var tailDisplayType: Int = 0,
    /**
     * 尾部样式 -》》百分比前缀
     * 例如 已完成：85%
     * 已完成文字即为前缀
     */
    var tailProcessPrefix: String? = "",
    /**
     * 尾部样式 -》百分比前缀icon
     */
    var tailProcessIcon: String? = "",

    /**
     * 尾部样式 -》百分比文字颜色
     */
    var tailProcessColor: String? = ""

) {//领取类型 1按钮 2进度
    /**
     * True only when tailDisplayType is 1; the default 0, or any value other than 1 or 2, makes
     * both tail checks false.
     */
    fun showTailButton(): Boolean {
        return tailDisplayType == 1
    }

    /**
     * True only for tailDisplayType 2, so this and showTailButton never both return true.
     */
    fun showTailProgress(): Boolean {
        return tailDisplayType == 2
    }
}
