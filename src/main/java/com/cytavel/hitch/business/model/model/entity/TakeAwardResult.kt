package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A reward the driver took: its [title], [amount] (yuan) and what it is ([des]). */
@JsonIgnoreProperties(ignoreUnknown = true)
class TakeAwardResult : Serializable {
    var title: String = ""
    var amount: String = ""
    var des: String = ""
}
