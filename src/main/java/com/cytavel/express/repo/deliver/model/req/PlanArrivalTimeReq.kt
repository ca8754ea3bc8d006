package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

//获取预计到达时间
@ActionValue("hitch.deliver.passenger.planArrivalTime")
class PlanArrivalTimeReq(
    var startLon: String?,  /* 出发地座标，经度；高德地图gcj02 */
    var startLat: String?,  /* 出发地座标，纬度；高德地图gcj02 */
    var startCityCode: String?,/* 出发地，城市代码 */
    var startAdCode: String?,/* 出发地，区县编码；可空 */
    var endLat: String?,/* 目的地座标，纬度；高德地图gcj02 可空*/
    var endLon: String?,/* 目的地座标，经度；高德地图gcj02 可空*/
    var endCityCode: String?,/* 目的地，城市代码；可空 */
    var endAdCode: String?,/* 目的地，区县编码；可空 */
    var endPlanStartTime: String?,/* 预计出发时间 */
    var instantType: String?,/* 发单选择  普通顺风快捷-0 专车发单-1 */

    ) : HitchApiModel()
