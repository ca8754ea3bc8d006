/*
 * Describes a button click by its button name and page, in the "platformbus" category unless a
 * categoryId is given.
 */
package com.cytavel.transitcode.ubt.event

import com.cytavel.transitcode.ubt.TransitUbt

class TransitClickEvent(
    var buttonName: String = "",
    var pageId: String = "",
    override var categoryId: String = TransitUbt.TRANSIT_UBT_CATEGORY
): TransitEvent()
