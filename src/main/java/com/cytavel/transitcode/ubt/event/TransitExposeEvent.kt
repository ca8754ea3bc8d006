/*
 * Describes a module/content exposure on a page, with exposureTimes defaulting to 1 and the
 * category overridable.
 */
package com.cytavel.transitcode.ubt.event

import com.cytavel.transitcode.ubt.TransitUbt

class TransitExposeEvent(
    var pageId: String = "",
    var moduleId: String = "",
    var contentId: String = "",
    var exposureTimes: Int = 1,
    override var categoryId: String = TransitUbt.TRANSIT_UBT_CATEGORY
): TransitEvent()
