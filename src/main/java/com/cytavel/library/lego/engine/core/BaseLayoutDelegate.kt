package com.cytavel.library.lego.engine.core

import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.SimpleViewHolder

/**
 * The sections of a Lego list in one ConcatAdapter (each section keeps its own view types),
 * followed by the footer, and the exposure of their items: after each scroll, an item a binder
 * counts as validly exposed is reported to it once per composition.
 */
abstract class BaseLayoutDelegate(protected val recyclerView: LegoRecyclerView) : ILayoutDelegate {

    private val concatAdapter = ConcatAdapter(
        ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build()
    )
    private val footerAdapter = FooterAdapter()
    private val sections = mutableListOf<LayoutViewAdapter>()
    private val exposed = HashSet<String>()
    protected var config: LayoutConfig? = null

    abstract fun createLayoutManager(): RecyclerView.LayoutManager

    override fun init(config: LayoutConfig) {
        this.config = config
        recyclerView.layoutManager = createLayoutManager()
        concatAdapter.addAdapter(footerAdapter)
        recyclerView.adapter = concatAdapter
        footerAdapter.update()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) checkExpose()
            }
        })
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener { checkExpose() }
    }

    override fun setAdapters(adapters: List<LayoutViewAdapter>) {
        if (adapters == sections) return
        sections.toList().forEach { concatAdapter.removeAdapter(it) }
        sections.clear()
        exposed.clear()
        addAdapters(adapters)
    }

    override fun addAdapters(adapters: List<LayoutViewAdapter>) {
        adapters.forEach {
            if (!sections.contains(it)) {
                // sections stay before the footer
                concatAdapter.addAdapter(sections.size, it)
                sections.add(it)
            }
        }
    }

    override fun removeAdapters(adapters: List<LayoutViewAdapter>) {
        adapters.forEach {
            if (sections.remove(it)) concatAdapter.removeAdapter(it)
        }
    }

    override fun getAdapterCount(): Int = sections.size + if (footerAdapter.itemCount > 0) 1 else 0

    override fun findAdapterPosition(viewPos: Int): LayoutViewAdapter? = sectionAt(viewPos)?.first

    /** The section that shows the list item at [viewPos], and the item's position in it. */
    private fun sectionAt(viewPos: Int): Pair<LayoutViewAdapter, Int>? {
        if (viewPos < 0) return null
        var start = 0
        for (section in sections) {
            val count = section.itemCount
            if (viewPos < start + count) return section to (viewPos - start)
            start += count
        }
        return null
    }

    /** The list position of the first item of [adapter], or -1. */
    private fun startOf(adapter: LayoutViewAdapter): Int {
        var start = 0
        for (section in sections) {
            if (section === adapter) return start
            start += section.itemCount
        }
        return -1
    }

    override fun smoothScrollToPosition(viewAdapter: LayoutViewAdapter?, position: Int, pxOffset: Int) {
        val start = viewAdapter?.let { startOf(it) } ?: 0
        if (start < 0) return
        when (val manager = recyclerView.layoutManager) {
            is LinearLayoutManager -> manager.scrollToPositionWithOffset(start + position, pxOffset)
            is StaggeredGridLayoutManager -> manager.scrollToPositionWithOffset(start + position, pxOffset)
            else -> recyclerView.scrollToPosition(start + position)
        }
    }

    override fun updateFooter() {
        footerAdapter.update()
    }

    private fun checkExpose() {
        val strategy = config?.getExposeStrategy()
        if (strategy?.isEnabled() == false || !recyclerView.isShown) return
        val rvLoc = IntArray(2)
        recyclerView.getLocationInWindow(rvLoc)
        val startOffset = maxOf(0, (strategy?.getOffset() ?: 0) - rvLoc[1])
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val (section, local) = sectionAt(position) ?: continue
            val mark = "${section.key}#${section.index}#$local"
            if (exposed.contains(mark)) continue
            val binder = section.getBinder() ?: continue
            val itemLoc = IntArray(2)
            child.getLocationInWindow(itemLoc)
            val valid = binder.isValidExpose(child, itemLoc, recyclerView, rvLoc, startOffset, recyclerView.height)
            if (valid == true) {
                exposed.add(mark)
                binder.onValidExpose(local)
            }
        }
    }

    /** The footer item after the sections, while the list has a footer and shows it. */
    private inner class FooterAdapter : RecyclerView.Adapter<SimpleViewHolder>() {

        private var shown = false

        fun update() {
            val show = recyclerView.mFooter != null && recyclerView.isFooterShow()
            if (show == shown) return
            shown = show
            if (show) notifyItemInserted(0) else notifyItemRemoved(0)
        }

        override fun getItemCount(): Int = if (shown) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
            val view = recyclerView.mFooter!!.getView()
            (view.parent as? ViewGroup)?.removeView(view)
            view.layoutParams = if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { isFullSpan = true }
            } else {
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return SimpleViewHolder(view)
        }

        override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {}
    }
}
