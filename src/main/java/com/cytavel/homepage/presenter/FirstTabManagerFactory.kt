/*
 * Creates a HomeFirstTabManger on demand from the context and the presenter's coroutine support;
 * each invocation yields a fresh instance.
 */
package com.cytavel.homepage.presenter

import android.content.Context

internal class FirstTabManagerFactory(
    private val context: Context,
    private val presenter: HomePagePresenterImp
) : () -> HomeFirstTabManger {

    override fun invoke(): HomeFirstTabManger {
        return HomeFirstTabManger(context, presenter.coroutineSupport)
    }
}
