package com.cytavel.hitch.business.model.details.model.entity

import com.jingyao.freight.R
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A cell of the driver's cancel page. [type]: 1 police, 2 customer service, 3 block, 4 link, 5 blame. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CancelOrderOperateEntity(
    var type: Int = 0,
    var title: String = "",
    var titleLocalRes: Int = 0,
    var iconUrl: String = "",
    var iconLocalRes: Int = 0,
    var color: String = "",
    var link: String = "",
    /** 1 start a claim, 2 give it up. */
    var blameType: Int = 0
) : Serializable {
    companion object {
        /** Police, customer service and block, as a new list each time. */
        val defaultList: MutableList<CancelOrderOperateEntity>
            get() = mutableListOf(
                CancelOrderOperateEntity(1, titleLocalRes = R.string.hitch_cancel_operate_police, iconLocalRes = R.drawable.hitch_ic_cancel_police),
                CancelOrderOperateEntity(2, titleLocalRes = R.string.hitch_order_customer_service, iconLocalRes = R.drawable.hitch_ic_cancel_service),
                CancelOrderOperateEntity(3, titleLocalRes = R.string.hitch_cancel_operate_black, iconLocalRes = R.drawable.hitch_ic_cancel_black)
            )

        val defaultCustomerService: CancelOrderOperateEntity
            get() = CancelOrderOperateEntity(2, titleLocalRes = R.string.hitch_order_customer_service, iconLocalRes = R.drawable.hitch_ic_cancel_service)
    }
}
