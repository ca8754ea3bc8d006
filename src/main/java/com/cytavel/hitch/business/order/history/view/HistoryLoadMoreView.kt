package com.cytavel.hitch.business.order.history.view

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.jingyao.freight.R

/** The row under a list of past orders: loading, failed (tap to try again) or "no more". */
class HistoryLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.hitch_view_history_load_more
    override fun getLoadingViewId(): Int = R.id.llHistoryLoading
    override fun getLoadFailViewId(): Int = R.id.tvHistoryLoadFail
    override fun getLoadEndViewId(): Int = R.id.tvHistoryLoadEnd
}
