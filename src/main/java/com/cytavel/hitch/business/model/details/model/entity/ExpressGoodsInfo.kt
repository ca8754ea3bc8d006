package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The goods of an express (parcel) order. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ExpressGoodsInfo(
    var goodsType: Int = 0,
    var goodsTypeName: String = "",
    var goodsDesc: String = "",
    var goodsImages: ArrayList<String> = arrayListOf(),
    var remark: String = "",
    var goodsValue: Long = 0L,
    var goodsSize: String = "",
    var senderName: String = "",
    var senderMobilePhone: String = "",
    var receiverName: String? = null,
    var receiverMobilePhone: String? = null,
    var isBulkyArticle: Boolean = false
) : Serializable {
    var goodsWeight: String = ""
    var goodsExpectReceiveTime: Long = 0L
    var goodsExpectReceiveDate: String? = null
    var goodsPhotos: String? = null
    var hasPhoto: Boolean = false
    var goodsTypeImg: String? = null
    var goodsTypeImgLink: String? = null
    var goodsVerifyCode: String? = null
    var senderVirtualMobile: String? = null
    var receiverVirtualMobile: String? = null
    var senderVmMainNo: String? = null
    var senderVmSubNo: String? = null
    var receiverVmMainNo: String? = null
    var receiverVmSubNo: String? = null
}
