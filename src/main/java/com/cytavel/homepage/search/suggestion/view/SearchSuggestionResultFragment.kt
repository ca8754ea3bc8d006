/*
 * Shows search suggestions for the current keyword in a vertical list, and opens either a web page
 * or the search result screen when a row is tapped. loadData stores the SearchParams and asks the
 * presenter for suggestions; the presenter answers through onLoadData, which drops replies for any
 * keyword other than the stored one and otherwise hands the list to the adapter. The adapter picks
 * a row layout from each item's hitType, colors matched characters, and reports exposure on each
 * bind and a click on each tap through SearchTrackHelper. initView must run before results arrive
 * so the adapter is attached to the RecyclerView.
 */
package com.cytavel.homepage.search.suggestion.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.homepage.search.api.model.SuggestionResponse.SuggestionItem
import com.cytavel.homepage.search.api.model.SuggestionResponse.SuggestionItem.Companion.HIT_TYPE_BIZ_ASSOCIATE
import com.cytavel.homepage.search.api.model.SuggestionResponse.SuggestionItem.Companion.HIT_TYPE_HISTORY
import com.cytavel.homepage.search.api.model.SuggestionResponse.SuggestionItem.Companion.HIT_TYPE_POI
import com.cytavel.homepage.search.api.model.SuggestionResponse.SuggestionItem.Companion.HIT_TYPE_PRECISE
import com.cytavel.homepage.search.api.model.SuggestionResponse.SuggestionItem.Companion.HIT_TYPE_WORD_ASSOCIATE
import com.cytavel.homepage.search.helper.SearchTrackHelper
import com.cytavel.homepage.search.result.view.SearchResultActivity
import com.cytavel.homepage.search.suggestion.presenter.SearchSuggestionResultFragmentPresenter
import com.cytavel.homepage.search.suggestion.presenter.SearchSuggestionResultFragmentPresenterImpl
import com.cytavel.homepage.search.widget.SearchBar.SearchParams
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope
import java.util.regex.Pattern

/**
 * mContext and coroutineScope are handed to the presenter and used to start the result screen;
 * mode is passed unchanged to SearchResultActivity.startOrStartForResult.
 */
