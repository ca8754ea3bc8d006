/*
 * Serializable model for one flipper entry: rich text to show and a URL; Jackson ignores unknown
 * JSON fields.
 */
package com.cytavel.freight.view.flipper

import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class FreightAidHelperInfo(
    var aidText: RichTextEntity? = null,
    var aidUrl: String = ""
) : Serializable
