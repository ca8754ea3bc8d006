package com.cytavel.routerprotocol.service.express.services

import androidx.fragment.app.Fragment

/** What the parcel delivery module offers the other modules. */
interface IExpressService {
    /** The name of the delivery tab. */
    fun expressTabName(): String

    /** The "send a parcel" sheet shown in the hitch home tab. */
    fun getExpressFragment(): Class<out Fragment>

    /** The same sheet for the newer hitch home tab. */
    fun getNewExpressFragment(): Class<out Fragment>

    /** Opens the publish screen with the two places (and the parcel) filled in; [source] says where it came from. */
    fun publishExpressOrder(send: ExpressAddress, receive: ExpressAddress, goodsInfo: GoodsInfo?, source: Int)

    /** Opens the sender's order page. */
    fun startExpressOrderDetail(orderGuid: String, source: String)

    /** Opens the "waiting for a driver" page of a journey. */
    fun startExpressSenderMatch(journeyGuid: String)
}
