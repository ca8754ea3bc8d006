/*
 * Holds an image link plus a rich-text title, subtitle and button label for a training row in the
 * grab-order list.
 */
package com.cytavel.freight.grabOrder.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

import java.io.Serializable

data class FreightGrabOrderBaseTraining(
        val imgUrl: String? = null,
        val title: RichTextEntity? = null,
        val subTitle: RichTextEntity? = null,
        val btnText: RichTextEntity? = null
) : FreightGrabOrderBaseItem(), Serializable {

    override fun getItemType(): Int {
        return TRAINING_CELL
    }

}
