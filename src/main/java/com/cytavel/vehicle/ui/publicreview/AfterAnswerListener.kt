package com.cytavel.vehicle.ui.publicreview

/** 公评题目视图：答完后切换为已答布局，或隐藏 */
interface AfterAnswerListener {
    fun changeViewState()

    fun hideView()
}
