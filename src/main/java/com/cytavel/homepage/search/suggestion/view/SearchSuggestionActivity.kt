/*
 * Hosts the search suggestion screen. start packs keyword, hint and mode into a URI; init reads
 * them back, fills the SearchBar and shows either the default fragment or the result fragment. The
 * SearchBar calls back on each edit, search or back press: edits switch fragments and a search
 * opens SearchResultActivity. In mode_start_for_result the screen also listens on EventBus, and
 * when a suggestion is picked it asks the result screen to refresh and then closes.
 */
package com.cytavel.homepage.search.suggestion.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.core.app.ActivityOptionsCompat

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.homepage.search.helper.SearchTrackHelper
import com.cytavel.homepage.search.result.view.SearchResultActivity
import com.cytavel.homepage.search.widget.SearchBar
import com.cytavel.homepage.search.widget.SearchBar.SearchParams
import com.jingyao.freight.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchSuggestionActivity : BaseActivity(), SearchBar.SearchBarBehaviorCallback {

    /**
     * Both fragments are built lazily and capture mMode at that moment. They must therefore first
     * be touched after init has read the mode, which the final replaceFragment call in init
     * guarantees.
     */
    private val defaultFragment: SearchSuggestionDefaultFragment by lazy {
        SearchSuggestionDefaultFragment(
            this,
            coroutine,
            mode = mMode
        )
    }
    private val resultFragment: SearchSuggestionResultFragment by lazy {
        SearchSuggestionResultFragment(
            this,
            coroutine,
            mode = mMode
        )
    }
    private var mKeyword: String? = null
    private var mHint: String? = null
    private var searchBar: SearchBar? = null
    private var mMode: String? = null

    companion object {
        fun start(
            context: Context?,
            keyword: String? = null,
            hint: String? = null,
            mode: String? = "mode_start"
        ) {
            // All arguments travel as URI query parameters, and init reads them back from
            // intent.data. A missing one travels empty (a null would arrive as the text "null").
            val uri = Uri.parse("exampleapp://exampleapp.example/search/suggestion")
                .buildUpon()
                .appendQueryParameter("keyword", keyword.orEmpty())
                .appendQueryParameter("hint", hint.orEmpty())
                .appendQueryParameter("mode", mode)
                .build()
            var option: Bundle? = null
            // Only the for-result mode opens with zero enter and exit animations; every other mode
            // uses the default transition.
            if (mode == "mode_start_for_result"
                && context != null
            ) {
                val activityOptionsCompat =
                    ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)
                option = activityOptionsCompat.toBundle()
            }
            // With a null context nothing is started.
            context?.startActivity(
                Intent().apply {
                    setClass(context, SearchSuggestionActivity::class.java)
                    data = uri
                },
                option
            )
        }
    }

    override fun getContentView(): Int {
        return R.layout.homepage_search_suggestion_activity
    }

    override fun init() {
        super.init()
        // This registration pairs with unregister in onDestroy, so onEvent receives posts only
        // between the two.
        EventBus.getDefault().register(this)
        intent.data?.let { uri ->
            mKeyword = uri.getQueryParameter("keyword")
            mHint = uri.getQueryParameter("hint")
            mMode = uri.getQueryParameter("mode")
            // A missing or empty hint falls back to the default hint text. onClickSearch later
            // compares against this text to refuse an empty search.
            if (mHint.isNullOrEmpty()) {
                mHint = "搜业务/优惠"
            }
        }
        searchBar = findViewById(R.id.searchBar)
        searchBar?.addSearchBarBehaviorCallback(this)
        searchBar?.viewBinding?.apply {
            editSearch.apply {
                if (mHint.isNullOrEmpty().not()) {
                    hint = mHint
                }
                if (mKeyword.isNullOrEmpty().not()) {
                    val realKeyword = mKeyword!!
                    setText(realKeyword)
                    // Puts the cursor at the end of the prefilled keyword.
                    setSelection(text.toString().length)
                }
                // Focus is requested 100 ms later rather than immediately.
                postDelayed(
                    {
                        searchBar?.viewBinding?.apply {
                            editSearch.requestFocus()
                        }
                    },
                    100
                )
            }
        }
        searchBar?.expose(mKeyword, mHint)
        // The initial params get a search id built from the incoming keyword, and these params
        // decide which fragment is shown first.
        val searchParams = SearchParams().apply {
            keyword = mKeyword
            hint = mHint
            searchId = SearchTrackHelper.buildSearchId(mKeyword)
        }
        replaceFragment(searchParams)
    }

    override fun isTintStatusBar(): Boolean = true
    override fun onClickBack() {
        finish()
    }

    override fun onEditInputChanged(params: SearchParams?) {
        replaceFragment(params)
    }

    override fun onClickSearch(params: SearchParams?) {
        // A search with no keyword is refused only while the hint is still the default text. With
        // any other hint, the hint becomes the keyword, gets a fresh search id and is tracked with
        // source 3 before the result screen opens.
        if (params?.keyword.isNullOrEmpty()
            && params?.hint == "搜业务/优惠"
        ) {
            toast("请输入搜索内容进行搜索哦~")
        } else {
            if (params?.keyword.isNullOrEmpty()) {
                params?.keyword = params?.hint
                params?.searchId = SearchTrackHelper.buildSearchId(params?.hint)
                SearchTrackHelper.trackEnterSearchWords(
                    searchId = params?.searchId,
                    searchWordsSource = 3,
                    searchWords = params?.keyword.toString()
                )
            }
            SearchResultActivity.startOrStartForResult(this, params, mode = mMode)
        }
    }

    private fun replaceFragment(params: SearchParams?) {
        // An empty keyword clears stale results and shows the default fragment with the current
        // hint. Any text shows the result fragment and loads suggestions for it. A fragment is
        // replaced only when it is not already visible, so it is not rebuilt on every keystroke.
        if (params?.keyword.isNullOrEmpty()) {
            resultFragment.cleanData()
            defaultFragment.mHint = params?.hint.toString()
            if (defaultFragment.isVisible.not()) {
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, defaultFragment)
                    .commitAllowingStateLoss()
            }
        } else {
            if (resultFragment.isVisible.not()) {
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, resultFragment)
                    .commitAllowingStateLoss()
            }
            resultFragment.loadData(params)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(intent: Intent?) {
        // Events are ignored unless this screen was opened in for-result mode.
        if (mMode != "mode_start_for_result") {
            return
        }
        if (intent?.action == "ACTION_SEARCH_SUGGESTION_START_FOR_RESULT") {
            val extras = intent.extras
            val keyword = extras?.getString("keyword") ?: ""
            // The chosen keyword, or empty if absent, is forwarded to the result screen as a
            // refresh request, and then this screen closes.
            EventBus.getDefault().post(
                Intent().apply {
                    action = "ACTION_SEARCH_RESULT_REFRESH"
                    putExtra("keyword", keyword)
                }
            )
            finish()
        }
    }
}
