package com.cytavel.routerprotocol.service.express.services

import java.io.Serializable

/** The parcel of an order another module asks to publish again. */
data class GoodsInfo(
    val goodsType: Int = 0,
    val goodsTypeName: String = "",
    val goodsWeight: String = "",
    val goodsPhotos: ArrayList<String> = arrayListOf(),
    val goodsExpectReceiveDate: String = "",
    val goodsExpectReceiveTime: Long = 0L,
    val goodsVerifyCode: String = "",
    val goodsDesc: String = "",
    val goodsImages: ArrayList<String> = arrayListOf(),
    val remark: String = "",
    val goodsValue: Long = 0L,
    val goodsSize: String = "",
    val isBulkyArticle: Boolean = false,
    val hasPhoto: Boolean = false
) : Serializable
