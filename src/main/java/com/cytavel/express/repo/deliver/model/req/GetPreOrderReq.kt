package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

//快递发单
@ActionValue("hitch.deliver.passenger.preOrder")
class GetPreOrderReq(
    var startLon: String? = "", /* 出发地座标，经度；高德地图gcj02 */
    var startLat: String? = "", /* 出发地座标，纬度；高德地图gcj02 */
    var startLongAddr: String? = "", /* 出发地，地址描述；完整 */
    var startShortAddr: String? = "", /* 出发地，地址简短描述 */
    var startCityCode: String? = "", /* 出发地，城市代码；  */
    var startAdCode: String? = "", /* 出发地，区县编码； */
    var endLon: String? = "", /* 目的地座标，经度；高德地图gcj02 */
    var endLat: String? = "", /* 目的地座标，纬度；高德地图gcj02 */
    var endLongAddr: String? = "", /* 目的地，地址描述；完整 */
    var endShortAddr: String? = "", /* 目的地，地址简短描述 */
    var endCityCode: String? = "", /* 目的地，城市代码； */
    var endAdCode: String? = "", /* 目的地，区县编码；  */
    var passengerPrice: Int = 0, /* 用户输入的出价，单位：分 */
    var poolStatus: Int = 2, /* 是否拼车； 2-无约束 */
    var passengerCount: Int = 1, /* 乘车人数；默认值1人 */
    var commentContent: String? = "", /* 备注 */
    var planStartTime: String? = "", /* 预计出发时间 */
    var startPlanStartTime: String? = "", /* 出行时段，起始时间 */
    var endPlanStartTime: String? = "", /* 出行时段，结束时间 */
    var goodsExpectReceiveTime: String? = "", /* 寄件，期望收件时间 */
    var agreeProtocol: Int = 1, /* 是否同意接收营销信息,默认同意1 */
    var thanksFee: Int? = 0, /* 感谢费  */
    var insurePrice: String? = null, /* 保费  */
    var insureAmount: String? = null, /* 保额  一份保费与一份保额必须都传*/
    var instantType: String = "0", /* 发单选择 普通顺风快捷-0 专车发单-1  */
    var goodsType: Int = 1, /* 物品种类ID ID 和 物品种类一一对应*/
    var goodsWeight: String? = "", /* 物品重量，传字符串，单位kg */
    var goodsPhotos: String? = "", /* 物品照片  字符串集合，以逗号分隔的多个照片地址 */
    var receiverName: String? = "", /* 收件人姓名 */
    var receiverMobilePhone: String? = "", /* 收件人手机号 */
    var senderName: String? = "", /* 寄件人姓名  */
    var senderMobilePhone: String? = ""    /* 寄件人手机号 */
    ) : HitchApiModel()
