/*
 * Builds a map from string keys to the BaseModel subclasses of the after-order detail screen each
 * time it is invoked as a function, so a caller can turn a key into the class to build. It holds
 * ten entries and keeps no state.
 */
package com.cytavel.freight.order.after

import com.cytavel.freight.order.BaseModel
import com.cytavel.freight.order.after.model.FreightAddingExtraFeeModel
import com.cytavel.freight.order.after.model.FreightAfterAddressInfoModel
import com.cytavel.freight.order.after.model.FreightDriverOrderStatusModel
import com.cytavel.freight.order.after.model.FreightExtraFeeAddedModel
import com.cytavel.freight.order.after.model.FreightGoodsTypeUnionModel
import com.cytavel.freight.order.after.model.FreightSelfOperationModel
import com.cytavel.freight.order.after.model.TopNavigationModel
import com.cytavel.freight.order.view.model.FreightCommentContentModel
import com.cytavel.freight.order.view.model.FreightOrderInfoModel
import com.cytavel.freight.order.view.model.FreightSubmitOperationModel

// Maps the keys of the order detail sections to their model classes.
internal object FreightAfterOrderDetailActivityModelKeyMap : () -> Map<String, Class<out BaseModel>> {
    /**
     * mapOf builds a new read-only map on every call and keeps the listed order; all ten keys
     * differ, so none overwrites another. Lookups need the exact strings, for example
     * "extraFeeAdded" rather than "extraFeeAddedModel", and a key not listed gives null.
     */
    override fun invoke(): Map<String, Class<out BaseModel>> = mapOf(
        "orderStatusModel" to FreightDriverOrderStatusModel::class.java,
        "selfOperationModel" to FreightSelfOperationModel::class.java,
        "afterAddressInfoModel" to FreightAfterAddressInfoModel::class.java,
        "commentContentModel" to FreightCommentContentModel::class.java,
        "orderInfoModel" to FreightOrderInfoModel::class.java,
        "submitOperationModel" to FreightSubmitOperationModel::class.java,
        "topNavigationModel" to TopNavigationModel::class.java,
        "extraFeeAdded" to FreightExtraFeeAddedModel::class.java,
        "waitingAddingExtraFee" to FreightAddingExtraFeeModel::class.java,
        "goodsTypeUnion" to FreightGoodsTypeUnionModel::class.java
    )
}
