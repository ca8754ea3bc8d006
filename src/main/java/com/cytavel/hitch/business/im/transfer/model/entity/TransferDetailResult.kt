package com.cytavel.hitch.business.im.transfer.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** A transfer as its detail page shows it; [role] 2 when the user received it. */
@JsonIgnoreProperties(ignoreUnknown = true)
class TransferDetailResult : Serializable {
    var role: Int = 1
    var nickName: String = ""
    var avaterIndex: Int = 0
    var amount: Int = 0
    var paymentType: String = ""
    var remark: String = ""
    var transferTime: String = ""
    var transferGuid: String = ""
}
