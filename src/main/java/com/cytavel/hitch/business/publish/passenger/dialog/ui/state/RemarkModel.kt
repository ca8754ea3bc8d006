/*
 * Groups remark items under a title, allowing multiple selections unless isSingleChoice.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

data class RemarkModel(
        val title: String,
        //是否是单选
        val isSingleChoice: Boolean = false,
        val remarkItems: List<RemarkItem>)
