/*
 * Single-view banner base that keeps a lazily created list of produced views and sends that list
 * to bannerCallBack when onCreate runs.
 */
package com.cytavel.adapter.compose

import android.view.View

abstract class BaseBannerView : BaseBannerViews() {

    private val list : MutableList<View> by lazy {
        ArrayList<View>()
    }

    abstract fun getView(): View

    /**
     * Each call appends another getView() result before returning the same list.
     */
    override fun getViewList(): List<View> {
        list.add(getView())
        return list
    }

    override fun notifyViewRemove(view: View) {
        list.takeIf { it.contains(view) }?.let {
            it.remove(view)
        }
        super.notifyViewRemove(view)
    }

    override fun onCreate() {
        super.onCreate()
        notifyViewChange()
    }
}
