package com.cytavel.adapter.compose

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts BaseViews into a ComposeRecyclerView, one section each: the fixed views at the top
 * ([addTopBaseView]) and the module views after them ([addBaseView]). It hands every view the page
 * lifecycle, one shared event channel, its visibility while the list scrolls, and the next page
 * when the list reaches its end.
 */
class ComposeDelegate(private val recyclerView: ComposeRecyclerView) {

    private val liveData = MutableLiveData<ActionEvent>()
    private val topViews = mutableListOf<BaseView>()
    private val moduleViews = mutableListOf<BaseView>()
    private val observers = mutableListOf<Observer<ActionEvent>>()

    private val allViews: List<BaseView>
        get() = topViews + moduleViews

    /** A view's page has arrived: the footer stops loading. */
    private val loadEndObserver = Observer<ActionEvent> { event ->
        if (event?.action == ActionEvent.LOAD_END) recyclerView.loadEnd()
    }

    init {
        liveData.observeForever(loadEndObserver)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                checkVisible()
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore()
                }
            }
        })
        recyclerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> checkVisible() }
    }

    private fun attach(view: BaseView) {
        view.liveData = liveData
        view.onAttachView(recyclerView)
        liveData.observeForever(view)
        view.onCreate()
    }

    private fun detach(view: BaseView) {
        liveData.removeObserver(view)
        view.onVisibleChange(false)
        view.onDestroy()
        view.onDetach()
        view.liveData = null
    }

    fun addTopBaseView(view: BaseView) {
        if (allViews.contains(view)) return
        attach(view)
        recyclerView.addAdapter(topViews.size, view.adapter, view.createLayoutHelper())
        topViews.add(view)
    }

    /**
     * Adds a module view at [index] among the module views (after the top views); an index past
     * the end appends.
     */
    fun addBaseView(view: BaseView, index: Int) {
        if (allViews.contains(view)) return
        attach(view)
        val at = index.coerceIn(0, moduleViews.size)
        recyclerView.addAdapter(topViews.size + at, view.adapter, view.createLayoutHelper())
        moduleViews.add(at, view)
    }

    fun removeView(view: BaseView) {
        val index = allViews.indexOf(view)
        if (index < 0) return
        recyclerView.removeAdapter(index)
        recyclerView.removeWaitList()
        if (!topViews.remove(view)) moduleViews.remove(view)
        detach(view)
    }

    /** Removes every module view; the top views stay. */
    fun clearViews() {
        if (moduleViews.isEmpty()) return
        val views = moduleViews.toList()
        for (i in views.indices) {
            recyclerView.removeAdapter(topViews.size)
        }
        recyclerView.removeWaitList()
        moduleViews.clear()
        views.forEach { detach(it) }
    }

    fun addLiveDataObserver(observer: Observer<ActionEvent>) {
        if (observers.contains(observer)) return
        observers.add(observer)
        liveData.observeForever(observer)
    }

    /** First list position of the view's section, or -1 when it is not in the list. */
    private fun startPositionOf(view: BaseView): Int {
        var position = 0
        for (v in allViews) {
            if (v === view) return position
            position += v.adapter.itemCount
        }
        return -1
    }

    fun scrollToViewWithOffset(view: BaseView, offset: Int) {
        val position = startPositionOf(view)
        if (position < 0) return
        recyclerView.smoothToPositionWithOffset(position, offset)
    }

    fun scrollToView(view: BaseView) = scrollToViewWithOffset(view, 0)

    /**
     * Tells each view whether any item of its section is on screen.
     */
    fun checkVisible() {
        val manager = recyclerView.layoutManager ?: return
        var first = Int.MAX_VALUE
        var last = -1
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val position = manager.getPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            if (child.bottom <= 0 || child.top >= recyclerView.height) continue
            first = minOf(first, position)
            last = maxOf(last, position)
        }
        var start = 0
        for (view in allViews) {
            val count = view.adapter.itemCount
            val end = start + count - 1
            val visible = count > 0 && last >= 0 && start <= last && end >= first
            view.onVisibleChange(visible)
            start += count
        }
    }

    private fun loadMore() {
        val view = allViews.lastOrNull { it.canLoadMore } ?: return
        if (!view.isLoadEnd()) return
        view.setLoadEnd(false)
        recyclerView.onLoading()
        view.loadMore()
    }

    /** The page was pulled to refresh: every view loads again. */
    fun onRefresh() {
        allViews.forEach {
            it.revertStatus()
            it.refresh()
        }
    }

    fun onResume() {
        allViews.forEach { it.onResume() }
        recyclerView.post { checkVisible() }
    }

    fun onPause() {
        allViews.forEach { it.onPause() }
    }

    fun onStop() {
        allViews.forEach { it.onStop() }
    }

    fun onDestroy() {
        allViews.forEach { detach(it) }
        topViews.clear()
        moduleViews.clear()
        observers.forEach { liveData.removeObserver(it) }
        observers.clear()
        liveData.removeObserver(loadEndObserver)
    }
}
