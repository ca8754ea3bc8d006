/*
 * Identifies a product kind by id and name; two kinds are equal only when both match.
 */
package com.cytavel.express.business.publish.product

data class ProductKind(val id: Int,
                       val name: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProductKind

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        // Standard 31-multiplier mix, so equal id and name always give equal hashes, as equals
        // requires.
        result = 31 * result + name.hashCode()
        return result
    }
}
