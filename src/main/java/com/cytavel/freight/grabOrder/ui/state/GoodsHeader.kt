/*
 * Holds an optional rich-text title and optional error-dialog data for a goods header list item.
 */
package com.cytavel.freight.grabOrder.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

import java.io.Serializable

/**
 * 货物 header
 */
data class GoodsHeader(
    val title: RichTextEntity? = null,
    val alert: ErrorDialogData? = null
) : FreightGrabOrderBaseItem(), Serializable {
    /**
     * The value is the same for every instance, whatever title or alert hold.
     */
    override fun getItemType(): Int {
        // 列表项类型
        return 4
    }
}
