/*
 * Base for views that can load more. canLoadMore is fixed to true, and the load-end, revert and
 * reset steps are forwarded to an optional listener alongside BaseView's own handling.
 */
package com.cytavel.adapter.compose

import com.cytavel.android.component.logger.core.HiLogger

abstract class BaseLoadMoreView : BaseView() {

    override val canLoadMore: Boolean
        get() = true

    init {
        setLoadEnd(false)
    }

    internal var loadEndListener: OnLoadEndListener? = null


    override fun loadEnd() {
        HiLogger.d("BaseLoadMoreView", "view loadEnd")
        loadEndListener?.loadEnd()
        super.loadEnd()
    }

    /**
     * revertStatus runs first, and it already notifies the listener's revert, before the listener
     * resets its data.
     */
    fun resetData() {
        revertStatus()
        loadEndListener?.resetData()
    }

    override fun revertStatus() {
        super.revertStatus()
        loadEndListener?.revert()
    }

    interface OnLoadEndListener {
        fun loadEnd()

        fun revert()

        fun resetData()
    }
}