class SearchSuggestionResultFragment(
    var mContext: Context,
    var coroutineScope: CoroutineScope,
    var mode: String?
) : BaseFragment(), SearchSuggestionResultFragmentPresenter.View {


    /**
     * Null until initView finds it in the inflated layout.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Lazy, so calling cleanData before initView still builds an adapter, which initView then
     * attaches.
     */
    private val adapter: SearchSuggestionResultAdapter by lazy {
        SearchSuggestionResultAdapter()
    }

    /**
     * Params from the latest loadData call: the reference for dropping outdated replies, the
     * source of tracking fields, and where the next search gets its hint and searchId.
     */
    private var searchParams: SearchParams? = null

    /**
     * A null list makes getItemCount return 0, so the list empties without a new fetch.
     */
    fun cleanData() {
        adapter.setData(null)
    }

    /**
     * items may be null; every reader treats null as an empty list.
     */
    inner class SearchSuggestionResultAdapter(var items: List<SuggestionItem>? = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Row for the item_1 layout, shared by word association, business association, history and
         * unknown hit types, so each of those branches sets tvSubTitle and tvBizOperation
         * visibility itself when a holder is reused.
         */
        inner class SuggestionResultViewHolder01(view: View) : RecyclerView.ViewHolder(view) {
            var rootView: ViewGroup? = view.findViewById(R.id.rootView)
            var imgIcon: ImageView? = view.findViewById(R.id.imgIcon)
            var tvSuggestion: TextView? = view.findViewById(R.id.tvSuggestion)
            var tvSubTitle: TextView? = view.findViewById(R.id.tvSubTitle)
            var tvBizOperation: TextView? = view.findViewById(R.id.tvBizOperation)
        }

        /**
         * Row for the item_2 layout, used only for POI hits, with distance and address lines.
         */
        inner class SuggestionResultViewHolder02(view: View) : RecyclerView.ViewHolder(view) {
            var rootView: ViewGroup? = view.findViewById(R.id.rootView)
            var imgIcon: ImageView? = view.findViewById(R.id.imgIcon)
            var tvSuggestion: TextView? = view.findViewById(R.id.tvSuggestion)
            var tvDistance: TextView? = view.findViewById(R.id.tvDistance)
            var tvAddress: TextView? = view.findViewById(R.id.tvAddress)
        }

        /**
         * Row for the item_3 layout, used only for precise hits, with a subtitle and a large icon.
         */
        inner class SuggestionResultViewHolder03(view: View) : RecyclerView.ViewHolder(view) {
            var rootView: ViewGroup? = view.findViewById(R.id.rootView)
            var imgIcon: ImageView? = view.findViewById(R.id.imgIcon)
            var tvSuggestion: TextView? = view.findViewById(R.id.tvSuggestion)
            var tvSubTitle: TextView? = view.findViewById(R.id.tvSubTitle)
            var tvBizOperation: TextView? = view.findViewById(R.id.tvBizOperation)
        }


        /**
         * Reports the click first, then navigates: a non-empty skipUrl wins and opens a web page;
         * otherwise a new search starts. If no keyword is stored, the tracked keyword is the text
         * "null", since toString on a null value gives that.
         */
        private fun startSearchResult(item: SuggestionItem?, position: Int) {
            SearchTrackHelper.clickSuggestion(searchParams?.searchId, searchParams?.keyword.toString(), position, item?.suggestionId, item?.hitType.toString(), item?.phrase)
            if (!TextUtils.isEmpty(item?.skipUrl)) {
                WebStarter.with(context)
                    .setUrl(item?.skipUrl)
                    .start()
            } else {
                // A new SearchParams is built rather than reusing the stored one: the keyword
                // comes from the item's keywords, not its displayed phrase, while hint and
                // searchId carry over from the current search.
                val sp = SearchParams()
                sp.keyword = item?.keywords
                sp.hint = searchParams?.hint
                sp.searchId = searchParams?.searchId
                sp.searchSuggestionId = item?.suggestionId
                SearchResultActivity.startOrStartForResult(
                    mContext,
                    sp,
                    mode
                )
            }
        }

        /**
         * highlight is compiled as a regular expression, and every match in suggestion is colored.
         * For suggestion "abcab" and highlight "ab", spans cover 0..2 and 3..5. Any exception,
         * such as an invalid pattern or an unparsable color, falls back to the plain text.
         */
        private fun renderHighlight(textView: TextView, suggestion: String, highlight: String, color: String = "#0081F1") {
            try {
                val text = SpannableString(suggestion)
                val matcher =
                    Pattern.compile(highlight).matcher(suggestion)
                // find continues after the previous match, so non-overlapping matches are all
                // colored.
                while (matcher.find()) {
                    text.setSpan(
                        ForegroundColorSpan(Color.parseColor(color)),
                        matcher.start() + 0,
                        matcher.end() + 0,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                textView.text = text
            } catch (e: Exception) {
                textView.text = suggestion
            }
        }

        /**
         * Each index colors exactly one character, the range [i, i+1). For "abc" with [0, 2], "a"
         * and "c" are colored. An index beyond the text makes setSpan throw, and the catch shows
         * the plain text; a null list leaves it plain.
         */
        private fun renderHighlight(textView: TextView, suggestion: String, highlightIndex: List<Int>?) {
            try {
                val text = SpannableString(suggestion)
                highlightIndex?.forEach {
                    text.setSpan(
                        ForegroundColorSpan(Color.parseColor("#0081F1")),
                        it,
                        it + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                textView.text = text
            } catch (e: Exception) {
                textView.text = suggestion
            }
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        /**
         * The hitType itself is the view type, so onCreateViewHolder and onBindViewHolder agree on
         * the row class. A missing item or hitType yields 0, which goes through the same mapping
         * in onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            return items?.get(position)?.hitType ?: 0
        }

        /**
         * Exposure is reported on every bind, so a row scrolled back into view is reported again.
         * Each branch casts the holder with as? and skips the row if the class doesn't match its
         * hitType. Click listeners capture the bind-time position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (itemCount <= 0) return
            items?.get(position)?.let { item ->
                SearchTrackHelper.exposeSuggestion(searchParams?.searchId, searchParams?.keyword.toString(), position, item?.suggestionId, item?.hitType.toString(), item?.phrase)
                when {
                    item.hitType == HIT_TYPE_WORD_ASSOCIATE -> {
                        (holder as? SuggestionResultViewHolder01)?.let { holder ->
                            holder.tvSuggestion?.let { textView ->
                                renderHighlight(
                                    textView,
                                    item.phrase ?: "",
                                    item.highLightIndex
                                )
                            }
                            // Hidden here because a holder reused from a business or history row
                            // may still show these views.
                            holder.tvSubTitle?.visibility = View.GONE
                            holder.tvBizOperation?.visibility = View.GONE
                            holder.imgIcon?.setImageResource(R.drawable.homepage_search_bar_icon)
                            holder.rootView?.setOnClickListener {
                                startSearchResult(item, position)
                            }
                        }
                    }
                    item.hitType == HIT_TYPE_BIZ_ASSOCIATE -> {
                        (holder as? SuggestionResultViewHolder01)?.let { holder ->
                            holder.tvSuggestion?.let { textView ->
                                renderHighlight(
                                    textView,
                                    item.phrase ?: "",
                                    item.highLightIndex
                                )
                            }
                            holder.tvSubTitle?.visibility = View.GONE
                            holder.tvBizOperation?.visibility = View.VISIBLE
                            holder.tvBizOperation?.text = item.buttonText
                            // The small icon is loaded from its URL when present; otherwise the
                            // default search drawable replaces any image left from a previous row.
                            if (!TextUtils.isEmpty(item.smallIcon)) {
                                Glide.with(context)
                                    .load(item.smallIcon)
                                    .into(holder.imgIcon)
                            } else {
                                holder.imgIcon?.setImageResource(R.drawable.homepage_search_bar_icon)
                            }
                            holder.rootView?.setOnClickListener {
                                startSearchResult(item, position)
                            }
                        }
                    }
                    // History rows use the stored highlight pattern, not index positions; a null
                    // pattern becomes the empty string before compiling.
                    item.hitType == HIT_TYPE_HISTORY -> {
                        (holder as? SuggestionResultViewHolder01)?.let { holder ->
                            holder.tvSuggestion?.let { textView ->
                                renderHighlight(
                                    textView,
                                    item.phrase ?: "",
                                    item.phraseHighLight ?: ""
                                )
                            }
                            holder.tvSubTitle?.visibility = View.VISIBLE
                            holder.tvBizOperation?.visibility = View.GONE
                            holder.imgIcon?.setImageResource(R.drawable.homepage_search_bar_icon)
                            holder.rootView?.setOnClickListener {
                                startSearchResult(item, position)
                            }
                        }
                    }
                    // POI rows load smallIcon through Glide without checking for empty, and show
                    // both the distance label and the formatted address.
                    item.hitType == HIT_TYPE_POI -> {
                        (holder as? SuggestionResultViewHolder02)?.let { holder ->
                            holder.tvSuggestion?.let { textView ->
                                renderHighlight(
                                    textView,
                                    item.phrase ?: "",
                                    item.highLightIndex
                                )
                            }
                            holder.tvDistance?.visibility = View.VISIBLE
                            holder.tvAddress?.visibility = View.VISIBLE
                            holder.tvDistance?.text = item.distanceLabel
                            holder.tvAddress?.text = item.formatAdddress
                            Glide.with(context)
                                .load(item.smallIcon)
                                .into(holder.imgIcon)
                            holder.rootView?.setOnClickListener {
                                startSearchResult(item, position)
                            }
                        }
                    }
                    // Precise rows show the subtitle and the button text, and load bigIcon instead
                    // of smallIcon.
                    item.hitType == HIT_TYPE_PRECISE -> {
                        (holder as? SuggestionResultViewHolder03)?.let { holder ->
                            holder.tvSuggestion?.let { textView ->
                                renderHighlight(
                                    textView,
                                    item.phrase ?: "",
                                    item.highLightIndex
                                )
                            }
                            holder.tvSubTitle?.visibility = View.VISIBLE
                            holder.tvSubTitle?.text = item.subTitle
                            holder.tvBizOperation?.text = item.buttonText
                            Glide.with(context)
                                .load(item.bigIcon)
                                .into(holder.imgIcon)
                            holder.rootView?.setOnClickListener {
                                startSearchResult(item, position)
                            }
                        }
                    }
                    else -> {
                        (holder as? SuggestionResultViewHolder01)?.let { holder ->
                            holder.tvSuggestion?.let { textView ->
                                renderHighlight(
                                    textView,
                                    item.phraseShow ?: "",
                                    "搜索",
                                    "#879099"
                                )
                            }
                            // Fallback rows for unmatched hit types show phraseShow, with the
                            // fixed literal colored gray through the regex path, and behave like
                            // plain word rows otherwise.
                            holder.tvSubTitle?.visibility = View.GONE
                            holder.tvBizOperation?.visibility = View.GONE
                            holder.imgIcon?.setImageResource(R.drawable.homepage_search_bar_icon)
                            holder.rootView?.setOnClickListener {
                                startSearchResult(item, position)
                            }
                        }
                    }
                }
            }

        }

        /**
         * Word association, business association and history share layout 1 with POI using layout
         * 2 and precise using layout 3; any other view type also gets layout 1, matching the
         * fallback branch in onBindViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when {
                viewType == HIT_TYPE_WORD_ASSOCIATE || viewType == HIT_TYPE_BIZ_ASSOCIATE || viewType == HIT_TYPE_HISTORY -> {
                    SuggestionResultViewHolder01(
                        LayoutInflater.from(context).inflate(R.layout.homepage_search_suggestion_result_item_1, parent, false)
                    )
                }
                viewType == HIT_TYPE_POI -> {
                    SuggestionResultViewHolder02(
                        LayoutInflater.from(context).inflate(R.layout.homepage_search_suggestion_result_item_2, parent, false)
                    )
                }
                viewType == HIT_TYPE_PRECISE -> {
                    SuggestionResultViewHolder03(
                        LayoutInflater.from(context).inflate(R.layout.homepage_search_suggestion_result_item_3, parent, false)
                    )
                }
                else -> {
                    SuggestionResultViewHolder01(
                        LayoutInflater.from(context).inflate(R.layout.homepage_search_suggestion_result_item_1, parent, false)
                    )
                }
            }
        }

        /**
         * Replaces the list reference and redraws every row; there is no item-level diffing.
         */
        fun setData(items: List<SuggestionItem>?) {
            this.items = items
            notifyDataSetChanged()
        }

    }

    override fun getContentViewId(): Int {
        return R.layout.homepage_search_suggestion_result
    }

    /**
     * Must run before suggestions arrive, or setData changes an adapter that no RecyclerView
     * displays.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        recyclerView = rootView?.findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        recyclerView?.adapter = adapter
    }

    /**
     * Created on first loadData; passing this as the View routes the presenter's results to
     * onLoadData.
     */
    private val presenter: SearchSuggestionResultFragmentPresenter by lazy {
        SearchSuggestionResultFragmentPresenterImpl(mContext ,coroutineScope, this)
    }

    /**
     * The params are stored before the request so that onLoadData compares each reply with the
     * newest keyword.
     */
    fun loadData(searchParams: SearchParams?) {
        this.searchParams = searchParams
        presenter.loadSuggestions(searchParams?.keyword)
    }

    /**
     * For example, after loadData for "ca" and then "cat", a reply for "ca" that arrives late is
     * dropped. When both keywords are null, the comparison is equal and the reply is accepted.
     */
    override fun onLoadData(keyword: CharSequence?, suggestions: List<SuggestionItem>?) {
        // Ignore results that belong to a keyword other than the current one
        if (searchParams?.keyword?.toString() != keyword?.toString()) {
            return
        }
        // A null suggestion list clears the rows, as in cleanData.
        adapter.setData(suggestions)
    }
}
