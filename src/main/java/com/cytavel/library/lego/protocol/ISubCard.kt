package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.core.ILayoutBinder

/**
 * 卡片组件
 *
 */
interface ISubCard : ILayoutBinder, IModule {

    /**
     * 变更监听器
     */
    var changeListener: ISubCardChangeListener?

    /**
     * 刷新UI
     */
    fun notifyChange()

    /**
     * 展示回调
     */
    fun show()
}
