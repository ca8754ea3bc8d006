package com.cytavel.travel.service.services.tabanim

/**
 * 向主页 travel tab 发送一个特效. tab 自己决定做什么动画
 */
interface ITravelTabAnimService {

    /**
     * @param isRecover 是否恢复
     */
    fun startAnim(isRecover: Boolean)

    /**
     * The tab decides its own animation; this only registers the revert menu click handler.
     */
    fun setRevertMenuClickListener(listener: OnRevertMenuClickListener)

}
