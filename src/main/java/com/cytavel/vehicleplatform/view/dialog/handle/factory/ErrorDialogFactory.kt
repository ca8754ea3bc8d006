package com.cytavel.vehicleplatform.view.dialog.handle.factory

import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

/**
 * 通用提示弹窗工厂
 */
class ErrorDialogFactory {

    fun create(data: ErrorDialogData, listeners: Listeners, sceneCode: String): ErrorDialogFragment? {
        val hasTitle = !data.title?.text.isNullOrEmpty()
        val hasButtons = !data.buttonList.isNullOrEmpty()
        if (!hasTitle && !hasButtons) {
            return null
        }
        return ErrorDialogFragment().also {
            it.data = data
            it.listeners = listeners
            it.sceneCode = sceneCode
        }
    }
}
