/*
 * A serializable list of grid entries, tagged with a data-source code; isBackUpData is true only
 * when that code equals SERVICE_BACK_UP, so 0 and 1 both read false.
 */
package com.cytavel.homepage.model

import java.io.Serializable

data class TopGridEntity(
        val gridDataSource: Int = 0,
        var gridList: List<TopEnterEntity>? = null
) : Serializable {
        val isBackUpData: Boolean
                get() = this.gridDataSource == SERVICE_BACK_UP

        companion object {
                // 服务数据
                const val SERVICE_CONFIG_DATA = 1
                // 兜底数据
                const val SERVICE_BACK_UP = 2
        }
}
