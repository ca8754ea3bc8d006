/*
 * Base type that every grab-order list row extends; each subclass supplies getItemType from the
 * codes below.
 */
package com.cytavel.freight.grabOrder.ui.state

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

abstract class FreightGrabOrderBaseItem : MultiItemEntity, Serializable {

    /**
     * Each code should be unique so the adapter maps one kind of row to one layout.
     */
    companion object {
        const val TRAINING_CELL = 0x02
        const val ORDER_CARD_CELL = 0x03
        const val ORDER_CARD_HEADER_CELL = 0x04
        const val EMPTY_GOODS_ORDERS_CELL = 0x05
        const val BULLETIN_BOARD_CELL = 0x01
        const val SUSPENDED_WINDOW = 0x06
    }

}
