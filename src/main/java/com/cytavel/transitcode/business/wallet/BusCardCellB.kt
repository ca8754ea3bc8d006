/*
 * Shows the bus card as a row in a host wallet screen, which it reaches through the whiteboard's
 * BWalletHostServiceBridge. onCreate registers a refresh callback and a click listener with the
 * host, and observes a whiteboard Boolean. That Boolean sets the shared visible flag, and each
 * refresh request asks the presenter to reload only while that flag is true. The presenter reports
 * back through showCard, which builds a CardModel from the response and pushes count, visibility
 * and data to the host under BUS_CARD_INFO_KEY, or hides the row when there is nothing to show.
 */
package com.cytavel.transitcode.business.wallet

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.platform.butcherknife.cell.LightDataCell
import com.cytavel.platform.butcherknife.framework.DriverInterface
import com.cytavel.transitcode.business.wallet.presenter.BusCardPresenterImp
import com.cytavel.transitcode.network.model.response.TransitCardResponse
import com.cytavel.transitcode.ubt.TransitExposeEventValue
import com.cytavel.transitcode.ubt.TransitUbt
import com.cytavel.user.service.services.walletb.BWalletHostServiceBridge
import com.cytavel.user.service.services.walletb.CardClickAction
import com.cytavel.user.service.services.walletb.CardModel
import com.cytavel.user.service.services.walletb.OnCardClickListener
import com.jingyao.freight.R
import java.text.SimpleDateFormat
import java.util.Locale

class BusCardCellB(fragment: Fragment, driverInterface: DriverInterface?) : LightDataCell(fragment,driverInterface),
    BusCardContract.View {

    companion object {
        /**
         * Key under which the host stores this row's visibility, count, data and click listener.
         */
        const val BUS_CARD_INFO_KEY = "wallet_bus_card_info"
        /**
         * Whiteboard live-data key whose Boolean value drives the visible flag.
         */
        const val WALLET_CARD_KEY = "WALLET_CARD_WITH_BUS_CARD"
    }

    /**
     * Set only by onVisibleChanged; while false, host refresh callbacks do nothing.
     */
    private var visible = false

    /**
     * Null when the fragment has no context at construction; every presenter call then goes
     * through ?. and is skipped.
     */
    private var presenter: BusCardContract.Presenter? = fragment.context?.let{ BusCardPresenterImp(it,this, getWhiteBoard()) }

    override fun showError(error: String?) {
    }

    override fun showCard(busCardInfo: TransitCardResponse) {
        val model = CardModel()
        // The open branch reads only the first entry of cards; a null or empty list leaves the
        // title and subtitle as empty strings.
        if (busCardInfo.open) {
            model.setTitle(busCardInfo.cards?.firstOrNull()?.name ?: "")
            model.setSubTitle(busCardInfo.cards?.firstOrNull()?.coupon ?: "")
            // A non-positive expiration adds no date. Otherwise the value is treated as seconds
            // and multiplied by 1000 to get milliseconds. The date goes on a new line after the
            // coupon text.
            busCardInfo.cards?.firstOrNull()?.expiration?.takeIf { it > 0 }?.let {
                val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(it * 1000)
                val dateLast = "\n有效期至: $dateStr"
                model.setSubTitle(model.getSubTitle() + dateLast)
            }
            model.setButtonText("续费")
        } else {
            val product = busCardInfo.product
            // With no product, the row is hidden and its count set to zero, and the method returns
            // before the exposure event, so nothing is logged.
            if (product != null){
                model.setTitle(product.name ?: "")
                model.setSubTitle(product.title ?: "")
                model.setButtonText("购买")
            }else{
                (getWhiteBoard().getHostService() as BWalletHostServiceBridge).setCellVisible(BUS_CARD_INFO_KEY, false)
                (getWhiteBoard().getHostService() as BWalletHostServiceBridge).setCellCount(BUS_CARD_INFO_KEY, 0)
                return
            }
        }
        model.setLinkText("查看公交卡")
        model.setIconRes(R.drawable.transit_ic_card_log)

        //暴露
        (getWhiteBoard().getHostService() as BWalletHostServiceBridge).setCellCount(BUS_CARD_INFO_KEY, busCardInfo.count)
        (getWhiteBoard().getHostService() as BWalletHostServiceBridge).setCellVisible(BUS_CARD_INFO_KEY, true)
        (getWhiteBoard().getHostService() as BWalletHostServiceBridge).setCellData(BUS_CARD_INFO_KEY, model)
        TransitUbt.onEvent(TransitExposeEventValue.getWalletBusCard())
    }

    override fun onCreate() {
        //刷新回调
        (getWhiteBoard().getHostService() as BWalletHostServiceBridge).setOnRefreshListener { onRefresh() }
        //点击卡事件
        (getWhiteBoard().getHostService() as BWalletHostServiceBridge).setOnCardClickListener(BUS_CARD_INFO_KEY, object : OnCardClickListener {
            // Click actions and their Bundle go unchanged to the presenter, which decides between
            // renewing, buying or viewing.
            override fun onCardClick(action: CardClickAction, data: Bundle) {
                presenter?.onCardAction(action, data)
            }
        })
        // The observer is bound to the fragment's lifecycle; each emitted value updates visible,
        // and true triggers an immediate reload.
        getWhiteBoard().getLiveData<Boolean>(WALLET_CARD_KEY).observe(fragment) { onVisibleChanged(it) }
    }

    //卡可见状态改变
    private fun onVisibleChanged(it: Boolean) {
        visible = it
        if (visible) {
            presenter?.refresh()
        }
    }

    //刷新数据
    private fun onRefresh() {
        if (visible) presenter?.refresh()
    }
}
