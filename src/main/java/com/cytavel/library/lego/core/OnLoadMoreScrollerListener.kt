/*
 * Drives paging for a LegoRecyclerView by calling loadMore on a LoadMoreCard once the list reaches
 * its end. There are two entry points. Downward scrolls go through onScrolled, which finds a
 * LoadMoreCard near the last visible position and passes it to handleLoadMore and then
 * checkLoadMore. Layout passes go through checkLoadMoreOnLayout, which can start a load without
 * any scroll. Both paths end in startLoadMore, whose isLoading flag lets only one load run until a
 * later scroll sees the card report readyToLoadMore.
 */
package com.cytavel.library.lego.core

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.LoadMoreCard
import com.cytavel.library.lego.utils.logD

class OnLoadMoreScrollerListener(
    private val legoRecyclerView: LegoRecyclerView,
    private val delegate: CardManager
) : RecyclerView.OnScrollListener(),
    ViewTreeObserver.OnGlobalLayoutListener {

    private var lastItemCount: Int = 0
    /**
     * Set by startLoadMore and cleared only in handleLoadMore once the card is ready again; while
     * it is true, checkLoadMore and startLoadMore return at once.
     */
    private var isLoading = false
    /**
     * Gates only the layout-driven check. It is cleared when a load starts, and also when
     * checkLoadMoreOnLayout finds a LoadMoreCard that is not lazyLoad or finds the end not
     * visible. From then on, layout passes do nothing until a caller sets it back to true.
     */
    var loadMoreEnabled: Boolean = true

    init {
        // Registering here means every layout pass from construction on runs
        // checkLoadMoreOnLayout, until removeGlobalLayoutListener is called.
        legoRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * 触发了onScroll事件
     * recyclerView:被触发的对象
     * dx:水平滚动的距离
     * dy:垂直滚动的距离
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy < 0) {
            return//上滑不做处理
        }

        try {
            val layoutManager = recyclerView.layoutManager
            // The footer counts as one extra row, so checkLoadMore can treat the item just before
            // the footer as the end.
            val footShow = if (legoRecyclerView.isFooterShow()) 1 else 0
            val lastVisiblePostion = findLastVisiblePosition(layoutManager)
            layoutManager?.let { lm ->
                var loadMoreCard: LoadMoreCard? = null
                val itemCount = lm.itemCount
                if (lastVisiblePostion == itemCount - 1) {//展示的是最后一个
                    if (legoRecyclerView.isFooterShow()) {
                        // When the footer is showing, the last adapter position is the footer
                        // itself, so the card is looked up one position earlier; e.g. 10 items
                        // with the last visible at 9 gives getCardAt(8).
                        val index = lastVisiblePostion - 1
                        if (index < 0) return
                        loadMoreCard = delegate.getCardAt(index) as? LoadMoreCard
                        if (loadMoreCard == null) {
                            // 在所有卡片中找第一个lazyLoad的LoadMoreCard
                            delegate.forEachCard {
                                // forEachCard has no break, so once a card is found the remaining
                                // iterations return at once, which keeps the first lazyLoad
                                // LoadMoreCard in iteration order.
                                if (loadMoreCard != null) return@forEachCard
                                val card = it.value
                                if (card is LoadMoreCard && card.lazyLoad == true) {
                                    loadMoreCard = card
                                }
                            }
                        }
                    } else {
                        loadMoreCard = delegate.getCardAt(lastVisiblePostion) as? LoadMoreCard
                        // 没有footer时，取lazyLoad的LoadMoreCard做加载更多
                        if (loadMoreCard == null) {
                            val lastModule = delegate.getLastModule()
                            if (lastModule is LoadMoreCard && lastModule.lazyLoad == true) {
                                loadMoreCard = lastModule
                            }
                        }
                    }
                } else {
                    // Away from the end, only a LoadMoreCard at exactly the last visible position
                    // is used; any other card gives null, and handleLoadMore then does nothing.
                    loadMoreCard = delegate.getCardAt(lastVisiblePostion) as? LoadMoreCard
                }
                handleLoadMore(loadMoreCard, lm, footShow)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * description: 可以看到的最后的item的位置
     */
    private fun findLastVisiblePosition(layoutManager: RecyclerView.LayoutManager?): Int {
        // GridLayoutManager is a LinearLayoutManager subclass and is handled by the first branch;
        // any other layout manager reports position 0.
        return when (layoutManager) {
            is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> {
                val positions: IntArray? =
                    layoutManager.findLastVisibleItemPositions(null)
                // For staggered grids the largest last position across all spans is used. A null or
                // empty array gives 0.
                positions?.maxOrNull() ?: 0
            }
            else -> 0
        }
    }

    /**
     * A load starts when the final index is no greater than the last visible position plus
     * footShow, and the card is either ready or lazyLoad; e.g. 10 items with a footer and the last
     * visible at 8 gives 9 <= 9, so it loads.
     */
    private fun checkLoadMore(layoutManager: RecyclerView.LayoutManager, footShow: Int, loadMoreCard: LoadMoreCard) {
        if (isLoading) {
            return
        }

        /**
         * 判断是否需要加载更多
         */
        if (layoutManager.itemCount - 1 <= findLastVisiblePosition(layoutManager) + footShow && (loadMoreCard.readyToLoadMore() || loadMoreCard.lazyLoad)) {
            startLoadMore(loadMoreCard)
        }
    }

    private fun startLoadMore(loadMoreCard: LoadMoreCard) {
        if (isLoading) {
            return
        }

        // Both flags are set before loadMore() runs, so a scroll or layout callback fired during
        // that call cannot start a second load.
        isLoading = true
        logD("legotest", loadMoreCard.key, "-loadmore, start")

        loadMoreEnabled = false
        loadMoreCard.loadMore()
    }

    /**
     * A pending load counts as finished only when the card reports readyToLoadMore; the flag is
     * then cleared and the same card is checked again, so one load can lead straight into the next
     * while the end is still visible.
     */
    private fun handleLoadMore(loadMoreCard: LoadMoreCard?, layoutManager: RecyclerView.LayoutManager, footShow: Int) {
        if (loadMoreCard == null) return
        if (isLoading) {
            if (!loadMoreCard.readyToLoadMore()) {
                return
            }
            lastItemCount = layoutManager.itemCount
            isLoading = false
        }

        checkLoadMore(layoutManager, footShow, loadMoreCard!!)
    }

    private fun checkLoadMoreOnLayout() {//检查布局中是否需要更多
        if (!loadMoreEnabled) { //是否加载更多
            return
        }

        if (!legoRecyclerView.isShown) { //recyclerView是否可见
            return
        }

        // getTotalCount includes the footer, so the candidate is the last module, or the one just
        // before the footer; e.g. a total of 6 with a footer gives index 4.
        val footerCount = if (legoRecyclerView.isFooterShow()) 2 else 1
        val index: Int = delegate.getTotalCount() - footerCount
        if (index < 0) return
        val loadMoreCard = delegate.getModuleAt(index)
        if (loadMoreCard !is LoadMoreCard) return
        // A lazyLoad card is started from layout only when the last item is already visible, for
        // example when the content does not fill the view.
        if (loadMoreCard.lazyLoad) {
            val layoutManager = legoRecyclerView.layoutManager
            val itemCount = layoutManager?.itemCount ?: return
            if (itemCount < 0) {
                return
            }
            val lastVisiblePosition = findLastVisiblePosition(layoutManager)
            if (lastVisiblePosition >= itemCount - 1) {
                startLoadMore(loadMoreCard)
                return
            }
        }
        // Reached for a non-lazyLoad card, or when the end is not visible, and it turns the layout
        // check off.
        loadMoreEnabled = false
    }

    fun removeGlobalLayoutListener() {
        try {
            // Exceptions here are swallowed, such as the IllegalStateException a ViewTreeObserver
            // throws once it is no longer alive.
            legoRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        } catch (e: Exception) {
        }
    }

    override fun onGlobalLayout() {
        checkLoadMoreOnLayout()
    }
}
