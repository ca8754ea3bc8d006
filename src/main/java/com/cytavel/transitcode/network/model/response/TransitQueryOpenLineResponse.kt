/*
 * Models a response whose one field nests a Line with card title, city, card type and line names.
 */
package com.cytavel.transitcode.network.model.response

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class TransitQueryOpenLineResponse {
    /**
     * Starts as an empty Line, so reads yield blanks rather than null.
     */
    var line: Line = Line()
    class Line {
        var cardTitle: String = ""
        var cityName: String = ""
        var cardType: String = ""
        var lines: ArrayList<String> = ArrayList()
    }
}
