/*
 * Base type whose runtime subclass TransitUbt.onEvent uses to pick the HiUBT event to build.
 */
package com.cytavel.transitcode.ubt.event

import com.cytavel.transitcode.ubt.TransitUbt

open class TransitEvent(open var categoryId: String = TransitUbt.TRANSIT_UBT_CATEGORY)
