package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.model.entity.RichContent
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The title and subtitle the server writes for an order's state, as styled pieces. */
@JsonIgnoreProperties(ignoreUnknown = true)
class DetailTitle : Serializable {
    var mainTitle: List<RichContent>? = null
    var subTitle: List<RichContent>? = null
    /** The driver cancelled while arriving. */
    var isArrivingCancel: Boolean? = null
    /** true: the subtitle links on (a tap opens the reminder). */
    var isHref: Boolean? = null
    var extraTitle: List<RichContent>? = null
    var secondTitle: List<RichContent> = emptyList()
    /** The state of the fare transfer to the driver. */
    var transferStatusTitle: List<RichContent>? = null
}
