/*
 * Shows search results for a keyword. init reads keyword, hint, searchId and searchSuggestionId
 * from the launching URI's query, saves the keyword to search history, fills the search bar and
 * passes the values to a lazily created results fragment placed in fragmentContainer. Tapping the
 * search field opens the suggestion screen in start-for-result mode. The activity listens on the
 * default EventBus for Intent events: a refresh action updates the stored fields, saves the
 * keyword again and reloads the fragment, and a finish action closes the screen. It registers in
 * init and unregisters in onDestroy, so events arrive only between those calls.
 */
package com.cytavel.homepage.search.result.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.homepage.search.helper.SearchTrackHelper
import com.cytavel.homepage.search.suggestion.presenter.database.SearchHistoryDao
import com.cytavel.homepage.search.suggestion.presenter.database.SearchHistoryModel
import com.cytavel.homepage.search.suggestion.view.SearchSuggestionActivity
import com.cytavel.homepage.search.widget.SearchBar
import com.cytavel.homepage.search.widget.SearchSimpleBar
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Action of an EventBus Intent handled in onEvent: its extras replace the current search fields
 * and the result list reloads.
 */
private const val ACTION_SEARCH_RESULT_REFRESH = "ACTION_SEARCH_RESULT_REFRESH"

/**
 * Action posted by startOrStartForResult in start-for-result mode instead of opening a screen; no
 * handler for it exists in this class.
 */
private const val ACTION_SEARCH_SUGGESTION_START_FOR_RESULT = "ACTION_SEARCH_SUGGESTION_START_FOR_RESULT"

/**
 * Action handled in onEvent that closes this screen.
 */
private const val ACTION_SEARCH_RESULT_FINISH = "ACTION_SEARCH_RESULT_FINISH"

/**
 * Passed to the suggestion screen by onClickEditText; in startOrStartForResult this value makes
 * the call post on the bus instead of routing.
 */
private const val MODE_START_FOR_RESULT = "mode_start_for_result"

private const val MODE_START = "mode_start"

/**
 * 搜索列表页
 */
