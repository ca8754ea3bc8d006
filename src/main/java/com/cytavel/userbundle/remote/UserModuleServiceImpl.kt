package com.cytavel.userbundle.remote

import android.content.Context
import android.net.Uri
import com.cytavel.balance.environment.h5.UserH5Config
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.user.service.IUserCustomService
import com.cytavel.user.service.IUserModuleService
import com.cytavel.user.service.IUserOrderService
import com.cytavel.user.service.services.message.IUserMessageService
import com.cytavel.userbundle.business.orderlist.OrderListActivity
import com.cytavel.userbundle.remote.service.message.MessageServiceImpl

/** The user module's services for the others: customer service, the message centre and the order list. */
class UserModuleServiceImpl : IUserModuleService {

    override val customService: IUserCustomService = object : IUserCustomService {
        /** The customer-service page of business [type], told the order's [params]. */
        override fun openCustomService(context: Context, type: Int, params: Map<String, String>) {
            val uri = Uri.parse(UserH5Config.H5_BASE_URL + "customerService").buildUpon()
                .appendQueryParameter("bizType", type.toString())
            params.forEach { (key, value) -> uri.appendQueryParameter(key, value) }
            WebStarter.with(context).setUrl(uri.build().toString()).start()
        }
    }

    override val messageService: IUserMessageService = MessageServiceImpl()

    override val orderService: IUserOrderService = object : IUserOrderService {
        override fun openOrderPage(context: Context) {
            OrderListActivity.start(context)
        }

        /** The orders that block the publish are shown: the carpool tab for a carpool publish. */
        override fun onPublishBlocked(context: Context, isHitch: Boolean) {
            if (isHitch) OrderListActivity.startWithBizType(context, BIZ_TYPE_HITCH) else OrderListActivity.start(context)
        }
    }

    companion object {
        const val BIZ_TYPE_HITCH = 1
    }
}
