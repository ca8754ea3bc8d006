/*
 * Shows one View in a SIMPLE layout. onCreate stores onViewCreate() into mView after BaseView's
 * own onCreate, and refreshComplete marks the lazily built adapter's view as shown.
 */
package com.cytavel.adapter.compose

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

abstract class BaseSimpleView : BaseView() {
	lateinit var mView: View

	override fun layout(): LayoutEntity {
		return LayoutEntity(LayoutType.SIMPLE)
	}

	final override val adapter: RecyclerView.Adapter<*>
		get() = simpleAdapter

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

	/**
	 * Runs both when the adapter reports its view shown and on any direct refreshComplete call;
	 * super runs before setShowView(true).
	 */
	override fun refreshComplete() {
		super.refreshComplete()
		simpleAdapter.setShowView(true)
	}
}
