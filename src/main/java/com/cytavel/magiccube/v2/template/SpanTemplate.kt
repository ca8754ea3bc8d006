/*
 * After the base preparation, parses the color, content, font size and weight of the span text and
 * of each keyword, plus maxRows, so their values are cached for lookup; null or blank fields are
 * skipped.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.SpanViewModel

class SpanTemplate(private val span: SpanViewModel) : Template(span) {
    override fun prepareTemplate() {
        super.prepareTemplate()
        parseStringValue(span.text?.color)
        parseStringValue(span.text?.content)
        parseStringValue(span.text?.fontSize)
        parseStringValue(span.text?.fontWeight)
        span.keywords.forEach { keyword ->
            parseStringValue(keyword.color)
            parseStringValue(keyword.content)
            parseStringValue(keyword.fontSize)
            parseStringValue(keyword.fontWeight)
        }
        parseStringValue(span.maxRows)
    }
}
