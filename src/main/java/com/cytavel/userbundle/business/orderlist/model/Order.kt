/*
 * Holds one order row that Jackson fills from JSON, skipping unknown properties, and also serves
 * as an item for a multi-type list adapter through getItemType. The companion builds placeholder
 * rows whose item type is emptyItemStyle, and createEmptyList returns ten of them.
 */
package com.cytavel.userbundle.business.orderlist.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.bundlelibrary.model.Model
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class Order(

    var orderId: String = "",

    var createTime: String = "",

    var money: String? = "",

    var otherMoney: String = "",

    var businessType: Int = -1,

    var businessText: String = "",

    var payExplanation: String = "",

    var status: Int = -1,

    var orderDetail: List<OrderContentItem>? = emptyList(),

    var statusText: String = "",

    var statusColor: String = "#999999",

    var remark: String? = "",

    var url: String? = null,

    var startTime: Long = -1L,

    var endTime: Long = -1L,

    var tags: List<OrderTagsItem>? = emptyList(),

    var businessParams: Model? = Model(),

    private val _itemType: Int = 0
) : MultiItemEntity, Serializable {

    /**
     * Returns the private _itemType, which defaults to 0, the same value as defaultItemStyle, so
     * ordinary orders get the default style.
     */
    override fun getItemType(): Int = _itemType

    companion object {

        const val defaultItemStyle = 0

        const val emptyItemStyle = -99999

        fun createEmptyItem(): Order {
            // All other fields keep their defaults, so a placeholder has an empty orderId and
            // status -1.
            return Order(_itemType = emptyItemStyle)
        }

        fun createEmptyList(): MutableList<Order> {
            val list: MutableList<Order> = ArrayList()
            for (i in 0 until 10) {
                list.add(createEmptyItem())
            }
            return list
        }
    }

}
