/*
 * Wraps a subclass's view in a RecyclerView adapter that holds either zero or one item. notifyShow
 * and notifyHide set a private flag and rebind the whole adapter. Each bind while shown calls
 * onBindView, and it also calls refreshComplete while mRefreshComplete is false.
 */
package com.cytavel.adapter.compose.v2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.BaseView

abstract class BaseSingleView : BaseView() {

    override val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder> = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return if (_showView) {
                1
            } else {
                0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(onViewCreate()) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            //避免重复拉起
            if (_showView) {
                onBindView()
                if (!mRefreshComplete) {
                    refreshComplete()
                }
            }
        }
    }

    protected open fun onBindView() {

    }

    abstract fun onViewCreate(): View

    /**
     * Starts false, so the adapter reports no items until notifyShow is called.
     */
    private var _showView: Boolean = false

    fun notifyHide() {
        notifyShow(false)
    }

    fun notifyShow(show: Boolean = true) {
        this._showView = show
        adapter.notifyDataSetChanged()
    }
}
