/*
 * Holds what an empty order list entry shows: a style code for which empty case applies, an image
 * link, and a rich-text title and subtitle.
 */
package com.cytavel.freight.grabOrder.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

data class OrdersEmptyInfo(
    var style: Int = 0, //1、暂无订单 2、城市未开通 3、目的地暂无订单 4、目的地城市未开通
    var imgUrl: String? = null, //空状态图片链接
    var title: RichTextEntity? = null, //标题, RichText
    var subTitle: RichTextEntity? = null, // 副标题, RichText

) : FreightGrabOrderBaseItem(), Serializable {

    /**
     * Values for style; its default of 0 matches none of them.
     */
    companion object {
        const val GRAB_ORDER_ALL_EMPTY = 1

        const val GRAB_ORDER_ALL_NOT_OPEN_CITY = 2

        const val GRAB_ORDER_GOODS_EMPTY = 3

        const val GRAB_ORDER_GOODS_NOT_OPEN_CITY = 4
    }

    /**
     * Always 5, so this entry is typed apart from other list items.
     */
    override fun getItemType(): Int {
        return 5
    }
}
