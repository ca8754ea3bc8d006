/*
 * A Serializable contact-phone record with a title, a virtualPhone string and an integer
 * virtualType, compared field by field.
 */
package com.cytavel.freight.order.after.model

import java.io.Serializable

/**
 * 联系电话model.
 */
data class MobileModel(
    var title: String = "",
    var virtualPhone: String = "",
    var virtualType: Int = 0
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MobileModel

        if (title != other.title) return false
        if (virtualPhone != other.virtualPhone) return false
        if (virtualType != other.virtualType) return false

        return true
    }

    /**
     * Folds the fields in declaration order with multiplier 31. Because virtualType is added as
     * its raw value last, two records differing only by 1 in virtualType differ by 1 in hash.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + virtualPhone.hashCode()
        result = 31 * result + virtualType
        return result
    }
}
