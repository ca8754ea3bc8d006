package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

/** A row of the people count dialog: the type, its name and description and the count. */
data class PaxPublishChoosePaxCountItemState(
    val paxType: Int,
    val paxStyleString: String,
    val describeString: String,
    val count: Int
)
