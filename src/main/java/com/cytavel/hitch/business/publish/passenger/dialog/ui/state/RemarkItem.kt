/*
 * Pairs a remark option's text with a mutable selection flag.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

data class RemarkItem(val content: String, var isSelect: Boolean = false)
