package com.cytavel.vehicleplatform.view.dialog.handle

import android.content.DialogInterface
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData

/**
 * 弹窗回调
 * @param onRightClick 右上角关闭按钮点击；为空时直接关闭弹窗
 * @param onConfirm 按钮点击，参数为弹窗、按钮下标（从 0 开始）、按钮数据
 */
class Listeners(
    val onRightClick: ((DialogInterface) -> Unit)? = null,
    val onConfirm: ((DialogInterface, Int, ButtonListData?) -> Unit)? = null
) {
    var dismissCallBack: (() -> Unit)? = null
        private set

    /**
     * 弹窗关闭（无论以何种方式）后回调
     */
    fun setDismissCallBack(callback: () -> Unit) {
        dismissCallBack = callback
    }
}
