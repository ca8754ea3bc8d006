package com.cytavel.user.service.services.orderlist.inter

import androidx.fragment.app.Fragment

/** A business's page in the order history: the tab of orders of one business code. */
interface IOrderHistoryPage {
    val bizCode: Int

    val tabContentFragment: Class<out Fragment>
}
