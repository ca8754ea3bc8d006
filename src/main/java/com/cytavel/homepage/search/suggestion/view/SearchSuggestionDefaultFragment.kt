/*
 * Shows the search page's default state: a history section and a popular-words section, both
 * filled from data the presenter returns. Each time the fragment is shown, it calls
 * presenter.loadData(), and the presenter answers through onLoadData with both lists. Every entry
 * becomes an inflated item view; tapping it records tracking and opens the result screen with the
 * entry's keyword, the current hint and the mode. The delete button asks for confirmation before
 * calling presenter.deleteAllHistory(), and onDeleteAllHistory reloads both lists when it reports
 * success.
 */
package com.cytavel.homepage.search.suggestion.view

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.homepage.search.api.model.ISearchSuggestionKeyword
import com.cytavel.homepage.search.api.model.SuggestionHotWordResponse
import com.cytavel.homepage.search.helper.SearchTrackHelper
import com.cytavel.homepage.search.result.view.SearchResultActivity
import com.cytavel.homepage.search.suggestion.presenter.SearchSuggestionDefaultFragmentPresenter
import com.cytavel.homepage.search.suggestion.presenter.SearchSuggestionDefaultFragmentPresenterImpl
import com.cytavel.homepage.search.suggestion.presenter.database.SearchHistoryModel
import com.cytavel.homepage.search.widget.SearchBar
import com.cytavel.homepage.search.widget.SearchFlowLayout
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope

