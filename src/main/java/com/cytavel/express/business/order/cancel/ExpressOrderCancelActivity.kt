/*
 * Shows the cancel-order screen for an express order: start routes here with the order info as a
 * serialized extra, and init reads it back, builds the presenter from it, asks for the cancel tips
 * and connects each button to a presenter call. The presenter answers through showCancelTips or
 * showMessage, which both fill the shared title and button views. The order type picks the
 * background image, the contact button label and which phone number is dialled.
 */
package com.cytavel.express.business.order.cancel

import android.text.Html
import android.view.View
import androidx.core.widget.NestedScrollView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.business.order.cancel.presenter.ExpressOrderCancelPresenter
import com.cytavel.express.business.order.cancel.presenter.ExpressOrderCancelPresenterImpl
import com.cytavel.express.repo.deliver.model.res.ExpressCancelTipsEntity
import com.cytavel.express.ubt.PageView
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.order.cancel.view.HitchOrderCancelContentView
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hiubt.HiUBT
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ContextProvider
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_order_cancel_express.*
import java.io.Serializable

class ExpressOrderCancelActivity : ExpressActivity(), ExpressOrderCancelPresenter.View {

    /**
     * Stays null until init reads the intent extra; every later use checks for null.
     */
    private var orderInfo: CancelOrderInfo? = null

    companion object {
        fun start(orderInfo: CancelOrderInfo) {
            // The order info must be Serializable, since init reads it back with
            // getSerializableExtra under the same key.
            HelloRouter.build(ContextProvider.getContext(), "/express/order/cancel")
                .putExtra(orderInfoKey, orderInfo as Serializable)
                .start()
        }

        const val orderInfoKey = "key.order.info"
    }

    private val presenter: ExpressOrderCancelPresenterImpl by lazy {
        // Lazy, so the presenter is first built inside init once orderInfo is set; touching it
        // earlier would freeze in a default CancelOrderInfo.
        ExpressOrderCancelPresenterImpl(orderInfo ?: CancelOrderInfo(), this, this)
    }

    override fun showCancelTips(tipsEntity: ExpressCancelTipsEntity) {

        contentRlly.show()
        mainTitleTv.text = tipsEntity.title
        llContent.show()
        // Each tip entry adds a new row, so a second call appends rows after the first set.
        tipsEntity.context.forEach {
            val itemView = HitchOrderCancelContentView(this, it)
            llContent.addView(itemView)
        }
        contactTv.text = tipsEntity.contactButton
        continueWaitTv.text = tipsEntity.noCancelButton
        confirmCancelTv.text = tipsEntity.cancelButton

        // Posted so the scroll runs after the new rows are laid out; scrolling at once would miss
        // their height.
        scrollView.post {
            scrollToBottom()
        }

    }

    override fun showMessage(mainTitle: String, msg: String, btnMsg: String) {
        contentRlly.show()
        if (mainTitle.isNotEmpty()) {
            mainTitleTv.show()
            mainTitleTv.text = Html.fromHtml(mainTitle)
        } else {
            mainTitleTv.hide()
        }
        if (msg.isNotEmpty()) {
            msgTv.show()
            msgTv.text = Html.fromHtml(msg)
        } else {
            msgTv.hide()
        }
        // Type 1 gives the contact-driver label, type 2 contact-passenger, and any other type or a
        // null order an empty label.
        contactTv.text = when (orderInfo?.type) {
            1 -> getString(R.string.hitch_contact_driver)
            2 -> getString(R.string.hitch_contact_passenger)
            else -> ""
        }
        continueWaitTv.text = btnMsg
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onStart() {
        super.onStart()
        // Tracks the same page event on start and stop, only when it is non-null.
        PageView.drivCancelDetailDialog?.let { HiUBT.getInstance().track(it) }
    }

    override fun onStop() {
        super.onStop()
        PageView.drivCancelDetailDialog?.let { HiUBT.getInstance().track(it) }
    }

    override fun getContentView(): Int {
        return R.layout.activity_order_cancel_express
    }

    override fun init() {
        super.init()
        // Must run before the presenter is first used, because the lazy presenter captures
        // orderInfo when it is created.
        orderInfo = intent.getSerializableExtra(orderInfoKey) as CancelOrderInfo?
        setPresenter(presenter as BasePresenter)
        presenter.loadCancelTips()
        top_bar.setOnLeftClickListener { onTopBarLeftClick() }

        continueWaitTv.setOnClickListener { onContinueWaitClick(it) }
        confirmCancelTv.setOnClickListener { onConfirmCancelClick(it) }
        contactTv.setOnClickListener { onContactClick(it) }

        orderInfo?.let {
            when (it.type) {
                1 -> ivBg.setImageResource(R.drawable.hitch_cancel_pax_bg)
                2 -> ivBg.setImageResource(R.drawable.hitch_cancel_driver_bg)
            }
        }
    }

    private fun onContactClick(view: View) {
        // Type 1 dials phoneNumSender and type 2 phoneNumReceiver; a null number or another type
        // falls back to an empty string.
        val phone: String = when (orderInfo?.type) {
            1 -> orderInfo?.phoneNumSender
            2 -> orderInfo?.phoneNumReceiver
            else -> ""
        } ?: ""
        presenter.callPhone(phone)
    }

    private fun onContinueWaitClick(view: View) {
        presenter.keepWaiting()
    }

    private fun onTopBarLeftClick() {
        finish()
    }

    private fun onConfirmCancelClick(view: View) {
        presenter.confirmCancel()
    }

    /**
     * Empty, so this screen does nothing when asked to hide loading.
     */
    override fun hideLoading() {
    }

    private fun scrollToBottom() {
        scrollView.fullScroll(NestedScrollView.FOCUS_DOWN)
    }
}
