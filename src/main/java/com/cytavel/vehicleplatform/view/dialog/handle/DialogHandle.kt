package com.cytavel.vehicleplatform.view.dialog.handle

import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFragment

/**
 * 把弹窗数据交给工厂生成可展示的弹窗
 */
class DialogHandle(
    private val data: ErrorDialogData,
    private val factory: ErrorDialogFactory
) {
    /**
     * @param listeners 弹窗回调
     * @param sceneCode 弹窗场景码
     * @return 可展示的弹窗；数据里既没有标题也没有按钮时返回 null
     */
    fun getDialogHandle(listeners: Listeners, sceneCode: String): ErrorDialogFragment? {
        return factory.create(data, listeners, sceneCode)
    }
}
