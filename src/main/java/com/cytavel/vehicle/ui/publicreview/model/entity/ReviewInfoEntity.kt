package com.cytavel.vehicle.ui.publicreview.model.entity

/**
 * 一道公评问题：所属业务与订单、提问对象、问题 id、样式（1 NPS 打分，2 点赞点踩图标，3 点赞点踩文字，
 * 4 拼车套单池化）、场景位置与来源；[selectIndex] 为已选答案，-1 表示未答
 */
class ReviewInfoEntity {
    var bizType: String = ""
    var orderGuid: String = ""
    var userType: Int = 0
    var qid: String = ""
    var style: Int = 0
    var positionCode: Int = 0
    var journeyLineId: String? = null
    var paxOrderIdList: List<String>? = null
    var source: Int? = null
    var hitchRate: Int? = null
    var packageId: String? = null
    var desc: String? = null
    var chooses: List<ChooseInfo>? = null
    var selectIndex: Int = -1
}

/** 一个可选答案：序号、文案与图标地址 */
class ChooseInfo {
    var index: Int = 0
    var desc: String? = null
    var icon: String? = null
}
