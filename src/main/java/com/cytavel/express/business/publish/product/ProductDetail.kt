/*
 * Holds one product's optional kind, weight and picture, each nullable.
 */
package com.cytavel.express.business.publish.product

data class ProductDetail(
        val kind: ProductKind?,
        val weight: Int?,
        val pic: ProductPic?)