class SearchResultActivity : BaseActivity(),
    SearchSimpleBar.SearchBarBehaviorCallback {

    /**
     * Assigned from the layout in init and null before then, hence the safe calls throughout.
     */
    var searchBar: SearchSimpleBar? = null

    private var keyword: String? = null

    /**
     * Set only by refresh events, from the extra "originalKeyword"; init passes null in its place
     * to the fragment.
     */
    private var keywordPOI: String? = null

    private var searchId: String? = null

    private var hint: String? = null

    private var searchSuggestionId: String? = null

    /**
     * Created on first use in init. The callback shows the search bar's padding view when the
     * fragment reports a dark status bar and hides it otherwise.
     */
    private val legoFragment by lazy {
        SearchResultLegoFragment(window = window) { isDarkStatusBar ->
            if (isDarkStatusBar) {
                searchBar?.viewBinding?.viewPadding?.show()
            } else {
                searchBar?.viewBinding?.viewPadding?.hide()
            }
        }
    }

    /**
     * Built from applicationContext rather than the activity itself.
     */
    private val searchHistoryDao: SearchHistoryDao by lazy {
        SearchHistoryDao(applicationContext)
    }

    companion object {
        /**
         * Only MODE_START_FOR_RESULT posts an Intent; any other mode, null included, opens this
         * screen through the router with a URI whose query parameters init reads back. A null
         * keyword or hint is sent as an empty string, while searchId and searchSuggestionId are
         * appended as given.
         */
        fun startOrStartForResult(
            context: Context,
            searchParams: SearchBar.SearchParams?,
            mode: String? = MODE_START
        ) {
            // The four values travel as Intent extras, so any subscriber to that action receives
            // them and no new activity starts.
            if (mode == MODE_START_FOR_RESULT) {
                EventBus.getDefault()?.let { eventBus ->
                    eventBus.post(Intent().also {
                        it.action = ACTION_SEARCH_SUGGESTION_START_FOR_RESULT
                        it.putExtra("keyword", searchParams?.keyword?.toString() ?: "")
                        it.putExtra("searchId", searchParams?.searchId)
                        it.putExtra("hint", searchParams?.hint)
                        it.putExtra("searchSuggestionId", searchParams?.searchSuggestionId)
                    })
                }
            } else {
                HelloRouter.build(
                    context,
                    Uri.parse("cytavel://cytavel.com/search/result")
                        .buildUpon()
                        .appendQueryParameter(
                            "keyword",
                            searchParams?.keyword?.toString() ?: ""
                        )
                        .appendQueryParameter(
                            "searchId",
                            searchParams?.searchId
                        )
                        .appendQueryParameter(
                            "hint",
                            searchParams?.hint?.toString() ?: ""
                        )
                        .appendQueryParameter(
                            "searchSuggestionId",
                            searchParams?.searchSuggestionId
                        )
                        .build().toString()
                ).start()
            }
        }
    }

    /**
     * Runs on the activity's coroutine scope, and a null keyword is stored as an empty string. It
     * is called from init and again on every refresh event.
     */
    private fun saveOrUpdateKeyword(keywordSource: String?) {
        coroutine.launch {
            searchHistoryDao?.saveKeyword(
                SearchHistoryModel().also {
                    it.keyword = keywordSource ?: ""
                }
            )
        }
    }

    override fun getContentView(): Int {
        return R.layout.homepage_search_result
    }

    override fun isTintStatusBar(): Boolean = false

    /**
     * Acts only on API 23 and up, where the light status bar flag gives dark icons over the light
     * colour. Any exception is printed and ignored.
     */
    private fun setStatusBarColor(window: Window?, colorId: Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                window.context?.let {
                    window.statusBarColor = ContextCompat.getColor(it, colorId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun init() {
        super.init()
        setStatusBarColor(window, R.color.homepage_color_f2f5f7)
        EventBus.getDefault().register(this)
        val uri = intent.data
        // Without a data URI, all four fields stay null.
        if (uri != null) {
            keyword = uri.getQueryParameter("keyword")
            hint = uri.getQueryParameter("hint")
            searchId = uri.getQueryParameter("searchId")
            searchSuggestionId = uri.getQueryParameter("searchSuggestionId")
        }

        saveOrUpdateKeyword(keywordSource = keyword)

        searchBar = findViewById(R.id.searchBar)
        searchBar?.addSearchBarBehaviorCallback(this)
        searchBar?.setKeyword(keyword)
        searchBar?.expose(keyword)

        // keywordPOI is null on the first load; it is passed only after a refresh event.
        legoFragment.setParams(keyword, null, searchId, searchSuggestionId)
        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved, at the cost of it possibly not being restored.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                legoFragment
            )
            .commitAllowingStateLoss()

        // 列表页进入事件
        SearchTrackHelper.trackResultPageView(
            searchId = searchId,
            searchSuggest = searchSuggestionId
        )
    }

    override fun onClickBack() {
        finish()
    }

    /**
     * Passes MODE_START_FOR_RESULT along with the current text and the hint from the launching
     * URI.
     */
    override fun onClickEditText(keyword: CharSequence?) {
        SearchSuggestionActivity.start(
            context = this,
            keyword = keyword.toString(),
            hint = hint,
            mode = MODE_START_FOR_RESULT
        )
    }

    /**
     * Page-leave tracking uses the latest searchId and searchSuggestionId, which refresh events
     * may have changed since init.
     */
    override fun onDestroy() {
        super.onDestroy()

        // 列表页离开
        SearchTrackHelper.trackResultPageViewOut(
            searchId = searchId,
            searchSuggest = searchSuggestionId
        )

        // Pairs with the register call in init.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the handler updates views and the fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(intent: Intent?) {
        when (intent?.action) {
            ACTION_SEARCH_RESULT_REFRESH -> {
                // Each missing extra keeps the current value. For example, extras holding only
                // "keyword" = "tea" change the keyword and leave searchId, searchSuggestionId and
                // keywordPOI unchanged.
                intent?.extras?.let {
                    keyword = it.getString("keyword")
                        ?: keyword
                    keywordPOI = it.getString("originalKeyword")
                        ?: keywordPOI
                    searchId = it.getString("searchId")
                        ?: searchId
                    searchSuggestionId = it.getString("searchSuggestionId")
                        ?: searchSuggestionId
                }
                saveOrUpdateKeyword(keywordSource = keyword)

                searchBar?.setKeyword(keyword)
                searchBar?.expose(keyword)

                // The parameters are set before refresh so that the reload uses the new values.
                legoFragment.setParams(keyword, keywordPOI, searchId, searchSuggestionId)
                legoFragment.refresh()

            }
            ACTION_SEARCH_RESULT_FINISH -> {
                finish()
            }
        }
    }

}
