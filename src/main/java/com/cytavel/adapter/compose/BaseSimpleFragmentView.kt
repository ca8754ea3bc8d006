/*
 * Base for a view that shows one Fragment in a SIMPLE layout. The adapter is built lazily on first
 * access from requireAppcompatActivity() and a single onFragmentCreate() result.
 */
package com.cytavel.adapter.compose

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.fragment.SimpleFragmentAdapter

abstract class BaseSimpleFragmentView : BaseView() {

    final override val adapter: RecyclerView.Adapter<*> by lazy {
        SimpleFragmentAdapter(requireAppcompatActivity(), onFragmentCreate())
    }

    abstract fun onFragmentCreate(): Fragment

    override fun layout(): LayoutEntity {
        return LayoutEntity(type = LayoutType.SIMPLE)
    }
}
