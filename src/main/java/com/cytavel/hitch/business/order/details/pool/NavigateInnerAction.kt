/*
 * Callback that starts in-app navigation through the given manager, toward the start address when
 * isStartAddress is true, otherwise toward the end.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.order.navigation.HitchNavigationManager

/**
 * 应用内导航出发/结束点回调
 *
 * @param manager 导航管理器
 * @param isStartAddress true=导航出发点，false=导航终点
 */
class NavigateInnerAction(
    private val manager: HitchNavigationManager,
    private val isStartAddress: Boolean
) : () -> Unit {
    override fun invoke() {
        manager.startNavigation(isStartAddress)
    }
}
