/*
 * Carries cancel tips: a title, a list of context strings and three button labels, all defaulting
 * to empty.
 */
package com.cytavel.express.repo.deliver.model.res

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON properties here instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ExpressCancelTipsEntity(
    var title: String = "",
    var context: ArrayList<String> = arrayListOf<String>(),
    var cancelButton: String = "",
    var noCancelButton: String = "",
    var contactButton: String = ""

)
