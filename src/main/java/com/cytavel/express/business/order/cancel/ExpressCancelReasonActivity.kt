package com.cytavel.express.business.order.cancel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.SubmitCancelReasonRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/** After an order is cancelled: the user may say why (the reasons the server offered). */
class ExpressCancelReasonActivity : ExpressActivity() {

    companion object {
        private const val KEY_ORDER_INFO = "key.order.info"

        fun start(context: Context, orderInfo: CancelOrderInfo) {
            context.startActivity(Intent(context, ExpressCancelReasonActivity::class.java).putExtra(KEY_ORDER_INFO, orderInfo))
        }
    }

    override fun getContentView(): Int = R.layout.express_activity_reasons

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orderInfo = intent.getSerializableExtra(KEY_ORDER_INFO) as? CancelOrderInfo
        findViewById<TextView>(R.id.tvReasonTitle).setText(R.string.express_cancel_reason_title)
        val adapter = ReasonAdapter(orderInfo?.cancelReasons.orEmpty())
        findViewById<RecyclerView>(R.id.rvReasons).apply {
            layoutManager = LinearLayoutManager(this@ExpressCancelReasonActivity)
            this.adapter = adapter
        }
        findViewById<TextView>(R.id.tvReasonSkip).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvReasonSubmit).setOnClickListener {
            if (adapter.picked.isEmpty()) {
                toast(R.string.express_pick_reason)
                return@setOnClickListener
            }
            lifecycleScope.launch {
                showLoading()
                val response = DeliverRepo.submitCancelReason(SubmitCancelReasonRequest().apply {
                    orderGuid = orderInfo?.passengerJourneyGuid ?: ""
                    userType = orderInfo?.type ?: 1
                    reasons = adapter.picked.joinToString(",")
                })
                hideLoading()
                if (response.isSuccess) finish() else toast(response.msg)
            }
        }
    }
}
