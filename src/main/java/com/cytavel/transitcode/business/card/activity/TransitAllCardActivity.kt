/*
 * Shows a screen of transit city cards that the user can browse with an alphabet side bar or
 * filter by typing, and returns a result code to whoever started it for result. onCreate sets up
 * two lists and their listeners, then asks the presenter to load every card. The View callbacks
 * showCards, showSearchResult and showEmpty decide which of the full list, search list, side bar
 * and error view are visible. Picking a card, or auto activation, in either list ends the screen
 * with a result code. One Handler hides the letter overlay 400 ms after its last update.
 */
package com.cytavel.transitcode.business.card.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.transitcode.base.TransitBaseBackActivity
import com.cytavel.transitcode.business.card.adapter.TransitAllCardAdapter
import com.cytavel.transitcode.business.card.adapter.TransitAllCardSearchAdapter
import com.cytavel.transitcode.business.card.presenter.TransitAllCardPresenter
import com.cytavel.transitcode.business.card.presenter.TransitAllCardPresenterImp
import com.cytavel.transitcode.core.TConstant
import com.cytavel.transitcode.network.model.response.TransitCityCardResponse
import com.cytavel.transitcode.ubt.TransitPageEventValue
import com.cytavel.transitcode.ubt.TransitUbt
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.transit_activity_all_card.*

/**
 *@Description 全部城市卡界面
 */

