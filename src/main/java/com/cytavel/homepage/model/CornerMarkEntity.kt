/*
 * Serializable corner-mark record; every field is val except creativeId and slotId, which can be
 * reassigned.
 */
package com.cytavel.homepage.model

import java.io.Serializable

/**
 * resourceType alone is non-nullable and defaults to 1, while the string fields default to empty.
 */
data class CornerMarkEntity(val cornerMarkUrl:String? = "",
                            val gridGuid:String? = "",
                            val gridName:String? = "",
                            val guid:String? = "",
                            val cornerName:String? = "",
                            val resourceType:Int = 1,
                            var creativeId: String? = "",
                            var slotId: String? = ""):Serializable
