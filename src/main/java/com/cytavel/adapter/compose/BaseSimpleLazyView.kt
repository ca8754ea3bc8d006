/*
 * Base for a view that shows one View in a SIMPLE layout. onCreate builds mView after BaseView's
 * own onCreate, and a lazily created SimpleViewAdapter supplies that view through a lambda.
 */
package com.cytavel.adapter.compose

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

abstract class BaseSimpleLazyView :BaseView() {
    lateinit var mView: View

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    final override val adapter: RecyclerView.Adapter<*>
        get() = simpleAdapter

    /**
     * The lambda reads mView when the adapter asks for it, so the adapter must not request the
     * view before onCreate has set it.
     */
    val simpleAdapter: SimpleViewAdapter by lazy {
        SimpleViewAdapter { mView }.apply {
            showListener = { if (it) refreshComplete() }
        }
    }

    override fun onCreate() {
        super.onCreate()
        mView = onViewCreate()
    }

    abstract fun onViewCreate(): View

    open fun initView(view: View){}

    override fun refreshComplete() {
        super.refreshComplete()
        simpleAdapter.setShowView(true)
    }
}
