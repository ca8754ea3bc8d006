package com.cytavel.express.repo.deliver.model.res

import com.cytavel.hitch.business.model.history.model.entity.PassengerHistoryOrderListInfo

/** One page of the sender's orders; [hasMore] when older ones follow. */
class ExpressOrderHistory(
    var list: List<PassengerHistoryOrderListInfo> = emptyList(),
    var hasMore: Boolean = false
)
