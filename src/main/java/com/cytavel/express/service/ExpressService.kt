/*
 * Implements the router-facing express service. It reports the configured tab name, hands out the
 * two express sheet fragment classes and opens express screens. publishExpressOrder maps the send
 * and receive addresses and the optional goods info into a PassengerOrderDetail and hands it to
 * the publish screen. The order detail and sender match screens are reached by router paths, with
 * the guid passed as an extra.
 */
package com.cytavel.express.service

import androidx.fragment.app.Fragment
import com.cytavel.express.business.home.sheet.ExpressSheetInHitchFragment
import com.cytavel.express.business.home.sheet.ExpressSheetInHitchNewFragment
import com.cytavel.express.business.publish.SenderPublishActivity
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.hitch.business.model.details.model.entity.ExpressGoodsInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.ExpressAddress
import com.cytavel.routerprotocol.service.express.services.GoodsInfo
import com.cytavel.routerprotocol.service.express.services.IExpressService
import com.cytavel.vehicle.ContextProvider

internal class ExpressService : IExpressService {
    override fun expressTabName(): String = ConfigRepo.getExpressTabName()

    override fun getExpressFragment(): Class<out Fragment> {
        return ExpressSheetInHitchFragment::class.java
    }

    override fun getNewExpressFragment(): Class<out Fragment> {
        return ExpressSheetInHitchNewFragment::class.java
    }


    override fun publishExpressOrder(
        send: ExpressAddress,
        receive: ExpressAddress,
        goodsInfo: GoodsInfo?,
        source: Int
    ) {
        val passengerOrderDetail = PassengerOrderDetail()

        // A null goodsInfo gives type 0, value 0, empty strings, an empty image list and not
        // bulky. The contact names and phones always come from the send and receive addresses.
        passengerOrderDetail.goodsInfo = ExpressGoodsInfo(
            goodsInfo?.goodsType ?: 0,
            goodsInfo?.goodsTypeName ?: "",
            goodsInfo?.goodsDesc ?: "",
            goodsInfo?.goodsImages ?: arrayListOf(),
            goodsInfo?.remark ?: "",
            goodsInfo?.goodsValue ?: 0L,
            goodsInfo?.goodsSize ?: "",
            send.contactName,
            send.contactPhone,
            receive.contactName,
            receive.contactPhone,
            isBulkyArticle = goodsInfo?.isBulkyArticle ?: false
        )

        // The send address becomes the start position, field by field.
        passengerOrderDetail.startPosition = HitchRouteAddr(
            lon = send.lon,
            lat = send.lat,
            longAddr = send.longAddress,
            shortAddr = send.shortAddress,
            cityCode = send.cityCode,
            cityName = send.cityName,
            adCode = send.adCode
        )

        // The receive address is the destination.
        passengerOrderDetail.endPosition = HitchRouteAddr(
            lon = receive.lon,
            lat = receive.lat,
            longAddr = receive.longAddress,
            shortAddr = receive.shortAddress,
            cityCode = receive.cityCode,
            cityName = receive.cityName,
            adCode = receive.adCode
        )

        // source is forwarded unchanged to the publish screen.
        SenderPublishActivity.start(passengerOrderDetail, source)
    }

    override fun startExpressOrderDetail(orderGuid: String, source: String) {
        // The context comes from ContextProvider, so no Activity is needed here. The guid is
        // passed under param_order_guid, together with the source string.
        HelloRouter.build(ContextProvider.getContext(), "/express/sender/order").putExtra("param_order_guid", orderGuid)
            .putExtra("source", source).start()



    }

    override fun startExpressSenderMatch(journeyGuid: String) {
        // The journey guid goes under the same param_order_guid key used for order guids, so the
        // match screen reads it by that name.
        HelloRouter.build(ContextProvider.getContext(), "/express/sender/match")
            .putExtra("param_order_guid", journeyGuid)
            .start()
    }


}
