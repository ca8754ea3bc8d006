/*
 * Builds a list section whose view is inflated off the main thread. onCreate makes an empty
 * FrameLayout root, and AsyncLayoutInflater later fills it from getLayoutId(). Until then, show
 * stores its callback and doAfterInflate queues actions. The inflation callback attaches the
 * child, calls onViewCreate, replays the stored display and runs the queue. The host gets the root
 * through a SimpleViewAdapter.
 */
package com.cytavel.adapter.compose.async

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.BaseView
import com.cytavel.adapter.compose.LayoutEntity
import com.cytavel.adapter.compose.LayoutType
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

abstract class BaseAsyncView : BaseView() {

    private var display: ((View) -> Unit)? = null
    private var tailActions: MutableList<() -> Unit>? = null
    protected abstract fun getLayoutId(): Int
    lateinit var mView: View

    /**
     * The root counts as inflated once it gains its first child; mView is lateinit, so reading it
     * before onCreate throws.
     */
    private fun isViewInflated(): Boolean {
        return ((mView as ViewGroup).childCount > 0)
    }

    override fun onCreate() {
        super.onCreate()
        mView = createRootView()
        asyncInflateView(getLayoutId())
    }

    protected open fun createRootView(): View {
        val layout = FrameLayout(context)
        val lp = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layout.layoutParams = lp
        return layout
    }

    private fun asyncInflateView(layout: Int) {
        // With no context nothing is inflated, so the stored display and the queued actions never
        // run.
        val ctx = context ?: return
        val asyncInflater = AsyncLayoutInflater(ctx)
        asyncInflater.inflate(layout, null, object : AsyncLayoutInflater.OnInflateFinishedListener {
            override fun onInflateFinished(v: View, resid: Int, parent: ViewGroup?) {
                (mView as ViewGroup).addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                onViewCreate(v)
                show(display)
                doAllTailActions()
            }
        })
    }

    val simpleAdapter: SimpleViewAdapter by lazy {

        SimpleViewAdapter(
                viewProvider = { mView },
                setupAction = null
        ).apply {
            // A successful refresh calls refreshComplete, which then makes the adapter show its
            // view.
            refreshAction = { refreshSuccess ->
                if (refreshSuccess) {
                    this@BaseAsyncView.refreshComplete()
                }
            }
        }
    }

    final override val adapter: RecyclerView.Adapter<*>
        get() = simpleAdapter

    override fun layout(): LayoutEntity = LayoutEntity(LayoutType.SIMPLE)

    protected open fun onViewCreate(view: View) {}

    override fun refreshComplete() {
        super.refreshComplete()
        simpleAdapter.setShowView(true)
    }

    /**
     * Queued actions run once, in the order they were added, and the queue is then cleared.
     */
    fun doAfterInflate(action: () -> Unit) {
        if (isViewInflated()) {
            action.invoke()
        } else {
            if (tailActions == null) {
                tailActions = mutableListOf()
            }
            tailActions?.add(action)
        }
    }

    private fun doAllTailActions() {
        tailActions?.forEach {
            it.invoke()
        }

        tailActions?.clear()
    }

    /**
     * The latest callback replaces any earlier one, and passing null clears it.
     */
    fun show(display: ((View) -> Unit)? = null) {
        this.display = display
        if (isViewInflated() && display != null) {
            display?.invoke(mView)
        }
    }

}
