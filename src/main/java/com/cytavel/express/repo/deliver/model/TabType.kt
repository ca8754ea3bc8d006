package com.cytavel.express.repo.deliver.model

/** The tabs of the delivery home page: small parcels (native), freight and moving house (partner web pages). */
enum class TabType(val tabType: Int) {
    SMALL(1),
    FREIGHT(2),
    MOVE_HOUSE(3)
}
