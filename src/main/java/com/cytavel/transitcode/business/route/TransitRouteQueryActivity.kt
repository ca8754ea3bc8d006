/*
 * Shows the lines open for a card type and filters them as the user types. init reads the card
 * type from the launch intent, sets up the list, clear button and search box, then requests the
 * open lines. The response is kept in openLine, and both the full list and every filtered list are
 * built from it. A blank search restores the full list, while a non-blank one shows only the lines
 * that contain the keyword. Each onStart records an analytics event with the card type.
 */
package com.cytavel.transitcode.business.route

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.networking.http.core.await
import com.cytavel.transitcode.base.TransitBaseBackActivity
import com.cytavel.transitcode.network.BusNetClient
import com.cytavel.transitcode.network.TransitApi
import com.cytavel.transitcode.network.model.request.TransitQueryOpenLineRequest
import com.cytavel.transitcode.network.model.response.TransitQueryOpenLineResponse
import com.cytavel.transitcode.ubt.TransitPageEventValue
import com.cytavel.transitcode.ubt.TransitUbt
import com.cytavel.transitcode.utils.hideView
import com.cytavel.transitcode.utils.showView
import com.jingyao.freight.R

import kotlinx.android.synthetic.main.transit_activity_query_route.*
import kotlinx.coroutines.launch

class TransitRouteQueryActivity : TransitBaseBackActivity() {

    /**
     * This stays null until a load succeeds. Filtering before then shows an empty list.
     */
    private var openLine: TransitQueryOpenLineResponse? = null
    /**
     * Filled from the intent extra in init, then sent with both the open-line request and the
     * analytics event.
     */
    private var cardType = ""

    private val routeAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.transit_item_query_open_line, ArrayList()) {
        override fun convert(holder: BaseViewHolder, item: String) {
            bindRoute(holder, item)
        }

        protected fun bindRoute(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.tvRouteInfo, item)
        }
    }

    private fun filterRoutes(keyword: String) {
        val routes = openLine?.run {
            line?.lines?.filter {
                it.contains(keyword)
            }
        }

        // routes is null when nothing has loaded yet or the response had no line list. Either way
        // an empty list is shown, which switches the empty view on.
        if(routes == null) {
            showRoutes(ArrayList())
        } else {
            showRoutes(ArrayList(routes))
        }
    }

    private fun showRoutes(routes: ArrayList<String>) {
        // Only an empty list shows the search-empty view, and any non-empty list hides it again.
        routeAdapter.isUseEmpty((routes.isEmpty()))
        routeAdapter.replaceData(routes)
    }

    companion object {
        const val KEY_CARD_TYPE = "cardType"

        /**
         * Stores the card type under KEY_CARD_TYPE, which init reads back.
         */
        fun start(context: Context, cardType: String) {
            val intent = Intent()
            intent.setClass(context, TransitRouteQueryActivity::class.java)
            intent.putExtra(KEY_CARD_TYPE, cardType)
            context.startActivity(intent)
        }
    }

    /**
     * Wires up the views and listeners. It runs once from init, before the load request is sent.
     */
    private fun getCheckTokenPresenter() {
        rvRouteList.layoutManager = LinearLayoutManager(this)
        routeAdapter.bindToRecyclerView(rvRouteList)
        routeAdapter.setEmptyView(R.layout.transit_view_search_empty)
        // The empty view starts disabled, so the blank list shown while the lines load does not
        // look like an empty search result.
        routeAdapter.isUseEmpty(false)
        rvRouteList.adapter = routeAdapter

        ivBack.setOnClickListener {
            finish()
        }

        ivClearImg.setOnClickListener {
            // Setting empty text fires onTextChanged with an empty keyword, which hides this
            // button and restores the full list.
            etSearch.setText("")
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The keyword is trimmed, so input that is only whitespace counts as empty.
                val keyword = s.toString().trim()

                if(keyword.isNotEmpty()) {
                    ivClearImg.showView()
                    tvTitle.hideView()
                    filterRoutes(keyword)
                } else {
                    ivClearImg.hideView()
                    tvTitle.showView()
                    // If nothing has loaded yet, the list is left as it is.
                    openLine?.run {
                        line?.lines?.let {
                            showRoutes(it)
                        }
                    }
                }
            }
        })
    }

    private fun loadOpenLines() {
        val request = TransitQueryOpenLineRequest()
        request.cardType = cardType

        val deferred = BusNetClient.createService(TransitApi::class.java).queryOpenLine(request)
        coroutine.launch {
            val response = deferred.await()
            if (response.isSuccess) {
                openLine = response.data
                // The full list is shown even if the user has already typed a keyword before the
                // response arrives.
                showRoutes(response.data.line.lines)
            } else {
                showError(response.msg)
            }
        }
    }

    override fun onTokenCheckStopped() {

    }

    override fun getContentView(): Int {
        return R.layout.transit_activity_query_route
    }

    override fun init() {
        super.init()

        cardType = intent.getStringExtra(KEY_CARD_TYPE)

        //初始化控件
        getCheckTokenPresenter()

        loadOpenLines()
    }

    override fun onStart() {
        super.onStart()
        // Sent on every onStart, so coming back to the screen records the event again.
        TransitUbt.onEvent(this, TransitPageEventValue.getOpenLines(), "card_type" to cardType)
    }
}
