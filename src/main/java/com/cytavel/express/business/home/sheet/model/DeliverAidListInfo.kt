/*
 * Serializable wrapper around a list of aid helpers, which starts as an empty list.
 */
package com.cytavel.express.business.home.sheet.model

import com.cytavel.hitch.business.model.details.model.entity.DeliverAidHelperInfo
import java.io.Serializable

data class DeliverAidListInfo(
    var deliverAidList: ArrayList<DeliverAidHelperInfo> = ArrayList()
): Serializable
