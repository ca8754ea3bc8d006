package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.core.ILayoutBinder

/**
 * 卡片组件
 *
 */
interface ISubCard : ILayoutBinder, IModule {

    /**
     * 获取变更监听器
     */
    fun getChangeListener(): ISubCardChangeListener?

    /**
     * 刷新UI
     */
    fun notifyChange()

    /**
     * 设置变更监听器
     */
    fun setChangeListener(changeListener: ISubCardChangeListener?)

    /**
     * 展示回调
     */
    fun show()
}
