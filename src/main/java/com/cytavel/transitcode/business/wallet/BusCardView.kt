/*
 * Shows the user's bus card in the wallet either as a full card or as a folded tip that expands on
 * tap. onDataRefresh turns a successful HiResponse payload into a TransitCardResponse, stores it,
 * broadcasts a card count and calls show(). onBindViewHolder then reads that stored response and
 * two flags to pick a layout. showFoldBusCard comes from a SHOW_FOLD_BUS_CARD event received
 * through onChanged once onAttachPage registers the observer. isExpandBusByUser is set by tapping
 * the tip and cleared in onDestroy.
 */
package com.cytavel.transitcode.business.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.ads.ext.click
import com.cytavel.library.lego.SubCard
import com.cytavel.library.lego.core.Module
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.transitcode.network.model.response.TransitCardResponse
import com.cytavel.transitcode.ubt.TransitExposeEventValue
import com.cytavel.transitcode.ubt.TransitUbt
import com.jingyao.freight.R

class BusCardView : SubCard(), Observer<ActionEvent> {

    companion object {
        const val MODULE_KEY = "moduleKey"
        const val TOTAL_CARDS = "totalCards"
        const val WALLET_TOTAL_CARDS = "wallet_total_cards"
        const val SHOW_FOLD_BUS_CARD = "show_fold_bus_card"
    }

    val busCardManager by lazy {
        BusCardManager(context)
    }
    var busCardInfo: TransitCardResponse? = null
    var isExpandBusByUser: Boolean = false
    var showFoldBusCard: Boolean = false

    /**
     * Yields at most one row: one when open is true or a product is present, and zero while
     * busCardInfo is null.
     */
    override fun getItemCount() =
            if (busCardInfo?.open == true || busCardInfo?.product != null) 1 else 0

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        setEventObserver(this)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Assumes the card is already attached to a parent; the non-null assertion throws if a
        // holder is requested earlier.
        val parent = parent!!
        return BusCardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.transit_layout_bus_card, parent, false))
                .apply {
                    // Raises the content block above its siblings in drawing order.
                    busCardContent.bringToFront()
                }
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        (moduleData as? HiResponse<*>)?.let {
            if (it.isSuccess) {
                val data = it.data
                var result: TransitCardResponse? = null
                if (data != null) {
                    // Re-map the response payload into TransitCardResponse through Gson
                    val module: Module = this
                    var parsed: Any? = null
                    try {
                        // Serializing and re-parsing lets an untyped payload, such as a map,
                        // become the typed response; any parse error leaves parsed null.
                        val json = module.gs.toJson(data)
                        parsed = module.gs.fromJson(json, object : TypeToken<TransitCardResponse>() {}.type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    result = parsed as TransitCardResponse?
                }
                // A null payload or a parse failure clears busCardInfo, which drops getItemCount
                // to zero.
                busCardInfo = result
                sendTotalCards()
            }
            show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting here makes a later page start folded again if folding is still requested.
        isExpandBusByUser = false
    }

    private fun sendTotalCards() {
        val bundle = Bundle()
        bundle.putString(MODULE_KEY, "busCard")
        // The count comes from busCardManager, so a null busCardInfo is passed to it as is.
        bundle.putInt(TOTAL_CARDS, busCardManager.getCount(busCardInfo))
        sendEvent(WALLET_TOTAL_CARDS, bundle)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder as BusCardViewHolder).run {
            // For example, with folding requested and no tap yet, the tip is shown; once the user
            // taps, every later bind shows the full card.
            if (isExpandBusByUser || !showFoldBusCard) {
                showCardView(this)
            } else {
                showFoldBusTip(this)
            }
        }
    }

    private fun showFoldBusTip(bh: BusCardViewHolder) {
        bh.cardInfoRootView.hide()
        bh.foldBusTip.show()
        bh.foldBusTip.setOnClickListener {
            // The flag outlives this holder, so rebinding after the tap will not fold the card
            // again until onDestroy.
            isExpandBusByUser = true
            bh.cardInfoRootView.show()
            it.hide()
            showCardView(bh)
        }
    }

    private fun showCardView(bh: BusCardViewHolder) {
        bh.cardInfoRootView.show()
        bh.foldBusTip.hide()
        // The exposure event fires on every full-card bind, including the one triggered by tapping
        // the tip.
        TransitUbt.onEvent(TransitExposeEventValue.getWalletBusCard())
        // With no card data the layout is shown, but the texts and click listeners from any
        // earlier bind stay in place.
        busCardInfo?.let {
            bh.cardButton.click { _ ->
                busCardManager.openDetail(it)
            }
            bh.busCardContent.click { _ ->
                busCardManager.openCardPage(it)
            }
            bh.cardButton.text = busCardManager.getActionText(it)
            if (busCardManager.isOpen(it)) { //乘车卡
                bh.boughtCardLayout.show()
                bh.unBuyCardLayout.hide()
                bh.boughtFirst.text = busCardManager.getCardName(it)
                bh.boughtSecond.text = busCardManager.getExpirationText(it)
                bh.boughtThird.text = busCardManager.getCouponText(it)
            } else { //非乘车卡
                bh.boughtCardLayout.hide()
                bh.unBuyCardLayout.show()
                bh.unBuyFirst.text = busCardManager.getCardName(it)
                bh.unBuySecond.text = busCardManager.getProductTitle(it)
            }
        }
    }

    override fun onChanged(t: ActionEvent?) {
        if (SHOW_FOLD_BUS_CARD == t?.action) {
            // A missing bundle or key resolves to false; the new value only takes effect on the
            // next bind, because nothing is rebound here.
            showFoldBusCard = t?.bundle?.getBoolean("fold") ?: false
        }
    }

    class BusCardViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val cardInfoRootView: View = v.findViewById(R.id.card_info_root_view)
        val foldBusTip: TextView = v.findViewById(R.id.tv_fold_bus_tip)
        val boughtFirst = v.findViewById<View>(R.id.tv_bought_first) as TextView
        val boughtSecond = v.findViewById<View>(R.id.tv_bought_second) as TextView
        val boughtThird = v.findViewById<View>(R.id.tv_bought_third) as TextView
        val boughtCardLayout = v.findViewById<View>(R.id.ll_bought_card) as LinearLayout
        val unBuyFirst = v.findViewById<View>(R.id.tv_un_buy_first) as TextView
        val unBuySecond = v.findViewById<View>(R.id.tv_un_buy_second) as TextView
        val unBuyCardLayout = v.findViewById<View>(R.id.ll_un_buy_card) as LinearLayout
        val busCardContent = v.findViewById<View>(R.id.bus_card_content) as LinearLayout
        val busCardMore = v.findViewById<View>(R.id.iv_bus_card_more) as ImageView
        //站位，用来保持busCardMore大小的一致性
        val cardMorePlaceholder = v.findViewById<View>(R.id.view_card_more_placeholder) as View
        val cardButton = v.findViewById<View>(R.id.card_button) as TextView
    }
}
