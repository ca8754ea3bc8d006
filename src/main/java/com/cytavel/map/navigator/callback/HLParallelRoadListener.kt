package com.cytavel.map.navigator.callback

import com.cytavel.map.navigator.model.HLNaviParallelRoadStatus

/** 主辅路 / 高架状态变化 */
interface HLParallelRoadListener {
    fun onParallelRoadStatusUpdated(status: HLNaviParallelRoadStatus)
}
