/*
 * Holds a piece of styled text with an optional font and color; font size defaults to 0.
 */
package com.cytavel.hitch.business.model.model.entity

data class RichContent(var text :String? = null ,var font:String? = null , var fontSize : Int = 0 , var color :String? = null)
