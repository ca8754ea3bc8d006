/*
 * Shows the details of one transfer. start() puts an order guid into the intent. onCreate
 * registers the presenter and asks it to load the detail for that guid. The presenter then calls
 * back showTransferDetail, which fills the views. The sign, the note text and whether the
 * payment-way row shows all depend on whether the current user is the receiver.
 */
package com.cytavel.hitch.business.im.transfer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.ads.utils.IntentUtils
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.im.transfer.model.entity.TransferDetailResult
import com.cytavel.hitch.business.im.transfer.presenter.TransferDetailPresenter
import com.cytavel.hitch.business.im.transfer.presenter.TransferDetailPresenterImpl
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.vehicle.ext.toLongOrDefault
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_transfer_detail.*

class HitchTransferDetailActivity : HitchBaseActivity(), TransferDetailPresenter.View {
    // Created lazily on first access in onCreate, with this activity as both context and view.
    private val presenter: TransferDetailPresenter by lazy {
        TransferDetailPresenterImpl(this, this)
    }

    override fun showTransferDetail(result: TransferDetailResult) = result.run {
        // role 2: the current user is the receiver of the transfer
        val isIncome = role == 2
        // The payment-way row is shown only for outgoing transfers that carry a non-empty payment
        // type.
        llPayWay.setVisible(!isIncome && paymentType.isNotEmpty())
        tvTip.setVisible(isIncome)
        tvName.text = nickName
        ivAvatar.loadAvatar("", avaterIndex)
        // Incoming amounts get a "+" prefix and outgoing ones a "-" prefix, before the value
        // formatted by formatMoney.
        tvMoney.text = StringBuilder().apply {
            append(if (isIncome) "+" else "-")
            append(amount.formatMoney())
        }
        tvPayWay.text = paymentType
        // A non-empty remark always wins. Otherwise a fallback note is used, and for outgoing
        // transfers the fallback names the receiver by nickname.
        tvNote.text = when {
            isIncome -> {
                if (remark.isNotEmpty()) remark else "转账给你"
            }
            else -> {
                if (remark.isNotEmpty()) remark else "转账给$nickName"
            }
        }
        // Parses transferTime with a default of 0. For example, an empty or non-numeric string
        // becomes 0 and is skipped, which leaves tvTime unchanged.
        transferTime.toLongOrDefault(0)
            .takeIf { it > 0 }
            ?.let {
                tvTime.text = HitchDateUtils.formatTime(it, "yyyy-MM-dd HH:mm:ss")
            }

        tvTransferId.text = transferGuid
    }

    override fun getContentView(): Int = R.layout.hitch_activity_transfer_detail

    override fun isTintStatusBar(): Boolean = true


    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is handed to the base class before super.onCreate runs, so it is already
        // registered during base creation.
        super.setPresenter(presenter)
        super.onCreate(savedInstanceState)

        top_bar.setOnLeftClickListener {
            onBackPressed()
        }
        // Reads the guid under the same key that start() writes.
        val orderGuid = intent.getStringExtra(orderGuidKey)
        presenter.loadDetail(orderGuid)
    }


    companion object {
        private const val orderGuidKey = "key_order_guid"

        /**
         * Use this to open the screen, so that the guid is stored under the key onCreate reads.
         */
        fun start(context: Context, orderGuid: String) {
            val intent = Intent(context, HitchTransferDetailActivity::class.java)
            IntentUtils.fillIntentArguments(intent, arrayOf(orderGuidKey to orderGuid))
            context.startActivity(intent)
        }
    }
}
