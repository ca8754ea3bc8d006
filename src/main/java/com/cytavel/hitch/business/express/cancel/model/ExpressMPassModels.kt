package com.cytavel.hitch.business.express.cancel.model

import java.io.Serializable

// The order as the goods-sending mini program takes it back to publish it again.

/** A point as the mini program writes it (text coordinates). */
data class ExpressMPassPoint(val lon: String, val lat: String) : Serializable

/** The city of an address. */
data class ExpressMPassCurrentCity(val cityCode: String, val cityName: String) : Serializable

/** One end of the order: the place and who sends or receives there. */
data class ExpressMPassAddressInfo(
    val shortAddr: String,
    val longAddr: String,
    val point: ExpressMPassPoint,
    val contactName: String,
    val contactPhone: String,
    val adCode: String,
    val currentCity: ExpressMPassCurrentCity
) : Serializable

/** The goods: their type (code and name) and weight. */
data class ExpressMPassGoodInfo(val goodsType: String, val goodsWeight: String, val goodsTypeName: String) : Serializable

/** The goods and the window the sender wants them picked up in. */
data class ExpressMPassOrderData(
    val goodInfo: ExpressMPassGoodInfo,
    val startPlanStartTime: String,
    val endPlanStartTime: String
) : Serializable
