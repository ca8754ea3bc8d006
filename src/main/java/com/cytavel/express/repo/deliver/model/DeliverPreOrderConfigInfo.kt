package com.cytavel.express.repo.deliver.model

import java.io.Serializable

/** The publish settings of the sender's city. */
class DeliverPreOrderConfigInfo : Serializable {
    var paxPublishTimeConfig: PaxPublishTimeConfig? = null
}
