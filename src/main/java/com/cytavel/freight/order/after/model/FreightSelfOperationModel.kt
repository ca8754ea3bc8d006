/*
 * Carries the driver self-operation area as a list of SelfOperationEntity items, keyed by
 * "selfOperationModel". Equality covers the key and the list.
 */
package com.cytavel.freight.order.after.model

import com.cytavel.freight.order.BaseModel

/**
 * 司机自运营区域
 */
data class FreightSelfOperationModel(
    override var modelKey: String = "selfOperationModel",
    var operationMap: List<SelfOperationEntity> = emptyList()
) : BaseModel() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FreightSelfOperationModel

        if (modelKey != other.modelKey) return false
        // List equality compares elements pairwise in order through SelfOperationEntity.equals, so
        // reordering or editing any item makes the models unequal.
        if (operationMap != other.operationMap) return false

        return true
    }

    override fun hashCode(): Int {
        var result = modelKey.hashCode()
        result = 31 * result + operationMap.hashCode()
        return result
    }
}
