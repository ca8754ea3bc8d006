/*
 * Jackson-mapped, serializable FAQ payload: a faq object with two service telephone strings and a
 * list of title/content items, all defaulting to empty values so none is null after construction.
 */
package com.cytavel.transitcode.network.model.response

import java.io.Serializable
import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class TransitFAQResponse(var faq: FAQ = FAQ()) : Serializable {

    @JsonIgnoreProperties(ignoreUnknown = true)
    class FAQ(var helloServiceTel: String = "", var alipayServiceTel: String = "", var faqList: ArrayList<FAQItem> = ArrayList()) : Serializable

    @JsonIgnoreProperties(ignoreUnknown = true)
    class FAQItem(var title: String = "", var content: String = "", var open: Boolean = false) : Serializable
}
