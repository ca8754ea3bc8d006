/*
 * Serializable holder for a list of helper entries, starting empty rather than null.
 */
package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.details.model.entity.DeliverAidHelperInfo

import java.io.Serializable

data class ExpressListMarqueeInfo(
        var dataList: ArrayList<DeliverAidHelperInfo> = arrayListOf()
):Serializable
