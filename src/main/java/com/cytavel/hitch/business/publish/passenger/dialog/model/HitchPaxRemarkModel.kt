/*
 * Holds remark comment tags and their config, and either of them may be null.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.model

import java.io.Serializable

data class HitchPaxRemarkModel(
    val commentTags: ArrayList<String>?,
    val configModel: HitchPaxRemarkConfigModel?
): Serializable