class SearchSuggestionDefaultFragment(
        var mContext: Context?,
        var coroutineScope: CoroutineScope?,
        var mode: String?
) : BaseFragment(), SearchSuggestionDefaultFragmentPresenter.View {

    /**
     * Built on first use, which is the first show or the first confirmed delete. It captures
     * mContext and coroutineScope at that moment, so later reassignment of those vars does not
     * reach it.
     */
    private val presenter: SearchSuggestionDefaultFragmentPresenter by lazy {
        SearchSuggestionDefaultFragmentPresenterImpl(mContext, coroutineScope, this)
    }

    private var vgSearchHistoryContainer: ViewGroup? = null
    private var vgSearchHistory: SearchFlowLayout? = null
    private var btnDeleteAllHistory: ImageView? = null

    private var vgSearchRecommendContainer: ViewGroup? = null
    private var vgSearchRecommend: SearchFlowLayout? = null

    /**
     * Read at click time by every item's handler, so it must be set before a tap for the hint to
     * go along; a null is passed on unchanged.
     */
    var mHint: String? = null

    override fun getContentViewId(): Int {
        return R.layout.homepage_search_suggestion_default
    }

    /**
     * Views are looked up only here. Because all the fields are nullable, a null rootView leaves
     * them null, and the later show/hide/add calls silently do nothing.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        vgSearchHistoryContainer = rootView?.findViewById(R.id.vgSearchHistoryContainer)
        vgSearchHistory = rootView?.findViewById(R.id.vgSearchHistory)
        btnDeleteAllHistory = rootView?.findViewById(R.id.btnDeleteAllHistory)

        vgSearchRecommendContainer = rootView?.findViewById(R.id.vgSearchRecommendContainer)
        vgSearchRecommend = rootView?.findViewById(R.id.vgSearchRecommend)

        btnDeleteAllHistory?.setOnClickListener {
            SearchTrackHelper.clickHistoryDelete()
            showDeleteAllHistoryConfirmDialog()
        }
    }

    /**
     * Returns null when there is no context, and callers then skip that entry. isHistory only
     * changes what the click reports: history taps send source 1, popular taps send source 2.
     */
    private fun createView(item: ISearchSuggestionKeyword, isHistory: Boolean): View? {
        val mContext = mContext ?: return null

        val rootView = View.inflate(mContext, R.layout.homepage_search_suggestion_default_item, null)
        val imgIcon = rootView.findViewById<ImageView>(R.id.imgIcon)
        imgIcon.visibility = View.GONE
        // The icon is shown and loaded through Glide only for a non-empty iconUrl; null or empty
        // keeps it hidden.
        if (TextUtils.isEmpty(item.iconUrl)) {
            imgIcon.visibility = View.GONE
        } else {
            imgIcon.visibility = View.VISIBLE
            Glide.with(mContext).load(item.iconUrl).into(imgIcon)
        }
        rootView.findViewById<TextView>(R.id.tvSuggestion).text = item.keywords

        rootView.setOnClickListener {
            // This one id goes both into the tracking event and into the search params, so the two
            // can be matched later.
            val searchId = SearchTrackHelper.buildSearchId(item.keywords)
            // 1: picked from history, 2: picked from popular words
            val searchWordsFrom: Int
            if (isHistory) {
                SearchTrackHelper.clickSearchHistory(item.keywords)
                searchWordsFrom = 1
            } else {
                SearchTrackHelper.clickSearchPopular(item.keywords)
                searchWordsFrom = 2
            }
            SearchTrackHelper.trackEnterSearchWords(searchId, searchWordsFrom, item.keywords)
            val searchParams = SearchBar.SearchParams()
            searchParams.keyword = item.keywords
            searchParams.hint = mHint
            searchParams.searchId = searchId
            searchParams.searchSuggestionId = null
            // The fragment's mode is forwarded unchanged and chooses how the result screen is
            // started.
            SearchResultActivity.startOrStartForResult(mContext, searchParams, mode)
        }

        return rootView
    }

    /**
     * Data is reloaded on every show, not once, so the lists reflect changes made while the page
     * was hidden.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        presenter.loadData()
        SearchTrackHelper.trackSearchPageView()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        SearchTrackHelper.trackSearchPageViewOut()
    }

    /**
     * The dialog cannot be dismissed by touching outside or pressing back, so only the two buttons
     * close it, and only the confirm button deletes anything.
     */
    private fun showDeleteAllHistoryConfirmDialog() {
        mContext?.let {
            val builder = HMUIDialogHelper.Builder02(it).setTitle("确认删除搜索历史吗？")
            builder.addButton(IDialogContentProvider.ButtonParams().apply {
                setText("取消")
                setStyle(1)
                setOnClickListener { v -> HMUIDialogHelper.dismiss(v) }
            })
            builder.addButton(IDialogContentProvider.ButtonParams().apply {
                setText("确定")
                setStyle(0)
                setOnClickListener { v ->
                    HMUIDialogHelper.dismiss(v)
                    presenter.deleteAllHistory()
                }
            })
            val dialog = builder.build()
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * On failure nothing is reloaded, so the old history stays on screen.
     */
    override fun onDeleteAllHistory(success: Boolean) {
        if (success) {
            presenter.loadData()
        }
    }

    /**
     * Each section is cleared before refilling so repeated loads don't stack duplicates. A null or
     * empty list just hides its container and leaves the old children inside it. For example,
     * three histories and null recommends show three history items and hide the popular section.
     */
    override fun onLoadData(histories: List<SearchHistoryModel>?, recommends: List<SuggestionHotWordResponse.SuggestionHotWordItem>?) {
        if (histories != null && histories.isNotEmpty()) {
            vgSearchHistoryContainer?.show()
            // Exposure of the delete button is recorded once per load that has any history; each
            // item records its own exposure below.
            SearchTrackHelper.exposeHistoryDelete()
            vgSearchHistory?.removeAllViews()
            histories.forEach {
                SearchTrackHelper.exposeSearchHistory(it.keyword)
                createView(it, true)?.run { vgSearchHistory?.addView(this) }
            }
        } else {
            vgSearchHistoryContainer?.hide()
        }

        if (recommends != null && recommends.isNotEmpty()) {
            vgSearchRecommendContainer?.show()
            vgSearchRecommend?.removeAllViews()
            recommends.forEach {
                SearchTrackHelper.exposeSearchPopular(it.hotWord)
                createView(it, false)?.run { vgSearchRecommend?.addView(this) }
            }
        } else {
            vgSearchRecommendContainer?.hide()
        }
    }
}
