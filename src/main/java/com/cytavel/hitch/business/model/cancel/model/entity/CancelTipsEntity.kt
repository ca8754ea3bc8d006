/*
 * Holds the copy and flags for a cancel prompt: the dialog text, the passenger negotiation state,
 * and the carpool popup text with its risk lines.
 */
package com.cytavel.hitch.business.model.cancel.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are ignored, and any key absent from the payload keeps its default, so
 * cancelNegotiableStatus stays -1 and canotBlame stays "1".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CancelTipsEntity(
    // 取消原因文案各项
    var title: String = "",
    var context: ArrayList<String> = ArrayList(),
    var cancelButton: String = "",
    var noCancelButton: String = "",
    var canotBlame: String = "1",
    var contactButton: String = "",

    // 乘客协商取消字段
    var cancelNegotiable: Boolean = false, // 是否展示协商弹框
    var cancelNegotiableLabel: String = "", // 和司机协商取消按钮文案
    var cancelNegotiableStatus: Int = -1, // 协商状态
    var cancelNegotiableTime: Int = -1, // 协商可操作时间
    var cancelNegotiableStatusTitle: String = "", // 协商文案
    var cancelNegotiableStatusContent: String = "", // 协商文案
    // 拼车取消原因文案各项
    var popupTitle: String = "",
    var popupSubTitle: String = "",
    var popupBtnTextConfirm: String = "",
    var popupBtnTextMobile: String = "",
    var riskPopupText: ArrayList<RiskPopupText> = ArrayList(),
    var rePublishTextType: Int = 0,
    var remainCancelTimes: Int = 0
)
