/*
 * Lists the signed-in user's transit cards and returns the chosen one to the caller. Cards are
 * fetched on every resume through TransitCodeOperator, reordered by the presenter for display and
 * cached in TransitCodeDataHolder. Tapping a row or its toBusTv child marks that card current in
 * the holder, saves the shown list, sets RESULT_CODE_15901 and finishes. A failed fetch swaps the
 * list for an error view whose button retries, and the add-card button opens
 * TransitAllCardActivity, whose result is passed straight back to this screen's caller.
 */
package com.cytavel.transitcode.business.card.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.transitcode.base.TransitBaseBackActivity
import com.cytavel.transitcode.business.card.adapter.TransitMyCardAdapter
import com.cytavel.transitcode.business.card.presenter.TransitMyCardPresenter
import com.cytavel.transitcode.business.card.presenter.TransitMyCardPresenterImpl
import com.cytavel.transitcode.core.TConstant
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.cytavel.transitcode.core.TransitCodeOperator
import com.cytavel.transitcode.core.model.MyTransitCards
import com.cytavel.transitcode.network.model.response.TransitCityCardResponse
import com.cytavel.transitcode.ubt.TransitClickEventValue
import com.cytavel.transitcode.ubt.TransitExposeEventValue
import com.cytavel.transitcode.ubt.TransitPageEventValue
import com.cytavel.transitcode.ubt.TransitUbt
import com.cytavel.transitcode.utils.preventDoubleClick
import com.cytavel.transitcode.utils.hideView
import com.cytavel.transitcode.utils.showView
import com.cytavel.transitcode.widget.TransitErrorView
import com.jingyao.freight.R
import java.util.ArrayList

class TransitMyCardActivity : TransitBaseBackActivity(), TransitMyCardPresenter.View {

    /**
     * Built on the first overflow tap and reused afterwards; onPause dismisses it.
     */
    private var popWindow: EasyBikePopWindow? = null
    /**
     * Starts empty; each successful query replaces its data, which selectCard and saveMyCards read
     * back.
     */
    private var adapter = TransitMyCardAdapter(this, arrayListOf())


    override fun getContentView(): Int {
        return R.layout.transit_activity_my_card
    }

    /**
     * Lazy, so the presenter is built on first use; onCreate reads it before the first query can
     * run.
     */
    private val presenterLazy = lazy { TransitMyCardPresenterImpl(this, this) }

    private val presenter: TransitMyCardPresenterImpl
        get() = presenterLazy.value

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        // Whatever the add-card screen returns, including a cancel, is forwarded unchanged and
        // this screen closes, so the original caller gets that result without this list showing
        // again.
        if (requestCode == TConstant.REQUEST_CODE_15100) {
            setResult(resultCode)
            finish()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HuskyAPM.pageLoadFinishTime(this)
        initViews()
        setPresenter(presenter as BasePresenter)
    }

    private fun initViews() {
        ImmersionBar.with(this).statusBarColor(R.color.transit_color_white).fitsSystemWindows(true)
                .statusBarDarkFont(true).init()
        initRecyclerView()

        findViewById<ImageView>(R.id.cancelAuthIv).setOnClickListener {
            showCheckMorePopup()
        }
        findViewById<FrameLayout>(R.id.addCardFl).setOnClickListener {
            TransitAllCardActivity.start(this, TConstant.REQUEST_CODE_15100)
            TransitUbt.onEvent(TransitClickEventValue.getClickAddCard())
        }
        // The error view is hidden before retrying; the success callback shows the list again and
        // a failure brings the error view back.
        findViewById<TransitErrorView>(R.id.errorView).setOnBtnClick {
            findViewById<TransitErrorView>(R.id.errorView).hideView()
            queryMyCards()
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rvCard).adapter = adapter
        findViewById<RecyclerView>(R.id.rvCard).layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
                this,
                androidx.recyclerview.widget.RecyclerView.VERTICAL,
                false
        )

