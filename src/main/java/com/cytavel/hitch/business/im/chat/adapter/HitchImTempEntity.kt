/*
 * Holds one row of temporary chat content: its text, a type taken from the companion constants,
 * and an optional quick card.
 */
package com.cytavel.hitch.business.im.chat.adapter

import com.cytavel.imbundle.model.VehicleImQuickCardEntity

/**
 * 顺风车极速约车临时数据结构
 */
data class HitchImTempEntity(var text: String = "", var type: Int = TYPE_DEFAULT) {

    companion object {
        const val TYPE_DEFAULT = 0
        const val TYPE_RIGHT = 1
        const val TYPE_LEFT = 2
    }

    var quickCard: VehicleImQuickCardEntity? = null

}
