/*
 * Holds the goods details of an express shipment as the driver sees it, read from JSON with
 * unknown keys ignored. The companion function converts it into an ExpressGoodsInfo.
 */
package com.cytavel.hitch.business.model.match.model.entity

import com.cytavel.hitch.business.model.details.model.entity.ExpressGoodsInfo
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverMatchExpressInfo(
    //货品图片
    var goodsPhotos: String = "",
    //货品类型
    var goodsType: Int = 2,
    //货品分类
    var goodsTypeName: String = "",
    //货品重量
    var goodsWeight: Int = 0,
    //期望送达时间
    var goodsExpectReceiveTime: Long = 0L
) : Serializable {

    companion object {
        /**
         * A null input yields a default ExpressGoodsInfo. Otherwise the weight is turned into text
         * (5 becomes "5"), and the expected time, type and type name are copied; goodsPhotos is
         * not carried over.
         */
        fun convertFromMatch(matchExpressInfo: DriverMatchExpressInfo?): ExpressGoodsInfo {
            return matchExpressInfo?.let {
                ExpressGoodsInfo().apply {
                    goodsWeight = matchExpressInfo.goodsWeight.toString()
                    goodsExpectReceiveTime = matchExpressInfo.goodsExpectReceiveTime
                    goodsType = matchExpressInfo.goodsType
                    goodsTypeName = matchExpressInfo.goodsTypeName
                }
            } ?: ExpressGoodsInfo()
        }
    }
}
