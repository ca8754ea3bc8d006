/*
 * Describes one remark group: its weight, description, single-option flag and comment strings,
 * each of which may be null.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.model

import java.io.Serializable

data class PaxRemarkItem(
    val weight:Int?,
    val commentDesc:String?,
    val singleOption:Boolean?,
    val comments:ArrayList<String>?

): Serializable
