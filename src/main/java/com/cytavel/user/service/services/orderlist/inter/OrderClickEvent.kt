package com.cytavel.user.service.services.orderlist.inter

/** Where in the order list a tap on an order came from. */
enum class OrderClickEvent {
    ITEM_CLICK
}
