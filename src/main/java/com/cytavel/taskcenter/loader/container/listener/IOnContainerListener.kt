package com.cytavel.taskcenter.loader.container.listener

/** The outcome of loading a task card: shown, or nothing to show ([code] and [msg] say why). */
interface IOnContainerListener {
    fun onLoadSuccess()

    fun onLoadFailed(code: Int, msg: String?)
}
