package com.cytavel.express

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.express.business.driver.order.ExpressOrderDetailFragment
import com.cytavel.express.business.order.history.sender.SenderOrderHistoryFragment
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.wmrouter.ExpressOrderListAction
import com.cytavel.hitch.business.order.details.DriverOrderDetailService
import com.cytavel.mapbundle.LocationManager
import com.cytavel.routerprotocol.ModuleAdapter
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.user.service.UserServiceManager
import com.cytavel.user.service.services.orderlist.inter.IOrderHistoryPage
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The parcel delivery module: at start it joins the order list (order type [ORDER_TYPE]: the sender's orders and
 * what a tap on one opens) and the driver's order page (type [DRIVER_ORDER_TYPE]); once the home page has loaded it loads its settings.
 */
class ExpressModule : ModuleAdapter(), IHomePageLoadService {

    private val scope by lazy { MainScope() }

    override fun initialize(application: Application, initConfig: Bundle?) {
        super.initialize(application, initConfig)
        val orderList = UserServiceManager.getInstance().getOrderListService()
        orderList.registerOrderAction(ExpressOrderListAction())
        orderList.registerOrderHistoryPage(object : IOrderHistoryPage {
            override val bizCode: Int = ORDER_TYPE
            override val tabContentFragment: Class<out Fragment> = SenderOrderHistoryFragment::class.java
        })
        DriverOrderDetailService.register(DRIVER_ORDER_TYPE, ExpressOrderDetailFragment::class.java)
    }

    override fun afterHomePageLoad(context: Context) {
        scope.launch {
            ConfigRepo.refresh(LocationManager.getInstance().getCurrentCityCode() ?: "")
        }
    }

    companion object {
        /** The driver's order page of a parcel order. */
        const val DRIVER_ORDER_TYPE = 203

        /** The parcel orders in the order list. */
        const val ORDER_TYPE = 21
    }
}
