/*
 * Holds seven nullable text fields about goods and their receiver, each defaulting to an empty
 * string rather than null.
 */
package com.cytavel.express.repo.deliver.model.res

data class GoodsInfo(
        var goodsTypeName: String? = "",
        var goodsWeight: String? = "",
        var goodsPhotos: String? = "",
        var receiverName: String? = "",
        var receiverMobilePhone: String? = "",
        var receiverVirtualMobile: String? = "",
        var goodsExpectReceiveTime: String? = ""
)
