package com.cytavel.freight.my.ui.state

import com.cytavel.mvi.core.UIState
import java.io.Serializable

/**
 * 我的页面状态：司机信息、余额/行为分、我的车辆
 */
data class FreightMineUIState(
    val profileState: DriverInfoState = DriverInfoState(),
    val menuState: DataInfoState = DataInfoState(),
    val carState: MyCarInfoState = MyCarInfoState()
) : UIState, Serializable
