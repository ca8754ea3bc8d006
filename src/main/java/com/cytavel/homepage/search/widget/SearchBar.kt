/*
 * A search bar view that inflates its own layout and passes typing, the keyboard search action,
 * the search button and the back button to every registered callback, building a SearchParams from
 * the current text and hint each time. Each text change also records a tracking event, and the
 * search button click and expose() send HiUBT events. Focus changes, text changes and clearing all
 * affect the visibility of the search and clear buttons. The binding and the callback list are the
 * shared state that every listener reads when it fires.
 */
package com.cytavel.homepage.search.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.databinding.HomepageSearchBarBinding
import com.cytavel.homepage.search.helper.SearchTrackHelper
import com.jingyao.freight.R

class SearchBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var viewBinding: HomepageSearchBarBinding? = null

    /**
     * Callbacks are notified in the order they were added; addSearchBarBehaviorCallback and
     * removeSearchBarBehaviorCallback are the intended ways to change this list.
     */
    var searchBarBehaviorCallbacks: MutableList<SearchBarBehaviorCallback>? = mutableListOf()

    init {
        // The listeners below are set inside apply, before viewBinding is assigned, but they read
        // viewBinding only when an event fires, by which time the assignment has finished.
        viewBinding = HomepageSearchBarBinding.inflate(LayoutInflater.from(context), this, true).apply {
            imgBack.setOnClickListener {
                searchBarBehaviorCallbacks?.forEach { it.onClickBack() }
            }
            editSearch.apply {
                addTextChangedListener(object: TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // On every keystroke a search id is built from the new text, a tracking
                        // call is made with it, and the same id goes to every callback.
                        val searchSuggestionId = SearchTrackHelper.buildSearchId(s)
                        SearchTrackHelper.trackEnterSearchWords(searchSuggestionId,0,s.toString())
                        searchBarBehaviorCallbacks?.forEach {
                            it.onEditInputChanged(SearchParams(
                                keyword = s,
                                searchId = searchSuggestionId,
                                hint =viewBinding?.editSearch?.hint.toString(),
                                searchSuggestionId = null
                            ))
                        }
                        // After each edit the clear button is refreshed, so it appears once the
                        // focused field holds text and hides when the field becomes empty.
                        showClearBtn(this@apply.findViewById<EditText>(R.id.editSearch).hasFocus())
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }

                })
                // Returning true only for IME_ACTION_SEARCH consumes that action; any other action
                // returns false and gets the default handling.
                setOnEditorActionListener { v, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchBarBehaviorCallbacks?.forEach {
                            it.onClickSearch(
                                SearchParams(
                                    keyword = viewBinding?.editSearch?.text.toString(),
                                    searchId = SearchTrackHelper.buildSearchId(viewBinding?.editSearch?.text.toString()),
                                    hint = viewBinding?.editSearch?.hint.toString(),
                                    searchSuggestionId = null
                                )
                            )
                        }
                        true
                    } else
                        false
                }
                // Gaining focus shows the search button and possibly the clear button; losing
                // focus hides both.
                setOnFocusChangeListener { view, hasFocus ->
                    viewBinding?.btnSearch?.run {
                        if (hasFocus)
                            visibility = View.VISIBLE
                        else
                            visibility = View.GONE
                    }
                    showClearBtn(hasFocus)
                }
            }
            // A click event is recorded first, then callbacks receive the same kind of parameters
            // that the keyboard search action sends.
            btnSearch.setOnClickListener {
                val clickButtonEvent = ClickButtonEvent("platform", "app_search", "page_search_enter")
                HiUBT.getInstance().track(clickButtonEvent)
                searchBarBehaviorCallbacks?.forEach {
                    it.onClickSearch(
                        SearchParams(
                            keyword =  viewBinding?.editSearch?.text.toString(),
                            searchId = SearchTrackHelper.buildSearchId(viewBinding?.editSearch?.text.toString()),
                            hint = viewBinding?.editSearch?.hint.toString(),
                            searchSuggestionId = null
                        )
                    )
                }
            }
            btnClear.setOnClickListener {
                // Setting empty text fires onTextChanged, so callbacks get an empty keyword and
                // the clear button hides.
                viewBinding?.editSearch?.setText("")
            }
        }
    }

    /**
     * The clear button is visible only when the field has focus and its text is non-empty. For
     * example, focused with "ab" makes it visible, focused with "" hides it, and no focus always
     * hides it. The separator is made visible in every case.
     */
    private fun showClearBtn(focus: Boolean) {
        viewBinding?.run {
            if (focus) {
                if (editSearch.text?.isNotEmpty() == true) {
                    btnClear.visibility = View.VISIBLE
                } else
                    btnClear.visibility = View.GONE
            } else {
                btnClear.visibility = View.GONE
            }
            viewSeparator.visibility = View.VISIBLE
        }
    }

    fun addSearchBarBehaviorCallback(callback: SearchBarBehaviorCallback) {
        searchBarBehaviorCallbacks?.add(callback)
    }

    fun removeSearchBarBehaviorCallback(callback: SearchBarBehaviorCallback) {
        searchBarBehaviorCallbacks?.remove(callback)
    }

    /**
     * Reports the keyword, or the hint when the keyword is null or empty. For example, keyword ""
     * and hint "tea" report "tea".
     */
    fun expose(keyword: CharSequence?,hint: CharSequence?) {

        val inputText = if (TextUtils.isEmpty(keyword)) {
            hint
        } else
            keyword

        val exposeEvent1 = ExposeEvent("platform", "app_search",
            "page_search_box","page_search_box", 1)
        exposeEvent1.putBusinessInfo("search_content", inputText.toString())
        HiUBT.getInstance().track(exposeEvent1)
    }

    interface SearchBarBehaviorCallback {

        fun onClickSearch(params: SearchParams?)

        fun onClickBack()

        fun onEditInputChanged(params: SearchParams?)

    }

    /**
     * This class always sets searchSuggestionId to null.
     */
    data class SearchParams(var keyword:CharSequence? = null,var hint: CharSequence? = null,var searchId:String? = null,var searchSuggestionId:String? = null)
}
