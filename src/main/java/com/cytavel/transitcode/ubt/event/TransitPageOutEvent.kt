/*
 * Describes leaving a page, with the category inherited from the TransitEvent default.
 */
package com.cytavel.transitcode.ubt.event

class TransitPageOutEvent(
    var pageId: String = ""
): TransitEvent()
