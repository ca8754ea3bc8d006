package com.cytavel.express.repo.deliver.model.res

/**
 * Int fields default to 0, outside the listed timeType and cancelType codes; blameAmount and
 * makeSureCancelTips default to null.
 */
class ExpressPreCancelEntity(
    var timeType: Int = 0,                    // 免费取消范围, 1：基本免费取消， 2：全部免费取消
    var cancelType: Int = 0,                    // 取消类型 1-扣费/不负责 2-免费/不负责 3-免费/负责 4-扣费/负责
    var blameOwnerType: Int = 0,              // 取消司机为负责 ,公单响应时间到期才取消算用户负责
    var driverValidArrive: Int = 0,           // 司机是否有效达到, 司机点击“到达“状态后为 “1",否则为“0”
    var blameAmount: String? = null,        // 扣费金额（费用单位分转换元）
    var latecomer: Int = 0,                   // 是否骑手迟到       0未迟到 1迟到
    var cancelReasonList: ArrayList<String>? = arrayListOf<String>(),     // 取消原因
    var makeSureCancelTips: ExpressCancelTipsEntity? = null            // 弹窗

)
