/*
 * Wraps one optional, mutable rich-text tag in a serializable holder.
 */
package com.cytavel.freight.grabOrder.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

import java.io.Serializable

data class OrderDetailTags(
    var tag: RichTextEntity? = null
): Serializable
