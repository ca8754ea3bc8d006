/*
 * Describes a page view, with the category inherited from the TransitEvent default.
 */
package com.cytavel.transitcode.ubt.event

class TransitPageEvent(
    var pageId: String = ""
): TransitEvent()
