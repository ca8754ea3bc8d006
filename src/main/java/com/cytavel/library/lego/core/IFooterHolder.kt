package com.cytavel.library.lego.core

import android.view.View

/**
 * The footer at the end of a Lego list, with its loading states.
 */
interface IFooterHolder {
    fun getView(): View
    fun onLoading()
    fun loadEnd()
    fun loadEndWithNoMore()
}
