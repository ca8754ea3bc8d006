package com.cytavel.express.business.driver.model

/** The driver's parcel order changed and its page should load it again. */
class ExpressRefreshOrderEvent
