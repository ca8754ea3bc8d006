/*
 * Footer contract that supplies the footer view and receives the onLoading, noLoading and loadEnd
 * calls that ComposeRecyclerView forwards.
 */
package com.cytavel.adapter.compose

import android.view.View

interface IFooterHolder {
    fun getView(): View

    fun onLoading()

    fun noLoading()

    fun loadEnd()
}
