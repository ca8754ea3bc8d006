package com.cytavel.express.business.driver.model

/** The number of hand-over codes sent so far. */
data class ExpressGetDeliveryCodeNumRsp(var sendCount: Int = 0)
