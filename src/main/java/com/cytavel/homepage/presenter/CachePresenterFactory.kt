/*
 * Builds a HomepageCachePresenter on demand from the context plus the presenter's coroutine
 * support, view and view trace.
 */
package com.cytavel.homepage.presenter

import android.content.Context

internal class CachePresenterFactory(
    private val context: Context,
    private val presenter: HomePagePresenterImp
) : () -> HomepageCachePresenter {

    override fun invoke(): HomepageCachePresenter {
        // The presenter's members are read when the factory is invoked, and each call creates a
        // new instance.
        return HomepageCachePresenter(
            context,
            presenter.coroutineSupport,
            presenter.view,
            presenter.viewTrace
        )
    }
}