class TransitAllCardActivity : TransitBaseBackActivity(), TransitAllCardPresenter.View {
    companion object {
        /**
         * Starts the screen for result, so the chosen result code comes back through the caller's
         * onActivityResult with this requestCode.
         */
        fun start(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, TransitAllCardActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Calling this on the fragment sends the result to the fragment's own onActivityResult,
         * not the host activity's.
         */
        fun start(fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.requireContext(), TransitAllCardActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    // Lazy, so it is built on first use in onCreate; the activity is passed both as context and as
    // the View that gets callbacks.
    private val presenter by lazy { TransitAllCardPresenterImp(this, this) }
    private lateinit var searchAdapter: TransitAllCardSearchAdapter
    private lateinit var allCardAdapter: TransitAllCardAdapter
    // The no-argument Handler binds to the creating thread's looper, here the main thread, and
    // only times the letter overlay.
    private val handler = Handler()

    override fun onTokenCheckStopped() {

    }

    // The error view's button hides it again and repeats the query, as set up in initListeners.
    override fun showEmpty() {
        errorView.show()
        viewSideBar.hide()
        rvAllCardList.hide()
        rvAllCardSearchList.hide()
    }

    override fun getContentView(): Int {
        return R.layout.transit_activity_all_card
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HuskyAPM.pageLoadStartTime(this@TransitAllCardActivity)
        initRecyclerViews()
        initListeners()
        // Must come after initRecyclerViews, because the callbacks use the lateinit adapters and
        // would throw if these were not yet set.
        presenter.queryAllCard()
    }

    override fun onStart() {
        super.onStart()
        TransitUbt.onEvent(
            this,
            TransitPageEventValue.getAllCards()
        )
    }

    // Result code depends on the user type of the selected card; other types are ignored
    private fun setResultAndFinish(userType: Int) {
        // For example, type 1 gives RESULT_CODE_15901 and types 2 and 3 both give
        // RESULT_CODE_15900. Any other value leaves the screen open.
        when (userType) {
            1 -> {
                setResult(TConstant.RESULT_CODE_15901)
                finish()
            }
            2 -> {
                setResult(TConstant.RESULT_CODE_15900)
                finish()
            }
            3 -> {
                setResult(TConstant.RESULT_CODE_15900)
                finish()
            }
        }
    }

    private fun cancelAndFinish() {
        // Sent when an adapter's autoActivateListener fires instead of a normal card choice.
        setResult(TConstant.RESULT_CODE_MINUS_15900)
        finish()
    }

    // Scans in list order for the first card whose spell starts with the touched letter. For
    // example, word "B" matches spell "beijing" once its first letter is upper-cased, and that row
    // is scrolled to the top. Cards with an empty spell are skipped. If nothing matches, the list
    // stays put but the letter is still shown.
    private fun scrollToLetter(word: String) {
        val allCardList = allCardAdapter.list
        for (i in allCardList.indices) {
            val city = allCardList[i]
            if (city.spell.isNotEmpty()) {
                val firstWord = city.spell.substring(0, 1).toUpperCase()
                if (word == firstWord) {
                    val layoutManager = rvAllCardList.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        layoutManager.scrollToPositionWithOffset(i, 0)
                    }
                    break
                }
            }
        }
        showSelectedWord(word)
    }

    private fun hideSelectedWord() {
        tv_select_word.hide()
    }

    private fun initRecyclerViews() {
        // Status bar styling is set here with the list setup, before any data arrives.
        ImmersionBar.with(this)
            .statusBarColor(R.color.transit_color_white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
        rvAllCardList.layoutManager = LinearLayoutManager(this)
        allCardAdapter = TransitAllCardAdapter(this, ArrayList())
        allCardAdapter.bindToRecyclerView(rvAllCardList)
        rvAllCardList.adapter = allCardAdapter
        rvAllCardSearchList.layoutManager = LinearLayoutManager(this)
        searchAdapter = TransitAllCardSearchAdapter(this, ArrayList())
        searchAdapter.bindToRecyclerView(rvAllCardSearchList)
        // The empty view starts disabled so the no-results layout does not appear before a search.
        // showSearchResult turns it on only when the result is empty.
        searchAdapter.setEmptyView(R.layout.transit_view_search_empty)
        searchAdapter.isUseEmpty(false)
        rvAllCardSearchList.adapter = searchAdapter
    }

    private fun initListeners() {
        ivClearImg.setOnClickListener {
            etSearch.setText("")
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimming makes whitespace-only input count as empty, which hides the clear icon
                // and flashes the presenter's selected letter instead of searching.
                val str = s.toString().trim()
                if (str.isNotEmpty()) {
                    ivClearImg.show()
                    presenter.search(str)
                } else {
                    ivClearImg.hide()
                    val showCity = presenter.getSelectedLetter()
                    showSelectedWord(showCity)
                }
            }
        })

        viewSideBar.setOnTouchLetterChangeListenner { _, word ->
            scrollToLetter(word)
        }
        errorView.setOnBtnClick {
            errorView.hide()
            presenter.queryAllCard()
        }
    }

    private fun showSelectedWord(letter: String) {
        tv_select_word.show()
        tv_select_word.text = letter
        // Clears any pending hide, so quick letter changes keep the overlay up until 400 ms after
        // the last one.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            hideSelectedWord()
        }, 400L)
    }

    override fun showCards(allCards: ArrayList<TransitCityCardResponse.CityBusCards>) {
        errorView.hide()
        viewSideBar.show()
        rvAllCardList.show()
        rvAllCardSearchList.hide()
        allCardAdapter.replaceData(allCards)
        // Listeners are reassigned on every refresh. The value passed in is the card's user type,
        // which setResultAndFinish maps to a result code.
        allCardAdapter.cardSelectListener = {
            setResultAndFinish(it)
        }
        allCardAdapter.autoActivateListener = {
            cancelAndFinish()
        }
        HuskyAPM.pageLoadStartTime(this@TransitAllCardActivity)
    }

    override fun showSearchResult(searchResultList: ArrayList<TransitCityCardResponse.CityBusCards>) {
        errorView.hide()
        viewSideBar.hide()
        rvAllCardList.hide()
        rvAllCardSearchList.show()
        // Set before replaceData so the empty view matches this result set.
        searchAdapter.isUseEmpty(searchResultList.isEmpty())
        searchAdapter.replaceData(searchResultList)
        searchAdapter.cardSelectListener = {
            setResultAndFinish(it)
        }
        searchAdapter.autoActivateListener = {
            cancelAndFinish()
        }
    }
}
