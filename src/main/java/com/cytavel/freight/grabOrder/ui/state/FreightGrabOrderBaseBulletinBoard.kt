/*
 * Describes one announcement with an optional image, link, background colour and rich-text title,
 * each of which may be null. It reports item type 1, the same type as the announcement list.
 */
package com.cytavel.freight.grabOrder.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

/**
 * 公告信息
 */
data class FreightGrabOrderBaseBulletinBoard(
        val imgUrl: String? = null,
        val jumpUrl: String? = null,
        val bgColor: String? = null,
        val title: RichTextEntity? = null
) :  FreightGrabOrderBaseItem(), Serializable {
   override fun getItemType() =1
}
