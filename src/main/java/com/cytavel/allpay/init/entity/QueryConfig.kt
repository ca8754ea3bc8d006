package com.cytavel.allpay.init.entity

/** How an order's pay state is asked after a payment: how often, after what delay, and how far apart. */
class QueryConfig(
    var retryCount: Int = 3,
    var firstQueryDelayMillisecond: Long = 0L,
    var intervalMillisecond: Long = 3000L
)
