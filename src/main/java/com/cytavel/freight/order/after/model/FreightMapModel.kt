/*
 * Carries a map section's start and end addresses, track id, line type, plate number and draw-line
 * flag under the key "mapModel", with equality and hashing over all seven constructor properties.
 */
package com.cytavel.freight.order.after.model

import com.cytavel.freight.model.FreightRouteAddr
import com.cytavel.freight.order.BaseModel

data class FreightMapModel(
    override var modelKey: String = "mapModel",
    var startAddress: FreightRouteAddr? = null,
    var endAddress: FreightRouteAddr? = null,
    var trackId: String = "",
    var lineType: Int = 1,
    var vehiclePlateNum: String = "",
    var hasDrawLine: Boolean = true,
) : BaseModel() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FreightMapModel
        if (modelKey != other.modelKey) return false
        if (startAddress != other.startAddress) return false
        if (endAddress != other.endAddress) return false
        if (trackId != other.trackId) return false
        if (lineType != other.lineType) return false
        if (vehiclePlateNum != other.vehiclePlateNum) return false
        return hasDrawLine == other.hasDrawLine
    }

    /**
     * Each step multiplies by 31 and adds the next property's hash, and null addresses add 0; two
     * models differing only in lineType 1 versus 2 differ by 961 (1 × 31 × 31).
     */
    override fun hashCode(): Int {
        var result = modelKey.hashCode()
        result = 31 * result + (startAddress?.hashCode() ?: 0)
        result = 31 * result + (endAddress?.hashCode() ?: 0)
        result = 31 * result + trackId.hashCode()
        result = 31 * result + lineType
        result = 31 * result + vehiclePlateNum.hashCode()
        result = 31 * result + hasDrawLine.hashCode()
        return result
    }
}
