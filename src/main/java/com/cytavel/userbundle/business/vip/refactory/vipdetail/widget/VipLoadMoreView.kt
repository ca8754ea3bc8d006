package com.cytavel.userbundle.business.vip.refactory.vipdetail.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.jingyao.freight.R

/**
 * The footer of paged lists: loading, "try again" and "no more" states.
 */
class VipLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.user_view_load_more
    override fun getLoadingViewId(): Int = R.id.load_more_loading
    override fun getLoadFailViewId(): Int = R.id.load_more_fail
    override fun getLoadEndViewId(): Int = R.id.load_more_end
}