        // A tap on toBusTv and a tap on the row both end with RESULT_CODE_15901, so the caller
        // cannot tell which was tapped.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.toBusTv) {
                handleCardSelected(view, adapter, position, TConstant.RESULT_CODE_15901)
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            handleCardSelected(view, adapter, position, TConstant.RESULT_CODE_15901)
        }
    }

    /**
     * reqCode is used as the result code passed to setResult, not as a request code.
     */
    private fun handleCardSelected(
            v: View,
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            position: Int,
            reqCode: Int
    ) {
        v.preventDoubleClick()
        selectCard(adapter, position)
        setResult(reqCode)
        finish()
    }

    // Uses the matching card from the city card list if one is loaded, otherwise builds one from the user's card.
    private fun selectCard(adapter: BaseQuickAdapter<Any, BaseViewHolder>, position: Int) {
        // Assumes every adapter item is a MyTransitCards.Card.
        val card = adapter.data[position] as MyTransitCards.Card
        if (TransitCodeDataHolder.obtainCityCards() != null && TransitCodeDataHolder.obtainCityCards()!!.scanBusCards.size > 0) {
            // break only stops scanning the current city's card types; later cities are still
            // scanned, so if cities A and B both list the card's type, B is the one left current.
            // With no match at all, the current card stays unchanged, yet the list is still saved
            // and the result still set.
            TransitCodeDataHolder.obtainCityCards()!!.scanBusCards.forEach { city ->
                for (c in city.cardTypes) {
                    if (card.cardType == c.type) {
                        TransitCodeDataHolder.updateCurrentCard(
                            this,
                            c,
                            city.cityName,
                            city.platformcityCode
                        )
                        break
                    }
                }
            }
        } else {
            // Without city data, a card is built from the user's card fields, and the first
            // scene's subCodeName, or an empty string when there are no scenes, is passed as
            // cityName with no city code.
            val apiCard = TransitCityCardResponse.CityBusCards.Card()
            apiCard.type = card.cardType
            apiCard.title = card.cardTitle
            apiCard.imageUrl = card.styleConfig.imageUrl
            apiCard.logoUrl = card.styleConfig.logoUrl

            val cityCode = if (card.cardScenes.isNotEmpty()) {
                card.cardScenes[0].subCodeName
            } else ""
            TransitCodeDataHolder.updateCurrentCard(this, apiCard, cityName = cityCode)
        }
        // Saves the adapter's list, which is in the presenter's display order, whereas
        // queryMyCards caches the server's order.
        saveMyCards()
    }

    private fun saveMyCards() {
        TransitCodeDataHolder.updateMyCards(adapter.data as ArrayList<MyTransitCards.Card>)
    }

    override fun shouldCheckToken(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
        // Keeps the popup from outliving the visible screen.
        popWindow?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Re-querying on each resume refreshes the list after returning from other screens, such
        // as after a cancel-auth action.
        queryMyCards()
    }

    override fun onStart() {
        super.onStart()
        TransitUbt.onEvent(this, TransitPageEventValue.getMyCards())
    }

    private fun queryMyCards() {
        TransitCodeOperator.queryMyCard(this, TransitCodeDataHolder.aliPayUserId,
                TransitCodeDataHolder.accessToken, {
            // A null response or null cards list changes nothing: neither the list nor the error
            // view is updated.
            it?.cards?.let { cards ->
                findViewById<TransitErrorView>(R.id.errorView).hideView()
                findViewById<RelativeLayout>(R.id.cardsRootView).showView()
                // The adapter gets the presenter's reordered list while the holder below stores
                // the list as received.
                adapter.replaceData(presenter.prioritizeCurrentCard(cards))
                TransitCodeDataHolder.updateMyCards(cards)
                // Reported again once data is shown; onCreate reports it before any data arrives.
                HuskyAPM.pageLoadFinishTime(this)
            }
        }) {
            showErrorState()
        }
    }

    private fun showErrorState() {
        findViewById<RelativeLayout>(R.id.cardsRootView).hideView()
        findViewById<TransitErrorView>(R.id.errorView).showView()
    }

    private fun showCheckMorePopup() {
        // Showing a popup on a finishing activity is avoided.
        if (isFinishing) return
        if (popWindow == null) {
            val contentView = LayoutInflater.from(this)
                    .inflate(R.layout.transit_layout_my_card_check_more, null)
            contentView.findViewById<TextView>(R.id.tvCancelAuth).setOnClickListener {
                popWindow?.dismiss()
                presenter.cancelAuth()
                TransitUbt.onEvent(TransitClickEventValue.getClickCancelAuth())
            }
            popWindow = EasyBikePopWindow.PopupWindowBuilder(this)
                    .setView(contentView)
                    .setFocusable(true)
                    .create()
        }

        // Offsets pull the popup 5dp left and 15dp up from the icon; at density 2 that is -10px
        // and -30px.
        popWindow?.showAsDropDown(
                findViewById<ImageView>(R.id.cancelAuthIv),
                -DeviceUtil.dp2px(this, 5f),
                -DeviceUtil.dp2px(this, 15f)
        )
        // Logged every time the popup is shown, not once per page visit.
        trackPageExposure()
    }

    private fun trackPageExposure() {
        TransitUbt.onEvent(TransitExposeEventValue.getExposeMyCardPage())
    }

    override fun onTokenCheckStopped() {
    }

    companion object {
        /**
         * Starting from the fragment sends the result to that fragment's onActivityResult with the
         * caller's reqCode.
         */
        fun launchForResult(fragment: Fragment, reqCode: Int) {
            fragment.startActivityForResult(
                    Intent(
                            fragment.requireContext(),
                            TransitMyCardActivity::class.java
                    ), reqCode
            )
        }
    }
}
